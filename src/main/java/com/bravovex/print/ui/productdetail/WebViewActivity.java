/*
 * Hosts a web page in a WebView and answers named calls that the page makes through a JavaScript
 * bridge. initView reads the URL and an optional title from the launching intent, enables
 * JavaScript, installs MyWebViewClient and registers a payment-result receiver, which myOnDestroy
 * removes. Some replies cannot be given at once, so their callbacks are kept in fields:
 * responseCallback waits for the share screen's result in myOnActivityResult, and mWxCallback
 * waits for the payment broadcast. The text from the last AlertInfo call is kept in result, so a
 * later PopView call can hand it back to the caller and close the screen.
 */
package com.bravovex.print.ui.productdetail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.bravovex.print.Manifest;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.pay.IPayResultListener;
import com.bravovex.print.bean.pay.OrderResult;
import com.bravovex.print.bean.product.FreeProductBean;
import com.bravovex.print.bean.product.FreeProductParams;
import com.bravovex.print.bean.share.ShareBean;
import com.bravovex.print.config.Constants;
import com.bravovex.print.pay.AliPayManager;
import com.bravovex.print.pay.WXPayManager;
import com.bravovex.print.ui.main.MineFragmentActivity;
import com.bravovex.print.ui.main.ShareInviteActivity;
import com.bravovex.print.ui.myorder.MyOrderDetailAdapter;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.ShareUtil;
import com.bravovex.print.util.UtilGsonTransform;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.util.log;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.squareup.okhttp.Request;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends ToolbarTitleBaseAppCompatActivity {

    private WebView wv_order_deliverstatus;
    private WVJBWebViewClient webViewClient;
    private String TAG = WebViewActivity.class.getName();
    /**
     * Intent extra key for an optional title; when present and non-empty it replaces the default
     * titleName shown by getTitleStyle.
     */
    public static String TITLENAME = "title_name";
    /**
     * Extra key under which PopView returns the stored AlertInfo text to the calling activity.
     */
    public static String CALLBACKRESULT = "result";
    public static int RESULTCODEFREECOUPON = 100;
    private String titleName = "终身免费冲印";
    private MyBroadCastReceiver broadCastReceiver;
    /**
     * Last "info" value seen by AlertInfo, possibly null; PopView only finishes the screen when it
     * is non-null.
     */
    private String result;
    /**
     * Bridge callback of a pending WeChat payment; PayInApp type 1 sets it, and
     * MyBroadCastReceiver answers it once and clears it.
     */
    private WVJBWebViewClient.WVJBResponseCallback mWxCallback;

    @Override
    protected void initView() {
        mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.activity_order_deliverstatus, null);
        wv_order_deliverstatus = (WebView) findViewById(R.id.wv_order_deliverstatus);

        // The page URL is read only under MyOrderDetailAdapter's key, so any caller must put it
        // under that extra name.
        String URL = getIntent().getStringExtra(MyOrderDetailAdapter.DELIVERURL);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(TITLENAME))) {
            titleName = getIntent().getStringExtra(TITLENAME);
        }
        WebSettings mWebSettings = wv_order_deliverstatus.getSettings();
        //设置放大、缩小按钮显示
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        // GBK is used only for pages that do not declare their own character set.
        mWebSettings.setDefaultTextEncodingName("GBK");
        // 自动加载图片
        mWebSettings.setLoadsImagesAutomatically(true);
        //支持js
        mWebSettings.setJavaScriptEnabled(true);
        wv_order_deliverstatus.loadUrl(URL);
        // The constructor of MyWebViewClient registers every bridge handler, so all of them exist
        // once this line returns.
        webViewClient = new MyWebViewClient(wv_order_deliverstatus);
        webViewClient.enableLogging();
        wv_order_deliverstatus.setWebViewClient(webViewClient);
        // Registered here and unregistered in myOnDestroy. The two must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerBroadReceiver();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClickEvent(View v) {

    }


    /**
     * Bridge client for the loaded page: each registerHandler name is a call the page can make
     * with a JSON payload and a reply callback. Handlers that touch views, dialogs or the activity
     * result move their work onto the UI thread with runOnUiThread.
     */
    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            // Handler given to the base class; its body is empty, so data it receives gets no
            // reply.
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                }
            });
            enableLogging();// 启动日志
            //向H5返回用户信息
            registerHandler("UserInfo", new WVJBHandler() {
                @Override
                public void request(Object data, final WVJBResponseCallback callback) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replies with {"uid", "vip"}; if a put fails, whatever was already
                            // added is still sent.
                            JSONObject jsonData = new JSONObject();
                            try {
                                jsonData.put("uid", MyApp.getResultUser().getUid());
                                jsonData.put("vip" , MyApp.Instance().isvip);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.callback(jsonData.toString());
                        }
                    });
                }
            });
            //分享
            registerHandler("Share", new WVJBHandler() {
                @Override
                public void request(Object data, final WVJBResponseCallback callback) {
                    // The payload's string form is parsed as a ShareBean. No reply is sent here;
                    // it comes later from myOnActivityResult through responseCallback.
                    final ShareBean share_bean = UtilGsonTransform.fromJson(data.toString(), new TypeToken<ShareBean>() {
                    }.getType());
                    responseCallback = callback;
                    // The flag stays set while this screen lives and is cleared in myOnDestroy.
                    MyApp.Instance().ish5share = true;
                    // Request code 1 is the value myOnActivityResult checks to pick out the share
                    // result.
                    AppUtil.goToActivityForResult(WebViewActivity.this, ShareInviteActivity.class, 1, new AppUtil.IntentData() {
                        @Override
                        public void setIntentData(Intent mIntent) {
                            mIntent.putExtra(ShareInviteActivity.SHARE_TYPE,
                                    ShareInviteActivity.SHARE_TYPE_APP);
                            share_bean.setTarget(ShareUtil.SHARE_TYPE_BANNER);
                            share_bean.setShare_limit(share_bean.getShare_limit());
                            mIntent.putExtra(ShareInviteActivity.SHARE_BEAN, share_bean);
                        }
                    });

                }
            });

            registerHandler("CallInterface", new WVJBHandler() {
                @Override
                public void request(Object data, final WVJBResponseCallback callback) {
                    LogUtil.gx(TAG, "data ======== " + data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Non-null data goes to getData, which posts to a server and replies
                            // when the request ends; null data is answered at once with failReply.
                            if (data != null) {
                                getData(data, callback);
                            } else {
                                callback.callback(failReply());
                            }
                        }
                    });

                }
            });

            // H5弹出提示信息，点击确定跳转到我的现金券
            registerHandler("AlertInfo", new WVJBHandler() {
                @Override
                public void request(final Object data, WVJBResponseCallback callback) {
                    LogUtil.gx(TAG, "----------" + data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Fields are read in turn, so a JSONException stops at the first
                            // missing one and leaves the rest at their defaults. Example: with
                            // "info" present but no "payload", type stays 0 and isstart stays
                            // false, so the dialog still shows.
                            JSONObject dataJson = (JSONObject) data;
                            String info = null;
                            int type = 0;
                            boolean isstart = false;
                            try {
                                info = dataJson.getString("info");
                                info = URLDecoder.decode(info);
                                type = dataJson.getInt("payload");
                                isstart = dataJson.getBoolean("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Saved even when no dialog is shown, so PopView can still return it.
                            result = info;
                            // The dialog appears only for non-empty info with "result" false; a
                            // true "result" just stores the text.
                            if (!TextUtils.isEmpty(info) && !isstart) {
                                showCenterDialog(info, type);
                            }
                        }
                    });

                }
            });

            registerHandler("PopView", new WVJBHandler() {
                @Override
                public void request(Object o, WVJBResponseCallback wvjbResponseCallback) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unless an earlier AlertInfo supplied info, this call does nothing
                            // and the screen stays open.
                            if (result != null) {
                                Intent intent = getIntent();
                                // The launching intent is reused as the result intent, carrying
                                // the text under CALLBACKRESULT with result code 10.
                                intent.putExtra(CALLBACKRESULT, result);
                                setResult(10, intent);
                                WebViewActivity.this.finish();
                            }
                        }
                    });
                }
            });
            registerHandler("PayInApp", new WVJBHandler() {
                @Override
                public void request(Object data, final WVJBResponseCallback callback) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data != null) {
                                JSONObject map = (JSONObject) data;
                                // optString and optInt return "" and 0 for missing keys, so a
                                // payload without "type" matches neither branch and gets no reply.
                                String amount = map.optString("total");
                                String order_number = map.optString("order_number");
                                String body = map.optString("body");
                                OrderResult result = new OrderResult();
                                result.setTotal(amount);
                                result.setBody(body);
                                result.setOrder_number(order_number);
                                if (map.optInt("type") == 1) {
                                    // The WeChat reply arrives later through MyBroadCastReceiver,
                                    // so the callback is kept; a second type-1 call before then
                                    // replaces it.
                                    mWxCallback=callback;
                                    WXPayManager wxPayManager = new WXPayManager(context, null);
                                    wxPayManager.pay(null, result);
                                } else if (map.optInt("type") == 2) {
                                    // The Alipay listener answers the page directly with the
                                    // success flag; payOrderResult plays no part in the reply.
                                    AliPayManager aliPayManager = new AliPayManager(context, new IPayResultListener() {
                                        @Override
                                        public void paySuccuss(boolean isSuccess) {
                                            callback.callback(isSuccess);
                                        }

                                        @Override
                                        public void payOrderResult(OrderResult mResultInfo) {

                                        }
                                    });
                                    aliPayManager.pay(null, result);
                                }
                            } else {
                                // Null data is answered with a plain false rather than a JSON
                                // object.
                                callback.callback(false);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnStop() {

    }

    @Override
    protected void myOnDestroy() {
        // Cleared so that the shared flag set by the Share handler does not outlive this screen.
        MyApp.Instance().ish5share = false;
        if (wv_order_deliverstatus != null) {
            // The WebView is emptied and destroyed before the receiver is removed; it must not be
            // used after destroy.
            wv_order_deliverstatus.clearCache(true);
            wv_order_deliverstatus.removeAllViews();
            wv_order_deliverstatus.destroy();
        }
        unRegisterBroadReceiver();
    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the share screen's result is handled. The result code is not checked, only the
        // status string in the returned data.
        if (requestCode == 1 && data != null) {
            LogUtil.gx("TAG", "----------");
            String SHARE_STATUS_KEY = data.getStringExtra(ShareInviteActivity.SHARE_STATUS_KEY);
            log.logSingleOut("===SHARE_STATUS_KEY=" + SHARE_STATUS_KEY);
            // Success replies at once with result true and the share identifier as a string, then
            // message 2 forgets the callback. Failure and cancel both go through message 6, which
            // sends result false with the same identifier.
            if (SHARE_STATUS_KEY.equals(ShareInviteActivity.SHARE_STATUS_SUCCESS)) {
                log.logSingleOut("===SHARE_STATUS_KEY=成功");
                //分享成功
                LogUtil.gx(TAG, "------------" + Constants.SHARE_IDENT);
                JSONObject jo = new JSONObject();
                try {
                    jo.put("result", true);
                    jo.put("user_info", "" + Constants.SHARE_IDENT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                responseCallback.callback(jo.toString());
                mHandler.sendEmptyMessage(2);
            } else if (SHARE_STATUS_KEY.equals(ShareInviteActivity.SHARE_STATUS_FAIL)) {
                //分享失败
                mHandler.sendEmptyMessage(6);
            } else if (SHARE_STATUS_KEY.equals(ShareInviteActivity.BRAVOVEX_SHARE_STATUS_CANCEL)) {
                //取消分享
                mHandler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public int getTitleStyle() {
        toolbarTitleManager.changeTitleInfo(
                2,
                titleName,
                0);
        return 1;
    }

    /**
     * Reply callback of the page's pending Share call; the Share handler sets it, and
     * myOnActivityResult and mHandler use it.
     */
    WVJBWebViewClient.WVJBResponseCallback responseCallback;
    /**
     * Message 2 forgets the pending share callback, 3 replies with a success JSON holding a
     * FreeProductBean's content, and 6 replies with a failure JSON; any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    responseCallback = null;
                    break;
                case 3:
                    // 领取成功
                    FreeProductBean freeProductBean = (FreeProductBean) msg.obj;
                    JSONObject josuccess = new JSONObject();
                    try {
                        josuccess.put("success", true);
                        // Unlike the reply in getData, this content is sent without URL encoding.
                        josuccess.put("result", freeProductBean.getContent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtil.gx(TAG, "success == " + josuccess.toString());
                    responseCallback.callback(josuccess.toString());
                    break;
                case 6:
                    JSONObject failData = new JSONObject();
                    try {
                        failData.put("result", false);
                        failData.put("user_info", "" + Constants.SHARE_IDENT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    responseCallback.callback(failData.toString());

                    break;
            }
        }
    };


    /**
     * Shows a one-button dialog with the page's text. Confirming opens MineFragmentActivity with
     * the coupon fragment key and closes this screen; cancelling does nothing.
     */
    private void showCenterDialog(String info, int type) {

        CusDialogView.showCenterDialog(WebViewActivity.this, "", info,
                "", "确定", new CusDialogView.DialogLisSureCancel() {


                    @Override
                    public void initDialog(CommonDialog mCusDialogView) {

                    }

                    @Override
                    public void sureListener(View contentView) {

                        Intent intent = new Intent(WebViewActivity.this.context, MineFragmentActivity.class);
                        intent.putExtra("FRANGMENT_KEY", "MINE_COUPON_FRAGMENT_TAG");
                        WebViewActivity.this.startActivity(intent);
                        WebViewActivity.this.finish();
                    }

                    @Override
                    public void cancelListener(View contentView) {

                    }
                });
    }

    /** The reply a page's call gets when it fails. */
    private static String failReply() {
        // Carries the same three keys as the success reply built in getData, filled with false and
        // empty strings.
        JSONObject jofailt = new JSONObject();
        try {
            jofailt.put("success", false);
            jofailt.put("result", "");
            jofailt.put("payload", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jofailt.toString();
    }

    /**
     * data must be a JSONObject with a "url" string and a "params" JSON string holding login_uid,
     * type and ident; those three become the form fields posted to url. The reply is sent from the
     * HTTP result: failReply on error, or a success JSON.
     */
    public void getData(Object data, final WVJBWebViewClient.WVJBResponseCallback callback) {
        JSONObject map = (JSONObject) data;
        String url = map.optString("url");
        FreeProductParams freeProductParams = UtilGsonTransform.fromJson(map.optString("params"), new TypeToken<FreeProductParams>() {
        }.getType());
        Map<String, String> params = new HashMap<>();
        params.put("login_uid", freeProductParams.getLogin_uid());
        params.put("type", freeProductParams.getType());
        params.put("ident", freeProductParams.getIdent());

        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<BaseResult<FreeProductBean>>() {

            @Override
            public void onError(Request request, Exception e) {
                mHandler.sendEmptyMessage(0);
                if (callback != null) {
                    callback.callback(failReply());
                }
            }

            @Override
            public void onResponse(BaseResult<FreeProductBean> response) {
                JSONObject josuccess = new JSONObject();
                try {
                    josuccess.put("success", true);

                    // The content is URL-encoded, and the payload type becomes a string by
                    // appending "", giving for example
                    // {"success":true,"result":"...","payload":"1"}.
                    josuccess.put("result", URLEncoder.encode(response.getResult().getContent()));
                    josuccess.put("payload", response.getResult().getPayload().getType() + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.gx(TAG, "success == " + josuccess.toString());
                if (callback != null) {
                    callback.callback(josuccess.toString());
                }

            }
        }, null);
    }

    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action and the boolean extra share one name; a missing extra counts as false.
            if (intent.getAction().equals("h5_pay_result_and_action_breadcast")) {
                boolean flag = intent.getBooleanExtra("h5_pay_result_and_action_breadcast", false);
                if (mWxCallback != null) {
                    mWxCallback.callback(flag);
                    // Cleared after replying, so one payment gets only one answer.
                    mWxCallback = null;
                }
            }
        }
    }


    private void registerBroadReceiver() {
        // The instance is kept in broadCastReceiver so that unRegisterBroadReceiver removes this
        // same object.
        broadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("h5_pay_result_and_action_breadcast");
        // Only senders holding the app's signature permission can report a payment.
        registerReceiver(broadCastReceiver, filter, Manifest.permission.PAY_RESULT, null);
    }

    private void unRegisterBroadReceiver() {
        unregisterReceiver(broadCastReceiver);
    }


}
