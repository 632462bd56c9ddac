/*
 * Reads and writes small app settings and cached values through Android SharedPreferences, plus
 * two readers that parse JSON from other stores. Most save and read pairs use their own
 * preferences file, opened in private mode through MyApp.mContext. Every save writes with
 * commit(), so the values are on disk when it returns. Readers fall back to a default when a key
 * is absent, such as 0, false, "0", "" or null, depending on the method. The push switch pair
 * takes an explicit Context instead and shares the file named by FILE_NAME.
 */
package com.bravovex.print.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.version.RpcPullAppInfo;
import com.bravovex.print.manager.controller.HiDataManCon;
import com.bravovex.print.util.datapersistence.HiSharePreference;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class SpUtil {
    /**
     * Preferences file shared by the push switch methods.
     */
    private static String FILE_NAME = "happyyinSP";
    public static final String MESSAGE_PUSH_REGID = "jpushRegId";

    public static void saveScreen(int h, int s, int w) {
        // Keys match the parameter names h, s and w, and readScreen reads them back.
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("config_sreen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("h", h);
        editor.putInt("s", s);
        editor.putInt("w", w);
        editor.commit();
    }


    public static void readScreen() {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("config_sreen", Context.MODE_PRIVATE);
        // Copies the stored values into the matching MyApp fields, using 0 for any value never
        // saved.
        MyApp.s_h = sharedPreferences.getInt("h", 0);
        MyApp.s_w = sharedPreferences.getInt("w", 0);
        MyApp.s_s = sharedPreferences.getInt("s", 0);

    }

    public static void saveHaveShowAgree(boolean hasshow) {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("config_agree", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ishaveshow", hasshow);
        editor.commit();
    }

    public static boolean readHaveShowAgree() {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("config_agree", Context.MODE_PRIVATE);
        // Returns false until saveHaveShowAgree(true) has been committed.
        return sharedPreferences.getBoolean("ishaveshow", false);
    }


    //存协议内容
    public static void saveAgreeContent(String text) {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("config_agree_content", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("content", text);
        editor.commit();
    }

    public static String readAgreeContent() {
        // Reads the cached JSON under sysinfo_os_value from HiDataManCon, not the
        // config_agree_content file that saveAgreeContent writes.
        String all = HiDataManCon.getInstance(MyApp.mContext).readUsFileCacheDataInCurThread("sysinfo_os_value");
        String content = "";
        if (TextUtils.isEmpty(all)) {
            // An empty or missing cache entry yields a fixed fallback text.
            content = "请遵守相关法律。";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(all);
                // optString gives "" when clause is absent, and malformed JSON also leaves content
                // as "".
                content = jsonObject.optString("clause");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    //存购物车数量
    public static void saveShoppingCarNum(int num) {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("config_shoppingcarnum", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a string, so 5 is kept as "5" and readShoppingCarNum returns text.
        editor.putString("shoppingcarnum", num + "");
        editor.commit();
    }

    public static String readShoppingCarNum() {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("config_shoppingcarnum", Context.MODE_PRIVATE);
        // Returns "0" when no count was saved.
        return sharedPreferences.getString("shoppingcarnum", "0");
    }

    //存商品ID
    public static void saveProductId(String pid) {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("config_productid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("productid", pid);
        editor.commit();
    }

    public static String readProductId() {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("config_productid", Context.MODE_PRIVATE);
        // Returns "0" when no product id was saved.
        return sharedPreferences.getString("productid", "0");
    }

    //存支付需要的参数
    public static void savePayParms(String cid, String address, String productjson, String paytotalmoney) {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("config_pay", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // These keys are the names callers pass to readPayParms.
        editor.putString("pay_coupon_id", cid);
        editor.putString("pay_address", address);
        editor.putString("pay_products", productjson);
        editor.putString("pay_total_money", paytotalmoney);
        editor.commit();
    }

    public static String readPayParms(String key) {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("config_pay", Context.MODE_PRIVATE);
        // Any key, including one that savePayParms never writes, falls back to "0".
        return sharedPreferences.getString(key, "0");
    }

    /**
     * 用于存储推送开关
     */
    public static void saveMiPush(Context context, String key, boolean object) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        // The caller chooses the key, so different switches share the one FILE_NAME file.
        editor.putBoolean(key, object);

        editor.commit();
    }

    /**
     * 读取推送开关，默认值须为 Boolean
     */
    public static Object getMiPush(Context context, String key, Object defaultObject) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // defaultObject must be a Boolean: any other type throws ClassCastException, and null
        // throws NullPointerException when unboxed.
        return sp.getBoolean(key, (Boolean) defaultObject);

    }

    /**
     * 用于存储显示优惠券和成功列表
     */
    public static void saveRedNum(boolean ishow, String numcoupon, String numcs) {

        SharedPreferences sp = MyApp.mContext.getSharedPreferences("red_num", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("ishow", ishow);
        // An empty count leaves the value stored before untouched, while ishow is always
        // overwritten.
        if (!TextUtils.isEmpty(numcoupon)) {
            editor.putString("numcoupon", numcoupon);
        }
        if (!TextUtils.isEmpty(numcs)) {
            editor.putString("numcs", numcs);
        }

        editor.commit();
    }

    public static Object readRedNum(String key) {
        SharedPreferences sp = MyApp.mContext.getSharedPreferences("red_num", Context.MODE_PRIVATE);
        // Only the ishow key is read as a boolean, and every other key is read as a string that is
        // "" when absent. Reading a key stored with the other type throws ClassCastException.
        if (key.equals("ishow")) {
            return sp.getBoolean(key, false);
        } else {
            return sp.getString(key, "");
        }
    }

    //存是否第一次

    public static boolean readIsFrist() {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("is_frist", Context.MODE_PRIVATE);
        // Returns false until saveIsFrist runs; the shown code only ever sets it to true.
        return sharedPreferences.getBoolean("is_frist", false);
    }

    public static void saveIsFrist() {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("is_frist", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_frist",true);
        editor.commit();

    }

    public static RpcPullAppInfo readAppInfo() {
        RpcPullAppInfo mAppInfo = null;
        // Takes JSON from HiSharePreference under sysinfo.android and returns null when it is
        // empty; Gson throws on malformed text.
        String string = HiSharePreference.getString("sysinfo.android", "");
        if (!TextUtils.isEmpty(string)) {
            Gson mGson = new Gson();
            mAppInfo = mGson.fromJson(string, RpcPullAppInfo.class);
        }
        return mAppInfo;
    }

    //存分享状态返回
    public static void saveShareStaus(String shareid) {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("share_staus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("shareid", shareid);
        editor.commit();
    }

    public static String getShareStaus() {
        SharedPreferences sharedPreferences = MyApp.mContext.getSharedPreferences("share_staus", Context.MODE_PRIVATE);
        // Returns null when no share id was saved.
        return sharedPreferences.getString("shareid", null);
    }
}
