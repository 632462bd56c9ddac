/*
 * Does the same content hosting as the fragment base activity, but on an AppCompat activity whose
 * title sits in a Toolbar run by ToolBarTitleManager. myOnCreate sets the base layout, installs
 * the toolbar title, then finds and empties the container. It next runs the subclass's initView,
 * applies the title style, adds mView, and calls setListener and initData. The title is set up
 * only once, at creation; resume and pause do nothing.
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
import com.bravovex.common.my_weiget.ExceptionSafetyAppCompatActivity;
import com.bravovex.common.util.FastClickUtil;

import java.util.List;

public abstract class CTTBaseAppCompatActivity extends ExceptionSafetyAppCompatActivity implements View.OnClickListener, ToolBarTitleManager.OnTitleShowListener {
    protected ToolBarTitleManager toolbarTitleManager = new ToolBarTitleManager();

    private ViewGroup container;// 整个界面的容器

    private RelativeLayout baseRootView;// 基类的跟布局layout

    protected ViewGroup mView;

    protected LayoutInflater inflater;

    protected Context context;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.common_layout_appcompat_ac_base);
        // Must come after setContentView, because it looks up the Toolbar in this layout and makes
        // it the support action bar.
        toolbarTitleManager.init(this);
        baseRootView = (RelativeLayout) findViewById(R.id.rl_common_baseRootView);
        inflater = getLayoutInflater();
        context = this;
        container = (ViewGroup) findViewById(R.id.rl_common_container);
        container.removeAllViews();
        // Takes no argument, so the subclass must assign the mView field itself for anything to be
        // added to the container.
        initView();
        // Runs after initView, so getTitleStyle can depend on state the subclass set up there.
        toolbarTitleManager.initView(this);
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
            // Without this key in the bundle, the support library has no fragment state to restore
            // when the activity is recreated.
            outState.remove(FRAGMENTS_TAG);
        }
    }

    public RelativeLayout getBaseRootView() {
        return baseRootView;
    }

    @SuppressLint("InlinedApi")
    private View getCurrentView() {
        // Gives a view that has no params a MATCH_PARENT size. Params the subclass set are left as
        // they are.
        if (mView.getLayoutParams() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mView.setLayoutParams(params);
        }
        return mView;
    }

    @Override
    protected void myOnResume() {

    }

    public void setCommonBackGroudColor(int colorId) {
        container.setBackgroundColor(colorId);
    }

    protected abstract void initData();

    protected abstract void setListener();

    protected abstract void initView();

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

        // Matches this package's own process by name and returns true only at foreground
        // importance. A null list means false.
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
        // Taps that FastClickUtil reports as too fast are swallowed.
        if (!FastClickUtil.isFastClick()) {
            onClickEvent(v);
        }
    }

    @Override
    public void onLeftClick() {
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
        // Looks in the activity tree first and falls back to the subclass root view only when
        // nothing is found and mView is set.
        return super.findViewById(id) == null && mView != null ? mView.findViewById(id) : super.findViewById(id);
    }

    public void goToActivity(Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        startActivity(intent);
    }

}
