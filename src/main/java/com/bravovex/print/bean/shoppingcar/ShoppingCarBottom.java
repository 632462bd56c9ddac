/*
 * Gathers cart totals, shipping cost and text, the chosen coupon's id, names and amount, an
 * add-one flag, a category id, aid and flag, all as strings except one boolean and the key. The
 * @Id field lets the xUtils database keep it as a row, and writeToParcel and
 * ShoppingCarBottom(Parcel) flatten and rebuild it in one fixed order. All amounts are held as
 * text, so any sum needs them parsed first.
 */
package com.bravovex.print.bean.shoppingcar;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 购物车购物平台的实体类
 */
public class ShoppingCarBottom implements Parcelable {
   /**
    * 快捷订单类必须要有的一个字段，用于sql语句更新数据；
    */
    @Id
    private int i;
    private String p_name;
    private String p_add;
    private String productTotal;
    //总计
    private String billingTotal;
    //优惠券id
    private String coupon_id;
    /**
     * 优惠券名字
     */
    private String coupon_name[];
    /**
     * 优惠券优惠的钱数
     */
    private String coupon_price;
    /**
     * 运费描述
     */
    private String shippingDesc;
    //运费
    private String shipping;
    /**
     * 是否是加一 true限制，false不限
     */
    private boolean isaddone;
    private String category_id;
    private String flag;
    private String aid;
    public int getI() {
        return i;
    }

    public void setI(int mI) {
        this.i = mI;
    }

    public String getFlag() {
        return flag;
    }

    public ShoppingCarBottom() {
        super();
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String mP_name) {
        this.p_name = mP_name;
    }

    public String getP_add() {
        return p_add;
    }

    public void setP_add(String mP_add) {
        this.p_add = mP_add;
    }

    public String getProductTotal() {
        return productTotal;
    }

    public void setProductTotal(String mProductTotal) {
        this.productTotal = mProductTotal;
    }

    public boolean isaddone() {
        return isaddone;
    }

    public void setIsaddone(boolean mIsaddone) {
        this.isaddone = mIsaddone;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String mCategory_id) {
        this.category_id = mCategory_id;
    }

    public String getBillingTotal() {
        return billingTotal;
    }

    public void setBillingTotal(String mBillingTotal) {
        this.billingTotal = mBillingTotal;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String mCoupon_id) {
        this.coupon_id = mCoupon_id;
    }

    /**
     * Returns the array itself, not a copy, so a caller's changes to its elements show up in this
     * object.
     */
    public String[] getCoupon_name() {
        return coupon_name;
    }

    /**
     * Stores the given array reference as it is.
     */
    public void setCoupon_name(String[] mCoupon_name) {
        this.coupon_name = mCoupon_name;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String mCoupon_price) {
        this.coupon_price = mCoupon_price;
    }

    public String getShippingDesc() {
        return shippingDesc;
    }

    public void setShippingDesc(String mShippingDesc) {
        this.shippingDesc = mShippingDesc;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String mShipping) {
        this.shipping = mShipping;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen values are written: i, the name and address strings, the totals, the coupon
        // fields, the shipping fields, isaddone, category_id, then aid before flag, even though
        // flag is declared first. ShoppingCarBottom(Parcel) must read the same sequence.
        dest.writeInt(this.i);
        dest.writeString(this.p_name);
        dest.writeString(this.p_add);
        dest.writeString(this.productTotal);
        dest.writeString(this.billingTotal);
        dest.writeString(this.coupon_id);
        // writeStringArray writes the length and then each string; a null array is written as -1
        // so it can come back as null.
        dest.writeStringArray(this.coupon_name);
        dest.writeString(this.coupon_price);
        dest.writeString(this.shippingDesc);
        dest.writeString(this.shipping);
        // isaddone is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isaddone ? (byte) 1 : (byte) 0);
        dest.writeString(this.category_id);
        dest.writeString(this.aid);
        dest.writeString(this.flag);
    }

    protected ShoppingCarBottom(Parcel in) {
        this.i = in.readInt();
        this.p_name = in.readString();
        this.p_add = in.readString();
        this.productTotal = in.readString();
        this.billingTotal = in.readString();
        this.coupon_id = in.readString();
        // createStringArray builds a new array of the written length, or returns null when -1 was
        // written.
        this.coupon_name = in.createStringArray();
        this.coupon_price = in.readString();
        this.shippingDesc = in.readString();
        this.shipping = in.readString();
        // Any non-zero byte gives true.
        this.isaddone = in.readByte() != 0;
        this.category_id = in.readString();
        this.aid = in.readString();
        // flag is read last, after aid, to match the write side.
        this.flag = in.readString();
    }

    public static final Creator<ShoppingCarBottom> CREATOR = new Creator<ShoppingCarBottom>() {
        @Override
        public ShoppingCarBottom createFromParcel(Parcel source) {
            return new ShoppingCarBottom(source);
        }

        @Override
        public ShoppingCarBottom[] newArray(int size) {
            return new ShoppingCarBottom[size];
        }
    };
}
