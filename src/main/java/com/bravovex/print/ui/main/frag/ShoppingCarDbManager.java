/*
 * Static helpers that store shopping-cart rows (ShoppingCarSimple) and one bottom-bar record
 * (ShoppingCarBottom) through XUtilDbHelper. A count of cart items is kept in SpUtil alongside the
 * rows. A row whose i is 0 is treated as unsaved and inserted, otherwise it is updated. The bottom
 * record is handled as a single row: reads take index 0, and saveBottomData drops the table before
 * saving. Several methods set the shared MyApp.isAddProduct or MyApp.ischangeaddress flags.
 */
package com.bravovex.print.ui.main.frag;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.shoppingcar.ShoppingCarBottom;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.UtilGsonTransform;
import com.lidroid.xutils.XUtilDbHelper;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarDbManager {
    private static final String TAG = "ShoppingCarDbManager";

    /**
     * Inserts rows with i of 0 and updates the rest; a null or empty list does nothing. The stored
     * cart count is left unchanged.
     */
    public static void saveAll(List<ShoppingCarSimple> mShoppingCarSimples) {
        if (mShoppingCarSimples != null && mShoppingCarSimples.size() > 0) {
            int size = mShoppingCarSimples.size();
            for (int i = 0; i < size; i++) {
                ShoppingCarSimple mSimple = mShoppingCarSimples.get(i);
                if (mSimple.getI() != 0) {
                    XUtilDbHelper.getInstance(MyApp.mContext).update(mSimple);
                } else {
                    XUtilDbHelper.getInstance(MyApp.mContext).save(mSimple);
                }
            }
        }
    }

    /**
     * 保存一个
     */
    public static void addOne(ShoppingCarSimple mCarSimple) {
        // Any add also resets the coupon choice on the bottom record through clearBottomCoupon.
        MyApp.isAddProduct = true;
        clearBottomCoupon();
        LogUtil.gx(ShoppingCarDbManager.class.getName(), " i ======  " + mCarSimple.getI());
        int added = 1;
        if (mCarSimple.getI() != 0) {
            // For a stored row, its product JSON is parsed as a photo list to decide between
            // keeping and removing it.
            ArrayList<Photo> selectPhotos = UtilGsonTransform
                    .fromJson(mCarSimple.getProductjson(),
                            new TypeToken<List<Photo>>() {
                            }.getType());
            if (selectPhotos != null && selectPhotos.size() != 0) {
                XUtilDbHelper.getInstance(MyApp.mContext).update(mCarSimple);
                added = 0;
            } else {
                // A stored row with no photos left is deleted by matching column i, instead of
                // being updated.
                XUtilDbHelper.getInstance(MyApp.mContext).deleteCriteria(ShoppingCarSimple.class, "i",
                        "" + mCarSimple.getI());
                added = -1;
            }
        } else {
            XUtilDbHelper.getInstance(MyApp.mContext).save(mCarSimple);
        }
        // The stored count must parse as an integer, or parseInt throws. An insert raises it by one,
        // a delete lowers it by one and an update leaves it.
        String num = SpUtil.readShoppingCarNum();// 获取购物车数字
        int num_num = Integer.parseInt(num);
        num_num += added;
        SpUtil.saveShoppingCarNum(num_num);
        LogUtil.gx("", "保存的首页底部购物车数字：" + num_num);
    }

    /**
     * 删除一个
     */
    public static void delItme(ShoppingCarSimple mSimple) {
        XUtilDbHelper.getInstance(MyApp.mContext).delete(mSimple);
    }

    public static List<ShoppingCarSimple> getCheckId(String pid) {
        return XUtilDbHelper.getInstance(MyApp.mContext).searchCriteria(ShoppingCarSimple.class,
                "product_id", pid);
    }

    /**
     * Returns rows whose isHavePay is "0" and also resets the stored cart count to their number; a
     * null or empty result stores 0.
     */
    public static List<ShoppingCarSimple> getAllNotPay() {
        List<ShoppingCarSimple> mSimples = XUtilDbHelper.getInstance(MyApp.mContext).searchCriteria(
                ShoppingCarSimple.class, "isHavePay", "0", "addtime");
        if (mSimples != null && mSimples.size() > 0) {
            SpUtil.saveShoppingCarNum(mSimples.size());
        } else {
            SpUtil.saveShoppingCarNum(0);
        }
        return mSimples;
    }

    public static List<ShoppingCarSimple> getHasPay() {
        return XUtilDbHelper.getInstance(MyApp.mContext).searchCriteria(ShoppingCarSimple.class,
                "isHavePay", "1");
    }

    /**
     * Rebuilds the cart table with only unpaid rows. All rows are loaded, paid ones are removed in
     * memory, the table is dropped, and the rest are saved back with the count set to their
     * number. If none remain, the bottom coupon is cleared and the count set to 0.
     */
    public static void clearHasPayItem() {
        LogUtil.gx(ShoppingCarDbManager.class.getName(), " --------drop------");
        MyApp.isAddProduct = true;
        List<ShoppingCarSimple> list = XUtilDbHelper.getInstance(MyApp.mContext).search(
                ShoppingCarSimple.class);
        if (list != null && list.size() > 0) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                if (list.get(i).isHavePay()) {
                    // Stepping i and count back after removal keeps the next row from being
                    // skipped; paid rows at 0 and 1 are both removed.
                    list.remove(i);
                    i--;
                    count--;
                }
            }
        }
        XUtilDbHelper.getInstance(MyApp.mContext).drop(ShoppingCarSimple.class);
        if (list != null && list.size() > 0) {
            XUtilDbHelper.getInstance(MyApp.mContext).saveAll(list);
            SpUtil.saveShoppingCarNum(list.size());
        } else {
            resetBottom();
            SpUtil.saveShoppingCarNum(0);
        }
        HLLog.gx("", "clearHasPayItem:" + SpUtil.readShoppingCarNum());
    }

    /**
     * 将勾选的项改为已支付
     */
    public static void changeItemState() {
        MyApp.isAddProduct = true;
        MyApp.mContext.sendBroadcast(new Intent("hide_agree"));
        List<ShoppingCarSimple> mSimples = XUtilDbHelper.getInstance(MyApp.mContext).search(
                ShoppingCarSimple.class);
        if (mSimples != null && mSimples.size() > 0) {
            int size = mSimples.size();
            for (int i = 0; i < size; i++) {
                if (mSimples.get(i).ischeck()) {
                    mSimples.get(i).setIsHavePay(true);
                }
            }
            saveAll(mSimples);
            HLLog.gx("", "changeItemState: 已支付");
        }
    }

    public static List<ShoppingCarBottom> getBottomData() {
        return XUtilDbHelper.getInstance(MyApp.mContext).search(ShoppingCarBottom.class);
    }

    /**
     * Dropping the table first leaves the saved record as the only bottom row.
     */
    public static void saveBottomData(ShoppingCarBottom mShopingCarBottom) {
        XUtilDbHelper.getInstance(MyApp.mContext).drop(ShoppingCarBottom.class);
        XUtilDbHelper.getInstance(MyApp.mContext).save(mShopingCarBottom);
    }

    /**
     * Clears the coupon on the first bottom record: flag "0", coupon_id the empty JSON array "[]",
     * coupon_name null. With no stored record, a new ShoppingCarBottom is built and passed to
     * update.
     */
    public static void clearBottomCoupon() {
        List<ShoppingCarBottom> mShoppingCarBottom = XUtilDbHelper.getInstance(MyApp.mContext)
                .search(ShoppingCarBottom.class);
        ShoppingCarBottom mBottoms;
        if (mShoppingCarBottom == null || mShoppingCarBottom.size() == 0) {
            mBottoms = new ShoppingCarBottom();
        } else {
            mBottoms = mShoppingCarBottom.get(0);
        }
        mBottoms.setFlag("0");
        mBottoms.setCoupon_id("[]");
        mBottoms.setCoupon_name(null);
        XUtilDbHelper.getInstance(MyApp.mContext).update(mBottoms);
    }

    /**
     * Acts only when the stored address id is non-empty and equals a_id. An empty p_add clears
     * aid, p_add and p_name. Otherwise all three are set, with a null or empty p_name stored as
     * "". MyApp.ischangeaddress is set only when an update ran.
     */
    public static void updateBottomAddress(String a_id, String p_add, String p_name) {
        List<ShoppingCarBottom> mBottoms = XUtilDbHelper.getInstance(MyApp.mContext).search(
                ShoppingCarBottom.class);
        if (mBottoms != null && mBottoms.size() > 0) {
            if (!TextUtils.isEmpty(mBottoms.get(0).getAid())
                    && mBottoms.get(0).getAid().equals(a_id)) {
                if (TextUtils.isEmpty(p_add)) {// 地址被删除后
                    mBottoms.get(0).setAid("");// 将底部用到的地址ID去掉
                    mBottoms.get(0).setP_add("");// 将底部用到的地址内容去掉
                    mBottoms.get(0).setP_name("");
                } else {
                    mBottoms.get(0).setAid(a_id);
                    mBottoms.get(0).setP_add(p_add);
                    if (TextUtils.isEmpty(p_name))
                        mBottoms.get(0).setP_name("");
                    else
                        mBottoms.get(0).setP_name(p_name);
                }
                XUtilDbHelper.getInstance(MyApp.mContext).update(mBottoms.get(0));
                MyApp.ischangeaddress = true;
            }
        }
    }

    /**
     * 保存底部选择的地址
     */
    public static void saveBottomAddress(String a_id, String p_add, String p_name) {
        MyApp.ischangeaddress = true;
        List<ShoppingCarBottom> mBottoms = XUtilDbHelper.getInstance(MyApp.mContext).search(
                ShoppingCarBottom.class);
        if (mBottoms != null && mBottoms.size() > 0) {
            mBottoms.get(0).setAid(a_id);
            mBottoms.get(0).setP_add(p_add);
            mBottoms.get(0).setP_name(p_name);
            XUtilDbHelper.getInstance(MyApp.mContext).update(mBottoms.get(0));
        } else {
            ShoppingCarBottom mShoppingCarBottom = new ShoppingCarBottom();
            mShoppingCarBottom.setAid(a_id);
            mShoppingCarBottom.setP_add(p_add);
            mShoppingCarBottom.setP_name(p_name);
            XUtilDbHelper.getInstance(MyApp.mContext).save(mShoppingCarBottom);
        }
    }

    /**
     * Only the coupon fields are reset; the address fields stay as they are.
     */
    public static void resetBottom() {
        clearBottomCoupon();
    }
}
