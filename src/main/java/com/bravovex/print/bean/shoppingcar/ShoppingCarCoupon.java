/*
 * Holds one coupon's id, name and recommend value as strings and flattens them to and from a
 * Parcel; ShoppingCarSettlement keeps a list of these.
 */
package com.bravovex.print.bean.shoppingcar;

import android.os.Parcel;
import android.os.Parcelable;

public class ShoppingCarCoupon implements Parcelable {
    /**
     * coupon_id :优惠券id
     * name :优惠券名字
     **/
    private String coupon_id;
    private String name;
    private String recommend;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String mCoupon_id) {
        this.coupon_id = mCoupon_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String mRecommend) {
        this.recommend = mRecommend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // coupon_id, name and recommend are written in this order, and ShoppingCarCoupon(Parcel)
        // reads them back the same way; null strings survive the round trip.
        dest.writeString(this.coupon_id);
        dest.writeString(this.name);
        dest.writeString(this.recommend);
    }

    public ShoppingCarCoupon() {
    }

    protected ShoppingCarCoupon(Parcel in) {
        this.coupon_id = in.readString();
        this.name = in.readString();
        this.recommend = in.readString();
    }

    /**
     * ShoppingCarSettlement's Parcel constructor passes this CREATOR to createTypedArrayList to
     * rebuild its coupon list.
     */
    public static final Creator<ShoppingCarCoupon> CREATOR = new Creator<ShoppingCarCoupon>() {
        @Override
        public ShoppingCarCoupon createFromParcel(Parcel source) {
            return new ShoppingCarCoupon(source);
        }

        @Override
        public ShoppingCarCoupon[] newArray(int size) {
            return new ShoppingCarCoupon[size];
        }
    };
}
