/*
 * Sets up process-wide state at startup and keeps it in static fields: the application instance
 * and context, the logged-in user and its id, fonts, storage directory paths and a shared thread
 * pool. onCreate must run before the static helpers, because they read me and mContext. The user
 * is held in memory and mirrored to a file cache and preferences by setResultUser, and
 * getResultUser reloads it from that cache when memory is empty. Both the registration response
 * and setResultUser can start push registration once consent allows. getDomainInfo replaces
 * backend hosts from a server reply, and a shared builder gathers the photo paths of cart items.
 */
package com.bravovex.print.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.bean.config.DaminInfo;
import com.bravovex.print.bean.config.DeviceInfo;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.bean.user.HIUser;
import com.bravovex.print.manager.controller.HiDataManCon;
import com.bravovex.print.manager.controller.http.HttpResponInter;
import com.bravovex.print.manager.controller.http.LRHttpReqRspCM;
import com.bravovex.print.push.MiPushManager;
import com.bravovex.print.push.PushManager;
import com.bravovex.print.rpc.NewRPCConfigServer;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.UtilGsonTransform;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.NetUtil;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.util.log;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用程序MyApp类
 */
public class MyApp extends Application {
    /**
     * Preferences key for the push switch, read through SpUtil.getMiPush by both setResultUser and
     * initMIpush, with false when unset.
     */
    private static final String PUSHKEY = "ispush";
    /**
     * Holds newline-framed photo paths of the cart items for one product. It is cleared by
     * getShopcarpathsThread and filled by getShopcarpathsMethod, under this object's lock in both
     * public accessors.
     */
    private final StringBuilder shopcarhavepaths = new StringBuilder();
    /**
     * Assigned in onCreate and returned by Instance(), so it is null until the application has
     * been created.
     */
    public static MyApp me;
    public static Context mContext;
    /**
     * In-memory logged-in user; null means either not loaded yet or logged out, and getResultUser
     * tells these apart by reading the file cache.
     */
    private static HIUser resultUser;
    /**
     * Mirrors the uid of resultUser, and is the empty string when no user is set.
     */
    public static String USERID = "";

    public static float density = 0;
    public static float dpi = 0;
    public static int s_w = 0;
    public static int s_h = 0;
    public static int s_s = 0;

    public static boolean isAddProduct = false;
    public static boolean ischangeaddress = false;

    /** 是否是调试状态 */
    public static boolean DEBUG_ONLINE = false;

    public boolean isnoaddress = false; // 是否是第一次填写地址
    public boolean isfromshopcar = false; // 是否是从购物车下的单

    /**
     * Created lazily by getDeviceInfo, first during onCreate.
     */
    public DeviceInfo mDeviceInfo;

    /**
     * All four typefaces are loaded from assets during onCreate; createFromAsset throws if a font
     * file is missing, so startup depends on each of them.
     */
    public Typeface tf_travel_date;
    public Typeface tf_travel_text;
    public Typeface tf_english;
    public Typeface tf_lantingdahei;
    public LayoutInflater mInflater;
    public boolean isvip = false;
    public boolean ish5share = false; // 是否是H5分享过来的

    public Bitmap mBitmap;
    public Bitmap mBitmap_yulan;


    /* 图片缓存位置 */
    public static String TEMP_IMAGE_CACHE;
    /**
     * Root storage directory, set on a background thread by initAppFileDir; the other three
     * directory paths are built by appending to it.
     */
    public static String APP_PATH;
    public static String APP_US_DIR; // 保存基本数据点地方
    public static String APP_BRAVOVEX_LOG; // 上传日志目录

    public static final String ACACHE_FILE_NAME = "bravovex_cache";

    public static String CRASH_PATH;

    public static MyApp Instance() {
        return me;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Static references are set first so the static helpers below (getResultUser, initMIpush,
        // startRpcConfigServer) can reach the application after startup.
        me = this;
        mContext = getApplicationContext();
        getDeviceInfo();
        SpUtil.readScreen();
        HttpInterface.init();
        /* 初始化友盟 */
        MobclickAgent.setCatchUncaughtExceptions(false);

        mInflater = LayoutInflater.from(getApplicationContext());
        // Glide keeps its request under its own tag id: the app's views carry tags of their own
        // (the photo book's "frame", the page photos' ids). Once per process.
        try {
            // setTagId throws IllegalArgumentException when the tag id is already set or a view
            // target already exists; the empty catch lets startup continue in that case.
            com.bumptech.glide.request.target.ViewTarget.setTagId(com.bravovex.print.R.id.glide_tag);
        } catch (IllegalArgumentException alreadySet) {
        }

        tf_travel_date = Typeface.createFromAsset(getAssets(),
                "fonts/BrushScriptStd_lvxingriqi.otf");
        tf_travel_text = Typeface.createFromAsset(getAssets(),
                "fonts/FZLTTHJW_lvxingxiangkuang.ttf");
        tf_english = Typeface.createFromAsset(getAssets(),
                "fonts/AmplitudeWide_Ultra_english.ttf");
        tf_lantingdahei = Typeface.createFromAsset(getAssets(),
                "fonts/FZLTDHK_lantingdahei.ttf");

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is the per-app heap limit in megabytes; it is only logged here.
        int life = activityManager.getMemoryClass();
        HLLog.v("yanggz", "可用内存大小----------=====" + life);
    }

    /**
     * 获取设备信息
     */
    public DeviceInfo getDeviceInfo() {
        // Lazy creation means the result is never null.
        if (null == mDeviceInfo) {
            mDeviceInfo = new DeviceInfo();
        }
        return mDeviceInfo;
    }

    /* 是否调试状态 */
    public static boolean isDebug() {
        // True only on a debuggable build while DEBUG_ONLINE is false; setting DEBUG_ONLINE forces
        // false even on debuggable builds. It calls Instance(), so onCreate must have run.
        return !DEBUG_ONLINE
                && (Instance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    /**
     * Asks the server to register the user. A non-null reply is stored through setResultUser,
     * which also persists it; a null reply or an error falls back to the cached user. Push starts
     * only on the response path.
     */
    public void getNetResgisterUserInfo() {
        LRHttpReqRspCM mLRHttpReqRspCM = LRHttpReqRspCM.getInstance();
        mLRHttpReqRspCM.registerUserInfo(MyApp.this, new HttpResponInter() {

            @Override
            public void onResponse(Object response) {
                if (null != response) {
                    log.logHttpOut(response.toString());
                    // Assumes the reply object is an HIUser; any other type throws
                    // ClassCastException here.
                    HIUser result = (HIUser) response;
                    MyApp.setResultUser(result);
                } else {
                    // The return value is not needed, because getResultUser fills the static
                    // resultUser that the next condition reads.
                    getResultUser();
                }
                // Push is started and bound to the uid only for a user with a non-empty uid and
                // after privacy consent.
                if (resultUser != null && !TextUtils.isEmpty(resultUser.getUid()) && PrivacyManager.isPrivacyAgreed()) {
                    // 初始化小米推送
                    PushManager pushManager = new MiPushManager(mContext);
                    pushManager.initPush();
                    LogUtil.gx("PushInfoActivity","userid == "+USERID);
                    pushManager.loginPush(resultUser.getUid());
                }
            }

            @Override
            public void onError(Request request, Exception e, Object showErrorMsg) {
                log.logHttpOut("onError");
                // Only the cached user is restored on error; push is not started on this path.
                getResultUser();
            }

            @Override
            public void onAfter() {

            }
        });
    }
    //得到缓存数据
    public static HIUser getResultUser() {
        // The cache is read only while memory is empty. After setResultUser(null) has written ""
        // to the cache, the next call finds a blank string, logs, and still returns null.
        if (resultUser == null) {
            // Reads the cache synchronously on the calling thread, using me, so it needs onCreate
            // to have run.
            String readUsFileCacheData = com.bravovex.print.manager.controller.HiDataManCon.getInstance(me)
                    .readUsFileCacheDataInCurThread("USER_DATA");
            try {
                if (StringUtils.isNotBlank(readUsFileCacheData)) {
                    // A parse failure, or a null result making getUid throw, is caught below and
                    // leaves resultUser or USERID as before.
                    resultUser = UtilGsonTransform.fromJson(readUsFileCacheData,
                            new TypeToken<HIUser>() {

                            }.getType());
                    // USERID changes only when the cache yields a user.
                    USERID = resultUser.getUid();
                }else{
                    Log.v("yanggz","--------------------------------+用户登录信息清空1");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("yanggz","--------------------------------+用户登录信息清空异常");
            }
        }
        return resultUser;
    }

    //设置缓存数据
    public static void setResultUser(HIUser result) {
        // Memory is updated first, then the file cache, the preferences and USERID, so readers in
        // this process see the new user at once.
        resultUser = result;
        HiDataManCon rop = null;
        // If the data manager cannot be obtained, only the file-cache write is skipped; the
        // preferences and USERID are still updated.
        try {
            rop = HiDataManCon.getInstance(me);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (result != null) {
            if (null != rop) {
                rop.writeUsFileCacheData("USER_DATA",
                        UtilGsonTransform.toJson(resultUser));
            }
            HiSharePreference.put("userId", resultUser.getUid());
            USERID = resultUser.getUid();
            // Stores the switch in ispush; initMIpush reads the same switch again and also checks
            // privacy consent.
            ispush = (boolean) SpUtil.getMiPush(mContext,PUSHKEY, false);
            if(ispush){
                initMIpush(USERID);
            }
            log.logSingleOut(" USERID=resultUser.getUid();====" + USERID);
        } else {
            if (null != rop) {
                // Writing an empty string makes a later getResultUser treat the cache as blank
                // instead of restoring the old user.
                rop.writeUsFileCacheData("USER_DATA", "");
            }
            HiSharePreference.put("userId", "");
            USERID = "";
        }
    }

    /**
     * Cached pool: it creates threads on demand and reuses idle ones, which end after about a
     * minute unused. The same pool is handed to all callers.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutorService() {
        return executor;
    }

    public static void clearAppCache() {
    }

    /*
     * 存储图片的cache目录
     */
    public static void initAppFileDir(final Context appContext){
        // Runs on a new thread and returns at once, so the path fields can still be null when the
        // caller continues. Each path is set only while empty, so repeated calls do not rebuild
        // them.
        new Thread(new Runnable() {
            public void run() {
                // mkdir creates only the last level, so the parent of the root must already exist.
                if (TextUtils.isEmpty(APP_PATH)) {
                    APP_PATH = AppUtil.getRootPath(appContext);
                    File f1 = new File(APP_PATH);
                    if (!f1.exists())
                        f1.mkdir();

                }
                if (TextUtils.isEmpty(APP_BRAVOVEX_LOG)) {
                    // Subpaths are plain concatenations, for example a root of "root/" gives
                    // "root/upload_log/", so they expect APP_PATH to end with a separator.
                    APP_BRAVOVEX_LOG = APP_PATH + "upload_log/";
                    File f1 = new File(APP_BRAVOVEX_LOG);
                    if (!f1.exists())
                        f1.mkdirs();
                }
                if (TextUtils.isEmpty(APP_US_DIR)) {
                    APP_US_DIR = APP_PATH + "BravoVex/";
                    File f1 = new File(APP_US_DIR);
                    if (!f1.exists())
                        f1.mkdirs();
                }
                if (TextUtils.isEmpty(TEMP_IMAGE_CACHE)) {
                    TEMP_IMAGE_CACHE = APP_PATH + "temp_image/";
                    File f1 = new File(TEMP_IMAGE_CACHE);
                    if (!f1.exists())
                        f1.mkdirs();
                }
            }
        }).start();
    }

    /**
     * Last value of the push switch as read by setResultUser.
     */
    private static boolean ispush = false;
    // 小米推送
    public static void initMIpush(String uid) {
        // There are three outcomes: with the switch off it returns, without privacy consent it
        // returns, and otherwise it starts the push SDK. An empty uid starts the SDK without
        // binding an alias.
        boolean isPushEnabled = (boolean) SpUtil.getMiPush(mContext, PUSHKEY, false);
        if (!isPushEnabled) {
            log.logSingleOut("=====================================");
            log.logSingleOut("========== 推送开关未开启，小米推送SDK未启动 ==========");
            log.logSingleOut("=====================================");
            return;
        } else {
            if (!PrivacyManager.isPrivacyAgreed()) {
                log.logSingleOut("=====================================");
                log.logSingleOut("========== 隐私未同意，小米推送SDK未启动 ==========");
                log.logSingleOut("=====================================");
                return;
            } else {
                //初始化小米推送
                log.logSingleOut("=====================================");
                log.logSingleOut("========== 小米推送SDK启动 ==========");
                log.logSingleOut("=====================================");
                // A new manager is created on each call that passes both checks.
                final PushManager pushManager = new MiPushManager(mContext);
                pushManager.initPush();
                // 绑定别名
                if (!TextUtils.isEmpty(uid)) {
                    pushManager.loginPush(uid);
                }
            }
        }
    }
    /**
     * 启动配置SERVER
     */
    public synchronized static void startRpcConfigServer() {
        // Starts the service only when it is not running and the network is available; otherwise
        // this does nothing and a later call must try again.
        if (!NewRPCConfigServer.isRpcRunning() && NetUtil.isNetworkAvailable(mContext)) {
            Intent it = new Intent(mContext, NewRPCConfigServer.class);
            mContext.startService(it);
        }
    }
    /**
     * 停止配置SERVER
     */
    public synchronized static void stopRPCConfigServer() {
        // Sent unconditionally; stopping a service that is not running has no effect.
        Intent it = new Intent(mContext, NewRPCConfigServer.class);
        mContext.stopService(it);
    }
    /*
	 * 获取域名信息
	 */
    public void getDomainInfo() {
        // Without a network, nothing is requested and there is no retry here.
        if (NetUtil.isNetworkAvailable(me)) {
            OkHttpClientManager.postAsynBeforeLogin("application",
                    HttpInterface.getDomainInfo(), new HashMap<String, String>(),
                    new OkHttpClientManager.ResultCallback<BaseResult<DaminInfo>>() {
                        // Failures are ignored, so the current backend hosts stay in use.
                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        @Override
                        public void onResponse(BaseResult<DaminInfo> result) {
                            Gson gons = new Gson();
                            // Only code 200 is applied. Each domain is applied and saved only when
                            // it is non-blank, so a partial reply updates some hosts and keeps the
                            // others.
                            if (result.getC() == 200) {
                                DaminInfo ips = result.getResult();
                                if (ips != null) {
                                    String tmp_ip = ips.getInit_domain();
                                    if (!StringUtils.isBlank(tmp_ip)) {
                                        HttpInterface
                                                .setBackendHostUrl(tmp_ip);
                                        HiSharePreference.put("init_domain", tmp_ip);
                                    }
                                    tmp_ip = ips.getUpload_domain();
                                    if (!StringUtils.isBlank(tmp_ip)) {
                                        HttpInterface.setBackendUploadUrl(tmp_ip);
                                        HiSharePreference.put("upload_domain", tmp_ip);
                                    }
                                    tmp_ip = ips.getDownload_domain();
                                    if (!StringUtils.isBlank(tmp_ip)) {
                                        HttpInterface
                                                .setBackendDownloadImage(tmp_ip);
                                        HiSharePreference.put("download_domain", tmp_ip);
                                    }
                                    // The first spread service becomes RPC_SPREAD_SERVICE and the
                                    // whole list is saved as JSON. The config service is started
                                    // only after that host is set.
                                    if(ips.getSpread_service()!=null&&ips.getSpread_service().size()>0) {
                                        HttpInterface.RPC_SPREAD_SERVICE = ips.getSpread_service().get(0);
                                        HiSharePreference.put("spread_service", gons.toJson(ips.getSpread_service()));
                                        startRpcConfigServer();
                                    }
                                    // pay_flag is saved whenever result data is present, whatever
                                    // the domains held.
                                    HiSharePreference.put("pay_flag", ips.getPay_flag());
                                }
                            }
                        }
                    });
        }
    }
    /**
     * The shared builder is cleared and returned at once, while a background thread fills it
     * afterwards. Both methods hold this object's lock while they touch the builder, so
     * getShopcarpaths waits for a fill under way and does not fill it twice.
     */
    public synchronized StringBuilder getShopcarpathsThread(final Product mProduct) {
        shopcarhavepaths.setLength(0);
        // The thread can enter the synchronized getShopcarpaths only after this method returns and
        // releases the lock, so it sees the cleared builder.
        new Thread(){
            @Override
            public void run() {
                super.run();
                getShopcarpaths(mProduct);
            }
        }.start();
        return shopcarhavepaths;
    }
    public synchronized StringBuilder getShopcarpaths(Product mProduct) {
        // Refills only when empty. A builder already filled for another product is returned
        // unchanged, so callers switching products go through getShopcarpathsThread. A product
        // whose cart rows yield no paths re-queries on each call.
        if(TextUtils.isEmpty(shopcarhavepaths.toString())){
            getShopcarpathsMethod(mProduct);
        }
        return shopcarhavepaths;
    }
    private void getShopcarpathsMethod(Product mProduct){
        // A product with children is looked up by each child's product_id and not by its own id; a
        // product without children is looked up by its own id.
        if (mProduct.getChild() != null && mProduct.getChild().size() > 0) {
            int size_child = mProduct.getChild().size();
            for (int i = 0; i < size_child; i++) {
                String pid = mProduct.getChild().get(i).getProduct_id();
                getShopcarpathsMethod(pid);
            }
        } else {
            String pid = mProduct.getProduct_id();
            getShopcarpathsMethod(pid);
        }
    }
    private void getShopcarpathsMethod(String pid){
        // Each cart row's productjson is parsed as a list of Photo. Malformed JSON throws out of
        // this method and leaves the builder partly filled.
        List<ShoppingCarSimple> shopingProduct = ShoppingCarDbManager.getCheckId(pid);
        if (shopingProduct!=null&&shopingProduct.size()>0){
            int size_products = shopingProduct.size();
            for (int k = 0; k < size_products; k++) {
                String json = shopingProduct.get(k).getProductjson();
                if(!TextUtils.isEmpty(json)){
                    List<Photo> photos = new Gson().fromJson(json, new TypeToken<List<Photo>>() {}.getType());
                    if (photos!=null&&photos.size()>0){
                        int size_photos = photos.size();
                        // For paths a and b the builder holds "\na\n\nb\n", so a search for
                        // "\na\n" matches only the whole path a.
                        for (int j = 0; j < size_photos; j++) {

                            // Each path stands between line breaks, so a caller can match whole paths.
                            shopcarhavepaths.append("\n" + photos.get(j).getPath() + "\n");
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the file line by line and joins the lines with no separator, so a file holding "a\nb"
     * gives "ab". Any exception, during opening or reading, returns null, since result is assigned
     * only after the loop. The reader is closed in finally.
     */
    String doPack(File target){
        String result = null;
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(target);
            br = new BufferedReader(fr);
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
