/*
 * Runs an Alipay payment from start to finish and reports the outcome through IPayResultListener.
 * pay picks the route: an existing OrderResult (from an H5 page) goes straight to
 * obtainAlipayInfo, while an Order is first posted to the server by createOrderInfo, which hands
 * the new OrderResult to the listener and then calls obtainAlipayInfo. obtainAlipayInfo fetches
 * the merchant AlipayInfo, builds the order string with getOrderInfo, signs it with sign, and
 * passes the signed string to startPay. startPay runs PayTask on a background thread and posts the
 * raw result to mHandler, which reads the status code, shows a toast and calls paySuccuss. The
 * fields order, orderResult and isFromH5 carry state between these asynchronous steps.
 */
package com.bravovex.print.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.pay.AlipayInfo;
import com.bravovex.print.bean.pay.IPayResultListener;
import com.bravovex.print.bean.pay.Order;
import com.bravovex.print.bean.pay.OrderResult;
import com.bravovex.print.bean.upload.UploadOrder;
import com.bravovex.print.manager.UploadFilesSpManager;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.upload.PhotoUploadActivity;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.util.pay.PayResult;
import com.bravovex.print.util.pay.SignUtils;
import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 入口方法 pay()  obtainAlipayInfo()请求pay信息 createOrderInfo()创建订单拼结pay信息
 * 会回调IPayResultListener 这个接口  表示:是否支付成功，和支付结果信息实体
 */
public class  AliPayManager {
    /**
     * Also passed as the first argument of each postAsyn call.
     */
    private String TAG="AliPayManager";
    private Map<String, String> mapParams = null;
    private IPayResultListener resultListener;
    /**
     * startPay and getSDKVersion cast this to Activity, so an Activity must be passed.
     */
    private Context context;

    public AliPayManager(Context context,IPayResultListener resultListener) {
        this.resultListener = resultListener;
        this.context = context;
    }
    private Order order;
    private OrderResult orderResult;
    /**
     * Set true only in pay when an OrderResult is supplied; it then stops startPay and mHandler
     * from saving upload orders or opening the upload screen.
     */
    private boolean isFromH5;
    public void pay(Order order,OrderResult orderResult) {
        this.orderResult = orderResult;
        this.order = order;
         // The order already exists on the server, so order creation is skipped and the loading
         // dialog is shown here, since createOrderInfo is not reached.
         if (orderResult!=null) {//h5 过来的

             isFromH5 = true;
             LoadingProgress.show(context, "");
             obtainAlipayInfo(orderResult);
         }else{//非H5 过来的
            createOrderInfo(order);
        }

    }
    /**
     *  生成订单信息
     * @param payInfo 订单
     */
    public  void createOrderInfo(Order payInfo){
        // The dialog is dismissed on error responses here, or in obtainAlipayInfo's onAfter.
        LoadingProgress.show(context, "");
        Map<String,String> params=new HashMap<String,String>();
        params.put("coupon", payInfo.getCoupon_id());
        params.put("login_uid", payInfo.getLogin_uid());
        params.put("products", payInfo.getProducts());
        params.put("address", payInfo.getAddress());
        params.put("pay_method", payInfo.getPay_method());
        // The boolean or number is turned into a string because every request parameter is a
        // String.
        params.put("flag", payInfo.getIscheckquan()+"");

        OkHttpClientManager.postAsyn(TAG, HttpInterface.getCreateOrder(), params, new OkHttpClientManager.ResultCallback<BaseResult<OrderResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network failure the listener gets false and the dialog is closed, so the
                // Alipay step never starts.
                if(resultListener!=null){
                 resultListener.paySuccuss(false);
                }
                LoadingProgress.dismiss();
            }

            @Override
            public void onResponse(BaseResult<OrderResult> response) {
                // A server code of 200 means the order was created; any other code shows the
                // server message and reports failure.
                if(response!=null&&response.getC()==200){
                    // Stored in the field because startPay saves it and mHandler later reads its
                    // id and number.
                    orderResult=response.getResult();
                    if(resultListener!=null){
                        resultListener.payOrderResult(orderResult);
                    }
                    //创建完订单,直接开始对pay信息请求，并拼结pay信息
                    obtainAlipayInfo(response.getResult());
                }else{
                    Toast.makeText(context, response.getM(), Toast.LENGTH_SHORT).show();
                    LoadingProgress.dismiss();
                    if(resultListener!=null){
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
     * 入口方法 请求pay信息，并加密拼结
     */
    public void obtainAlipayInfo(final OrderResult result){

        // Sends an empty parameter map, so this request does not depend on the order; the order
        // enters only when the payment string is built below.
        OkHttpClientManager.postAsyn(TAG,
                HttpInterface.getAlipayUrl(),
                new HashMap(), new OkHttpClientManager.ResultCallback<BaseResult<AlipayInfo>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        if(resultListener!=null){
                            resultListener.paySuccuss(false);
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<AlipayInfo> response) {
                        if(response!=null&&response.getC()==200){
                            AlipayInfo payinfo=response.getResult();

                            String body;
                            // An H5 order's own body is used when it is not blank; otherwise the
                            // subject becomes "快乐印订单-" plus the order number.
                            if (isFromH5 && StringUtils.isNotBlank(result.getBody())) {
                                body = result.getBody();
                            } else {
                                body = "快乐印订单-"+result.getOrder_number();
                            }

                            String orderInfo="";
                            // In debug builds the amount sent to Alipay is "0.01" whatever the
                            // order total is.
                            if(MyApp.isDebug()){
                           orderInfo = getOrderInfo(body, result.getOrder_number(), "0.01",payinfo);
                            }else{
                              orderInfo = getOrderInfo(body, result.getOrder_number(), result.getTotal()+"",payinfo);
                            }
                            String sign="";

                            // Signs with the private key from the server response; the signature
                            // is then URL-encoded as UTF-8, which every Java platform supports.
                            sign = sign(orderInfo, payinfo.getAliPay_PRIVATE_KEY());
                            try {
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The final string is the order info, then &sign="<encoded
                            // signature>", then &sign_type="RSA".
                            final String payInfo =orderInfo+ "&sign=\"" + sign + "\"&" + getSignType();
                            startPay(payInfo);
                        }else{
                            Toast.makeText(context, response.getM(), Toast.LENGTH_SHORT).show();
                            if(resultListener!=null){
                                resultListener.paySuccuss(false);
                            }
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Closes the loading dialog shown in pay or createOrderInfo.
                        LoadingProgress.dismiss();
                    }
                });
    }

    private void startPay(final String payInfo){

        // For app-created orders, the OrderResult is saved to shared preferences before Alipay
        // takes over.
        if (!isFromH5) {
            UploadFilesSpManager.getInstance(MyApp.mContext).saveWxOrderRerult(orderResult);
        }

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result is sent back through mHandler, so the toasts and listener calls run
                // on the handler's thread.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Shows the Alipay SDK version in a toast.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask((Activity) context);
        String version = payTask.getVersion();
        Toast.makeText(context, version, Toast.LENGTH_SHORT).show();
    }
    /**
     * 拼结订单信息
     * @param subject 标题
     * @param out_trade_no 回传参数
     * @param price 价钱
     * @param payInfo alipayInfo 实体
     * @return 订单信息
     */
    public  String getOrderInfo(String subject, String out_trade_no, String price,AlipayInfo payInfo) {
        // Builds key="value" pairs joined by &, in a fixed order; the signature covers this exact
        // string. The subject argument carries the computed body text, while the body field is
        // always "-商品编号" plus the order number. The notify URL is encoded with the one-argument
        // URLEncoder.encode, which uses the platform default charset.
        String notifyurl=payInfo.getCallBack();
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + payInfo.getAliPay_PARTNER() + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + payInfo.getAliPay_SELLER() + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"-商品编号" + out_trade_no + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + URLEncoder.encode(notifyurl) + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";
        // The fixed values set the service to mobile.securitypay.pay, the payment type to 1, the
        // charset to utf-8 and a 30-minute timeout.
        return orderInfo;
    }


    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public  String sign(String content,String RSA_PRIVATE) {
        // Delegates to SignUtils with the private key from AlipayInfo.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */

    public String getSignType() {
        // Appended after the signature in obtainAlipayInfo.
        return "sign_type=\"RSA\"";
    }


    /**
     * SDK_PAY_FLAG marks the messages sent by startPay; an SDK_CHECK_FLAG message shows its object
     * in a toast and reports failure.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates this
     * manager.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            UploadFilesSpManager.getInstance(MyApp.mContext).getWxOderResult();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        if (resultListener != null) {
                            resultListener.paySuccuss(true);
                        }
                        if (!isFromH5) {
                            UploadFilesSpManager spManager = UploadFilesSpManager.getInstance(context);
                            // The order id and number come from the OrderResult stored by
                            // createOrderInfo.
                            spManager.saveUploadOrder2Sp(new UploadOrder(orderResult.getOrder_id(), orderResult.getOrder_number()));

                            ShoppingCarDbManager.changeItemState();
                            Intent intent = new Intent(context, PhotoUploadActivity.class);
                            context.startActivity(intent);
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // "8000" means the result is still being confirmed; the listener is
                            // still told false, like any other non-9000 code.
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        if (resultListener != null) {
                            resultListener.paySuccuss(false);
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    if(resultListener!=null){
                        resultListener.paySuccuss(false);
                    }
                    break;

                }
                default:
                    break;
            }
        }
    };

}
