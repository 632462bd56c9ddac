/*
 * Shows the coupon-code dialog and redeems a code through MineHttpReqRspCM, reporting back through
 * CallBack and CallBackT. showCouponCode builds the dialog with CusDialogView, pre-fills an
 * optional code and opens the soft keyboard. On confirm or the keyboard search action it dismisses
 * the dialog and calls getNetCoupons. getNetCoupons sends the request, updates the app's VIP flag
 * and broadcasts the change, and tells the CallBack which code to keep. It then counts sub-coupons
 * for CallBackT and either closes the dialog or opens the coupon page. Both entry points are
 * static, and the singleton instance holds no state.
 */
package com.bravovex.print.manager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.coupon.CouponNet;
import com.bravovex.print.bean.coupon.Coupons;
import com.bravovex.print.manager.controller.http.HttpResponInter;
import com.bravovex.print.manager.controller.http.MineHttpReqRspCM;
import com.bravovex.print.ui.main.MineFragmentActivity;
import com.bravovex.print.ui.main.frag.person.AbstractMineFragment;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.TimeUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 优惠券相关逻辑
 * 主要作用是用于管理大部分经过网络请求然后显示出优惠券相关Dialog的控制器类
 */

public class ShowDialogCon {
    /**
     * Created lazily in getInstance; the instance has no fields of its own, so it serves only as a
     * handle.
     */
    private static ShowDialogCon mShowDialogCon;

    /**
     * Instance the class
     **/
    public static ShowDialogCon getInstance() {
        if (mShowDialogCon == null) {
            mShowDialogCon = new ShowDialogCon();
        }
        return mShowDialogCon;
    }

    private ShowDialogCon() {
    }

    /**
     * 重置数据
     */
    public void clearResetContext() {
        // Only drops the static reference; the next getInstance creates a new, equally empty
        // instance.
        mShowDialogCon = null;
    }

    /**
     * 弹出输入领券口令的对话框，可带入已有口令
     *
     * @param code 预填的口令
     */

    public static void showCouponCode(final Activity mActivity, final String code, final CallBack mCallBack, final
    boolean isCoupon) {
        CusDialogView.showCommonDialog(mActivity, R.layout.frag_main_person_coupon_search, new CusDialogView
                .DialogListener() {
            @Override
            public void initDialog(CommonDialog mCusDialogView) {
                mCusDialogView.setPos(Gravity.CENTER);
                mCusDialogView.setDialogParam(-1, -1);
                // Touching outside does not close the dialog, so it closes only through the
                // handlers set up below.
                mCusDialogView.setCanceledOnTouchOutside(false);
                mCusDialogView.setmAnim(R.style.mypop);
            }

            @Override
            public void addDialogListener(View contentView) {
                final EditText order_user_amail_num;// 口令输入框
                order_user_amail_num = (EditText) contentView.findViewById(R.id.order_user_amail_num);
                // A pre-filled code is fully selected on focus, so typing replaces it at once.
                if (!TextUtils.isEmpty(code)) {
                    order_user_amail_num.setText(code);
                    order_user_amail_num.setSelectAllOnFocus(true);
                }
                TextView ok_search = (TextView) contentView.findViewById(R.id.ok_search);
                ok_search.setTypeface(MyApp.Instance().tf_lantingdahei);
                // 取消dialog
                View dismiss_dialog = contentView.findViewById(R.id.dismiss_dialog);
                order_user_amail_num.setTypeface(MyApp.Instance().tf_lantingdahei);
                TextView ok_text_show = (TextView) contentView.findViewById(R.id.ok_text_show);
                ok_text_show.setTypeface(MyApp.Instance().tf_lantingdahei);

                // The close control also hands back whatever is typed, even an empty string,
                // before dismissing.
                dismiss_dialog.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 回传输入的口令
                        mCallBack.bakcCode(order_user_amail_num.getText().toString());
                        CusDialogView.dismiss();
                    }
                });
                ok_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty field keeps the dialog open and shows a prompt.
                        if (TextUtils.isEmpty(order_user_amail_num.getText().toString())) {
                            ToastUtil.show("请输入口令");
                            return;
                        } else {
                            CusDialogView.dismiss();// 去请求优惠券
                            String code = order_user_amail_num.getText().toString();
                            // Only whitespace input reaches here, e.g. "  ": it is handed back to
                            // the callback and no request is sent.
                            if (StringUtils.isBlank(code)) {
                                mCallBack.bakcCode(code);
                            } else {
                                ShowDialogCon.getNetCoupons(mActivity, code, null, mCallBack, isCoupon);
                            }
                        }
                    }
                });

                // The keyboard is shown 200 ms later rather than at once, after the dialog has
                // been set up.
                TimeUtil.delayExecute(new TimeUtil.DelayExecute() {

                    @Override
                    public void HandlerDelayExecute() {
                        AppUtil.showSoftInput(mActivity, order_user_amail_num);

                    }
                }, 200);

                order_user_amail_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                boolean ishandle = false;
                                // Reacts only to IME_NULL or IME_ACTION_SEARCH with a KeyEvent
                                // present; other actions return false and are left to default
                                // handling.
                                if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) &&
                                        event != null) {
                                    // The request is sent only while CusDialogView still has a
                                    // dialog; either way the dialog is dismissed and the event is
                                    // reported as handled.
                                    if (CusDialogView.mCommonDialog != null) {
                                        String code = order_user_amail_num.getText().toString();
                                        if (StringUtils.isBlank(code)) {
                                            CusDialogView.dismiss();
                                            return true;
                                        } else {
                                            getNetCoupons(mActivity, code, null, mCallBack, isCoupon);
                                        }
                                    }
                                    CusDialogView.dismiss();
                                    ishandle = true;
                                }
                                return ishandle;
                            }
                        }
                );


            }
        });
    }

    /**
     * 獲取網絡優惠券
     *
     * @param code 领券口令
     * @param isCoupon 判斷是否由優惠券界面進來
     */
    public static void getNetCoupons(final Activity mActivity, final String code, final CallBackT mCallBackT,
                                     final CallBack callBack, final boolean isCoupon) {
        // The user id comes from MyApp.USERID; "0" and null are passed through as given, and the
        // typed code is the redemption input.
        MineHttpReqRspCM.getInstance().getMyCoupon(mActivity, MyApp.USERID, "0", null, code, new HttpResponInter
                () {

            @Override
            public void onError(Request request, Exception e, Object showErrorMsg) {
                if (showErrorMsg != null && StringUtils.isNotBlank(showErrorMsg.toString())) {
                    ToastUtil.show(showErrorMsg.toString());
                }
                // A failed request records that no coupons were obtained.
                isHasCoupons = false;
            }

            @Override
            public void onResponse(Object response) {
                Coupons mCouponVar = (Coupons) response;
                if (mCouponVar != null) {
                    // Once isvip is true it stays true; otherwise it takes the server's
                    // vip_status, e.g. false locally and true from the server gives true.
                    MyApp.Instance().isvip = MyApp.Instance().isvip ? MyApp.Instance().isvip : mCouponVar.isVip_status();
                    // VIP变化的广播
                    MyApp.mContext.sendBroadcast(new Intent("change_vip_ico"));
                    List<CouponNet> mCouponslist = mCouponVar.getList();
                    // When the server reports no result for a given code and returns no coupons,
                    // the code is handed back so the caller can keep it. In every other case the
                    // callback gets an empty string.
                    if (!mCouponVar.isResult() && !(TextUtils.isEmpty(code))) {
                        if (mCouponslist == null || mCouponslist.size() == 0) {
                            if (callBack != null) {
                                callBack.bakcCode(code);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.bakcCode("");
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.bakcCode("");
                        }
                    }
                    // models counts sub-coupons whose status exceeds 2 across all coupons:
                    // sub-statuses [1, 3] and [4] give 2.
                    int models = 0;
                    if (mCouponslist != null && mCouponslist.size() > 0) {
                        for (int i = 0, len = mCouponslist.size(); i < len; i++) {
                            if (mCouponslist.get(i).getSub_list() != null && mCouponslist.get(i).getSub_list().size() > 0) {
                                for (int j = 0, len2 = mCouponslist.get(i).getSub_list().size(); j < len2; j++) {
                                    if (mCouponslist.get(i).getSub_list().get(j).getStatus() > 2) {
                                        models++;
                                    }
                                }
                            }
                        }
                    }
                    if (mCallBackT != null) {
                        mCallBackT.shareCoupon(mCouponVar, models);
                    }


                    // Follow-up happens only when coupons came back for a non-blank code. Coming
                    // from the coupon screen just closes the dialog; otherwise
                    // MineFragmentActivity is opened with FLAG_ACTIVITY_CLEAR_TOP, removing
                    // activities above an existing instance.
                    if (null != mCouponslist && mCouponslist.size() > 0 && StringUtils.isNotBlank(code)) {
                        if (isCoupon) {
                            CusDialogView.dismiss();
                        } else {
                            AppUtil.goToActivity(mActivity, MineFragmentActivity.class, new AppUtil.IntentData() {
                                @Override
                                public void setIntentData(Intent mIntent) {
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mIntent.putExtra("FRANGMENT_KEY", "MINE_COUPON_FRAGMENT_TAG");
                                    Bundle mBundle = new Bundle();
                                    // The fragment is chosen by the FRANGMENT_KEY tag and shown
                                    // with view type 0 from the bundle stored under mBundleKey.
                                    mBundle.putInt(AbstractMineFragment.VIEW_TYPE, 0);
                                    mIntent.putExtra("mBundleKey", mBundle);
                                }
                            });
                        }
                    }
                }

            }

            @Override
            public void onAfter() {

            }
        });
    }

    public static boolean isResult = false;
    /**
     * Set to false by getNetCoupons when the request fails.
     */
    public static boolean isHasCoupons;


    /**
     * Receives a code back from the dialog or the request: the typed text on close, the code when
     * redemption returned nothing, or an empty string.
     */
    public interface CallBack {
        public void bakcCode(String code);
    }

    /**
     * shareCoupon receives the server response and the sub-coupon count from getNetCoupons when a
     * CallBackT is given.
     */
    public static interface CallBackT {
        void shareCoupon(Coupons myCoupon, int models);

        void hasMCoupon(Coupons myCoupon, int models);
    }


}
