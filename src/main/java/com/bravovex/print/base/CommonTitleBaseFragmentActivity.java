/*
 * Activity base built on CTBaseFragmentActivity's myOn* hooks that binds itself as the dialog host
 * for HTTP notifications and tracks analytics. myOnResume installs a listener on the
 * OkHttpClientManager singleton. When asked, that listener shows a one-button dialog and, on
 * confirm, completes the request callback on the given handler. myOnStop clears the listener
 * unconditionally, even if another screen installed it since. Page tracking runs only after
 * privacy consent.
 */
package com.bravovex.print.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bravovex.common.title.CTBaseFragmentActivity;
import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.umeng.analytics.MobclickAgent;

public abstract class CommonTitleBaseFragmentActivity extends
		CTBaseFragmentActivity {

	@Override
	protected void myOnCreate(Bundle savedInstanceState) {
		super.myOnCreate(savedInstanceState);

	}

	@Override
	protected void myOnDestroy() {

	}

	@Override
	protected void myOnResume() {
		super.myOnResume();
		OkHttpClientManager.getInstance().setmHttpDialoglistener(
				new OkHttpClientManager.ShowHttpDialoglistener() {

					@Override
					public void showCenterDialog(final Handler mDelivery,
							final Object object,
							final OkHttpClientManager.ResultCallback callback,
							String notificaiton) {
						// Empty title, the notification as message, and a single confirm button.
						CusDialogView.showCenterDialog(
								CommonTitleBaseFragmentActivity.this, "",
								notificaiton, "", "确定",
								new CusDialogView.DialogLisSureCancel() {

									@Override
									public void initDialog(
											CommonDialog mCommonDialog) {

									}

									@Override
									public void sureListener(View contentView) {
										// Completes on the manager's handler: onResponse only for
										// a non-null result, then onAfter in every case.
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
		// Paired with the page end and pause calls in myOnPause under the same consent check.
		if (PrivacyManager.isPrivacyAgreed()) {
			MobclickAgent.onPageStart(getLocalClassName());
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void myOnPause() {
		super.myOnPause();
		if (PrivacyManager.isPrivacyAgreed()) {
			MobclickAgent.onPageEnd(getLocalClassName());
			MobclickAgent.onPause(this);
		}
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Default configuration keeps fontScale at 1, so system font size does not change text
		// size.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void myOnStop() {
		OkHttpClientManager.getInstance().setmHttpDialoglistener(null);
	}

}
