package com.bravovex.print.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bravovex.common.title.CTTBaseAppCompatActivity;
import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.umeng.analytics.MobclickAgent;

/**
 * 标题栏Activity基类
 *
 */
public abstract class ToolbarTitleBaseAppCompatActivity extends CTTBaseAppCompatActivity {

    // The activity whose listener is currently bound to the shared HTTP dialog listener (shared
    // with BaseAppCompatAc and BaseFragmentAc).
    static Activity sHttpDialogOwner;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        super.myOnCreate(savedInstanceState);
    }

    @Override
    protected void myOnDestroy() {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume binds the shared HTTP dialog listener to this activity, and myOnStop clears
        // it again if it is still bound here. Confirming the dialog posts to the caller's handler.
        // onResponse runs only for a non-null object, but onAfter always runs. Cancelling calls
        // neither.
        sHttpDialogOwner = this;
        OkHttpClientManager.getInstance().setmHttpDialoglistener(new OkHttpClientManager.ShowHttpDialoglistener() {
            @Override
            public void showCenterDialog(final Handler mDelivery, final Object object, final OkHttpClientManager.ResultCallback callback, final String notificaiton) {
                //弹出
                CusDialogView.showCenterDialog(ToolbarTitleBaseAppCompatActivity.this, "", notificaiton, "",
                        "确定", new CusDialogView.DialogLisSureCancel() {
                            @Override
                            public void initDialog(CommonDialog mCommonDialog) {

                            }

                            @Override
                            public void sureListener(View contentView) {
                                //点击
                                mDelivery.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != object) {
                                            callback.onResponse(object);
                                        }
                                        callback.onAfter();
                                    }
                                });
                            }

                            @Override
                            public void cancelListener(View contentView) {

                            }
                        });
            }
        });
        // Every analytics call in this class is gated on privacy consent.
        if (PrivacyManager.isPrivacyAgreed()) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (PrivacyManager.isPrivacyAgreed()) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void myOnResume() {
        super.myOnResume();
        if (PrivacyManager.isPrivacyAgreed()) {
            // onPageStart and onPageEnd in myOnPause must use the same name, getLocalClassName,
            // for the page to be paired.
            MobclickAgent.onPageStart(getLocalClassName());
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void myOnPause() {
        super.myOnPause();
        // 注意：这里使用友盟归类来自动统计页面，用这种方法的activity请保留以下两行代码
        if (PrivacyManager.isPrivacyAgreed()) {
            MobclickAgent.onPageEnd(getLocalClassName());
            MobclickAgent.onPause(this);
        }
    }
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults resets values such as fontScale to 1.0, so the system font size does not
        // change text size. It updates the shared Resources on every call.
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    @Override
    protected void myOnStop() {
        // Clears the listener set in onResume, if no other activity has bound its own since, so
        // the dialog no longer refers to a stopped activity.
        if (sHttpDialogOwner == this) {
            sHttpDialogOwner = null;
            OkHttpClientManager.getInstance().setmHttpDialoglistener(null);
        }
    }

}
