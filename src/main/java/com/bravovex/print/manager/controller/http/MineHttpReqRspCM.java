/*
 * Issues the personal-center requests for coupons, the address book and the province, city and
 * district configuration. Each public method builds a string map of parameters and posts it
 * asynchronously with OkHttpClientManager.postAsyn to its HttpInterface endpoint. The result goes
 * to the caller's HttpResponInter: errors to onError with an empty message, responses through the
 * inherited executeHttpData. The instance is a lazily created singleton that clearResetContext
 * discards.
 */
package com.bravovex.print.manager.controller.http;

import com.bravovex.print.bean.address.Addressls;
import com.bravovex.print.bean.address.Cityls;
import com.bravovex.print.bean.coupon.Coupons;
import com.bravovex.print.manager.controller.BaseControllerManager;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class MineHttpReqRspCM extends BaseControllerManager {
	/**
	 * Shared instance, created on the first getInstance call and set back to null by
	 * clearResetContext so the next call builds a fresh one.
	 */
	private static MineHttpReqRspCM MineHttpReqRspCM;

	public static MineHttpReqRspCM getInstance() {
		if (MineHttpReqRspCM == null)
			MineHttpReqRspCM = new MineHttpReqRspCM();
		return MineHttpReqRspCM;
	}

	private MineHttpReqRspCM() {
	}

	@Override
	public void clearResetContext() {
		MineHttpReqRspCM = null;
	}

	/**
	 * 我的优惠券列表
	 * 
	 * @param mContext
	 * @param customer_id
	 *            用户 Id
	 * @param type
	 * @param products
	 *            购物车信息，json 字串
	 * @param codeCoupon
	 *            优惠券 号码，空：代表无优惠券
	 * @param mHttpRespInt
	 */
	public void getMyCoupon(Object mContext, String customer_id, String type,
			String products, String codeCoupon,
			final HttpResponInter mHttpRespInt) {
		// Unlike the other requests here, these parameters start without mapParamsAdd. A non-blank
		// customer_id is sent under both customer_id and login_uid; a blank id leaves both keys
		// out.
		final Map<String, String> params = new HashMap<String, String>();
		if (StringUtils.isNotBlank(customer_id)) {
			params.put("customer_id", customer_id);
			params.put("login_uid", customer_id);
		}
		// type is put unconditionally, with no blank check, unlike the fields around it.
		params.put("type", type);
		// The cart JSON is left out when blank or exactly the empty object "{}". A blank
		// codeCoupon likewise sends no code key, which per the parameter docs means no coupon.
		if (StringUtils.isNotBlank(products) && !products.equals("{}"))
			params.put("products", products);
		if (StringUtils.isNotBlank(codeCoupon))
			params.put("code", codeCoupon);
		OkHttpClientManager.postAsyn(mContext, HttpInterface.getMyCoupon(),
				params, new OkHttpClientManager.ResultCallback<BaseResult<Coupons>>() {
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
					public void onResponse(BaseResult<Coupons> response) {
						executeHttpData(response, mHttpRespInt);
					}
				});
	}

	/**
	 * 地址列表接口
	 * 
	 * @param mContext
	 * @param login_uid
	 *            用户 Id
	 * @param mHttpRespInt
	 */
	public void getAddressList(Object mContext, String login_uid,
			final HttpResponInter mHttpRespInt) {
		final Map<String, String> params = new HashMap<String, String>();
		mapParamsAdd(params);
		// login_uid is put as given, with no blank check, after the entries from mapParamsAdd.
		params.put("login_uid", login_uid);
		OkHttpClientManager.postAsyn(mContext, HttpInterface.getAddressList(),
				params, new OkHttpClientManager.ResultCallback<BaseResult<Addressls>>() {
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
					public void onResponse(BaseResult<Addressls> response) {
						executeHttpData(response, mHttpRespInt);
					}
				});
	}

	/**
	 * 添加地址接口 login_uid : 用户 Id name : 收件人名字 phone : 手机号
	 * region : 行政区名字 field : 详细地址
	 * 
	 * @param mContext
	 * @param login_uid
	 *            用户 Id
	 * @param people_name
	 *            收件人名字
	 * @param people_mobile
	 *            手机号
	 * @param region
	 *            行政区名字，同时作为省份提交
	 * @param city
	 *            市
	 * @param district
	 *            县/州/市
	 * @param address_markup
	 *            详细地址
	 * @param mHttpRespInt
	 */
	public void addAddress(Object mContext, String login_uid,
			String people_name, String people_mobile, String region,
			String city, String district, String address_markup,
			final HttpResponInter mHttpRespInt) {
		final Map<String, String> params = new HashMap<String, String>();
		mapParamsAdd(params);
		params.put("login_uid", login_uid);
		// The recipient name is sent twice, as name and as username.
		params.put("name", people_name);
		params.put("username", people_name);
		params.put("phone", people_mobile);
		// region is always sent under region and is copied to province only when not blank. city
		// and district are sent only when not blank, so a blank city produces no city key at all.
		params.put("region", region);
		if (StringUtils.isNotBlank(region)) {
			params.put("province", region);
		}
		if (StringUtils.isNotBlank(city)) {
			params.put("city", city);
		}
		if (StringUtils.isNotBlank(district)) {
			params.put("district", district);
		}
		params.put("field", address_markup);
		OkHttpClientManager.postAsyn(mContext, HttpInterface.addAddress(),
				params, new OkHttpClientManager.ResultCallback<BaseResult>() {
					// The only callback in this class that forwards onAfter to mHttpRespInt, so
					// callers of addAddress also receive onAfter whenever the base callback's
					// onAfter fires.
					@Override
					public void onAfter() {
						super.onAfter();
						mHttpRespInt.onAfter();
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

	/**
	 * 修改地址接口 login_uid : 用户 Id aid : 地址 Id data : 修改后的地址信息，json 字串
	 * 
	 * @param mContext
	 * @param login_uid
	 *            用户 Id
	 * @param aid
	 *            地址 Id
	 * @param jsonString
	 *            json 字串
	 * @param mHttpRespInt
	 */
	public void editAddress(Object mContext, String login_uid, String aid,
			String jsonString, final HttpResponInter mHttpRespInt) {
		final Map<String, String> params = new HashMap<String, String>();
		mapParamsAdd(params);
		params.put("login_uid", login_uid);
		params.put("aid", aid);
		// The edited address travels as one JSON string under data, with aid naming the address to
		// change, rather than as separate fields as in addAddress.
		params.put("data", jsonString);
		OkHttpClientManager.postAsyn(mContext, HttpInterface.editAddress(),
				params, new OkHttpClientManager.ResultCallback<BaseResult>() {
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

	/**
	 * 删除地址接口 login_uid : 用户 Id aid : 地址 Id
	 * 
	 * @param mContext
	 * @param login_uid
	 *            用户 Id
	 * @param aid
	 *            地址 Id
	 * @param mHttpRespInt
	 */
	public void deleteAddress(Object mContext, String login_uid, String aid,
			final HttpResponInter mHttpRespInt) {
		final Map<String, String> params = new HashMap<String, String>();
		mapParamsAdd(params);
		params.put("login_uid", login_uid);
		// The user id and the address id are the only fields the deletion sends beyond the
		// mapParamsAdd entries.
		params.put("aid", aid);
		OkHttpClientManager.postAsyn(mContext, HttpInterface.deleteAddress(),
				params, new OkHttpClientManager.ResultCallback<BaseResult>() {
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

	/**
	 * 获取省市区的配置
	 * 
	 * @param mContext
	 * @param mHttpRespInt
	 */
	public void getCityConfig(Object mContext,
			final HttpResponInter mHttpRespInt) {
		// Only the mapParamsAdd entries are sent, since this request takes no caller input; its
		// response is typed as BaseResult<Cityls>.
		final Map<String, String> params = new HashMap<String, String>();
		mapParamsAdd(params);
		OkHttpClientManager.postAsyn(mContext, HttpInterface.getCityConfig(),
				params, new OkHttpClientManager.ResultCallback<BaseResult<Cityls>>() {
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
					public void onResponse(BaseResult<Cityls> response) {
						executeHttpData(response, mHttpRespInt);
					}
				});
	}

}
