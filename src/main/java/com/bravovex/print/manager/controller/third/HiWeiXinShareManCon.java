/*
 * Sends WeChat share requests of three kinds: a web link with a thumbnail taken from a supplied
 * Bitmap, a web link whose thumbnail is downloaded from a URL (falling back to the app icon), and
 * a local image file. getInstance lazily creates the shared instance and refreshes the INWXINSTALL
 * flag on every call. Each public share method creates an IWXAPI and hands the work to a
 * background thread or the app executor. That work calls a private send method, which builds a
 * WXMediaMessage inside a SendMessageToWX.Req and chooses the scene from the boolean flag.
 * buildTransaction gives each request a time-based tag.
 */
package com.bravovex.print.manager.controller.third;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.BitmapUtil;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.WeiXinUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * 微信分享
 */
public class HiWeiXinShareManCon {
    /**
     * Lazily filled by getInstance; clearResetInObj sets it back to null so that the next
     * getInstance builds a new object.
     */
    public static HiWeiXinShareManCon mUsShareManCon;
    public static final int TIME_OUT_MILL = 10000;
    public  final int IMAGE_BITMAP = 0x12;
    public  final int IMAGE_LOCAL = 0x13;
    public  final int IMAGE_NETURL = 0x14;
    public  final int URL_WEB = 0x15;
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Side length in pixels of the square thumbnail built in sendShareContentWeb.
     */
    private static final int THUMB_SIZE = 100;

    /**
     * Holds the result of the most recent isWXAppInstalled check made in getInstance, and false
     * before the first call.
     */
    public static boolean INWXINSTALL = false;

    private HiWeiXinShareManCon() {
    }

    public static HiWeiXinShareManCon getInstance(Context mContext) {
        if (mUsShareManCon == null) {
            mUsShareManCon = new HiWeiXinShareManCon();
        }
        // This runs even when the instance already exists, so every getInstance call refreshes
        // INWXINSTALL.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");
        // 判断微信客户端是否已经安装
        INWXINSTALL = api.isWXAppInstalled();
        return mUsShareManCon;
    }


    /**
     * Only drops the shared reference; INWXINSTALL keeps its last value.
     */
    public void clearResetInObj() {
        mUsShareManCon = null;
    }

    /**
     * 发起微信授权登录请求
     */
    private void doLogin(final Context mContext) {
        // Builds a SendAuth request that asks for the snsapi_userinfo scope and sends it through a
        // new IWXAPI.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");//appId
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechatLS_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     * 分享图文信息 （必须提供Bitmap）
     *
     * @param mContext                     activity 上下调用（null）
     * @param webUrl_WeiXin                需要跳转的地址(限定在一串字符串,如果是非网络地址A文件 无法跳转)
     * @param title_WeiXin                 标题(分享出打开的对话框)最好纯字符,英文
     * @param description_WeiXin           内容描述(分享出来的内容描述) 最好纯字符,英文
     * @param bitmap                       需要分享图片的Bitmap
     * @param isTimeLineCir_falseWeiXin_or true 是朋友圈 false是微信好友
     */
    public void shareWeb_Weixin(final Context mContext, final String webUrl_WeiXin,
                                final String title_WeiXin, final String description_WeiXin,
                                final Bitmap bitmap, final boolean isTimeLineCir_falseWeiXin_or) {
        // 初始化API
        final IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");
        // verifyWeiXin only shows a toast when WeChat is missing; the thread below starts either
        // way.
        verifyWeiXin(api);

        // The thumbnail is scaled and compressed on this new thread, so the calling thread is not
        // held up.
        new Thread(new Runnable() {
            public void run() {
                sendShareContentWeb(mContext, api, webUrl_WeiXin, title_WeiXin, description_WeiXin, bitmap, isTimeLineCir_falseWeiXin_or);
            }
        }).start();
    }

    /**
     * 分享图文信息 （必须提供网络连接）
     * 逻辑是 动态计算Bitmap
     *
     * @param mContext                     activity 上下调用（null）
     * @param webUrl_WeiXin                需要跳转的地址(限定在一串字符串,如果是非网络地址A文件 无法跳转)
     * @param title_WeiXin                 标题(分享出打开的对话框)最好纯字符,英文
     * @param description_WeiXin           内容描述(分享出来的内容描述) 最好纯字符,英文
     * @param bitmap_Cover_url             需要分享图片的url地址，为空时使用应用图标
     * @param isTimeLineCir_falseWeiXin_or true 是朋友圈 false是微信好友
     */
    public void shareWeb_WeixinBitmapIsUrl(final Context mContext, final String webUrl_WeiXin,
                                           final String title_WeiXin, final String description_WeiXin,
                                           final String bitmap_Cover_url, final boolean isTimeLineCir_falseWeiXin_or) {
        // 初始化API
        final IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");

        // The cover image may be downloaded, and Android forbids network access on the main
        // thread, so the work goes to the app's shared executor.
        MyApp.getExecutorService().submit(new Runnable() {
            public void run() {
                final Bitmap bmp;
                try {
                    // A null or empty URL falls back to the app icon resource instead of a
                    // download.
                    if (TextUtils.isEmpty(bitmap_Cover_url)) {
                        bmp= BitmapUtil.readBitmap(mContext,R.mipmap.ic_bravovex);
                    }else{
                        // The stream is closed in the finally block even when decoding throws.
                        InputStream in = new URL(bitmap_Cover_url).openStream();
                        try {
                            // decodeStream returns null for data it cannot decode; bmp.getWidth
                            // then throws, the catch below swallows it, and nothing is shared.
                            bmp  = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }

                    int widthBitmap = bmp.getWidth();
                    int heightBitmap = bmp.getHeight();
                    // Takes the shorter side, so an 800x600 image gives length 600 and a target
                    // size of 300 for centerSquareScaleBitmap.
                    int length = widthBitmap<heightBitmap ?widthBitmap:heightBitmap;
                    int width = length/2;

                    // w h动态算法
                    final Bitmap bmpCrop = BitmapUtil.centerSquareScaleBitmap(bmp, width);
                    // The cropped bitmap is non-null, so the icon fallback inside
                    // sendShareContentWeb is skipped.
                    sendShareContentWeb(mContext, api, webUrl_WeiXin, title_WeiXin, description_WeiXin, bmpCrop, isTimeLineCir_falseWeiXin_or);
                } catch (Exception e) {
                    // 加载图片失败时不分享
                }
            }
        });
    }


    /**
     * 分享图片
     *
     * @param mContext                     activity 上下调用（null）
     * @param PathA                        需要分享图片的文件路径
     * @param isTimeLineCir_falseWeiXin_or true 是朋友圈 false是微信好友
     */
    public void shareImage_Weixin(final Context mContext, final String PathA, final boolean isTimeLineCir_falseWeiXin_or) {
        // 初始化API
        final IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");
        verifyWeiXin(api);
        new Thread(new Runnable() {
            public void run() {
                sendShareContentIMAGE_LOCAL(mContext, api, PathA, isTimeLineCir_falseWeiXin_or);
            }
        }).start();
    }

    /**
     * 分享具体的内容
     *
     * @param mContext                     activity 上下调用（null）
     * @param api                          IWXAPI api
     * @param webUrl_WeiXin                需要跳转的地址(限定在一串字符串,如果是非网络地址A文件 无法跳转)
     * @param title_WeiXin                 标题(分享出打开的对话框)最好纯字符,英文
     * @param description_WeiXin           内容描述(分享出来的内容描述) 最好纯字符,英文
     * @param bitmap_Cover                 需要分享图片的Bitmap
     * @param isTimeLineCir_falseWeiXin_or true 是朋友圈 false是微信好友
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void sendShareContentWeb(Context mContext, IWXAPI api, String webUrl_WeiXin, String title_WeiXin, String description_WeiXin,
                                     Bitmap bitmap_Cover, boolean isTimeLineCir_falseWeiXin_or) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // The link that opens when the shared card is tapped.
        webpage.webpageUrl = webUrl_WeiXin;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title_WeiXin;
        msg.description = description_WeiXin;

        Bitmap thumb = bitmap_Cover;
        // With no cover supplied, the app icon is decoded here, and this method then owns that
        // bitmap.
        if (bitmap_Cover == null) {
            thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_bravovex);
        }

        // Scales to exactly 100x100 whatever the source aspect ratio, so a non-square cover is
        // stretched.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        // createScaledBitmap 可能返回同一个对象，此时不能回收
        if (thumbBmp != thumb && thumb != bitmap_Cover) {
            // Recycles only the icon decoded in this method, and only when scaling produced a new
            // object; a caller's bitmap is left for the caller to manage.
            thumb.recycle();
        }
        // The thumbnail is turned into bytes because WXMediaMessage carries the thumbnail as
        // thumbData.
        msg.thumbData = WeiXinUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is "webpage" followed by the current millisecond count.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true selects WXSceneTimeline (朋友圈) and false selects WXSceneSession (微信好友).
        req.scene = isTimeLineCir_falseWeiXin_or ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The result of sendReq is only logged; nothing reports it back to the caller of the share
        // method.
        boolean b = api.sendReq(req);
        if(b){
            LogUtil.gx(HiWeiXinShareManCon.class.getName(),"true");
        }else{
            LogUtil.gx(HiWeiXinShareManCon.class.getName(),"false");
        }

    }

    /**
     * 分享具体的图片内容
     *
     * @param mContext                     activity 上下调用（null）
     * @param api                          IWXAPI api
     * @param PathA_pic                    文件的路径
     * @param isTimeLineCir_falseWeiXin_or true 是朋友圈 false是微信好友
     */
    private void sendShareContentIMAGE_LOCAL(Context mContext, IWXAPI api, String PathA_pic, boolean isTimeLineCir_falseWeiXin_or) {

        File file = new File(PathA_pic);

        // A missing file ends the share silently.
        if (!file.exists()) {
            return;
        }
        final String path = PathA_pic;
        //获取图片大小和类型
        final Bitmap bmp = BitmapFactory.decodeFile(path);
        // A file that cannot be decoded as an image also ends the share silently.
        if (bmp == null) {
            return;
        }
        final WXImageObject imgObj = new WXImageObject();//设置类型 注以下 path为指定地址path
        // WeChat receives the image through this path; the decoded bitmap is used only to build
        // the thumbnail.
        imgObj.setImagePath(path);

        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        //设置缩略图
        int i = bmp.getWidth();
        int j = bmp.getHeight();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        // The allowed thumbnail width is the display width minus 200 pixels, and the allowed
        // height is the full display height.
        width = width - 200;
        int height = display.getHeight();
        // Halves both sides until they fit, keeping the aspect ratio. For example, a 4000x3000
        // image on a 1080x1920 display (limit 880x1920) goes to 2000x1500, then 1000x750, and
        // stops at 500x375.
        while ((i > width) || (j > height)) {
            i = i / 2;
            j = j / 2;
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, i, j, true);
        // Bitmap回收资源，尺寸未变时 createScaledBitmap 可能返回同一个对象
        if (thumbBmp != bmp) {
            // Recycled only when scaling produced a new object, because for an unchanged size
            // createScaledBitmap can return bmp itself.
            bmp.recycle();
        }
        // This overload of bmpToByteArray also takes the Context.
        msg.thumbData = WeiXinUtil.bmpToByteArray(mContext, thumbBmp, true);

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isTimeLineCir_falseWeiXin_or ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // The result of sendReq is ignored here.
        api.sendReq(req);
    }

    /**
     * 未实现
     */
    private void sendShareContentIMAGE_NETURL(Context mContext, IWXAPI api, String webUrl_WeiXin, String title_WeiXin, String PathA_pic, boolean isTimeLineCir_falseWeiXin_or) {
    }

    /**
     * 构造唯一标识 判断请求
     *
     * @param type 当前操作类型
     */
    private String buildTransaction(final String type) {
        // A null type gives just the millisecond count; otherwise the type is prefixed, as in
        // "img" followed by the millis.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 未安装微信时提示用户
     */
    private void verifyWeiXin(IWXAPI api) {
        // Only warns the user; callers continue whether or not WeChat is installed.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("您没有安装微信");
            return;
        }
    }
}
