/*
 * Shows a share panel in a fragment and sends share content fetched from the server to social
 * platforms, email, SMS or the clipboard. The arguments carry a ShareBean whose list of platform
 * codes sets the mode. With exactly one code, the fragment hides its panel and starts the share at
 * once. With several codes, it shows one button for each listed platform whose install flag allows
 * it. Every share goes through getData, which fetches title, text, link and image, normalises them
 * into shared fields and passes them to the matching platform manager, and the first two platform
 * buttons fetch only after PermissionGen grants the phone-state permission.
 */
package com.bravovex.print.ui.main.frag.person;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bravovex.PermissionGen.PermissionFail;
import com.bravovex.PermissionGen.PermissionGen;
import com.bravovex.PermissionGen.PermissionSuccess;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.print.R;
import com.bravovex.print.base.BaseFrag;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.share.ShareBean;
import com.bravovex.print.bean.share.ShareInfoBean;
import com.bravovex.print.config.Constants;
import com.bravovex.print.manager.controller.third.HiQQShareManCon;
import com.bravovex.print.manager.controller.third.HiSinaShareManCon;
import com.bravovex.print.manager.controller.third.HiWeiXinShareManCon;
import com.bravovex.print.ui.main.ShareInviteActivity;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.ShareUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.log;

/**
 * Implements OnClickListener so every panel button sends its clicks to onClick; the host activity
 * must be a ShareInviteActivity, because the click and result handlers cast to it.
 */
public class HIShareAppFragment extends BaseFrag implements View.OnClickListener {
    public static String SHARE_BEAN = "SHARE_BEAN";
    public static String SHARE_INFO_BEAN = "SHARE_INFO_BEAN";

    /**
     * Buttons of the share panel, assigned in initView and bound in setOnViewClick.
     */
    TextView share_weixin, share_weixin_fcircle,
            share_qq, share_weibo, share_us_friend,
            share_qq_circle, share_us_email, share_phone_friend,
            share_url, share_erweima, tv_share_text;
    RelativeLayout rv_cancel_layout;
    LinearLayout ll_share_layout;
    HiWeiXinShareManCon hiWeiXinShareManCon;
    HiQQShareManCon hiQQShareManCon;
    HiSinaShareManCon hiSinaShareManCon;
    /**
     * Host activity kept from onMyAttach and passed to every platform manager call.
     */
    private Activity activity;
    ShareBean mShareBean;
    Bundle mBundle;
    /**
     * Filled by each shareResponse. webUrl_ stays null until the first fetch completes, and
     * onClick uses that to decide whether email, SMS and copy must fetch first.
     */
    String thum, title_, description_, webUrl_;
    private RedShareManage redShareManage; // 分享接口

    /**
     * Platform codes as they appear in ShareBean.getNums() and as the type sent to ShareUtil; each
     * is a distinct power of two (1, 2, 4, 8, 16).
     */
    final int SHARE_TYPE_WXFRIND = 1;
    final int SHARE_TYPE_WXCIRCLE = 2;
    final int SHARE_TYPE_QQFRIND = 4;
    final int SHARE_TYPE_QZONE = 8;
    final int SHARE_TYPE_SINGWB = 16;
    private int share_type = -1;

    public void setRedShareManage(RedShareManage redShareManage) {
        this.redShareManage = redShareManage;
    }

    @Override
    public void onMyAttach(Activity activity) {
        super.onMyAttach(activity);
        this.activity = activity;

        mBundle = getArguments();
        // Without arguments mShareBean stays null, so onMyCreate starts no share and initView
        // leaves every platform button hidden.
        if (mBundle != null) {
            mShareBean = mBundle.getParcelable(SHARE_BEAN);
        }
    }

    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        super.onMyCreate(savedInstanceState);

        // The three managers come from getInstance; the QQ manager is also given the activity and
        // saved state through onCreate.
        hiSinaShareManCon = HiSinaShareManCon.getInstance();
        hiSinaShareManCon = HiSinaShareManCon.getInstance();
        hiQQShareManCon = HiQQShareManCon.getInstance(getActivity());
        hiQQShareManCon.onCreate(activity, savedInstanceState);

        hiWeiXinShareManCon = HiWeiXinShareManCon.getInstance(getActivity());


        if (null != mShareBean) {
            // Only a list of exactly one code starts an immediate share; an empty list or several
            // codes wait for a button click.
            if (null != mShareBean.getNums() && mShareBean.getNums().size() != 0) {
                log.logSingleOut("====share bean msg====title_===" + title_ + "==description_====" + description_ + "==webUrl_====" + webUrl_ + "==thum====" + thum);
                if (mShareBean.getNums().size() == 1) {//单个分享
                    // Example: nums [2] with INWXINSTALL false shows a toast and finishes the host
                    // activity, so the screen closes without any fetch. A code outside the five
                    // constants does nothing.
                    switch (mShareBean.getNums().get(0)) {
                        case SHARE_TYPE_WXFRIND:
                            if (HiWeiXinShareManCon.INWXINSTALL) {
                                getData(SHARE_TYPE_WXFRIND);
                            } else {
                                ToastUtil.show("请安装微信");
                                getActivity().finish();
                            }
                            break;
                        case SHARE_TYPE_WXCIRCLE:
                            if (HiWeiXinShareManCon.INWXINSTALL) {
                                getData(SHARE_TYPE_WXCIRCLE);
                            } else {
                                ToastUtil.show("请安装微信");
                                getActivity().finish();
                            }
                            break;
                        // The two QQ codes have no install check here and always fetch.
                        case SHARE_TYPE_QQFRIND:
                            getData(SHARE_TYPE_QQFRIND);
                            break;
                        case SHARE_TYPE_QZONE:
                            getData(SHARE_TYPE_QZONE);
                            break;
                        case SHARE_TYPE_SINGWB:
                            if (HiSinaShareManCon.ISWEIBOINSTALL) {
                                getData(SHARE_TYPE_SINGWB);
                            } else {
                                ToastUtil.show("请安装微博");
                                getActivity().finish();
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shows a loading dialog that only shareAfter dismisses. The type decides which server content
     * is fetched and which platform it is sent to; the email, SMS and copy view ids act on the
     * fetched link, and other codes fetch content but share nothing.
     */
    private void getData(final int share_type) {
        LoadingProgress.show(getActivity(), "");
        // The same share_type is sent to the server and later picks the branch in shareResponse.
        ShareUtil.getShareInfo(mShareBean.getTarget(), mShareBean.getTargetid(), share_type, new ShareUtil.ShareInterface() {

            @Override
            public void shareResponse(ShareInfoBean shareInfoBean) {
                // The optional listener from setRedShareManage is notified before any platform
                // call.
                if (redShareManage != null)
                    redShareManage.onClickShare();
                Constants.SHARE_IDENT = null;
                // User info from the response is kept in the global Constants.SHARE_IDENT.
                Constants.SHARE_IDENT = shareInfoBean.getUser_info();
                title_ = shareInfoBean.getTitle();
                description_ = shareInfoBean.getContent();
                webUrl_ = shareInfoBean.getUrl();
                if (StringUtils.isBlank(webUrl_)) {
                    webUrl_ = "https://share.example";
                } else {
                    if (!webUrl_.startsWith("http")) {
                        webUrl_ = "http://" + webUrl_;
                    }
                }
                thum = shareInfoBean.getImage();
                // A relative image path is joined to HttpInterface.getPicUri(); a blank image is
                // passed on unchanged.
                if (StringUtils.isNotBlank(thum)) {
                    if (!thum.startsWith("http")) {
                        thum = HttpInterface.getPicUri() + thum;
                    }
                }

                switch (share_type) {

                    case SHARE_TYPE_WXFRIND://微信好友
                        // The last argument selects the target: false for SHARE_TYPE_WXFRIND and
                        // true for SHARE_TYPE_WXCIRCLE. The QQ calls below use the same boolean,
                        // with true for SHARE_TYPE_QZONE.
                        hiWeiXinShareManCon.shareWeb_WeixinBitmapIsUrl(activity, webUrl_, title_, description_, thum, false);
                        break;
                    case SHARE_TYPE_WXCIRCLE://微信朋友圈
                        hiWeiXinShareManCon.shareWeb_WeixinBitmapIsUrl(activity, webUrl_, title_, description_, thum, true);
                        break;
                    case SHARE_TYPE_QQFRIND://QQ好友
                        hiQQShareManCon.onClickShareInvite(activity, webUrl_, title_, description_, thum, false);
                        break;
                    case SHARE_TYPE_QZONE:// QQ空间
                        hiQQShareManCon.onClickShareInvite(activity, webUrl_, title_, description_, thum, true);
                        break;
                    case SHARE_TYPE_SINGWB://微博
                        // This share needs a real Bitmap, so Glide loads the big image from
                        // BACKEND_DOWNLOAD_IMAGE plus getBig_image() asynchronously. The share
                        // starts only in onResourceReady; if the image never arrives, no share is
                        // made.
                        Glide.with(HIShareAppFragment.this).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + shareInfoBean.getBig_image()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                LogUtil.gx("TAG", "==============");
                                // The static is_share_sina flag on ShareInviteActivity is set
                                // before the bitmap, its URL and the wb_content text go to the
                                // manager.
                                ShareInviteActivity.is_share_sina = true;
                                hiSinaShareManCon.setShareSinaShareWebBitmapIsUrl(activity, webUrl_, title_, description_, HttpInterface.BACKEND_DOWNLOAD_IMAGE + shareInfoBean.getBig_image(), shareInfoBean.getWb_content(), resource);
                            }
                        });
                        break;
                    // These cases receive view ids, not platform codes. onClick passes the email,
                    // SMS or copy button id when no link has been fetched yet, so the action runs
                    // right after webUrl_ is filled.
                    case R.id.share_us_email:
                        sendMailByIntent();
                        break;
                    case R.id.share_phone_friend:
                        sendMsg("", webUrl_);
                        break;
                    case R.id.share_url:
                        copyUrl();
                        break;
                }
            }

            @Override
            public void shareError() {

            }

            @Override
            public void shareAfter() {
                // Closes the loading dialog opened at the top of getData.
                dismis();
            }
        });
    }

    /**
     * Closes the shared LoadingProgress dialog; getData's shareAfter callback calls it.
     */
    public void dismis() {
        LoadingProgress.dismiss();
    }

    @Override
    public View onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setOnViewClick, because the listeners are set on the fields it
        // assigns.
        View view = inflater.inflate(R.layout.hi_share_appview, container, false);
        initView(view);
        setOnViewClick(view);

        return view;
    }

    @Override
    public void onMyViewCreated(View view, Bundle savedInstanceState) {
        super.onMyViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Sina and QQ managers. The host's isonresult is then set to
        // true, replacing the false that onClick set.
        hiSinaShareManCon.onActivityResultSina(requestCode, resultCode, data);
        hiQQShareManCon.onActivityResult(requestCode, resultCode, data);//设置分享到qq返回的结果
        ((ShareInviteActivity) getActivity()).isonresult = true;
    }

    @Override
    public void onMyDestroy() {
        super.onMyDestroy();
        // Calls clearResetInObj on all three managers obtained in onMyCreate.
        hiSinaShareManCon.clearResetInObj();
        hiWeiXinShareManCon.clearResetInObj();
        hiQQShareManCon.clearResetInObj();
    }

    public void initView(View view) {
        share_weixin = (TextView) view.findViewById(R.id.share_weixin);
        share_weixin_fcircle = (TextView) view.findViewById(R.id.share_weixin_fcircle);
        share_qq = (TextView) view.findViewById(R.id.share_qq);
        share_weibo = (TextView) view.findViewById(R.id.share_weibo);
        share_us_friend = (TextView) view.findViewById(R.id.share_us_friend);
        share_qq_circle = (TextView) view.findViewById(R.id.share_qq_circle);
        share_us_email = (TextView) view.findViewById(R.id.share_us_email);
        share_phone_friend = (TextView) view.findViewById(R.id.share_phone_friend);
        share_url = (TextView) view.findViewById(R.id.share_url);
        tv_share_text = (TextView) view.findViewById(R.id.tv_share_text);
        ll_share_layout = (LinearLayout) view.findViewById(R.id.ll_share_layout);
        rv_cancel_layout = (RelativeLayout) view.findViewById(R.id.rv_cancel_layout);

        if (mShareBean != null) {
            // In single-code mode the cancel bar, title text and panel are hidden, because
            // onMyCreate has already started the share. This check expects getNums() to be
            // non-null.
            if (mShareBean.getNums().size() == 1) {
                rv_cancel_layout.setVisibility(View.GONE);
                tv_share_text.setVisibility(View.GONE);
                ll_share_layout.setVisibility(View.GONE);
            }
        }

        LinearLayout share_bottom = (LinearLayout) view.findViewById(R.id.share_bottom);

        tv_share_text.setTypeface(MyApp.Instance().tf_lantingdahei);
        share_weixin.setTypeface(MyApp.Instance().tf_lantingdahei);
        share_weixin_fcircle.setTypeface(MyApp.Instance().tf_lantingdahei);
        share_qq.setTypeface(MyApp.Instance().tf_lantingdahei);
        share_qq_circle.setTypeface(MyApp.Instance().tf_lantingdahei);
        share_weibo.setTypeface(MyApp.Instance().tf_lantingdahei);
        share_us_email.setTypeface(MyApp.Instance().tf_lantingdahei);
        share_phone_friend.setTypeface(MyApp.Instance().tf_lantingdahei);
        share_url.setTypeface(MyApp.Instance().tf_lantingdahei);
        ((TextView) view.findViewById(R.id.rv_cancel_layout_text)).setTypeface(MyApp.Instance().tf_lantingdahei);
        // The bottom bar and every platform button start hidden. The loop below shows again only
        // the platforms listed in nums, and only when there are two or more codes; email, SMS and
        // copy keep their layout visibility.
        share_bottom.setVisibility(View.GONE);
        share_weixin.setVisibility(View.GONE);
        share_weixin_fcircle.setVisibility(View.GONE);
        share_weibo.setVisibility(View.GONE);
        share_qq.setVisibility(View.GONE);
        share_qq_circle.setVisibility(View.GONE);

        share_erweima = (TextView) view.findViewById(R.id.share_erweima);

        if (mShareBean != null) {
            if (mShareBean.getNums().size() > 1) {
                // Example: nums [1, 4, 16] shows share_weixin, share_qq and share_weibo; duplicate
                // codes just set VISIBLE twice.
                for (Integer share_limit : mShareBean.getNums()) {
                    switch (share_limit) {
                        case SHARE_TYPE_WXFRIND:
                            share_weixin.setVisibility(View.VISIBLE);
                            break;
                        case SHARE_TYPE_WXCIRCLE:
                            share_weixin_fcircle.setVisibility(View.VISIBLE);
                            break;
                        case SHARE_TYPE_QQFRIND:
                            share_qq.setVisibility(View.VISIBLE);
                            break;
                        case SHARE_TYPE_QZONE:
                            share_qq_circle.setVisibility(View.VISIBLE);
                            break;
                        case SHARE_TYPE_SINGWB:
                            share_weibo.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }
        // The install flags are checked last so they override the list: a listed platform whose
        // flag is false stays hidden.
        if (!HiWeiXinShareManCon.INWXINSTALL) {
            share_weixin.setVisibility(View.GONE);
            share_weixin_fcircle.setVisibility(View.GONE);
        }
        if (!HiSinaShareManCon.ISWEIBOINSTALL) {
            share_weibo.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnViewClick(View view) {
        // These calls use fields assigned in initView, so they throw NullPointerException if
        // initView has not run.
        share_weixin.setOnClickListener(this);
        share_weixin_fcircle.setOnClickListener(this);
        share_weibo.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_us_friend.setOnClickListener(this);
        share_qq_circle.setOnClickListener(this);
        share_us_email.setOnClickListener(this);
        share_phone_friend.setOnClickListener(this);
        share_url.setOnClickListener(this);
        share_erweima.setOnClickListener(this);
        rv_cancel_layout.setOnClickListener(this);
    }

    //--------------------- for getting permission --------------------

    public void initAllPermission() {
        // Requests READ_PHONE_STATE under request code 200. PermissionGen routes the result from
        // onRequestPermissionsResult to doSuccess or doFail by that code.
        PermissionGen.with(this)
                .addRequestCode(200).permissions(Manifest.permission.READ_PHONE_STATE
        ).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // NOTE: delegate the permission handling to PermissionGen
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 200)
    public void doSuccess() {
        // A granted permission leads straight to the share chosen by the last clicked button.
        callFeedbackAPI();
    }

    @PermissionFail(requestCode = 200)
    private void doFail() {
        // A denial only shows a toast; no share data is fetched.
        ToastUtil.show("联系客服功能需要相关权限才能使用");
    }

    private void callFeedbackAPI() {
        // isShareWx, set by onClick before the permission dialog, picks SHARE_TYPE_WXFRIND when
        // true and SHARE_TYPE_WXCIRCLE otherwise.
        if (isShareWx) {
            getData(SHARE_TYPE_WXFRIND);
        } else {
            getData(SHARE_TYPE_WXCIRCLE);
        }
    }

    /**
     * Records which of the two buttons opened the permission dialog. It starts false, so a success
     * with no prior click fetches SHARE_TYPE_WXCIRCLE.
     */
    private boolean isShareWx = false;

    /**
     * Callback for the owner of this fragment, fired once for each server response that reaches
     * shareResponse in getData.
     */
    public interface RedShareManage {
        void onClickShare();
    }

    @Override
    public void onClick(View v) {
        // mark the host activity as sharing before handling the click
        ((ShareInviteActivity) getActivity()).istoshare = true;
        ((ShareInviteActivity) getActivity()).isonresult = false;
        // Email, SMS and copy need webUrl_, which is null before the first fetch. In that case the
        // view id itself goes to getData and the action runs from shareResponse: tapping copy
        // first fetches, then copyUrl puts the new link on the clipboard.
        if (webUrl_ == null && (v.getId() == R.id.share_us_email || v.getId() == R.id.share_phone_friend || v.getId() == R.id.share_url)) {
            getData(v.getId());
            return;
        }
        switch (v.getId()) {
            case R.id.share_weixin://微信好友
                isShareWx = true;
                // The share for this button starts only after the user confirms this dialog and
                // grants the permission; the negative button just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle("权限申请")
                        .setMessage("为了确保分享功能正常使用，需要获取设备信息权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initAllPermission();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.share_weixin_fcircle://微信朋友圈
                // Same flow as the button above, but isShareWx is false, so the success path
                // fetches SHARE_TYPE_WXCIRCLE.
                isShareWx = false;
                new AlertDialog.Builder(getActivity())
                        .setTitle("权限申请")
                        .setMessage("为了确保分享功能正常使用，需要获取设备信息权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initAllPermission();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            // These three buttons fetch immediately, with no permission step.
            case R.id.share_qq://QQ好友
                getData(SHARE_TYPE_QQFRIND);
                break;
            case R.id.share_qq_circle://QQ空间
                getData(SHARE_TYPE_QZONE);
                break;
            case R.id.share_weibo://微博
                getData(SHARE_TYPE_SINGWB);
                break;
            case R.id.share_us_email://email
                // Reached only when webUrl_ is already set, so the link from the last fetch is
                // reused without a new request.
                sendMailByIntent();
                break;
            case R.id.share_phone_friend://phone send
                sendMsg("", webUrl_);
                break;
            case R.id.share_url://copy
                copyUrl();
                break;
            case R.id.share_erweima://erweima
                genarateErweima();
                break;
            // Cancel sets istoshare back to false, replacing the true set at the top of this
            // method, then closes the activity.
            case R.id.rv_cancel_layout:
                ((ShareInviteActivity) getActivity()).istoshare = false;
                getActivity().finish();
                break;
        }
    }

    private void genarateErweima() {


    }

    private void copyUrl() {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds webUrl_ as plain text under the label 'copy' and replaces the previous
        // primary clip.
        ClipData mClipData = ClipData.newPlainText("copy", webUrl_);
        cmb.setPrimaryClip(mClipData);

        Toast.makeText(getActivity(), "复制成功!", Toast.LENGTH_LONG).show();
    }

    /**
     * Opens a chooser for an ACTION_SEND intent whose body is the fetched link. Recipient, CC and
     * subject are empty, so the user fills them in the chosen app; the method always returns 1.
     */
    public int sendMailByIntent() {
        String[] reciver = new String[]{""};
        String[] mySbuject = new String[]{""};
        String myCc = "";
        String mybody = webUrl_;
        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        myIntent.setType("plain/text");
        myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
        myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
        myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
        startActivity(Intent.createChooser(myIntent, "mail loadImage"));

        return 1;
    }


    private void sendMsg(String number, String message) {

        // An empty number gives the bare smsto: URI, leaving the recipient to the user; the link
        // goes in the sms_body extra as the message text.
        Uri uri = Uri.parse("smsto:" + number);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        sendIntent.putExtra("sms_body", message);
        startActivity(sendIntent);

    }


}
