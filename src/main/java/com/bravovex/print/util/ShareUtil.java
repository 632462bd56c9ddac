/*
 * Asks the server for share details about a target and passes the parsed result to a
 * caller-supplied ShareInterface. getShareInfo sends a request only when the logged-in user has a
 * non-empty uid; with no uid it returns without a request or any callback. A network failure ends
 * in shareError and a response in shareResponse, and the overridden onAfter then calls shareAfter.
 */
package com.bravovex.print.util;

import android.text.TextUtils;

import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.share.ShareInfoBean;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class ShareUtil {
    /**
     * Target codes; getShareInfo adds an id parameter only for the coupon and product targets.
     */
    public static String SHARE_TYPE_COUPON = "1";//优惠券
    public static String SHARE_TYPE_APP = "2";//分享软件
    public static String SHARE_TYPE_BANNER = "3";//活动
    public static String SHARE_TYPE_PRODUCT = "0";//一般商品

    public static void getShareInfo(final String target, String orer_id, int type, final ShareInterface shareInterface) {
        Map<String, String> params = new HashMap<>();
        params.put("target", target);
        if (!TextUtils.isEmpty(MyApp.getResultUser().getUid())) {
            params.put("login_uid", MyApp.getResultUser().getUid());
            // type goes out as its decimal text, so 2 becomes "2".
            params.put("type", type+"");
            // The same orer_id value is sent as order_id for coupons and as product_id for
            // products, and it is left out for app or banner targets.
            if (SHARE_TYPE_COUPON.equals(target)) {
                params.put("order_id", orer_id);
            } else if (SHARE_TYPE_PRODUCT.equals(target)) {
                params.put("product_id", orer_id);
            }
            OkHttpClientManager.postAsyn(HttpInterface.getShareInfo(), params, new OkHttpClientManager.ResultCallback<BaseResult<ShareInfoBean>>() {
                @Override
                public void onError(Request request, Exception e) {
                    shareInterface.shareError();
                }

                @Override
                public void onResponse(BaseResult<ShareInfoBean> response) {
                    LogUtil.gx("ShareUtil", "-0---" + response.toString());
                    ShareInfoBean shareInfoBean = response.getResult();
                    shareInterface.shareResponse(shareInfoBean);

                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    shareInterface.shareAfter();

                }
            }, null);
        }

    }


    public interface ShareInterface {
        void shareResponse(ShareInfoBean shareInfoBean);

        void shareError();

        void shareAfter();

    }
}
