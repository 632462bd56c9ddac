/*
 * One product of an order's shipment group, read-only and parcelable. It keeps eight strings:
 * name, size, price, unit, quantity, image, photoType and product_id. With no setters, values come
 * only from the data it was built from or from a parcel. All eight are written and read back in
 * the same fixed order.
 */
package com.bravovex.print.bean.myorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product of an order's shipment group. photoType "1".."12" is the product kind.
 */
public class ProductListBean implements Parcelable {

    private String name;
    /**
     * Size is one string; nothing here splits it into dimensions.
     */
    private String size;
    private String price;
    private String unit;
    private String quantity;
    private String image;
    /**
     * Kept as a string, so callers compare it as text, e.g. "3", not as a number.
     */
    private String photoType;
    private String product_id;

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getImage() {
        return image;
    }

    public String getPhotoType() {
        return photoType;
    }

    public String getProduct_id() {
        return product_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with the Parcel constructor; adding a field means
        // adding it at the same place on both sides.
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(price);
        dest.writeString(unit);
        dest.writeString(quantity);
        dest.writeString(image);
        dest.writeString(photoType);
        dest.writeString(product_id);
    }

    /**
     * Reads the eight strings in the order writeToParcel wrote them.
     */
    protected ProductListBean(Parcel in) {
        name = in.readString();
        size = in.readString();
        price = in.readString();
        unit = in.readString();
        quantity = in.readString();
        image = in.readString();
        photoType = in.readString();
        product_id = in.readString();
    }

    /**
     * Lets Android rebuild single beans and arrays of them from a Parcel.
     */
    public static final Creator<ProductListBean> CREATOR = new Creator<ProductListBean>() {
        @Override
        public ProductListBean createFromParcel(Parcel source) {
            return new ProductListBean(source);
        }

        @Override
        public ProductListBean[] newArray(int size) {
            return new ProductListBean[size];
        }
    };
}
