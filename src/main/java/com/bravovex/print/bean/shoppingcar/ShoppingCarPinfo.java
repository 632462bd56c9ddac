/*
 * Describes one product line: the id, quantity and price are kept as strings and shelves as an
 * int. The class flattens it to and from a Parcel, and ShoppingCarSettlement keeps a list of
 * these.
 */
package com.bravovex.print.bean.shoppingcar;

import android.os.Parcel;
import android.os.Parcelable;

public class ShoppingCarPinfo implements Parcelable {

    private String product_id;
    private String quantity;
    private String price;
    /**
     * shelves is a primitive int, so an unset value is 0, both here and after a Parcel round trip.
     */
    private int shelves;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String mProduct_id) {
        this.product_id = mProduct_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String mQuantity) {
        this.quantity = mQuantity;
    }

    public int getShelves() {
        return shelves;
    }

    public void setShelves(int mShelves) {
        this.shelves = mShelves;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String mPrice) {
        this.price = mPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings are written before the int, and ShoppingCarPinfo(Parcel) reads them in the
        // same sequence. Moving readInt earlier would misread every field.
        dest.writeString(this.product_id);
        dest.writeString(this.quantity);
        dest.writeString(this.price);
        dest.writeInt(this.shelves);
    }

    public ShoppingCarPinfo() {
    }

    protected ShoppingCarPinfo(Parcel in) {
        this.product_id = in.readString();
        this.quantity = in.readString();
        this.price = in.readString();
        this.shelves = in.readInt();
    }

    /**
     * ShoppingCarSettlement uses this CREATOR to rebuild productInfos.
     */
    public static final Creator<ShoppingCarPinfo> CREATOR = new Creator<ShoppingCarPinfo>() {
        @Override
        public ShoppingCarPinfo createFromParcel(Parcel source) {
            return new ShoppingCarPinfo(source);
        }

        @Override
        public ShoppingCarPinfo[] newArray(int size) {
            return new ShoppingCarPinfo[size];
        }
    };
}
