/*
 * Holds a cart's billing and product totals, shipping cost and description, an add-one flag and a
 * category id, plus a list of ShoppingCarCoupon and a list of ShoppingCarPinfo. writeToParcel
 * writes the single fields first and the two lists last. ShoppingCarSettlement(Parcel) reads them
 * back in that order and hands each list to its element type's CREATOR. Amounts are held as
 * strings.
 */
package com.bravovex.print.bean.shoppingcar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShoppingCarSettlement implements Parcelable {

    private String billingTotal;
    private String productTotal;
    private String shipping;
    private String shippingDesc;
    /**
     * 是否加一判断
     */
    private boolean isaddone;
    private String category_id;
    /**
     * 优惠券模块
     */
    private List<ShoppingCarCoupon> coupon;
    /**
     * 商品描述
     */
    private List<ShoppingCarPinfo> productInfos;

    public String getBillingTotal() {
        return billingTotal;
    }

    public void setBillingTotal(String mBillingTotal) {
        this.billingTotal = mBillingTotal;
    }

    public String getProductTotal() {
        return productTotal;
    }

    public void setProductTotal(String mProductTotal) {
        this.productTotal = mProductTotal;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String mShipping) {
        this.shipping = mShipping;
    }

    public String getShippingDesc() {
        return shippingDesc;
    }

    public void setShippingDesc(String mShippingDesc) {
        this.shippingDesc = mShippingDesc;
    }

    /**
     * Returns the live list, so a caller's edits change this object. The list is null until it is
     * set, or after a null list is read from a Parcel.
     */
    public List<ShoppingCarCoupon> getCoupon() {
        return coupon;
    }

    public void setCoupon(List<ShoppingCarCoupon> mCoupon) {
        this.coupon = mCoupon;
    }

    public List<ShoppingCarPinfo> getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(List<ShoppingCarPinfo> mProductInfos) {
        this.productInfos = mProductInfos;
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

    public ShoppingCarSettlement() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.billingTotal);
        dest.writeString(this.productTotal);
        dest.writeString(this.shipping);
        dest.writeString(this.shippingDesc);
        // isaddone travels as one byte, 1 or 0.
        dest.writeByte(this.isaddone ? (byte) 1 : (byte) 0);
        dest.writeString(this.category_id);
        // Each typed list is written as a count followed by its elements; a null list is written
        // as -1 and read back as null.
        dest.writeTypedList(this.coupon);
        dest.writeTypedList(this.productInfos);
    }

    protected ShoppingCarSettlement(Parcel in) {
        this.billingTotal = in.readString();
        this.productTotal = in.readString();
        this.shipping = in.readString();
        this.shippingDesc = in.readString();
        this.isaddone = in.readByte() != 0;
        this.category_id = in.readString();
        // coupon must be read before productInfos because that is the order they were written.
        // Each read builds a new ArrayList through the element type's CREATOR.
        this.coupon = in.createTypedArrayList(ShoppingCarCoupon.CREATOR);
        this.productInfos = in.createTypedArrayList(ShoppingCarPinfo.CREATOR);
    }

    public static final Creator<ShoppingCarSettlement> CREATOR = new Creator<ShoppingCarSettlement>() {
        @Override
        public ShoppingCarSettlement createFromParcel(Parcel source) {
            return new ShoppingCarSettlement(source);
        }

        @Override
        public ShoppingCarSettlement[] newArray(int size) {
            return new ShoppingCarSettlement[size];
        }
    };
}
