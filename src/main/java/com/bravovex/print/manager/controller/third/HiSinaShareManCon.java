/*
 * Wraps the Sina Weibo SDK in one shared manager object that registers the app with the Weibo
 * client, runs SSO login and logout, fetches user info, and builds and sends share messages. A
 * host activity must call onCreateSina first, because it creates the share API and auth info that
 * later send, auth and response calls read. onNewIntentSina and onActivityResultSina pass client
 * callbacks back into the SDK. Share entry points store title, text, URL and bitmaps in instance
 * fields. sendMessage then picks a multi- or single-message request by client support, and the
 * object builders read those stored fields.
 */
package com.bravovex.print.manager.controller.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.ui.main.ShareInviteActivity;
import com.bravovex.print.util.BitmapUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.datapersistence.AccessTokenKeeper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app 分享新浪微博管理类，使用单例模式
 */
public class HiSinaShareManCon {

    /**
     * Holds the single instance; it is created lazily by getInstance and set back to null by
     * clearResetInObj.
     */
    public static HiSinaShareManCon mUsShareManCon;
    /**
     * Evaluated once, when the class loads, from the external storage directory.
     */
    private static final String SDCARD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * Holds an image path: onClickShareImage and setShareSinaShareWebBitmapIsUrl overwrite it, and
     * shareImage copies it into ImageObject.imagePath.
     */
    public String local_path = "Webpage 默认文案";
    public String title = "mShareWebPageView.getTitle()";
    public String description = "mShareWebPageView.getShareDesc()";
    /**
     * Used by getWebpageObj as the source for the webpage thumbnail. That bitmap is recycled once
     * it has been scaled, so it must be replaced before another webpage share.
     */
    public Bitmap bitmapInto;
    public Bitmap bitmapIntoPath;
    public String actionUrl = "mShareWebPageView.getShareUrl()";
    public String defaultText = "Webpage 默认文案";

    public static final String KEY_SHARE_TYPE = "key_share_type";
    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;

    /**
     * Set by onCreateSina from the SDK's installed-client check; it stays false until that method
     * has run.
     */
    public static boolean ISWEIBOINSTALL = false;

    /**
     * 微博分享接口实例
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * Selects the send route in sendMessage and sendMultiMessage. It starts as SHARE_CLIENT, which
     * requires the Weibo client to support the share API.
     */
    private int mShareType = SHARE_CLIENT;

    /**
     * bitmap2 is the image that getImageObj places in every image share;
     * setShareSinaShareWebBitmapIsUrl assigns it.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private byte[] bytes;
    private ImageObject imageObject;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private HiSinaShareManCon() {

    }

    /**
     * 返回HiSinaShareManCon 唯一对象
     *
     * @return
     */
    public static HiSinaShareManCon getInstance() {
        // A new object is built only when no instance exists yet, including after clearResetInObj
        // has cleared it.
        if (mUsShareManCon == null) {
            mUsShareManCon = new HiSinaShareManCon();
        }
        return mUsShareManCon;
    }

    /**
     * After this call the share API is gone, so onCreateSina must run again before any send or
     * response handling. The next getInstance returns a fresh object whose fields are back to
     * their defaults.
     */
    public void clearResetInObj() {
        mWeiboShareAPI = null;
        mUsShareManCon = null;
    }

    /**
     * Must run before onClickAuth, onNewIntentSina or any share call, because it sets mAuthInfo
     * and mWeiboShareAPI. The context must be a ShareInviteActivity or implement
     * IWeiboHandler.Response, or the cast in the else branch throws ClassCastException.
     */
    public void onCreateSina(Context mContext, Bundle savedInstanceState, Intent intent) {
        mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // 创建微博实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
        // Evaluated right after the API is created, so ISWEIBOINSTALL reflects the client state at
        // this moment only.
        ISWEIBOINSTALL = mWeiboShareAPI.isWeiboAppInstalled();

        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();

        if (mContext instanceof ShareInviteActivity) {
            ShareInviteActivity activity = (ShareInviteActivity) mContext;
            mWeiboShareAPI.handleWeiboResponse(intent, activity);
        } else {
            mWeiboShareAPI.handleWeiboResponse(intent, (IWeiboHandler.Response) mContext);
        }
    }

    /**
     * The intent is passed to the SDK only when the context implements IWeiboHandler.Response;
     * otherwise it is ignored.
     */
    public void onNewIntentSina(Context mContext, Intent intent) {
        if (mContext instanceof IWeiboHandler.Response) {
            IWeiboHandler.Response response = (IWeiboHandler.Response) mContext;
            // 接收微博客户端返回的数据
            mWeiboShareAPI.handleWeiboResponse(intent, response);
        }
    }

    /**
     * Completes an SSO login by passing the activity result to the handler built in onClickAuth;
     * without that handler the result is dropped.
     */
    public void onActivityResultSina(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    private AuthListener mLoginListener = new AuthListener();

    /**
     * 登录认证按钮点击事件
     */
    public void onClickAuth(Context mContext) {
        // The handler is built once and then reused. It needs the AuthInfo from onCreateSina, and
        // the context must be an Activity for the cast to succeed.
        if (mSsoHandler == null && mAuthInfo != null) {
            mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
        }

        if (mSsoHandler != null) {
            mSsoHandler.authorize(mLoginListener);
        } else {
            Log.e("TAG", "Please setWeiboAuthInfo(...) for first");
        }
    }

    /**
     * 微博认证授权回调类。
     * 授权成功后把 Token 保存到本地。
     */
    private class AuthListener implements WeiboAuthListener {

        /**
         * Saves the token only when it parses and its session is still valid; otherwise the login
         * result is dropped and no message is shown.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(mAccessToken.getExpiresTime()));
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(MyApp.mContext, mAccessToken);
            }
        }

        @Override
        public void onCancel() {
            ToastUtil.show("认证取消");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.show(e.getMessage());
        }
    }

    /**
     * 读取 Token 并获取用户信息
     */
    public void onClickUserInfo(Context mContext) {
        // 获取 Token 信息
        mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
        // Reads the token saved by AuthListener. The uid must be decimal digits for parseLong, and
        // an empty uid skips the request entirely.
        mUsersAPI = new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);
        long uid = 0L;
        if (!"".equals(mAccessToken.getUid())) {
            uid = Long.parseLong(mAccessToken.getUid());
            // 获取用户信息，需要授权
            mUsersAPI.show(uid, mListener);
        }
    }

    private UsersAPI mUsersAPI;
    private Oauth2AccessToken mAccessToken;

    /**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener mListener = new RequestListener() {
        // On success it logs the raw JSON and parses it into a User. On failure it parses the
        // exception message as ErrorInfo and shows it in a toast.
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                LogUtil.i("TAG", response);
                // 调用 User#parse 将 JSON 串解析成 User 对象
                User.parse(response);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e("TAG", e.getMessage());
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            ToastUtil.show(info.toString());
        }
    };

    /**
     * 分享图片
     *
     * @param mContext
     * @param local_path
     */
    public void onClickShareImage(Context mContext, String local_path) {
        // Sends an image-only message (hasText false, hasImage true). The image comes from
        // bitmap2, not from the path stored here.
        this.local_path = local_path;
        sendMessage(mContext, false, true, false, false, false, false);
    }

    /**
     * Only stores the values; a later onClickShareImageWeb or webpage share reads them.
     */
    public void setUsSinaShareWeb(String actionUrl, String title, String description, Bitmap bitmapInto,
                                  String defaultText) {

        this.description = description;
        this.title = title;
        this.bitmapInto = bitmapInto;
        this.actionUrl = actionUrl;
        this.defaultText = defaultText;

    }

    /**
     * 设置分享 网站链接 图片是 路径
     */
    public void setShareSinaShareWebBitmapIsUrl(final Context mContext, String actionUrl, String title, String description, final String bitmapurl,
                                                String defaultText, final Bitmap bitmap) {

        // The text fields and bitmap2 are set on the calling thread before the download starts, so
        // they are already in place when the background task sends.
        this.description = description;
        this.title = title;
        this.actionUrl = actionUrl;
        this.defaultText = defaultText;
        this.local_path = bitmapurl;
        this.bitmap2 = bitmap;

        // Runs the download and the send on the app executor, so onClickShareImageWeb is called
        // off the main thread. Any exception in opening, decoding or scaling stops the task
        // without sending anything.
        MyApp.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {

                try {
                    InputStream in = new URL(bitmapurl).openStream();
                    Bitmap decodeStream;
                    try {
                        decodeStream = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }

                    int widthBitmap = decodeStream.getWidth();
                    int heightBitmap = decodeStream.getHeight();
                    // i is the shorter side. For example, an 800x600 image gives i = 600, and a
                    // square with side 300 is stored in bitmapInto.
                    int i = widthBitmap < heightBitmap ? widthBitmap : heightBitmap;

                    // 取中间的正方形，边长为短边的一半
                    HiSinaShareManCon.this.bitmapInto = BitmapUtil.centerSquareScaleBitmap(decodeStream, i / 2);

                    onClickShareImageWeb(mContext);

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 分享文本和图片
     *
     * @param mContext
     */
    public void onClickShareImageWeb(Context mContext) {
        // Sends text plus image. The text is defaultText, and the image is bitmap2.
        sendMessage(mContext, true, true, false, false, false, false);

    }

    public void onClickLoginOut(Context mContext) {
        // 获取 Token 信息
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
        // Builds the logout request from the stored token and reports the outcome to
        // mLogoutListener.
        LogoutAPI mLogoutAPI = new LogoutAPI(mContext, "YOUR_WEIBO_APP_KEY", accessToken);
        mLogoutAPI.logout(mLogoutListener);

    }

    private LogOutRequestListener mLogoutListener = new LogOutRequestListener();

    /**
     * 登出操作后的回调
     */
    private class LogOutRequestListener implements RequestListener {
        /**
         * Reads the "result" key from the JSON reply; a reply without that key ends in the
         * JSONException branch.
         */
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String value = obj.getString("result");

                    if ("true".equalsIgnoreCase(value)) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

    /**
     * 处理微博客户端返回的分享结果。
     *
     * @param baseResp 微博返回数据对象
     */

    public void onResponse(BaseResponse baseResp) {
        // Error code 0 shows success, 1 shows cancelled, and 2 shows failed with the SDK's
        // message; any other code shows nothing.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(MyApp.mContext, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(MyApp.mContext, "分享取消", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(MyApp.mContext,
                        "分享失败" + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }


    /**
     * 图片或多媒体分享
     *
     * @param hasText     分享的内容是否有文本
     * @param hasImage    分享的内容是否有图片
     * @param hasWebpage  分享的内容是否有网页
     * @param hasMusic    分享的内容是否有音乐
     * @param hasVideo    分享的内容是否有视频
     * @param hasVoice    分享的内容是否有声音
     */

    private void sendMessage(Context mContext, boolean hasText, boolean hasImage,
                             boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {

        // In client mode, a client reporting API level 10351 or higher gets a multi-message
        // request carrying text, image and media together. A lower level gets a single-message
        // request, which carries only one object.
        if (mShareType == SHARE_CLIENT) {
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
                if (supportApi >= 10351) {
                    sendMultiMessage(mContext, hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
                } else {
                    sendSingleMessage(mContext, hasText, hasImage, hasWebpage, hasMusic, hasVideo);
                }
            } else {
                // The toast is posted to the main looper because sendMessage can run on the
                // executor thread started by setShareSinaShareWebBitmapIsUrl.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyApp.mContext, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            // All-in-one mode always uses the multi-message path, which sends the stored token and
            // auth info along with the request.
            sendMultiMessage(mContext, hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
        }

    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage(Context mContext, boolean hasText, boolean hasImage,
                                  boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {


        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Text and image each have their own slot. The media flags all write to mediaObject, so
        // when several are true the last assignment wins: voice over video over music over
        // webpage.
        if (hasText) {
            weiboMessage.textObject = getTextObj(mContext, hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
        }

        if (hasImage) {

            weiboMessage.imageObject = getImageObj(mContext);
        }

        if (hasWebpage) {
            weiboMessage.mediaObject = getWebpageObj(mContext);
        }

        if (hasMusic) {
            weiboMessage.mediaObject = getMusicObj(mContext);
        }

        if (hasVideo) {
            weiboMessage.mediaObject = getVideoObj(mContext);
        }

        if (hasVoice) {
            weiboMessage.mediaObject = getVoiceObj(mContext);
        }


        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());

        request.multiMessage = weiboMessage;

        if (mShareType == SHARE_CLIENT) {
            // 3. 发送请求消息到微博，唤起微博分享界面
            mWeiboShareAPI.sendRequest((Activity) mContext, request);
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            // This AuthInfo is rebuilt here so the SDK can log in within the share flow when no
            // valid token is passed.
            AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext.getApplicationContext());
            // An empty token is sent when nothing is stored. Any token that comes back in
            // onComplete is saved for later sends.
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest((Activity) mContext, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException arg0) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(mContext.getApplicationContext(), newToken);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendSingleMessage(Context mContext, boolean hasText, boolean hasImage,
                                   boolean hasWebpage, boolean hasMusic, boolean hasVideo) {

        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();

        // A single message has only one mediaObject slot, so each true flag replaces the one
        // before it. With text and image both true, as onClickShareImageWeb passes, only the image
        // is sent.
        if (hasText) {
            weiboMessage.mediaObject = getTextObj(mContext, hasText, hasImage, hasWebpage, hasMusic, hasVideo, false);
        }
        if (hasImage) {
            weiboMessage.mediaObject = getImageObj(mContext);
        }
        if (hasWebpage) {
            weiboMessage.mediaObject = getWebpageObj(mContext);
        }
        if (hasMusic) {
            weiboMessage.mediaObject = getMusicObj(mContext);
        }
        if (hasVideo) {
            weiboMessage.mediaObject = getVideoObj(mContext);
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest((Activity) mContext, request);
    }

    /**
     * 获取分享的文本模板。
     *
     * @return 分享的文本模板
     */
    private String getSharedText(Context mContext) {
        // Starts from the text template. The checkbox fields that getTextObj set choose which
        // template and demo string are formatted; the video check comes last, so it wins over
        // music and webpage. With only text or image checked, the unformatted template is
        // returned.
        int formatId = R.string.weibosdk_demo_share_text_template;

        String format = mContext.getString(formatId);
        String text = format;
        String demoUrl = mContext.getString(R.string.weibosdk_demo_app_url);

        if (mTextCheckboxisChecked || mImageCheckboxisChecked) {
            format = mContext.getString(R.string.weibosdk_demo_share_text_template);
        }

        if (mShareWebPageViewisChecked) {
            format = mContext.getString(R.string.weibosdk_demo_share_webpage_template);
            text = String.format(format, mContext.getString(R.string.weibosdk_demo_share_webpage_demo), demoUrl);
        }

        if (mShareMusicViewisChecked) {
            format = mContext.getString(R.string.weibosdk_demo_share_music_template);
            text = String.format(format, mContext.getString(R.string.weibosdk_demo_share_music_demo), demoUrl);
        }

        if (mShareVideoViewisChecked) {
            format = mContext.getString(R.string.weibosdk_demo_share_video_template);
            text = String.format(format, mContext.getString(R.string.weibosdk_demo_share_video_demo), demoUrl);
        }

        return text;
    }

    /**
     * These flags are written only by getTextObj and read only by getSharedText.
     */
    boolean mTextCheckboxisChecked;
    boolean mImageCheckboxisChecked;
    boolean mShareWebPageViewisChecked;
    boolean mShareMusicViewisChecked;
    boolean mShareVideoViewisChecked;


    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj(Context mContext, boolean hasText, boolean hasImage,
                                  boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        // Stores the flags for getSharedText, but the text sent is always the current defaultText.
        TextObject textObject = new TextObject();

        mTextCheckboxisChecked = hasText;
        mImageCheckboxisChecked = hasImage;
        mShareWebPageViewisChecked = hasWebpage;
        mShareMusicViewisChecked = hasMusic;
        mShareVideoViewisChecked = hasVideo;
        textObject.text = defaultText;
        return textObject;
    }

    /**
     * 创建多媒体（图片）消息对象。
     *
     * @return 多媒体（图片）消息对象。
     */
    private ImageObject getImageObj(Context mContext) {
        // Each call builds a new object from bitmap2; the imageObject field that shareImage fills
        // is not read here.
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap2);
        return imageObject;
    }

    /**
     * 把图片按屏幕尺寸缩小后放入图片消息对象
     *
     * @param mContext
     */
    public void shareImage(Context mContext, Bitmap bitmap) {

        // Halves both sides together, which keeps the aspect ratio, until the bitmap fits the
        // display width minus 200 px and the display height. For example, 2000x1500 on a 1080x1920
        // display gives a limit of 880x1920, so 2000x1500 becomes 1000x750, then 500x375, and the
        // loop stops.
        imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        int maxWidth = w - 200;
        int maxHeight = h;
        while (width > maxWidth || height > maxHeight) {
            width = width / 2;
            height = height / 2;
        }
        Bitmap bitmap_temp = Bitmap.createScaledBitmap(
                bitmap, width, height, true);
        byte[] bytes1 = Bitmap2Bytes(bitmap_temp);
        imageObject.imagePath = local_path;
        imageObject.imageData = bytes1;
    }

    /**
     * PNG is lossless, so Android ignores the quality value of 100; the byte count depends on the
     * image content.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj(Context mContext) {
        WebpageObject mediaObject = new WebpageObject();
        // Each call gets a new GUID as its identify value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;


        // Falls back to the app icon when no bitmapInto has been set.
        Bitmap bitmap = bitmapInto;
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_bravovex);
        }

        // 缩略图缩到 50x50
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
        // Recycles the source once the 50x50 copy exists; bitmapInto then points at a recycled
        // bitmap until a setter replaces it.
        bitmap.recycle();

        mediaObject.setThumbImage(thumbBmp);

        mediaObject.actionUrl = actionUrl;
        mediaObject.defaultText = defaultText;
        return mediaObject;
    }

    /**
     * 创建多媒体（音乐）消息对象。
     *
     * @return 多媒体（音乐）消息对象。
     */
    private MusicObject getMusicObj(Context mContext) {
        // 创建媒体消息
        MusicObject musicObject = new MusicObject();
        // All fields are fixed values; only the thumbnail, the app icon, is loaded at call time.
        musicObject.identify = Utility.generateGUID();
        musicObject.title = "mShareMusicView.getTitle()";
        musicObject.description = "mShareMusicView.getShareDesc()";

        // 设置 Bitmap 类型的图片到音乐对象里
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_bravovex);
        musicObject.setThumbImage(bitmap);
        musicObject.actionUrl = "mShareMusicView.getShareUrl()";
        musicObject.dataUrl = "www.weibo.com";
        musicObject.dataHdUrl = "www.weibo.com";
        musicObject.duration = 10;
        musicObject.defaultText = "Music 默认文案";
        return musicObject;
    }

    /**
     * 创建多媒体（视频）消息对象。
     *
     * @return 多媒体（视频）消息对象。
     */
    private VideoObject getVideoObj(Context mContext) {
        // 创建媒体消息
        VideoObject videoObject = new VideoObject();
        // Like the music object, this uses fixed text and URLs with the app icon as its thumbnail.
        videoObject.identify = Utility.generateGUID();
        videoObject.title = "mShareVideoView.getTitle()";
        videoObject.description = "mShareVideoView.getShareDesc()";


        // 设置 Bitmap 类型的图片到视频对象里
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_bravovex);
        ByteArrayOutputStream os = null;
        try {
            try {
                os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                System.out.println("kkkkkkk    size  " + os.toByteArray().length);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("Weibo.BaseMediaObject", "put thumb failed");
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The thumbnail is the decoded icon itself, not the JPEG bytes written to the stream
        // above.
        videoObject.setThumbImage(bitmap);
        videoObject.actionUrl = "mShareVideoView.getShareUrl()";
        videoObject.dataUrl = "www.weibo.com";
        videoObject.dataHdUrl = "www.weibo.com";
        videoObject.duration = 10;
        videoObject.defaultText = "Vedio 默认文案";
        return videoObject;
    }

    /**
     * 创建多媒体（音频）消息对象。
     *
     * @return 多媒体（音频）消息对象。
     */
    private VoiceObject getVoiceObj(Context mContext) {
        // 创建媒体消息
        VoiceObject voiceObject = new VoiceObject();
        // Reached only from sendMultiMessage, since sendSingleMessage has no voice flag.
        voiceObject.identify = Utility.generateGUID();
        voiceObject.title = "mShareVoiceView.getTitle()";
        voiceObject.description = "mShareVoiceView.getShareDesc()";
        // 设置 Bitmap 类型的图片到音频对象里
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_bravovex);
        voiceObject.setThumbImage(bitmap);
        voiceObject.actionUrl = "mShareVoiceView.getShareUrl()";
        voiceObject.dataUrl = "www.weibo.com";
        voiceObject.dataHdUrl = "www.weibo.com";
        voiceObject.duration = 10;
        voiceObject.defaultText = "Voice 默认文案";
        return voiceObject;
    }

    /**
     * 新浪分享model
     */
    public class ShareSinaModel {
        /**
         * Holds one share's fields with the same defaults as the manager's fields. As an inner
         * class, an instance needs an enclosing manager instance to be created.
         */
        public String title = "mShareWebPageView.getTitle()";
        public String description = "mShareWebPageView.getShareDesc()";
        public String actionUrl = "mShareWebPageView.getShareUrl()";
        public String defaultText = "Webpage 默认文案";
        public Bitmap bitmapInto;
        public Bitmap bitmapShareInto;
        public Bitmap bitmapIntoPath;
        public String imagePath;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Bitmap getBitmapInto() {
            return bitmapInto;
        }

        public void setBitmapInto(Bitmap bitmapInto) {
            this.bitmapInto = bitmapInto;
        }

        public Bitmap getBitmapIntoPath() {
            return bitmapIntoPath;
        }

        public void setBitmapIntoPath(Bitmap bitmapIntoPath) {
            this.bitmapIntoPath = bitmapIntoPath;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        public String getDefaultText() {
            return defaultText;
        }

        public void setDefaultText(String defaultText) {
            this.defaultText = defaultText;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public Bitmap getBitmapShareInto() {
            return bitmapShareInto;
        }

        public void setBitmapShareInto(Bitmap bitmapShareInto) {
            this.bitmapShareInto = bitmapShareInto;
        }
    }
}
