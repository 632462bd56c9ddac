package com.bravovex.print.manager.controller.http;

import com.squareup.okhttp.Request;

/**
 * Screen-side callback for controller requests. The shown callers pass an empty errMsg.
 */
public interface HttpResponInter {

	/**
	 * 请求完成
	 */
	public void onAfter();

	/**
	 * 网络请求失败
	 * 
	 * @param request
	 * @param e
	 * @param errMsg
	 */
	public void onError(Request request, Exception e, Object errMsg);

	/**
	 * 请求成功实现
	 * 
	 * @param response
	 */
	public abstract void onResponse(Object response);

}
