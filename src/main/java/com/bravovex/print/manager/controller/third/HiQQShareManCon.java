/*
 * Wraps the Tencent QQ SDK for logging in and sharing to QQ or QZone from an Activity. One lazily
 * created static instance holds the current Context and Tencent object. Every share and login
 * request reports back through a single listener, which turns the SDK callbacks into app
 * broadcasts. onActivityResult must be forwarded here so the SDK can deliver those callbacks.
 */
package com.bravovex.print.manager.controller.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.bravovex.print.ui.main.ShareInviteActivity;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.log;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class HiQQShareManCon {
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Shared singleton; clearResetInObj sets it back to null so the next getInstance builds a new
	 * one.
	 */
	public static HiQQShareManCon mUsShareManCon;
	public static boolean ISQQINSTALL = true;
	private Context mContext;
	/**
	 * Reset to 0 on a successful share and on cancel when it is 1.
	 */
	public static int ShareType;
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	public static final String QQ_APP_SCOPE = "all";

	Tencent mTencent;

	/**
	 * Not synchronized, and the Context argument is ignored; callers pass their Context again to
	 * the later methods.
	 */
	public static HiQQShareManCon getInstance(Context mContext) {
		if (mUsShareManCon == null) {
			mUsShareManCon = new HiQQShareManCon();
		}
		return mUsShareManCon;
	}

	private HiQQShareManCon() {
	}

	/**
	 * After this, mTencent is null until onCreate or a share method runs, so login, user info and
	 * logout would fail in between.
	 */
	public void clearResetInObj() {
		mTencent = null;
		mContext = null;
		mUsShareManCon = null;
	}

	/**
	 * Must run before onClickLogin, getQQUserInfo or logout, which use mTencent without creating
	 * it.
	 */
	public void onCreate(Context mContext, Bundle savedInstanceState) {
		this.mContext = mContext;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				mContext.getApplicationContext());
	}

	public void onClickLogin(Context mContext) {
		doLogin(mContext);
	}

	public void onClickShareInvite(Context mContext, String webUrl_QQ, String title_QQ,
			String description_QQ, String iconUrl, boolean isToQZone) {
		// Each share rebuilds the Tencent object itself, so it does not depend on onCreate;
		// mContext must be an Activity because of the cast below.
		this.mContext = mContext;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				mContext.getApplicationContext());
		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title_QQ);
		// Blank URL, summary or icon values are left out of the bundle rather than sent empty.
		if(StringUtils.isNotBlank(webUrl_QQ))params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webUrl_QQ);
		if(StringUtils.isNotBlank(description_QQ))params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description_QQ);
		if(StringUtils.isNotBlank(iconUrl))	params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, iconUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "因为有你，便成了我们");
		// Adds the flag that asks QQ to open its QZone sharing dialog.
		if (isToQZone) {
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		}
		mTencent.shareToQQ((Activity)mContext, params, mLoginUIL);
	}
	
	//分享图片
	public void onClickShareImage(Context mContext, String webUrl_QQ, String title_QQ,
			String description_QQ,String urlLocal,boolean isToQZone) {
		this.mContext = mContext;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				mContext.getApplicationContext());
		
		final Bundle params = new Bundle();
		// Unlike the invite share, every field here is put without a blank check.
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);//图片
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title_QQ);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webUrl_QQ);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description_QQ);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, urlLocal);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "因为有你，便成了我们");
		
		if (isToQZone) {
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		}
		mTencent.shareToQQ((Activity) mContext, params, mLoginUIL);
	}

	/**
	 * Shared by login and both share calls; broadcasts go to whichever mContext was stored last.
	 */
	IUiListener mLoginUIL = new IUiListener() {
		public void onComplete(Object response) {
			String ret = ((JSONObject) response).optString("ret");
			// only the result code is logged; the response may carry access tokens
			log.logSingleOut("0---------------." + ret);
			// optString returns an empty string when "ret" is missing, so that case takes the else
			// branch and sends no broadcast.
			if ("0".equals(ret)) {
				AppUtil.sendBroadCast(mContext, ShareInviteActivity.SHARE_STATUS_SUCCESS);
				ShareType = 0;
			} else {
				try {
					JSONObject obj = (JSONObject) response;
					obj.optString("access_token");
					obj.optString("openid");
					obj.optString("access_token");
					obj.optString("access_token");
					obj.optString("openid");
				} catch (Exception e) {
				}
			}
		}

		public void onError(UiError uiError) {
			AppUtil.sendBroadCast(mContext, ShareInviteActivity.SHARE_STATUS_FAIL);
		}

		// Cancel always broadcasts, whatever ShareType holds.
		public void onCancel() {
			Log.d("logs", "onCancel");
			if (ShareType == 1) {
				ShareType = 0;
			}
			AppUtil.sendBroadCast(mContext, ShareInviteActivity.BRAVOVEX_SHARE_STATUS_CANCEL);
		}
	};

	private void doLogin(Context mContext) {
		this.mContext = mContext;
		// With a valid session no login starts and the listener is never called.
		if (!mTencent.isSessionValid()) {
			mTencent.login((Activity) mContext, QQ_APP_SCOPE, mLoginUIL);
		}
	}

	public void getQQUserInfo(Context mContext) {
		this.mContext = mContext;
		// Uses the token of the current Tencent object; the listener below ignores every outcome.
		UserInfo mInfo = new UserInfo(mContext, mTencent.getQQToken());
		mInfo.getUserInfo(new IUiListener() {
			public void onComplete(Object response) {
			}

			public void onError(UiError uiError) {
			}

			public void onCancel() {
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.logSingleOut("-----------------------onActivityResult---------------------------------");
		// For this one request and result pair, the login data is handed to the shared listener
		// before the general forwarding below.
		if (requestCode == 10100
				&& resultCode == 11101) {
			mTencent.handleLoginData(data, mLoginUIL);
		}
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
			Tencent.onActivityResultData(requestCode, resultCode, data,
					mLoginUIL);
		}
	}

	/**
	 * Requires mTencent to be set, like doLogin.
	 */
	public void logout(Context mContext) {
		mTencent.logout(mContext);
	}

}
