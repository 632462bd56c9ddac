/*
 * Runs the account page: avatar and nickname, a VIP mark, coupon and feedback badges, and entries
 * that open the order, coupon, address, share, feedback, privacy and about screens. onMyCreateView
 * inflates and binds the layout, and then initView shows the cached user or fetches one.
 * onMyResume refreshes coupons through getCoupon and the unread feedback count, and that count
 * reaches the views through mHandler. The coupon answer fills shareCoupons, shareBean and
 * shareManger, which the share entry, the red share dialog and the share-record helpers read
 * afterwards. Avatar and nickname edits go through two popups that are built on first use, are
 * sent to the server and are then written into mHIUser and MyApp's cached user.
 */
package com.bravovex.print.ui.main.frag;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IWxCallback;
import com.bumptech.glide.Glide;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.common.util.FastClickUtil;
import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.BaseFrag;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.coupon.Coupons;
import com.bravovex.print.bean.share.ShareBean;
import com.bravovex.print.bean.share.ShareManger;
import com.bravovex.print.bean.user.HIUser;
import com.bravovex.print.manager.controller.ShowDialogCon;
import com.bravovex.print.manager.controller.http.HttpResponInter;
import com.bravovex.print.manager.controller.http.LRHttpReqRspCM;
import com.bravovex.print.ui.PrivacyDialog;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.MineFragmentActivity;
import com.bravovex.print.ui.main.ShareInviteActivity;
import com.bravovex.print.ui.myorder.MyOrderDetailAdapter;
import com.bravovex.print.ui.myorder.MyOrderListActivity;
import com.bravovex.print.ui.productdetail.WebViewActivity;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.ShareUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.TimeUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.log;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.bravovex.print.widget.GlideCircleTransform;
import com.bravovex.print.widget.MaterialRippleLayout;
import com.lidroid.xutils.XUtilDbHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps on the bound entries reach this fragment's own onClick, which is registered in
 * setOnViewClick. The VIP label, the coupon field, the red icon and the popups get anonymous
 * listeners instead.
 */
public class AccountFragment extends BaseFrag {
    @Bind(R.id.my_topline)
    View topline;

    @Bind(R.id.hi_vip)
    TextView viewvip;

    @Bind(R.id.hi_user_avatar)
    ImageView hi_user_avatar;

    /**
     * Last avatar address handed to setUserVInfo. It is either a local file path or a server path
     * prefixed with HttpInterface.getPicUri().
     */
    private String imageUrl;

    /**
     * Nickname label. setUserVInfo shortens it to at most 7 characters plus "...", and
     * initWriteTextPop uses its text as the editor's prefill.
     */
    @Bind(R.id.hi_user_name)
    TextView hi_user_name;

    @Bind(R.id.coupon_search_ll)
    LinearLayout coupon_search_ll;

    @Bind(R.id.person_myorders_intoview)
    TextView personMyordersIntoview;

    @Bind(R.id.person_mycoupon_intoview)
    TextView personMycouponIntoview;

    /**
     * Coupon count badge. Its visibility also decides whether the feedback path may clear the
     * bottom tab badge.
     */
    @Bind(R.id.person_mycoupon_intoview_num)
    TextView personMycouponIntoviewNum;

    @Bind(R.id.person_myaddress_intoview)
    TextView personMyaddressIntoview;

    @Bind(R.id.person_myshare_intoview)
    TextView personMyshareIntoview;

    @Bind(R.id.person_myfeekback_intoview)
    TextView personMyfeekbackIntoview;

    /**
     * Unread feedback badge, driven by num through mHandler.
     */
    @Bind(R.id.person_myfeekback_intoview_num)
    TextView personMyfeekbackIntoviewnum;
    @Bind(R.id.coupon_search_et)
    TextView coupon_search_et;

    @Bind(R.id.rl_user_title)
    LinearLayout rl_user_title;

    @Bind(R.id.rl_avatar_name)
    RelativeLayout rl_avatar_name;

    /**
     * Red share icon. getCoupon shows or hides it through redisVisible, and a tap on it opens the
     * share-coupon dialog built in initView.
     */
    @Bind(R.id.iv_order_red)
    ImageView red_share;

    @Bind(R.id.tv_person_about)
    TextView tv_person_about;
    @Bind(R.id.tv_account_order)
    TextView tv_account_order;
    @Bind(R.id.tv_account_order_status)
    TextView tv_account_order_status;
    @Bind(R.id.tv_account_name)
    TextView tv_account_name;
    @Bind(R.id.tv_account_coupon)
    TextView tv_account_coupon;
    @Bind(R.id.tv_coupon_status)
    TextView tv_coupon_status;
    @Bind(R.id.tv_account_address)
    TextView tv_account_address;
    @Bind(R.id.tv_address_status)
    TextView tv_address_status;
    @Bind(R.id.tv_account_share)
    TextView tv_account_share;
    @Bind(R.id.tv_share_status)
    TextView tv_share_status;
    @Bind(R.id.tv_account_feelback)
    TextView tv_account_feelback;
    @Bind(R.id.tv_feelback_status)
    TextView tv_feelback_status;
    @Bind(R.id.account_view)
    LinearLayout ll_account_view;
    @Bind(R.id.tv_privacy_policy)
    TextView tv_privacy_policy;
    /**
     * Root layout kept across onMyCreateView calls, so it is inflated only once per fragment
     * instance. Later calls rebind and reinitialise the same views.
     */
    private View view;
    /**
     * Set in onAttach to the host activity. Intents for feedback, the VIP link and the avatar
     * picker are built from it, and so is the Glide circle transform.
     */
    private Context mContext;
    private Toast mToast;
    private LinearLayout mosttextsize;
    private EditText writetext;
    private TextView viewOk;
    private TextView mLayout;
    /**
     * Share-status values passed to SpUtil.saveShareStaus: RED_SHARE before sharing from the red
     * coupon dialog, APP_SHARE before sharing from the share entry.
     */
    public static String RED_SHARE = "1";
    public static String APP_SHARE = "0";
    /**
     * Log tag for the lifecycle logs; the feedback callbacks log under their own literal tag.
     */
    private final String TAG = "PersonFragment";
    private PopupWindow mPopup;
    /**
     * Unread feedback count as text from the last feedback query. "0" means none and hides the
     * badge.
     */
    private String num = "0";
    /**
     * Set only by the OK button of the nickname popup, just before it dismisses the popup. The
     * dismiss listener saves the name only when this is true, and initWriteTextPop resets it to
     * false on each open.
     */
    private boolean isclickok;
    boolean isClickIng;
    ShareManger shareManger;
    /**
     * Coupons from the last getCoupon answer. It is assigned together with shareBean, which is
     * read from it, so it is non-null whenever shareBean is non-null.
     */
    private Coupons shareCoupons;
    private ShareBean shareBean;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is kept as the Context for intents and image loading.
        mContext = activity;
    }

    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        LogUtil.gx(TAG, "onCreate");
    }

    @Override
    public View onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.gx(TAG, "onCreateView");
        // The layout is reused if one was already inflated for this fragment instance.
        if (view == null) {
            // The layout is inflated with a null parent, so its root layout params are not
            // resolved against container; the caller attaches the returned view.
            view = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person, null);
        }
        // Binding runs on every call, because onMyDestroy unbinds and the cached view may come
        // back.
        ButterKnife.bind(this, view);
        // The header divider is forced to 1 pixel tall; it is also the anchor that showPop drops
        // the profile popup below. This cast requires topline's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) topline.getLayoutParams();
        mParams.height = 1;
        topline.setLayoutParams(mParams);

        // initData and initView read the cached user. changVipIco runs last so the VIP icon
        // follows MyApp's flag even before getCoupon answers.
        initData(view);
        initView(view);
        changVipIco();

        return view;
    }

    @Override
    public void onMyResume() {
        // Both refreshes run on each resume. The coupon refresh can also raise the VIP flag and
        // change the red share icon.
        getCoupon();
        // Asks the feedback SDK for the unread count. The callback does not touch views: it stores
        // the count in num and sends message 0 to mHandler.
        FeedbackAPI.getFeedbackUnreadCount(getActivity(), null, new IWxCallback() {
            // Errors and progress are only logged; num keeps its previous value.
            @Override
            public void onError(int code, String string) {
                LogUtil.gx("AccoutFragment", "onError == " + code + "string ===" + string);
            }

            @Override
            public void onProgress(int process) {
                LogUtil.gx("AccoutFragment", "onProgress -- objects == " + process);
            }

            @Override
            public void onSuccess(Object... objects) {
                LogUtil.gx("AccoutFragment", "objects == " + objects[0].toString());

                // An empty count is turned into "0", so the handler treats it as no unread
                // feedback. A null first value would throw at toString before this check.
                if (TextUtils.isEmpty(objects[0].toString())) {
                    num = "0";
                } else {
                    num = objects[0].toString();
                }
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onMyPause() {
        LogUtil.gx(TAG, "onPause");
    }

    @Override
    public void onMyStop() {
        LogUtil.gx(TAG, "onStop");
    }

    @Override
    public void onMyDestroy() {
        LogUtil.gx(TAG, "onDestroy");
        // Clears every bound view field; code that runs after this must not rely on them.
        ButterKnife.unbind(this);
    }


    @Override
    public void setOnViewClick(View view) {
        super.setOnViewClick(view);
        // The avatar block and the nickname label both open the profile popup.
        rl_avatar_name.setOnClickListener(this);
        personMyordersIntoview.setOnClickListener(this);
        personMycouponIntoview.setOnClickListener(this);
        personMyaddressIntoview.setOnClickListener(this);
        personMyshareIntoview.setOnClickListener(this);
        personMyfeekbackIntoview.setOnClickListener(this);
        tv_person_about.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);
        ll_account_view.setOnClickListener(this);
        hi_user_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps inside FastClickUtil's window are dropped for every entry, so one
        // burst of taps cannot open a screen twice.
        if (FastClickUtil.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.rl_avatar_name:
                showPop();
                break;
            case R.id.hi_user_name:
                showPop();
                break;
            // 我的订单
            case R.id.person_myorders_intoview:
                AppUtil.goToActivity(getActivity(), MyOrderListActivity.class, null);
                break;
            case R.id.person_mycoupon_intoview:
                // The coupon and about entries both open MineFragmentActivity and differ only in
                // the FRANGMENT_KEY tag that StartToSettingAct passes.
                StartToSettingAct("MINE_COUPON_FRAGMENT_TAG");
                break;
            // 我的地址
            case R.id.person_myaddress_intoview:
                // The shared isfromshopcar flag is cleared before opening. Besides the address
                // tag, a bundle with isaccount = true is passed under mBundleKey, which is why
                // this case builds its own intent.
                MyApp.Instance().isfromshopcar = false;
                Intent mIntent = new Intent(getActivity(), MineFragmentActivity.class);
                mIntent.putExtra("FRANGMENT_KEY", "MINE_ADDRESS_FRAGMENT_TAG");
                Bundle b1 = new Bundle();
                b1.putBoolean("isaccount", true);
                mIntent.putExtra("mBundleKey", b1);
                startActivity(mIntent);
                break;
            case R.id.person_myshare_intoview:
                // APP_SHARE is saved before the share screen opens with request code 1. Share
                // extras are added only when getCoupon has supplied shareBean; its target then
                // becomes the app share type and its limit is copied from shareCoupons. Without
                // shareBean the screen starts with no share extras.
                SpUtil.saveShareStaus(APP_SHARE);
                AppUtil.goToActivityForResult(getContext(), ShareInviteActivity.class, 1, new AppUtil.IntentData() {
                    @Override
                    public void setIntentData(Intent mIntent) {
                        if (shareBean != null) {
                            mIntent.putExtra(ShareInviteActivity.SHARE_TYPE, ShareInviteActivity.SHARE_TYPE_APP);
                            shareBean.setTarget(ShareUtil.SHARE_TYPE_APP);
                            shareBean.setShare_limit(shareCoupons.getShareApp_limit());
                            mIntent.putExtra(ShareInviteActivity.SHARE_BEAN, shareBean);
                        }
                    }
                });
                break;
            case R.id.person_myfeekback_intoview:
                callFeedbackAPI();
                break;
            case R.id.tv_privacy_policy:
                // Both callbacks are empty, so this fragment does nothing with the user's answer.
                new PrivacyDialog(getActivity(), new PrivacyDialog.OnPrivacyAgreeListener() {
                    @Override
                    public void onAgree() {
                    }

                    @Override
                    public void onDisagree() {
                    }

                }, false).show();
                break;
            case R.id.tv_person_about:
                StartToSettingAct("MINE_ABOUT_FRAGMENT_TAG");
                break;
        }
    }

    private void callFeedbackAPI() {
        // Opens the feedback web page from HttpInterface.getFeedBackH5() in WebViewActivity with
        // the title 联系客服 (contact customer service). The address travels in the DELIVERURL extra
        // defined by MyOrderDetailAdapter.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(MyOrderDetailAdapter.DELIVERURL, HttpInterface.getFeedBackH5());
        intent.putExtra(WebViewActivity.TITLENAME, "联系客服");
        mContext.startActivity(intent);
    }

    /**
     * Applies the feedback count to the views on this handler's thread, since the SDK callback
     * only sets num. Message 0 shows or hides the badge according to num; message 1 hides it
     * without checking num.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // ishave records whether there is unread feedback. The bottom tab badge is
                    // turned on when there is, and turned off only if the coupon badge is not
                    // showing either, so either count keeps it on. Example: num "3" shows "3",
                    // turns the tab badge on and saves (true, "", "3").
                    boolean ishave = false;
                    if ("0".equals(num)) {
                        if (personMyfeekbackIntoviewnum.isShown())
                            personMyfeekbackIntoviewnum.setVisibility(View.GONE);
                    } else {
                        if (!personMyfeekbackIntoviewnum.isShown())
                            personMyfeekbackIntoviewnum.setVisibility(View.VISIBLE);

                        personMyfeekbackIntoviewnum.setText(num);
                        ishave = true;
                    }
                    // getActivity() is null once the fragment is detached. The host is cast to
                    // MainActivity, so this fragment has to live inside MainActivity.
                    if (getActivity() != null) {
                        if (ishave) {
                            ((MainActivity) getActivity()).changeBottomQuanNum(true);
                        } else {
                            if (!personMycouponIntoviewNum.isShown())
                                ((MainActivity) getActivity()).changeBottomQuanNum(false);
                        }
                    }
                    if (ishave) {
                        // The feedback count goes in the third argument here; getCoupon saves the
                        // coupon count in the second.
                        SpUtil.saveRedNum(true, "", num);
                    } else {
                        SpUtil.saveRedNum(false, "", "");
                    }
                    break;
                case 1:
                    if (personMyfeekbackIntoviewnum.isShown())
                        personMyfeekbackIntoviewnum.setVisibility(View.GONE);
                    if (!personMycouponIntoviewNum.isShown())
                        ((MainActivity) getActivity()).changeBottomQuanNum(false);
                    break;
                default:
                    break;
            }
        }
    };

    HIUser mHIUser;

    private void initData(View t) {
        mHIUser = MyApp.getResultUser();
    }

    private void initView(View t) {
        //给view添加字体
        viewvip.setTypeface(MyApp.Instance().tf_lantingdahei);
        coupon_search_et.setTypeface(MyApp.Instance().tf_lantingdahei);
        // Count and status texts use tf_english and Chinese labels use tf_lantingdahei; each entry
        // pairs a title TextView with a status TextView.
        tv_account_name.setTypeface(MyApp.Instance().tf_english);
        hi_user_name.setTypeface(MyApp.Instance().tf_lantingdahei);


        tv_account_order.setTypeface(MyApp.Instance().tf_lantingdahei);
        tv_account_order_status.setTypeface(MyApp.Instance().tf_english);

        tv_account_coupon.setTypeface(MyApp.Instance().tf_lantingdahei);
        tv_coupon_status.setTypeface(MyApp.Instance().tf_english);

        tv_account_address.setTypeface(MyApp.Instance().tf_lantingdahei);
        tv_address_status.setTypeface(MyApp.Instance().tf_english);

        tv_account_share.setTypeface(MyApp.Instance().tf_lantingdahei);
        tv_share_status.setTypeface(MyApp.Instance().tf_english);

        tv_account_feelback.setTypeface(MyApp.Instance().tf_lantingdahei);
        tv_feelback_status.setTypeface(MyApp.Instance().tf_english);

        personMycouponIntoviewNum.setTypeface(MyApp.Instance().tf_lantingdahei);


        // Focus is taken off the nickname and given to viewvip, so the nickname label does not
        // hold focus when the page opens.
        hi_user_name.setFocusable(false);
        hi_user_name.setFocusableInTouchMode(false);
        hi_user_name.clearFocus();


        viewvip.setFocusable(true);
        viewvip.setFocusableInTouchMode(true);
        viewvip.requestFocus();
        // The VIP label opens the page from HttpInterface.getWebUrl() with START_DELIVER set. The
        // request goes through the activity's startActivityForResult, so the RESULTCODEFREECOUPON
        // result is delivered to the activity's onActivityResult.
        viewvip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra(MyOrderDetailAdapter.DELIVERURL, HttpInterface.getWebUrl());
                intent.putExtra(ProductAdapter.START_DELIVER, true);
                getActivity().startActivityForResult(intent, WebViewActivity.RESULTCODEFREECOUPON);

            }
        });


        // Without a cached user, the profile is fetched from the network. With one, MainActivity's
        // no-network state is cleared and the avatar address is built. A local path is used as is,
        // because setImageUrl stores the local path as the avatar. Otherwise the server path is
        // appended to getPicUri(), so "u/1.jpg" becomes getPicUri() + "u/1.jpg".
        mHIUser = MyApp.getResultUser();
        if (mHIUser == null) {
            getNetResgisterUserInfo();
        } else {
            ((MainActivity) getActivity()).showNoNet(false);
            String url;
            if (StringUtils.isLocalUrl(mHIUser.getAvatar()))
                url = mHIUser.getAvatar();
            else
                url = HttpInterface.getPicUri() + mHIUser.getAvatar();

            setUserVInfo(url, mHIUser.getNickname());
        }
        coupon_search_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // Opens the coupon-code dialog prefilled with the current text. An empty returned
                // code clears the field and restores the hint 输入优惠码，领取优惠券 (enter a coupon code to
                // get a coupon); any other code is shown in the field.
                ShowDialogCon.showCouponCode(getActivity(), coupon_search_et.getText().toString(), new ShowDialogCon.CallBack() {
                    @Override
                    public void bakcCode(String code) {
                        if (TextUtils.isEmpty(code)) {
                            coupon_search_et.setText("");
                            coupon_search_et.setHint("输入优惠码，领取优惠券");
                        } else
                            coupon_search_et.setText(code);

                    }
                }, false);
            }
        });
        red_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share-coupon dialog fills the whole window and cannot be cancelled. The back
                // key finishes the host activity, not just the dialog, and returns true so the key
                // counts as handled.
                CusDialogView.showCommonDialog(getContext(), R.layout.dialog_share_coupon_layout, new CusDialogView.DialogListener() {
                    @Override
                    public void initDialog(CommonDialog mCusDialogView) {
                        mCusDialogView.setCancelable(false);
                        mCusDialogView.setPos(Gravity.CENTER);
                        mCusDialogView.setDialogParam(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                        mCusDialogView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                boolean isback = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    getActivity().finish();
                                    isback = true;
                                }
                                return isback;
                            }
                        });
                        // Title and content come from shareBean, and only when non-empty;
                        // otherwise the layout's own text stays.
                        if (shareBean != null) {
                            TextView tv_share1 = (TextView) mCusDialogView.getView().findViewById(R.id.tv_share1);
                            tv_share1.setTypeface(MyApp.Instance().tf_lantingdahei);
                            if (!TextUtils.isEmpty(shareBean.getTitle())) {
                                tv_share1.setText(shareBean.getTitle());
                            }
                            TextView tv_share2 = (TextView) mCusDialogView.getView().findViewById(R.id.tv_share2);
                            tv_share2.setTypeface(MyApp.Instance().tf_lantingdahei);
                            TextView tv_share = (TextView) mCusDialogView.getView().findViewById(R.id.tv_share);
                            tv_share.setTypeface(MyApp.Instance().tf_lantingdahei);
                            if (!TextUtils.isEmpty(shareBean.getContent())) {
                                tv_share2.setText(shareBean.getContent());
                            }
                        }
                    }

                    @Override
                    public void addDialogListener(View contentView) {
                        // The share button saves RED_SHARE and opens ShareInviteActivity with
                        // request code 1. This time the target is the coupon share type and the
                        // target id is the newest order from shareCoupons.
                        contentView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CusDialogView.dismiss();
                                SpUtil.saveShareStaus(RED_SHARE);
                                CusDialogView.dismiss();
                                AppUtil.goToActivityForResult(getContext(), ShareInviteActivity.class, 1, new AppUtil.IntentData() {
                                    @Override
                                    public void setIntentData(Intent mIntent) {
                                        if (shareBean != null) {
                                            mIntent.putExtra(ShareInviteActivity.SHARE_TYPE, ShareInviteActivity.SHARE_TYPE_APP);
                                            shareBean.setShare_limit(shareBean.getShare_limit());
                                            shareBean.setTarget(ShareUtil.SHARE_TYPE_COUPON);
                                            shareBean.setTargetid(shareCoupons.getNewest_order());
                                            mIntent.putExtra(ShareInviteActivity.SHARE_BEAN, shareBean);
                                        }
                                    }
                                });
                            }
                        });
                        // Close only dismisses the dialog; no share status is saved.
                        contentView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CusDialogView.dismiss();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Opens MineFragmentActivity with only the screen tag in FRANGMENT_KEY.
     */
    private void StartToSettingAct(String switchView) {
        Intent mIntent = new Intent(getActivity(), MineFragmentActivity.class);
        mIntent.putExtra("FRANGMENT_KEY", switchView);
        startActivity(mIntent);
    }

    /**
     * Profile popup, built on the first showPop and reused afterwards, so its listeners keep the
     * views from that first build.
     */
    private PopupWindow mPopupWindow;

    private void showPop() {
        // Built once. A focusable, outside-touchable popup with a background drawable closes on
        // taps outside it.
        if (null == mPopupWindow) {
            View mView = View.inflate(getActivity(), R.layout.user_title_pop, null);
            mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.AnimTop);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mView.findViewById(R.id.iv_colse_pop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });
            TextView ll_update_portrait = (TextView) mView.findViewById(R.id.ll_update_portrait);
            TextView tv_version = (TextView) mView.findViewById(R.id.tv_version);
            tv_version.setTypeface(MyApp.Instance().tf_lantingdahei);
            // Shows the version as "v" followed by HttpInterface.getAppName().
            tv_version.setText("v" + HttpInterface.getAppName());
            TextView ll_update_portrait2 = (TextView) mView.findViewById(R.id.ll_update_portrait2);
            ll_update_portrait.setTypeface(MyApp.Instance().tf_lantingdahei);
            ll_update_portrait2.setTypeface(MyApp.Instance().tf_english);
            // Each secondary label forwards its tap to the main label with performClick, so the
            // portrait and nickname actions are defined once, on ll_update_portrait and
            // ll_update_nikename.
            ll_update_portrait2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_update_portrait.performClick();
                }
            });
            TextView ll_update_nikename = (TextView) mView.findViewById(R.id.ll_update_nikename);
            TextView ll_update_nikename2 = (TextView) mView.findViewById(R.id.ll_update_nikename2);
            ll_update_nikename.setTypeface(MyApp.Instance().tf_lantingdahei);
            ll_update_nikename2.setTypeface(MyApp.Instance().tf_english);
            ll_update_nikename2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_update_nikename.performClick();
                }
            });

            // The picker is started from this fragment, so its result comes back to
            // onActivityResult below. It allows one photo and offers the camera.
            ll_update_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_count", 1);
                    intent.putExtra(PhotoPickerActivity.KEY_PICKER_FLAG, 1);
                    startActivityForResult(intent, PhotoPickerActivity.REQUEST_CODE_PHOTO_PICKER);
                }
            });
            // The profile popup is closed first, so only the nickname editor is showing.
            ll_update_nikename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    initWriteTextPop();
                }
            });
        }
        // Shown right below the header divider, with no offset.
        mPopupWindow.showAsDropDown(topline, 0, 0);
    }

    /**
     * Wires a nickname input inside a dialog's content view. The keyboard is raised after 200 ms,
     * and a tap on the content view or on iv_sure submits the name. Names over 7 characters are
     * rejected with the toast 最多输入7位 (at most 7 characters); anything else, blank included, goes
     * to netUNickName.
     */
    private void viewUNickname(View contentView) {
        final EditText muser_nickname_et = (EditText) contentView
                .findViewById(R.id.user_nickname_et);
        TimeUtil.delayExecute(new TimeUtil.DelayExecute() {
            @Override
            public void HandlerDelayExecute() {
                AppUtil.showSoftInput(getActivity(), muser_nickname_et);
            }
        }, 200);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                String nickName = muser_nickname_et.getText().toString();
                if (nickName.length() > 7) {
                    ToastUtil.show("最多输入7位");
                } else {
                    netUNickName(nickName);
                }
            }
        });

        contentView.findViewById(R.id.iv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                String nickName = muser_nickname_et.getText().toString();
                if (nickName.length() > 7) {
                    ToastUtil.show("最多输入7位");
                } else {
                    netUNickName(nickName);
                }
            }
        });
    }

    private void netUNickName(final String nickName) {
        // Blank names and names equal to the cached nickname skip the request and only dismiss the
        // dialog; with no cached user, only the blank check applies.
        if ((mHIUser != null && nickName.equals(mHIUser.getNickname())) || StringUtils.isBlank(nickName)) {
            CusDialogView.dismiss();
            return;
        }
        // The loading indicator is dismissed on error, on success and in onAfter, so it closes
        // however the call ends.
        LoadingProgress.show(getActivity(), "");
        LRHttpReqRspCM.getInstance().updateNickname(getActivity(), MyApp.USERID, nickName, new
                HttpResponInter() {
                    @Override
                    public void onError(Request paramRequest, Exception paramException, Object showErrorMsg) {
                        LoadingProgress.dismiss();
                    }

                    @Override
                    public void onResponse(Object paramObject) {
                        CusDialogView.dismiss();
                        // After success, the dialog closes, the ripple touch flag is reset and the
                        // name is shown in full. Both callers keep names to 7 characters or fewer,
                        // so no shortening is needed.
                        MaterialRippleLayout.istouch = false;
                        // With no profile loaded there is no cached user to update.
                        if (mHIUser != null) {
                            mHIUser.setNickname(nickName);
                            MyApp.setResultUser(mHIUser);
                        }
                        hi_user_name.setText(nickName);
                        LoadingProgress.dismiss();
                    }

                    @Override
                    public void onAfter() {
                        LoadingProgress.dismiss();
                    }
                });
    }

    private static final int PICKER_RESULT_CODE = 1000;

    /**
     * Only request 10000 (the avatar picker) is handled. Its result is accepted only when the
     * result code equals PICKER_RESULT_CODE (1000), not RESULT_OK. Only the first photo is used, and
     * only if its path is non-empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PhotoPickerActivity.REQUEST_CODE_PHOTO_PICKER:
                if (resultCode == PICKER_RESULT_CODE && data != null) {
                    ArrayList<Photo> photos = data.getParcelableArrayListExtra("select_photos");
                    if (photos != null && photos.size() > 0) {
                        String imagePath = photos.get(0).getPath();
                        if (!TextUtils.isEmpty(imagePath)) {
                            setImageUrl(imagePath);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes a View visibility constant for the red share icon; this class passes View.VISIBLE or
     * View.GONE.
     */
    public void redisVisible(int isvisible) {
        red_share.setVisibility(isvisible);
    }

    /**
     * Records the current newest order in the local database. selectShareManager then finds it,
     * and getCoupon keeps the red icon hidden for that order. Does nothing until getCoupon has
     * built shareManger.
     */
    public void saveShareManager() {
        if (shareManger != null) {
            (XUtilDbHelper.getInstance(getActivity())).save(shareManger);
        }
    }

    /**
     * Deletes the records for shareCoupons' newest order. getCoupon must have answered first,
     * because shareCoupons is dereferenced with no null check.
     */
    public void deleteShareManager() {
        (XUtilDbHelper.getInstance(getActivity())).deleteCriteria(ShareManger.class, "newest_order", shareCoupons.getNewest_order());
    }

    /**
     * True only when shareManger exists and the database returns at least one row with its
     * newest_order; a null or empty result counts as not found.
     */
    public boolean selectShareManager() {
        boolean ishave = false;
        if (shareManger != null) {
            List<ShareManger> list = (XUtilDbHelper.getInstance(getActivity())).searchCriteria(ShareManger.class,
                    "newest_order", shareManger.getNewest_order());
            if (list != null && list.size() != 0) {
                ishave = true;
            }
        }
        return ishave;
    }

    /**
     * Shows the picked image at once and closes the profile popup before uploading; passing a null
     * name leaves the nickname text unchanged. If the upload fails, nothing changes beyond what is
     * already shown.
     */
    public void setImageUrl(final String imageUrl) {
        setUserVInfo(imageUrl, null);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        LRHttpReqRspCM.getInstance().updateUploadAvatar(getActivity(), MyApp.USERID, imageUrl, new
                HttpResponInter() {
                    @Override
                    public void onError(Request paramRequest, Exception paramException, Object showErrorMsg) {
                    }

                    @Override
                    public void onResponse(Object paramObject) {
                        HIUser mHIUser = (HIUser) paramObject;
                        if (mHIUser != null) {
                            // With no profile loaded, the server's user becomes the cached one.
                            if (AccountFragment.this.mHIUser == null) {
                                AccountFragment.this.mHIUser = mHIUser;
                            }
                            AccountFragment.this.mHIUser.setAvatar(mHIUser.getAvatar());
                            // The server avatar set on the line before is overwritten by the local
                            // path. The cached avatar therefore ends as a local path, and initView
                            // uses such a path directly through isLocalUrl.
                            AccountFragment.this.mHIUser.setAvatar(imageUrl);
                        }
                        // This runs even when the response is null, and writes back whatever
                        // mHIUser holds.
                        MyApp.setResultUser(AccountFragment.this.mHIUser);
                    }

                    @Override
                    public void onAfter() {
                    }
                });
    }

    /**
     * Stores imageUrl and loads it into the avatar with Glide: a 30% size thumbnail first, the
     * default head image while loading or on failure, cropped to a circle. A non-null name over 7
     * characters is cut to 7 plus "...", so "abcdefghij" shows "abcdefg..."; a null name leaves
     * the current text.
     */
    public void setUserVInfo(String imageUrl, String name) {
        this.imageUrl = imageUrl;
        Glide.with(getActivity()).load(imageUrl).thumbnail(0.3f)
                .placeholder(R.mipmap.default_head_image)
                .error(R.mipmap.default_head_image)
                .transform(new GlideCircleTransform(mContext)).into(hi_user_avatar);
        if (null != name) {
            if (name.length() > 7) {
                hi_user_name.setText(name.substring(0, 7) + "...");
            } else {
                hi_user_name.setText(name);
            }
        }
    }

    /**
     * On success, the profile becomes MyApp's cached user and is shown with its avatar path
     * prefixed by getPicUri(), with no local-path check. On an error or a null answer,
     * MyApp.getResultUser() is called and its result discarded, so the page keeps what it shows.
     */
    private void getNetResgisterUserInfo() {
        LRHttpReqRspCM mLRHttpReqRspCM = LRHttpReqRspCM.getInstance();
        mLRHttpReqRspCM.registerUserInfo(this, new HttpResponInter() {
            @Override
            public void onError(Request paramRequest, Exception paramException, Object showErrorMsg) {
                log.logHttpOut("onError");
                MyApp.getResultUser();
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onResponse(Object paramObject) {
                if (null != paramObject) {
                    log.logHttpOut(paramObject.toString());
                    mHIUser = (HIUser) paramObject;
                    MyApp.setResultUser(mHIUser);
                    setUserVInfo(HttpInterface.getPicUri() + mHIUser.getAvatar(), mHIUser.getNickname());
                } else {
                    MyApp.getResultUser();
                }
            }
        });
    }

    /**
     * hasMCoupon only logs; every state change comes from shareCoupon.
     */
    public void getCoupon() {
        ShowDialogCon.getNetCoupons(getActivity(), null, new ShowDialogCon.CallBackT() {
            @Override
            public void hasMCoupon(Coupons coupons, int number) {
                LogUtil.gx(AccountFragment.class.getName(), "-----" + coupons);
            }

            @Override
            public void shareCoupon(Coupons coupons, int number) {
                // The VIP flag is only ever raised here: once it is true, a later answer with
                // vip_status false does not clear it.
                if (!MyApp.Instance().isvip) {
                    MyApp.Instance().isvip = coupons.isVip_status();
                    changVipIco();
                }
                coupons.getNewest_order();
                shareCoupons = coupons;
                shareBean = coupons.getShare();
                // A new ShareManger keyed by the newest order id is built for every answer, for
                // saveShareManager and selectShareManager to use.
                shareManger = new ShareManger();
                shareManger.setNewest_order(coupons.getNewest_order());
                // Everything below, the coupon badge included, is skipped when the answer has no
                // share bean, and the views stay as they were.
                if (shareBean != null) {
                    // The red icon is shown only when an expiry is set, the current time in epoch
                    // milliseconds has not passed it, and the order has no saved share record.
                    // expire_date must be a number string or parseLong throws
                    // NumberFormatException. Example: an expiry one hour ahead and no record gives
                    // VISIBLE, but the same expiry for a recorded order gives GONE.
                    if (TextUtils.isEmpty(shareBean.getExpire_date())) {
                        redisVisible(View.GONE);
                    } else {
                        if (System.currentTimeMillis() > Long.parseLong(shareBean.getExpire_date())) {
                            redisVisible(View.GONE);
                        } else {
                            if (selectShareManager()) {
                                redisVisible(View.GONE);
                            } else {
                                redisVisible(View.VISIBLE);
                            }
                        }
                    }
                    // A count above zero is saved, shown on the badge and turns the tab badge on.
                    // Otherwise the badge is hidden, and the tab badge is turned off only if the
                    // feedback badge is hidden too. Example: number 2 shows "2" and saves (true,
                    // "2", "").
                    if (number > 0) {
                        SpUtil.saveRedNum(true, "" + number, "");
                        if (!personMycouponIntoviewNum.isShown())
                            personMycouponIntoviewNum.setVisibility(View.VISIBLE);
                        personMycouponIntoviewNum.setText("" + number);
                        ((MainActivity) getActivity()).changeBottomQuanNum(true);
                    } else {
                        SpUtil.saveRedNum(false, "", "");
                        if (personMycouponIntoviewNum.isShown())
                            personMycouponIntoviewNum.setVisibility(View.GONE);
                        if (!personMyfeekbackIntoviewnum.isShown())
                            ((MainActivity) getActivity()).changeBottomQuanNum(false);
                    }
                }
            }

        }, null, false);
    }


    /**
     * viewvip is null after unbind, and this method is also reached from the coupon callback.
     * setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum size
     * first. VIP users get m_vip with black text, others m_vip_false with gray text.
     */
    public void changVipIco() {
        if (viewvip != null) {
            if (MyApp.Instance().isvip) {
                Drawable nav_up = getResources().getDrawable(R.mipmap.m_vip);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                        nav_up.getMinimumHeight());
                viewvip.setCompoundDrawables(nav_up, null, null, null);
                viewvip.setTextColor(getResources().getColor(R.color.black));
            } else {
                Drawable nav_up = getResources().getDrawable(R.mipmap.m_vip_false);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                        nav_up.getMinimumHeight());
                viewvip.setCompoundDrawables(nav_up, null, null, null);
                viewvip.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * isclickok is reset on every open, so only an OK press during this showing saves the name.
     */
    private void initWriteTextPop() {
        isclickok = false;
        if (mPopup == null) {
            View mView = View.inflate(getActivity(), R.layout.write_text_pop, null);
            mPopup = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // This runs on every dismissal, including cancel, outside taps and back. The name is
            // saved only when OK set isclickok and the text without spaces is non-empty.
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    String text = writetext.getText().toString().toString().replaceAll(" ", "");
                    // 保存
                    if (isclickok && !TextUtils.isEmpty(text)) {
                        netUNickName(text);
                    }
                }
            });

            mPopup.setOutsideTouchable(true);

            mPopup.setBackgroundDrawable(new BitmapDrawable());
            mosttextsize = (LinearLayout) mView.findViewById(R.id.warn_most_textsize);
            writetext = (EditText) mView.findViewById(R.id.write_text);
            writetext.setTypeface(MyApp.Instance().tf_lantingdahei);
            writetext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Length is counted with spaces removed, as OK and the dismiss listener also
                    // do. Over 7 shows 最多输入7个字 (at most 7 characters) and greys OK to 0xff717171;
                    // under 2 shows 最少输入2个字 (at least 2 characters). From 2 to 7, the warning is
                    // made INVISIBLE, keeping its space, and OK turns black again. Each branch
                    // acts only when the warning's visibility differs, so more keystrokes in the
                    // same range change nothing.
                    String texttemp = writetext.getText().toString().replaceAll(" ", "");

                    int len = texttemp.length();
                    if (len > 7) {
                        if (mosttextsize.getVisibility() != View.VISIBLE) {
                            // The warning layout's second child must be a TextView for the message
                            // cast below.
                            mosttextsize.setVisibility(View.VISIBLE);
                            ((TextView) mosttextsize.getChildAt(1)).setText("最多输入7个字");
                            if (viewOk != null) {
                                Drawable mDrawable = getResources().getDrawable(R.mipmap.hollowtext_ok1);
                                mDrawable.setBounds(0, 0, SizeUtil.dp2px(25), SizeUtil.dp2px(20));
                                viewOk.setCompoundDrawables(mDrawable, null, null, null);
                                viewOk.setTextColor(0xff717171);
                            }
                        }
                    } else if (len < 2) {
                        if (mosttextsize.getVisibility() != View.VISIBLE) {
                            mosttextsize.setVisibility(View.VISIBLE);
                            ((TextView) mosttextsize.getChildAt(1)).setText("最少输入2个字");
                            if (viewOk != null) {
                                Drawable mDrawable = getResources().getDrawable(R.mipmap.hollowtext_ok1);
                                mDrawable.setBounds(0, 0, SizeUtil.dp2px(25), SizeUtil.dp2px(20));
                                viewOk.setCompoundDrawables(mDrawable, null, null, null);
                                viewOk.setTextColor(0xff717171);
                            }
                        }
                    } else {
                        if (mosttextsize.getVisibility() != View.INVISIBLE) {
                            mosttextsize.setVisibility(View.INVISIBLE);
                            if (viewOk != null) {
                                Drawable mDrawable = getResources().getDrawable(R.mipmap.hollowtext_ok);
                                mDrawable.setBounds(0, 0, SizeUtil.dp2px(25), SizeUtil.dp2px(20));
                                viewOk.setCompoundDrawables(mDrawable, null, null, null);
                                viewOk.setTextColor(0xff000000);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The top text area is made 120 dp tall; its parent must be a RelativeLayout for this
            // cast.
            mLayout = (TextView) mView.findViewById(R.id.hollowview_toptext_show);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
            mParams.height = SizeUtil.dp2px(120);
            mLayout.setLayoutParams(mParams);
            viewOk = (TextView) mView.findViewById(R.id.inputtext_ok);
            viewOk.setTypeface(MyApp.Instance().tf_lantingdahei);
            Drawable mDrawable = getResources().getDrawable(R.mipmap.hollowtext_ok);
            mDrawable.setBounds(0, 0, SizeUtil.dp2px(25), SizeUtil.dp2px(20));
            viewOk.setCompoundDrawables(mDrawable, null, null, null);
            viewOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = writetext.getText().toString().replaceAll(" ", "");
                    // OK accepts 2 to 7 characters once spaces are removed: "ab c" (3) closes the
                    // popup, "a" does not. isclickok is set before dismiss because the dismiss
                    // listener reads it during that call.
                    if (!(text.length() <= 1) && text.length() <= 7) {
                        // 保存
                        isclickok = true;
                        mPopup.dismiss();
                    }
                }
            });

            TextView viewCancle = (TextView) mView.findViewById(R.id.inputtext_cancle);
            viewCancle.setTypeface(MyApp.Instance().tf_lantingdahei);
            mDrawable = getResources().getDrawable(R.mipmap.hollowtext_cancle);
            mDrawable.setBounds(0, 0, SizeUtil.dp2px(20), SizeUtil.dp2px(20));
            viewCancle.setCompoundDrawables(mDrawable, null, null, null);
            viewCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消
                    mPopup.dismiss();
                }
            });
            // A tap on the popup's background hides the keyboard and leaves the popup open.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput(writetext);
                }
            });
        }

        // Shown at the top of the window on each open. The field is prefilled with the displayed
        // name, which can be the 7-character form plus "..." from setUserVInfo; the watcher then
        // counts 10 characters and shows the too-long warning.
        mPopup.showAtLocation(hi_user_name.getRootView(), Gravity.TOP, 0, 0);
        String namenow = hi_user_name.getText().toString();
        if (!TextUtils.isEmpty(namenow)) {
            writetext.setText(namenow);
            writetext.setSelection(namenow.length());
        } else {
            writetext.setHint("请输入昵称");
        }
        // The keyboard is requested 200 ms later, once the popup is showing, so the field can take
        // focus.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showSoftInput(writetext);
            }
        }, 200);
    }

    /**
     * Makes the field focusable and focused before asking the input method to show, since
     * showSoftInput acts on a focused view.
     */
    @TargetApi(3)
    private void showSoftInput(EditText edit) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();

        InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputmanger.showSoftInput(edit, 0);
    }

    /**
     * Clears focus and hides the keyboard through the field's window token.
     */
    @TargetApi(3)
    private void hideSoftInput(EditText edit) {
        edit.clearFocus();
        InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
}
