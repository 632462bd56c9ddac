/*
 * One product line of an order, parcelable so it can travel inside MyOrderinfoBean's product list.
 * Its five strings are written and read in the same fixed order.
 */
package com.bravovex.print.bean.myorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product line shown in the order list: image, name, quantity, unit and price.
 */
public class OrderPicture implements Parcelable {

    private String image;
    private String name;
    private String quantity;
    private String unit;
    private String price;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order image, name, quantity, unit, price must match the constructor below, or values
        // land in the wrong fields.
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(quantity);
        dest.writeString(unit);
        dest.writeString(price);
    }

    /**
     * Mirrors writeToParcel field by field; a null string written there reads back as null.
     */
    protected OrderPicture(Parcel in) {
        image = in.readString();
        name = in.readString();
        quantity = in.readString();
        unit = in.readString();
        price = in.readString();
    }

    /**
     * Used by MyOrderinfoBean's createTypedArrayList to rebuild each product line.
     */
    public static final Creator<OrderPicture> CREATOR = new Creator<OrderPicture>() {
        @Override
        public OrderPicture createFromParcel(Parcel source) {
            return new OrderPicture(source);
        }

        @Override
        public OrderPicture[] newArray(int size) {
            return new OrderPicture[size];
        }
    };
}
