/*
 * Hosts a subclass's content inside a shared base layout and connects it to a TitleManager title
 * bar. myOnCreate sets the base layout and lets the subclass build its root view in initView. It
 * then adds that view to the container and calls setListener and initData, in that order. Every
 * resume rebinds the title bar and applies the subclass's title style, and taps on the title bar
 * come back through the OnTitleShowListener callbacks.
 */
package com.bravovex.common.title;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravovex.common.R;
import com.bravovex.common.my_weiget.ExceptionSafetyFragmentActivity;
import com.bravovex.common.util.FastClickUtil;

import java.util.List;

public abstract class CTBaseFragmentActivity extends ExceptionSafetyFragmentActivity implements View.OnClickListener, TitleManager.OnTitleShowListener {
    protected TitleManager titleManager = new TitleManager();

    private RelativeLayout container;// 整个界面的容器

    private RelativeLayout baseRootView;// 基类的跟布局layout

    protected ViewGroup mView;

    protected LayoutInflater inflater;

    protected Context context;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.common_layout_activity_base);
        baseRootView = (RelativeLayout) findViewById(R.id.rl_common_baseRootView);
        inflater = getLayoutInflater();
        context = this;
        // The argument is the mView field's current value. The container is filled only if the
        // field itself is non-null once initView returns, because assigning to the parameter does
        // not change the field.
        initView(mView);
        container = (RelativeLayout) findViewById(R.id.rl_common_container);
        container.removeAllViews();
        if (mView != null) {
            container.addView(getCurrentView());// 将子类的根布局加入容器
        }
        setListener();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            String FRAGMENTS_TAG = "android:support:fragments";
            // Removing the support-library fragment state key means fragments are not restored
            // from saved state when the activity is recreated.
            outState.remove(FRAGMENTS_TAG);
        }
    }

    public RelativeLayout getBaseRootView() {
        return baseRootView;
    }

    @SuppressLint("InlinedApi")
    private View getCurrentView() {
        // Layout params that already exist are kept. Only a view with no params is made to fill
        // the container.
        if (mView.getLayoutParams() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mView.setLayoutParams(params);
        }
        return mView;
    }

    @Override
    protected void myOnResume() {
        // Runs on every resume, so the title views, typeface and style are bound again each time
        // the activity returns. init looks views up through the overridden findViewById.
        titleManager.init(this);
        titleManager.initView(this);
    }

    public void setCommonBackGroudColor(int colorId) {
        container.setBackgroundColor(colorId);
    }

    protected abstract void initData();

    protected abstract void setListener();

    protected abstract void initView(ViewGroup mView);

    protected abstract void onClickEvent(View v);

    @Override
    protected void myOnPause() {

    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        // Returns true only when a process named exactly like this package is at foreground
        // importance. A null process list gives false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // A click for which FastClickUtil.isFastClick() returns true is dropped and never reaches
        // onClickEvent.
        if (!FastClickUtil.isFastClick()) {
            onClickEvent(v);
        }
    }

    @Override
    public void onLeftClick() {
        // The left title view acts as a back button.
        onBackPressed();
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public View findViewById(int id) {
        // Searches the activity tree first and falls back to mView when nothing is found there,
        // for example while mView is not yet attached to the container.
        return super.findViewById(id) == null && mView != null ? mView.findViewById(id) : super.findViewById(id);
    }

    public void goToActivity(Class<?> clazz) {
        // Uses the context field set in myOnCreate, so this works only after creation. The intent
        // carries no extras.
        Intent intent = new Intent(context, clazz);
        startActivity(intent);
    }

}
