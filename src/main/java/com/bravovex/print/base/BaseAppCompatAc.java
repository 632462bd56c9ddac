/*
 * Base activity that sets the status bar text style, keeps the default configuration, and binds
 * itself as the dialog host for HTTP notifications. onResume records this activity as the shared
 * owner and installs a listener on the OkHttpClientManager singleton. When that listener is asked,
 * it shows a one-button dialog and, on confirm, finishes the request callback on the supplied
 * handler. onStop removes the listener only if this activity is still the recorded owner.
 * Analytics page tracking runs in onResume and onPause only after privacy consent.
 */
package com.bravovex.print.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bravovex.common.util.MIUIUtils;
import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有的AppCompatAc需要继承该类
 * 
 */
public class BaseAppCompatAc extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes whether the device runs MIUI to barText. This is done before super.onCreate.
		if (MIUIUtils.isMIUI()) {
			MIUIUtils.barText(getWindow(), true);
		} else {
			MIUIUtils.barText(getWindow(), false);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this activity as current owner, which onStop compares against before unbinding.
		ToolbarTitleBaseAppCompatActivity.sHttpDialogOwner = this;
		OkHttpClientManager.getInstance().setmHttpDialoglistener(
				new OkHttpClientManager.ShowHttpDialoglistener() {

					@Override
					public void showCenterDialog(final Handler mDelivery,
							final Object object,
							final OkHttpClientManager.ResultCallback callback,
							String notificaiton) {
						// Empty title, the notification as message, and a single confirm button.
						CusDialogView.showCenterDialog(BaseAppCompatAc.this,
								"", notificaiton, "", "确定",
								new CusDialogView.DialogLisSureCancel() {

									@Override
									public void initDialog(
											CommonDialog mCommonDialog) {

									}

									@Override
									public void sureListener(View contentView) {
										// Delivers on the manager's handler: onResponse only when
										// a result object exists, then onAfter in every case, e.g.
										// a null object yields just onAfter.
										mDelivery.post(new Runnable() {
											@Override
											public void run() {
												if (object != null) {
													callback.onResponse(object);
												}
												callback.onAfter();
											}
										});
									}

									// Cancelling leaves the callback uncalled.
									@Override
									public void cancelListener(View contentView) {
									}
								});
					}
				});

		// Page start and resume are paired with the page end and pause calls in onPause under the
		// same consent check.
		if (PrivacyManager.isPrivacyAgreed()) {
			MobclickAgent.onPageStart(getLocalClassName());
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (PrivacyManager.isPrivacyAgreed()) {
			MobclickAgent.onPageEnd(getLocalClassName());
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the listener, which holds a reference to this activity, unless a screen resumed
		// since has bound its own.
		if (ToolbarTitleBaseAppCompatActivity.sHttpDialogOwner == this) {
			ToolbarTitleBaseAppCompatActivity.sHttpDialogOwner = null;
			OkHttpClientManager.getInstance().setmHttpDialoglistener(null);
		}
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// A fresh default configuration has fontScale 1, so this keeps text size at the default
		// whatever the system font setting.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
