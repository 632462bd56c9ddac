/*
 * Runs a WeChat in-app payment in up to three steps: create the order on the server if needed, ask
 * the server for prepay parameters for that order, then hand them to the WeChat SDK as a PayReq.
 * pay() first checks that the installed WeChat supports payment. If an OrderResult is passed in,
 * it goes straight to obtainAlipayInfo; otherwise createOrderInfo posts the order and, on a 200
 * reply, chains into obtainAlipayInfo. A failure at either network step reports paySuccuss(false)
 * to the optional listener, and a non-200 reply also shows the server message in a toast. The
 * outcome of the payment in WeChat itself is not reported by this class.
 */
package com.bravovex.print.pay;

import android.content.Context;
import android.widget.Toast;

import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.pay.IPayResultListener;
import com.bravovex.print.bean.pay.Order;
import com.bravovex.print.bean.pay.OrderResult;
import com.bravovex.print.bean.pay.WxInfo;
import com.bravovex.print.config.Constants;
import com.bravovex.print.manager.UploadFilesSpManager;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXPayManager {
    private String TAG = WXPayManager.class.getSimpleName();
    /**
     * Created by initWeixin, which both constructors call, so pay() and sendPayReq can always use
     * it.
     */
    private IWXAPI wxApi;
    private Context context;
    private boolean isfromH5;
    /**
     * Set only from the create-order response; sendPayReq saves it unless isfromH5 is true.
     */
    private OrderResult orderResult;
    private OrderResult mWxinfo;
    /**
     * May be null: every call on it is null-checked, so payment still runs without a listener.
     */
    private IPayResultListener resultListener;
    
    public WXPayManager(Context context){
        this.context = context;
        initWeixin();
    }
    
    public WXPayManager(Context context,IPayResultListener listener){
        this.resultListener = listener;
        this.context = context;
        initWeixin();
    }
    
    /**
     * Stops with a toast before any network call when the WeChat install is too old, so no order
     * is created in that case.
     */
    public void pay(Order order,OrderResult orderResult){
    	mWxinfo = orderResult;
    	// 支持支付功能的最低微信 SDK 版本
    	boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
        if(!isPaySupported){
            Toast.makeText(context, "您的微信版本不支持支付功能，请升级版本后在尝试支付", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // An existing order skips creation; only here is the loading dialog shown by pay() itself,
        // because createOrderInfo shows its own.
        if(orderResult != null){
            LoadingProgress.show(context, "");
            obtainAlipayInfo(orderResult);
        }else{
            createOrderInfo(order);
        }
    }
    
    /**
     * Posts coupon, user, products, address, pay method and the flag to the create-order endpoint;
     * flag is the getIscheckquan value turned into a string by concatenating it with an empty
     * string.
     */
    public void createOrderInfo(final Order payInfo){
        LoadingProgress.show(context, "");
        Map<String, String> params = new HashMap<>();
        params.put("coupon", payInfo.getCoupon_id());
        params.put("login_uid", payInfo.getLogin_uid());
        params.put("products", payInfo.getProducts());
        params.put("address", payInfo.getAddress());
        params.put("pay_method", payInfo.getPay_method());
        params.put("flag", ""+payInfo.getIscheckquan());
        
        OkHttpClientManager.postAsyn(TAG, HttpInterface.getCreateOrder(),params, new OkHttpClientManager.ResultCallback<BaseResult<OrderResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                if (resultListener != null) {
                    resultListener.paySuccuss(false);
                }
                LoadingProgress.dismiss();
            }

            @Override
            public void onResponse(BaseResult<OrderResult> response) {
                // Only code 200 counts as success: the listener gets the new order first, then the
                // prepay request starts with the same result.
                if(response != null && response.getC() == 200){
                    orderResult = response.getResult();
                    if(resultListener != null){
                        resultListener.payOrderResult(orderResult);
                    }
                    obtainAlipayInfo(response.getResult());
                }else{
                    Toast.makeText(context, response.getM(),Toast.LENGTH_SHORT).show();
                    LoadingProgress.dismiss();
                    if (resultListener != null) {
                        resultListener.paySuccuss(false);
                    }
                }
            }
            
            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
        
    }
    
    /**
     * Registers with the app id currently held in Constants.WX_APP_ID, which sendPayReq may have
     * overwritten during an earlier payment.
     */
    private void initWeixin(){
        wxApi = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, false);
        wxApi.registerApp(Constants.WX_APP_ID);
    }
    
    /**
     * Builds order_id, body and total from the order and posts them to the WeChat pay URL; a 200
     * reply carries the WxInfo that sendPayReq turns into a PayReq.
     */
    public void obtainAlipayInfo(OrderResult orderResult) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderResult.getOrder_number());
        // The server-supplied body is used only for H5 orders with a non-blank body; otherwise the
        // body is the fixed prefix followed by the order number.
        if(isfromH5 && StringUtils.isNotBlank(orderResult.getBody())){
            params.put("body", orderResult.getBody());
        }else{
            params.put("body", "快乐印订单-"+orderResult.getOrder_number());
        }
        
        // Only a non-debug build with DEBUG_ONLINE off sends the real total; an order totalling
        // 25.5 is charged "0.01" in either debug mode.
        if (!MyApp.isDebug() && !MyApp.DEBUG_ONLINE) {
            params.put("total", "" + orderResult.getTotal());
        } else {
            params.put("total", "0.01");
        }
        
        OkHttpClientManager.postAsyn(TAG, HttpInterface.getWxPayUrl(),params, new OkHttpClientManager.ResultCallback<BaseResult<WxInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                if (resultListener != null) {
                    resultListener.paySuccuss(false);
                }
                LoadingProgress.dismiss();
            }

            @Override
            public void onResponse(BaseResult<WxInfo> response) {
                if(response != null && response.getC() == 200){
                    WxInfo payinfo = response.getResult();
                    sendPayReq(payinfo);
                }else{
                    Toast.makeText(context, response.getM(),Toast.LENGTH_SHORT).show();
                    if (resultListener != null) {
                        resultListener.paySuccuss(false);
                    }
                }
            }
            
            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }

    private void sendPayReq(WxInfo payinfo) {
        if(!isfromH5){
            // Persists the created order through UploadFilesSpManager before WeChat is opened.
            UploadFilesSpManager.getInstance(MyApp.mContext).saveWxOrderRerult(orderResult);
        }
        // Overwrites the static app id with the server's value, so later initWeixin calls in the
        // process register with that id.
        Constants.WX_APP_ID = payinfo.getAppId();
        PayReq req = new PayReq();
        req.appId = payinfo.getAppId();
        req.partnerId = payinfo.getPartnerId();
        req.prepayId = payinfo.getPrepayId(); 
        // Fixed package value used by WeChat app payment requests; the other fields are copied
        // unchanged from the server's WxInfo.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = payinfo.getNoncestr();
        req.timeStamp = payinfo.getTimestamp();
        req.sign = payinfo.getSign();
        
        // Hands the request to the WeChat app; nothing here waits for or forwards the result to
        // resultListener.
        wxApi.sendReq(req);
    }
}
