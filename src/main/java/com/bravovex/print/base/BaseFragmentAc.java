package com.bravovex.print.base;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.umeng.analytics.MobclickAgent;

/**
 * FragmentActivity twin of BaseAppCompatAc, for screens without the AppCompat title bar: shows the
 * shared HTTP client's notice dialog over itself while resumed and reports pages to analytics
 * once the privacy agreement is given.
 */
public class BaseFragmentAc extends FragmentActivity {

	@Override
	public void onResume() {
		super.onResume();
		ToolbarTitleBaseAppCompatActivity.sHttpDialogOwner = this;
		OkHttpClientManager.getInstance().setmHttpDialoglistener(
				new OkHttpClientManager.ShowHttpDialoglistener() {

					@Override
					public void showCenterDialog(final Handler mDelivery,
							final Object object,
							final OkHttpClientManager.ResultCallback callback,
							String notificaiton) {
						CusDialogView.showCenterDialog(BaseFragmentAc.this,
								"", notificaiton, "", "确定",
								new CusDialogView.DialogLisSureCancel() {

									@Override
									public void initDialog(CommonDialog mCommonDialog) {
									}

									@Override
									public void sureListener(View contentView) {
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

									@Override
									public void cancelListener(View contentView) {
									}
								});
					}
				});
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
}
