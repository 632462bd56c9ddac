/*
 * Payment-method screen for a shopping-cart order: initView registers a receiver for the WeChat
 * result action, shows Alipay and/or WeChat rows according to the stored pay_flag, and then takes
 * one of two paths. When started with an OrderResult extra that carries an order number, it only
 * queries the server for that order's payment status. Otherwise it builds an Order from intent
 * extras, falling back to the saved pay parameters. The pay button checks cart items for missing
 * photos and then hands the Order to AliPayManager or WXPayManager. Their payOrderResult callback
 * enables a status re-query in myOnResume, and a positive "total" in the reply saves the upload
 * order and opens PhotoUploadActivity.
 */
package com.bravovex.print.ui.main.frag;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.common.util.FastClickUtil;
import com.bravovex.print.Manifest;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.pay.IPayResultListener;
import com.bravovex.print.bean.pay.Order;
import com.bravovex.print.bean.pay.OrderResult;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.bean.upload.UploadOrder;
import com.bravovex.print.manager.UploadFilesSpManager;
import com.bravovex.print.pay.AliPayManager;
import com.bravovex.print.pay.WXPayManager;
import com.bravovex.print.ui.upload.PhotoUploadActivity;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayActivity extends ToolbarTitleBaseAppCompatActivity {
    /**
     * Key of the Parcelable OrderResult extra; a non-blank order number in it switches initView to
     * status-checking mode instead of building a new Order.
     */
    public static final String CHECK_PUSH_PAY_RESULT = "check_push_pay_result";
    //用来显示金额
    private TextView pay_num;
    private String pay_coupon_id;
    //我们默认选择券
    private int ischeckquan = 1;
    private String pay_address;
    private String pay_products;
    private String pay_total_money;
    /**
     * These keys name both the intent extras and the values read back through SpUtil.readPayParms
     * when a payment is restarted.
     */
    public final static String PAY_COUPON_ID = "pay_coupon_id";
    public final static String PAY_ADDRESS = "pay_address";
    public final static String PAY_PRODUCTS = "pay_products";
    public final static String PAY_TOTAL_MONEY = "pay_total_money";
    public static final String ISCHECKQUAN = "ischeckquan";

    private RelativeLayout pay_btn;
    public static final String TAG = "PayActivity";
    /**
     * Action the receiver is registered for; any broadcast with it closes the screen as a
     * completed purchase.
     */
    public static final String PAY_WEIXIN_RESULT = "pay_weixin_result";
    private List<ShoppingCarSimple> mShopingCarSimples;
    private RadioButton pay_weixin_linear;
    private RadioButton pay_zhifubao_linear;
    private RadioGroup radioGroup;
    private RelativeLayout pay_weixin2;
    private RelativeLayout pay_zhifubao1;
    /**
     * Starts true so Alipay is the method used unless the WeChat row is clicked, either by the
     * user or by performClick when pay_flag is 2.
     */
    private boolean iszhifubao = true;
    //默认支付方式
    private int pay_flag;
    private TextView zhifubao_text2;
    private TextView zhifubao_text1;
    private TextView weixin_text1;
    private TextView weixin_text2;

    private AliPayManager mAliPayManager;
    private WXPayManager mWXPayManager;
    private Order mOrder;
    private IntentFilter filter;
    private OrderResult orderResult;
    /**
     * Becomes true only after a pay manager returns an OrderResult; until then myOnResume does not
     * query the payment status.
     */
    private boolean canGetResultInfo = false;
    private LinearLayout pay_tipview;
    private ImageView pay_tip_image;
    public static final String IS_NO_FILE = "is_no_file";
    /**
     * Sent back through finishAc: set to false on back press and to true when the user confirms
     * the missing-photo dialog.
     */
    private boolean isnofile = true;

    @Override
    protected void initView() {
        // The receiver only accepts broadcasts from senders holding the PAY_RESULT permission; it
        // is unregistered in myOnDestroy.
        registReceiver();
        mView = (ViewGroup) View.inflate(MyApp.mContext, R.layout.activity_pay, null);
        pay_zhifubao1 = (RelativeLayout) mView.findViewById(R.id.pay_zhifubao1);
        pay_weixin2 = (RelativeLayout) mView.findViewById(R.id.pay_weixin2);
        zhifubao_text1 = (TextView) findViewById(R.id.zhifubao_text1);
        zhifubao_text2 = (TextView) findViewById(R.id.zhifubao_text2);
        weixin_text1 = (TextView) findViewById(R.id.weixin_text1);
        weixin_text2 = (TextView) findViewById(R.id.weixin_text2);
        pay_tipview = (LinearLayout) findViewById(R.id.pay_tip);
        ((TextView) findViewById(R.id.pay_tip_text)).setTypeface(MyApp.Instance().tf_lantingdahei);
        pay_tip_image = (ImageView) findViewById(R.id.pay_tip_image);

        pay_zhifubao_linear = (RadioButton) mView.findViewById(R.id.pay_zhifubao_linear);
        pay_weixin_linear = (RadioButton) mView.findViewById(R.id.pay_weixin_linear);
        //默认选中支付宝支付
        pay_zhifubao_linear = (RadioButton) mView.findViewById(R.id.pay_zhifubao_linear);
        // Alipay row: hides the WeChat tip, sets iszhifubao, highlights this row and resets the
        // WeChat row to its unselected look.
        pay_zhifubao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_tipview.setVisibility(View.INVISIBLE);
                //点击注意：点击了之后，视图状态进行变化 ，比如提示文字变色，然后radiobutton状态变化，同时非点击的按钮回复成默认状态
                //选中外层
                iszhifubao = true;
                pay_zhifubao1.setBackgroundColor(getResources().getColor(R.color.pay_background));
                zhifubao_text2.setTextColor(getResources().getColor(R.color.color_white));
                pay_zhifubao_linear.setBackgroundResource(R.mipmap.shoppingcar_item_check_it);
                //非点击外层
                pay_weixin2.setBackgroundResource(R.drawable.content_bg);
                weixin_text2.setTextColor(getResources().getColor(R.color.text_zhifubao));
                pay_weixin_linear.setBackgroundResource(R.mipmap.shoppingcar_item_check_un);


            }
        });
        pay_weixin_linear = (RadioButton) mView.findViewById(R.id.pay_weixin_linear);
        // WeChat row mirrors the Alipay handler but shows the tip view and clears iszhifubao.
        pay_weixin2.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(21)
            public void onClick(View v) {
                pay_tipview.setVisibility(View.VISIBLE);
                iszhifubao = false;
                //选中外层
                pay_weixin2.setBackgroundColor(getResources().getColor(R.color.pay_background));
                weixin_text2.setTextColor(getResources().getColor(R.color.color_white));
                pay_weixin_linear.setBackgroundResource(R.mipmap.shoppingcar_item_check_it);
                //非点击外层
                pay_zhifubao1.setBackgroundResource(R.drawable.content_bg);
                zhifubao_text2.setTextColor(getResources().getColor(R.color.text_zhifubao));
                pay_zhifubao_linear.setBackgroundResource(R.mipmap.shoppingcar_item_check_un);
            }
        });
        // Stored pay_flag, default -1: 0 shows a toast and finishes, 1 shows only Alipay, 2 shows
        // only WeChat, and -1, 3 or any other value show both rows.
        pay_flag = HiSharePreference.getInt("pay_flag", -1);
        if (pay_flag != -1 && pay_flag != 3) {
            if (pay_flag == 0) {
                //等于0时不支持结算
                ToastUtil.show("暂不支持结算");
                // finish() does not leave this method, so the rest of initView still runs.
                finish(); //退出掉
            } else if (pay_flag == 1) {
                //是支付宝等于1
                pay_zhifubao1.setVisibility(View.VISIBLE);
                pay_weixin2.setVisibility(View.GONE);
            } else if (pay_flag == 2) {
                //是微信等于2
                pay_zhifubao1.setVisibility(View.GONE);
                pay_weixin2.setVisibility(View.VISIBLE);
                // Needed because iszhifubao starts true; the click flips it so the only visible
                // method is the one used.
                pay_weixin2.performClick();
            } else {
                //其他的也是支持
                pay_zhifubao1.setVisibility(View.VISIBLE);
                pay_weixin2.setVisibility(View.VISIBLE);
            }
        } else {
            //值为-1或3的时候
            pay_zhifubao1.setVisibility(View.VISIBLE);
            pay_weixin2.setVisibility(View.VISIBLE);
        }
        pay_btn = (RelativeLayout) mView.findViewById(R.id.pay_btn);
        pay_num = (TextView) mView.findViewById(R.id.pay_numview);
        zhifubao_text1.setTypeface(MyApp.Instance().tf_lantingdahei);
        zhifubao_text2.setTypeface(MyApp.Instance().tf_lantingdahei);
        weixin_text1.setTypeface(MyApp.Instance().tf_lantingdahei);
        weixin_text2.setTypeface(MyApp.Instance().tf_lantingdahei);
        ((TextView)findViewById(R.id.textView2)).setTypeface(MyApp.Instance().tf_lantingdahei);

        orderResult = getIntent().getParcelableExtra(CHECK_PUSH_PAY_RESULT);
        // Status-checking mode: the total comes from the OrderResult, and getPayReuslt queries the
        // server right away.
        if(orderResult != null && StringUtils.isNotBlank(orderResult.getOrder_number())){
            pay_total_money = "¥" + orderResult.getTotal();
            // The span shrinks only index 0 to 14sp, e.g. total "25.00" becomes "¥25.00" with only
            // the "¥" made smaller.
            SpannableString ss = new SpannableString(pay_total_money);

             /*
              * Spannable.SPAN_INCLUSIVE_INCLUSIVE：前后都包括
              * Spannable.SPAN_EXCLUSIVE_EXCLUSIVE：前后都不包括
              * Spannable.SPAN_INCLUSIVE_EXCLUSIVE：前面包括，后面不包括
              * Spannable.SPAN_EXCLUSIVE_INCLUSIVE：后面包括，前面不包括
              */
            ss.setSpan(new AbsoluteSizeSpan(SizeUtil.sp2px(14)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pay_num.setText(ss);
            pay_num.setTypeface(MyApp.Instance().tf_english);
            //获取支付结果
            getPayReuslt();
        }else{
            // This branch calls getExtras() on the intent without checking for null, so a caller
            // must supply the extras.
            pay_coupon_id = getIntent().getExtras().getString(PAY_COUPON_ID);
            pay_address = getIntent().getExtras().getString(PAY_ADDRESS);
            pay_products = getIntent().getExtras().getString(PAY_PRODUCTS);
            pay_total_money = getIntent().getExtras().getString(PAY_TOTAL_MONEY);
            //当支付失败的时候，点击继续支付，重新发起支付的时候
            if (TextUtils.isEmpty(pay_products)) {
                // Empty products means the screen was reopened to continue a failed payment, so
                // the parameters saved by the else branch on an earlier launch are used.
                pay_coupon_id = SpUtil.readPayParms(PAY_COUPON_ID);
                pay_address = SpUtil.readPayParms(PAY_ADDRESS);
                pay_products = SpUtil.readPayParms(PAY_PRODUCTS);
                pay_total_money = SpUtil.readPayParms(PAY_TOTAL_MONEY);
            } else {
                SpUtil.savePayParms(pay_coupon_id, pay_address, pay_products, pay_total_money);
            }
            // Here the total is shown as passed in, and the span shrinks whatever its first
            // character is.
            SpannableString ss = new SpannableString(pay_total_money);
            /*
             * Spannable.SPAN_INCLUSIVE_INCLUSIVE：前后都包括
             * Spannable.SPAN_EXCLUSIVE_EXCLUSIVE：前后都不包括
             * Spannable.SPAN_INCLUSIVE_EXCLUSIVE：前面包括，后面不包括
             * Spannable.SPAN_EXCLUSIVE_INCLUSIVE：后面包括，前面不包括
             */
            ss.setSpan(new AbsoluteSizeSpan(SizeUtil.sp2px(14)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pay_num.setText(ss);
            pay_num.setTypeface(MyApp.Instance().tf_english);

            // mOrder is built only in this branch; in status-checking mode it stays null unless
            // restored from SharedPreferences on a pay click.
            if(mOrder == null){
                mOrder = new Order();
            }
            mOrder.setCoupon_id(pay_coupon_id);
            mOrder.setLogin_uid(MyApp.USERID);
            // ischeckquan is never changed in this class, so the order is always sent with 1.
            mOrder.setIscheckquan(ischeckquan);
            mOrder.setAddress(pay_address);
            mOrder.setProducts(pay_products);
            LogUtil.gx(TAG,"传递的订单数据："+mOrder.toString());
        }
    }

    /*
   * activity销毁前，将数据持久化
   */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Writes mOrder as JSON to "order_json" in "order_json_file"; the pay click reads it back
        // if the activity was recreated and mOrder is null.
        if (mOrder != null) {
            SharedPreferences sp = context.getSharedPreferences("order_json_file", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("order_json", new Gson().toJson(mOrder));
            editor.commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击立即结算

                //容灾处理
                if (mOrder == null) {
                    // Restores the order from the saved JSON; an empty string or a null parse
                    // result shows a restart toast and stops the click.
                    String orderjson = context.getSharedPreferences("order_json_file", 0).getString("order_json", "");
                    if (!TextUtils.isEmpty(orderjson)) {
                        mOrder = new Gson().fromJson(orderjson, Order.class);
                        if (mOrder == null) {
                            ToastUtil.show("请重启应用再支付");
                            return;
                        }
                    } else {
                        ToastUtil.show("请重启应用再支付");
                        return;
                    }
                }

                //防止用户疯狂点击
                if (!FastClickUtil.isFastClick()) {
                    //首先检测所有需要支付商品的照片是否还在，在则提示，不在从数据库干掉，回去重新选择添加
                    mShopingCarSimples = ShoppingCarDbManager.getAllNotPay();
                    // The file check decides which items have lost their photos; the loop unchecks
                    // each checked item with missing files and gathers its name, comma-separated
                    // and without repeats (e.g. A, B, A gives "A,B").
                    mShopingCarSimples = UploadFilesSpManager.getInstance(MyApp.mContext)
                            .checkProductFilesExsit(mShopingCarSimples);
                    //没有照片的产品名称
                    StringBuffer sbname = new StringBuffer();
                    sbname.append("");
                    for (int i = 0, count = mShopingCarSimples.size(); i < count; i++) {
                        if (mShopingCarSimples.get(i).isnofile() && mShopingCarSimples.get(i).ischeck()) {
                            mShopingCarSimples.get(i).setIscheck(false);
                            if (!sbname.toString().contains(mShopingCarSimples.get(i).getName())) {
                                if (sbname.toString().length() > 0) {
                                    sbname.append(",");
                                }
                                sbname.append(mShopingCarSimples.get(i).getName());
                            }
                        }
                    }
                    // When any name was gathered, the unchecked state is saved and a dialog is
                    // shown instead of paying; confirming sets isnofile to true and returns to the
                    // caller.
                    if (sbname.toString().length() > 0) {
                        //如果存在时候没有选择的东西的那么就提示
                        ShoppingCarDbManager.saveAll(mShopingCarSimples);
                        CusDialogView.showCenterDialog(PayActivity.this, ""
                                , "您选购的商品" + sbname.toString() + "由于照片缺失，无法冲印，请重新选择照片并添加到购物车", "", "确定", new CusDialogView.DialogLisSureCancel() {
                                    @Override
                                    public void initDialog(CommonDialog mCusDialogView) {

                                    }

                                    @Override
                                    public void sureListener(View contentView) {
                                        isnofile = true;
                                        finishAc();
                                    }

                                    @Override
                                    public void cancelListener(View contentView) {

                                    }
                                });

                    } else {

                        // The order's pay_method is "1" for Alipay and "0" for WeChat, chosen by
                        // iszhifubao.
                        if (iszhifubao) {
                            //1为支付宝支付
                            mOrder.setPay_method("1");
                            // Each manager is created on its first use and reused on later clicks,
                            // so its listener keeps writing to this activity's fields.
                            if (mAliPayManager == null) {
                                mAliPayManager = new AliPayManager(PayActivity.this, new IPayResultListener() {

                                    @Override
                                    public void payOrderResult(OrderResult result) {
                                            // Storing the result and setting the flag lets
                                            // myOnResume check the payment when the user comes
                                            // back from the payment app.
                                            orderResult = result;
                                            canGetResultInfo = true;
                                    }

                                    @Override
                                    public void paySuccuss(boolean isSuccuss) {
                                        // paySuccuss closes the screen whatever value isSuccuss
                                        // holds.
                                        MyApp.isAddProduct = true;//已经添加产品
                                        finish();
                                    }});
                            }
                            mAliPayManager.pay(mOrder, null);
                        } else {
                            //0为微信
                            mOrder.setPay_method("0");
                            if (null == mWXPayManager) {
                                mWXPayManager = new WXPayManager(PayActivity.this, new IPayResultListener() {
                                    @Override
                                    public void payOrderResult(OrderResult result) {
                                            orderResult = result;
                                            canGetResultInfo = true;
                                    }

                                    @Override
                                    public void paySuccuss(boolean isSuccuss) {
                                        MyApp.isAddProduct = true;//已经添加产品
                                        finish();
                                    }
                                });
                            }
                            // WeChat completion may instead arrive as a PAY_WEIXIN_RESULT
                            // broadcast, handled by the receiver.
                            mWXPayManager.pay(mOrder, null);
                        }

                    }

                }
            }
        });
    }

    @Override
    protected void onClickEvent(View paramView) {

    }

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnStop() {
        // Dismissing on stop keeps the loading dialog from outliving the visible screen while a
        // status query is in flight.
        LoadingProgress.dismiss();
    }

    @Override
    protected void myOnDestroy() {
        // Pairs with registReceiver in initView.
        unRegistReceiver();
    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onLeftClick() {
        // Toolbar back goes through the same isnofile=false path as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finishAc sets the result and closes the screen
        // instead.
        isnofile = false;
        finishAc();
    }

    @Override
    public int getTitleStyle() {
        // Sets the toolbar title to "选择支付方式" and reports style 1 to the base class.
        toolbarTitleManager.changeTitleInfo(2
                , "", "选择支付方式", 0, "");
        return 1;
    }

    private void registReceiver() {
        filter = new IntentFilter();
        filter.addAction(PAY_WEIXIN_RESULT);
        //注册广播接收者
        registerReceiver(receiver, filter, Manifest.permission.PAY_RESULT, null);
    }

    private void unRegistReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Result code 100 carries IS_NO_FILE, telling the caller whether the screen closed over
     * missing photos (true) or through back (false).
     */
    private void finishAc(){
        Intent mIntent = new Intent();
        mIntent.putExtra(IS_NO_FILE, isnofile);
        setResult(100, mIntent);
        finish();
    }

    /**
     * 广播接受者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; receiving the action alone marks a product as
            // added and closes the screen.
            MyApp.isAddProduct = true;
            finish();
        }
    };

    @Override
    protected void myOnResume() {
        super.myOnResume();
        // Re-queries only after a pay manager has reported an order result, so a plain resume does
        // not send a request.
        if(canGetResultInfo && orderResult != null){
            //获取支付，再次查看是否付钱成功了
            getPayReuslt();
        }
    }

    /**
     * Posts order_id to the pay-result endpoint with a loading dialog: a network error finishes
     * the screen; code 200 with a positive total runs the success path; code 200 with a missing,
     * empty or zero total leaves the screen open; any other code or a null result toasts the
     * message and finishes.
     */
    public void getPayReuslt() {
        LoadingProgress.show(this, "");
        Map<String, String> params = new HashMap<String, String>();
        // orderResult must be non-null here; both callers check that before calling.
        params.put("order_id", orderResult.getOrder_id());
        OkHttpClientManager.postAsyn(TAG, HttpInterface.getOrderPayResult(), params,
        new OkHttpClientManager.ResultCallback<BaseResult<Map<String, String>>>() {
            @Override
             public void onError(Request request, Exception e) {
                 finish();
                 LoadingProgress.dismiss();
            }

            @Override
            public void onResponse(BaseResult<Map<String, String>> result) {
                if (result != null && result.getC() == 200) {
                    //状态
                    Map<String, String> data = result.getResult();
                    if (data.containsKey("total")) {
                        String tatal = data.get("total");
                        if (!TextUtils.isEmpty(tatal)) {
                            // A total such as "0.01" counts as paid, while "0" does nothing; a
                            // non-numeric value makes parseDouble throw NumberFormatException.
                            Double moneny = Double.parseDouble(tatal);
                            if (moneny > 0) {
                                //说明支付成功了
                                //接下来应该弹出窗口去上传图片了
                                //支付成功保存信息到spf：订单号，订单id
                                UploadFilesSpManager manager = UploadFilesSpManager.getInstance(context);
                                // The order id and number are saved before the upload screen
                                // starts, so that screen can look up which order the photos belong
                                // to.
                                manager.saveUploadOrder2Sp(new UploadOrder(orderResult.getOrder_id(), orderResult.getOrder_number()));
                                //把已下单商品产品id全部干掉****
                                ShoppingCarDbManager.changeItemState();
                                //进入图片上传
                                Intent intent = new Intent(context, PhotoUploadActivity.class);
                                context.startActivity(intent);
                                MyApp.isAddProduct = true;//已经添加产品
                                // Sets the same added-product flag as the other completion paths
                                // before closing.
                                finish();
                            }
                        }
                    }
                } else {
                    LoadingProgress.dismiss();
                    if (result != null) {
                        Toast.makeText(context, result.getM(), Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Dismissing here also covers the 200 response that does not finish the screen,
                // where no other branch dismisses the dialog.
                LoadingProgress.dismiss();
            }
        });
    }
}
