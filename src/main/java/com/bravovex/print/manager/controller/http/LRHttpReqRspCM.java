/*
 * Sends the account requests for registration, avatar upload and nickname change, each
 * asynchronously through OkHttpClientManager. Each method fills a parameter set, posts it to an
 * HttpInterface endpoint and hands the outcome to the caller's HttpResponInter. Failures go to
 * onError with an empty message, and parsed BaseResult responses go through the inherited
 * executeHttpData together with that callback. One lazily created instance is shared until
 * clearResetContext discards it.
 */
package com.bravovex.print.manager.controller.http;

import android.text.TextUtils;
import android.util.Log;

import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.user.HIUser;
import com.bravovex.print.manager.controller.BaseControllerManager;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册,修改昵称头像
 * 
 */
public class LRHttpReqRspCM extends BaseControllerManager {
	/**
	 * Shared instance, created on the first getInstance call; clearResetContext nulls it so the
	 * next call builds a new one.
	 */
	private static LRHttpReqRspCM LRHttpReqRspCM;

	public static LRHttpReqRspCM getInstance() {
		if (LRHttpReqRspCM == null)
			LRHttpReqRspCM = new LRHttpReqRspCM();
		return LRHttpReqRspCM;
	}

	private LRHttpReqRspCM() {
	}

	@Override
	public void clearResetContext() {
		LRHttpReqRspCM = null;
	}

	/**
	 * 注册
	 * 
	 * @param mHttpRespInt
	 */
	public void registerUserInfo(Object mContext,
			final HttpResponInter mHttpRespInt) {

		final Map<String, String> params = new HashMap<String, String>();
		mapParamsAdd(params);
		params.put("device_info", HttpInterface.getDeviceInfo());
		String device_id = MyApp.Instance().getDeviceInfo().getId();
		// TextUtils.isEmpty is true for null as well as an empty string, so a missing id is sent
		// as "" rather than left out.
		device_id = TextUtils.isEmpty(device_id) ? "" : device_id;
		params.put("device_id", device_id);
		// login_uid stays "" unless a logged-in user with a non-empty uid exists; either way the
		// key is sent.
		String login_uid = "";
		if (MyApp.getResultUser() != null
				&& !TextUtils.isEmpty(MyApp.getResultUser().getUid())) {
			login_uid = MyApp.getResultUser().getUid();
		}
		params.put("login_uid", login_uid);

		// Posted through postAsynBeforeLogin rather than postAsyn. Its onAfter and onBefore only
		// defer to the base callback, so the caller hears only through onError or the
		// executeHttpData path.
		OkHttpClientManager.postAsynBeforeLogin(mContext,
				HttpInterface.getHIRegister(), params,
				new OkHttpClientManager.ResultCallback<BaseResult<HIUser>>() {
					@Override
					public void onAfter() {
						super.onAfter();
					}

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onError(Request request, Exception e) {
						mHttpRespInt.onError(request, e, "");
					}

					@Override
					public void onResponse(BaseResult<HIUser> response) {
						executeHttpData(response, mHttpRespInt);

					}
				});
	}

	/**
	 * 上传头像
	 * 
	 * @param mContext
	 * @param uid
	 * @param imagePath
	 * @param mHttpRespInt
	 */
	public void updateUploadAvatar(Object mContext, String uid,
			String imagePath, final HttpResponInter mHttpRespInt) {
		File file = new File(imagePath);

		// When no file exists at imagePath, no request is made and mHttpRespInt receives no
		// callback at all.
		if (file.exists()) {
			OkHttpClientManager.Param[] mk = new OkHttpClientManager.Param[2];
			mk[0] = new OkHttpClientManager.Param("device_id", HttpInterface.getDeviceInfo());
			mk[1] = new OkHttpClientManager.Param("login_uid", uid);

			OkHttpClientManager.getUploadDelegate().postAsyn(
					HttpInterface.updateProfile(), "file", file, mk,
					new OkHttpClientManager.ResultCallback<BaseResult<HIUser>>() {

						// Errors are printed and passed on to mHttpRespInt.
						@Override
						public void onError(Request request, Exception e) {
							e.printStackTrace();
							mHttpRespInt.onError(request, e, "");
						}

						@Override
						public void onResponse(BaseResult<HIUser> response) {
							Log.d("logs", response.toString());
							executeHttpData(response, mHttpRespInt);
						}
					}, mContext);
		}

	}

	/**
	 * 修改昵称
	 */
	public void updateNickname(Object mContext, String uid, String nickname,
			final HttpResponInter mHttpRespInt) {

		final Map<String, String> params = new HashMap<String, String>();
		mapParamsAdd(params);
		params.put("device_info", HttpInterface.getDeviceInfo());
		params.put("login_uid", uid);
		params.put("nickname", nickname);

		// Goes to the same updateProfile endpoint as the avatar upload, but as form parameters via
		// postAsynBeforeLogin, with an untyped BaseResult.
		OkHttpClientManager.postAsynBeforeLogin(mContext,
				HttpInterface.updateProfile(), params,
				new OkHttpClientManager.ResultCallback<BaseResult>() {
					@Override
					public void onAfter() {
						super.onAfter();
					}

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onError(Request request, Exception e) {
						mHttpRespInt.onError(request, e, "");
					}

					@Override
					public void onResponse(BaseResult response) {
						executeHttpData(response, mHttpRespInt);

					}
				});
	}

}
