/*
 * Loads one order's detail by posting login_uid and order_id to the order-detail endpoint, hands
 * the returned list to a RecyclerView adapter, and decides whether to show a red-packet image. The
 * image is shown only when the order's share data has an expire_date, read as epoch milliseconds,
 * still in the future and the local XUtils database holds no ShareManger row for the order.
 * Tapping the image opens a dialog whose share button stores such a row and starts
 * ShareInviteActivity for result with request code 1. A success or failure result hides the image,
 * while a cancel result shows it again and deletes the row. Touching the list fades the image out
 * during a gesture and back in when the finger lifts.
 */
package com.bravovex.print.ui.myorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.myorder.MyOrderDetailBean;
import com.bravovex.print.bean.myorder.MyOrderDetailListbean;
import com.bravovex.print.bean.share.ShareBean;
import com.bravovex.print.bean.share.ShareManger;
import com.bravovex.print.ui.main.ShareInviteActivity;
import com.bravovex.print.ui.main.frag.AccountFragment;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.ShareUtil;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.util.log;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.lidroid.xutils.XUtilDbHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情列表
 */
public class MyOrderDetailActivity extends ToolbarTitleBaseAppCompatActivity{
    private String TAG = MyOrderDetailActivity.class.getSimpleName();
    private RecyclerView recyclerView_order_detail;
    /**
     * Item list of the latest successful response, passed to the adapter when it is first created.
     */
    private List<MyOrderDetailListbean> orderDetailList;
    private MyOrderDetailAdapter mAdapter;
    private LinearLayoutManager mManager;
    /**
     * Null until the first successful response; the touch listener, the dialog and the share
     * intent all read it.
     */
    private MyOrderDetailBean myOrderDetailBean;
    private ImageView iv_order_red_package;
    /**
     * Created in onResponse and keyed by the response's order id. While it is null,
     * selectShareManager returns false and saveShareManager does nothing.
     */
    private ShareManger shareManger;
    private LinearLayout ll_detail;
    private String order_id;
    /**
     * True between gestures; the first fade-out of a gesture clears it so later MOVE events do not
     * restart the animation, and ACTION_UP sets it again.
     */
    boolean flag=true;

    @Override
    protected void initView() {
        // 设置根布局
        mView = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_my_order_detail, null);
        // 初始化控件
        recyclerView_order_detail = (RecyclerView) findViewById(R.id.recyclerView_order_detail);
        iv_order_red_package = (ImageView) findViewById(R.id.iv_order_red_package);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);

        mManager = new LinearLayoutManager(context);
        recyclerView_order_detail.setLayoutManager(mManager);
    }

    @Override
    protected void setListener() {
        iv_order_red_package.setOnClickListener(this);
        // Every exit returns false, so the RecyclerView still gets the events and scrolls
        // normally.
        recyclerView_order_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Without share data or an expiry there is nothing to offer, so the image is
                // hidden and the fade logic is skipped.
                if(myOrderDetailBean == null || myOrderDetailBean.getShare() == null || TextUtils.isEmpty(myOrderDetailBean.getShare().getExpire_date())){
                    iv_order_red_package.setVisibility(View.GONE);
                    return false;
                }

                // The expiry is compared as a millisecond timestamp; for example, an expiry of
                // 1000 checked at 1500 hides the image. A non-numeric value makes Long.parseLong
                // throw NumberFormatException.
                if( System.currentTimeMillis() >= Long.parseLong(myOrderDetailBean.getShare().getExpire_date())){
                    iv_order_red_package.setVisibility(View.GONE);
                }else{
                    // A stored row means the share was already started for this order, so the
                    // image stays hidden.
                    if (selectShareManager()){
                        iv_order_red_package.setVisibility(View.GONE);
                    }else{
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:// 手指按下屏幕
                                LogUtil.gx(TAG, "MotionEvent ---- down");
                                // DOWN always starts the fade-out and clears flag.
                                setHideAnimation(iv_order_red_package, 500);
                                flag=false;
                                break;

                            case MotionEvent.ACTION_MOVE: // 手指在屏幕上移动
                                // MOVE fades only while flag is still set, so a whole drag
                                // triggers at most one fade-out.
                                if(flag){
                                    setHideAnimation(iv_order_red_package,500);
                                    flag = false;
                                }
                                break;

                            case MotionEvent.ACTION_UP: // 手指在屏幕上抬起


                                // Resetting flag on lift lets the next gesture fade the image
                                // again.
                                flag = true;
                                setShowAnimation(iv_order_red_package,500);
                                break;
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * 设置动画模块  alpha 0.1f -> 1.0f 由透明逐渐显现
     *
     * @param view     执行动画的view
     * @param duration 动画时间
     */
    private void setShowAnimation(View view, int duration) {
        // A null view or a negative duration makes this a no-op; the same guard exists in
        // setHideAnimation.
        if (null == view || duration < 0) {
            return;
        }
        Animation mShowAnimation =
                new AlphaAnimation(0.1f, 1.0f);
        mShowAnimation.setDuration(duration);
        // Fill-after keeps the end alpha once the animation finishes; without it the view would
        // jump back to its original look. Only the drawing alpha changes, not visibility, so a
        // view faded to 0.1 can still receive clicks.
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }


    /**
     * 设置动画模块  逐渐透明  透明变化  alpha 1.0f -> 0.1f
     *
     * @param view     执行动画的view
     * @param duration 动画时间
     */
    private void setHideAnimation( View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        Animation mShowAnimation =
                new AlphaAnimation(1.0f, 0.1f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }


    /**
     * Stores the current shareManger row, or does nothing before the first response has created
     * it.
     */
    public void saveShareManager() {
        if (shareManger != null) {
            //存数据库
            XUtilDbHelper.getInstance(context).save(shareManger);
        }
    }

    /**
     * Removes every ShareManger row whose newest_order equals the order_id from the intent.
     */
    public void deleteShareManager(){
        //删数据库
        XUtilDbHelper.getInstance(context).deleteCriteria(ShareManger.class, "newest_order", order_id);
    }

    /**
     * Returns true when at least one row has shareManger's newest_order, and false when there is
     * no match or shareManger is still null.
     */
    public boolean selectShareManager() {
        // 查数据库
        if (shareManger != null) {
            List<ShareManger> list = XUtilDbHelper.getInstance(context).
                    searchCriteria(ShareManger.class, "newest_order", shareManger.getNewest_order());
            if (list != null && list.size() != 0) {
                return true;
            }
        }
        return false;
    }



    @Override
    protected void initData() {
        // order_id must be set before getData, because the request and deleteShareManager both use
        // it.
        order_id = getIntent().getStringExtra(MyOrderListAdapter.ORDER_ID);
        getData();
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_order_red_package :
                CusDialogView.showCommonDialog(this,
                        R.layout.dialog_share_coupon_layout,
                        new CusDialogView.DialogListener() {
                            @Override
                            public void initDialog(CommonDialog mCusDialogView) {
                                // The dialog cannot be dismissed by cancelling; the back key is
                                // caught below and finishes the whole activity, not just the
                                // dialog.
                                mCusDialogView.setCancelable(false);
                                mCusDialogView.setPos(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                                mCusDialogView.setDialogParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                mCusDialogView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            MyOrderDetailActivity.this.finish();
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }
                                });

                                // The layout's default texts are replaced only by non-empty title
                                // and content from the share bean.
                                ShareBean shareBean = myOrderDetailBean.getShare();
                                if(shareBean != null){
                                    TextView tv_share1= (TextView) mCusDialogView.getView().findViewById(R.id.tv_share1);
                                    tv_share1.setTypeface(MyApp.Instance().tf_lantingdahei);
                                    if(!TextUtils.isEmpty(shareBean.getTitle())){
                                        tv_share1.setText(shareBean.getTitle());
                                    }

                                    TextView tv_share2= (TextView) mCusDialogView.getView().findViewById(R.id.tv_share2);
                                    tv_share2.setTypeface(MyApp.Instance().tf_lantingdahei);
                                    TextView tv_share= (TextView) mCusDialogView.getView().findViewById(R.id.tv_share);
                                    tv_share.setTypeface(MyApp.Instance().tf_lantingdahei);
                                    if(!TextUtils.isEmpty(shareBean.getContent())){
                                        tv_share2.setText(shareBean.getContent());
                                    }

                                }

                            }

                            @Override
                            public void addDialogListener(View contentView) {
                                // The share status is saved as soon as the dialog's listeners are
                                // attached, before either button is pressed.
                                SpUtil.saveShareStaus(AccountFragment.RED_SHARE);
                                contentView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CusDialogView.dismiss();
                                        // The row is stored before the share screen starts, so
                                        // later touches and reloads hide the image. A cancel
                                        // result deletes the row again.
                                        saveShareManager();
                                        // Request code 1 is the only code myOnActivityResult
                                        // handles.
                                        AppUtil.goToActivityForResult(context, ShareInviteActivity.class, 1, new AppUtil.IntentData() {
                                            @Override
                                            public void setIntentData(Intent mIntent) {
                                                mIntent.putExtra(ShareInviteActivity.SHARE_TYPE,
                                                        ShareInviteActivity.SHARE_TYPE_APP);
                                                ShareBean shareBean = myOrderDetailBean.getShare();
                                                shareBean.setShare_limit(shareBean.getShare_limit());
                                                // The bean from the order detail is marked as a
                                                // coupon share for this order before it is passed as
                                                // the SHARE_BEAN extra.
                                                shareBean.setTarget(ShareUtil.SHARE_TYPE_COUPON);
                                                shareBean.setTargetid(myOrderDetailBean.getOrder_id());

                                                mIntent.putExtra(ShareInviteActivity.SHARE_BEAN, shareBean);
                                            }
                                        });
                                    }
                                });
                                contentView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CusDialogView.dismiss();
                                    }
                                });
                            }
                        });
                break;
        }
    }

    @Override
    protected void myOnDestroy() {

    }

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnStop() {

    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no data, leave the image unchanged.
        if (requestCode == 1) {
            if (data != null){
                LogUtil.gx("TAG", "----------");
                String SHARE_STATUS_KEY = data.getStringExtra(ShareInviteActivity.SHARE_STATUS_KEY);
                log.logSingleOut("===SHARE_STATUS_KEY=" + SHARE_STATUS_KEY);
                // Success and failure both hide the image; only cancel brings it back.
                if (SHARE_STATUS_KEY.equals(ShareInviteActivity.SHARE_STATUS_SUCCESS)) {
                    log.logSingleOut("===SHARE_STATUS_KEY=成功");
                    iv_order_red_package.setVisibility(View.GONE);
                } else if (SHARE_STATUS_KEY.equals(ShareInviteActivity.SHARE_STATUS_FAIL)) {
                    iv_order_red_package.setVisibility(View.GONE);
                } else if (SHARE_STATUS_KEY.equals(ShareInviteActivity.BRAVOVEX_SHARE_STATUS_CANCEL)) {
                    // Deleting the row makes selectShareManager return false again, so the image
                    // can reappear on later loads and touches.
                    iv_order_red_package.setVisibility(View.VISIBLE);
                    deleteShareManager();
                }
            }
        }
    }

    @Override
    public int getTitleStyle() {
        toolbarTitleManager.changeTitleInfo(2, "订单详情", 0);
        return 1;
    }


        /*
     * 获取订单详情的数据
     */
    private void getData() {
        // The progress indicator shown here is dismissed in onAfter.
        LoadingProgress.show(context, null);

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("login_uid", MyApp.USERID);
        mParams.put("order_id", order_id);

        OkHttpClientManager.postAsyn(HttpInterface.getOrderDetailUrl(), mParams, new OkHttpClientManager.ResultCallback<BaseResult<MyOrderDetailBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show("网络数据错误");
            }

            @Override
            public void onResponse(BaseResult<MyOrderDetailBean> response) {
                // Only result code 200 fills the screen; any other code leaves it empty without a
                // message.
                if (200 == response.getC()) {
                    orderDetailList = response.getResult().getList();
                    myOrderDetailBean = response.getResult();
                    // The adapter is built only on the first success, using that response's list
                    // and bean.
                    if (mAdapter == null) {
                        mAdapter = new MyOrderDetailAdapter(orderDetailList,context);
                        mAdapter.setMyOrderDetailBean(myOrderDetailBean);
                        recyclerView_order_detail.setAdapter(mAdapter);
                        mAdapter.order_id = order_id;
                    }

                    // Rebuilt on each success so the database lookups use the order id returned by
                    // the server.
                    shareManger = new ShareManger();
                    shareManger.setNewest_order(myOrderDetailBean.getOrder_id());

                    // Unlike the touch listener, this early return leaves the image's current
                    // visibility untouched.
                    if(myOrderDetailBean == null || myOrderDetailBean.getShare() == null || TextUtils.isEmpty(myOrderDetailBean.getShare().getExpire_date())){
                        return;
                    }
                    // The image becomes visible only when the expiry is still ahead and no share
                    // row exists for the order.
                    if( System.currentTimeMillis() >= Long.parseLong(myOrderDetailBean.getShare().getExpire_date())){
                        iv_order_red_package.setVisibility(View.GONE);
                    }else{
                        if (selectShareManager()){
                            iv_order_red_package.setVisibility(View.GONE);
                        }else{
                            iv_order_red_package.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                LoadingProgress.dismiss();
            }
        }, null);

    }
}
