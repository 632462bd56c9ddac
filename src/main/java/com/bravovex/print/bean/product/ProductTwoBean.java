/*
 * Holds one list item's product id, image, name, type and free flag, and flattens it to and from
 * an Android Parcel; unlike ProductSimple it has no database key.
 */
package com.bravovex.print.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 子页面的列表的实体类
 */
public class ProductTwoBean implements Parcelable {

    private String product_id;
    private String image;
    private String name;
    private boolean free;
    private String type;

    public ProductTwoBean() {
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String mProduct_id) {
        this.product_id = mProduct_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String mImage) {
        this.image = mImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public String getType() {
        return type;
    }

    public void setType(String mType) {
        this.type = mType;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean mFree) {
        this.free = mFree;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order in the Parcel is product_id, image, name, type, then free.
        // ProductTwoBean(Parcel) reads the same sequence, so both methods must change together.
        dest.writeString(this.product_id);
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeString(this.type);
        // free becomes one byte, 1 or 0, and reads back as true for any non-zero value.
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);

    }

    protected ProductTwoBean(Parcel in) {
        this.product_id = in.readString();
        this.image = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.free = in.readByte() != 0;
    }

    /**
     * ProductTwoBeanList passes this CREATOR to createTypedArrayList to build each element.
     * newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<ProductTwoBean> CREATOR = new Creator<ProductTwoBean>() {
        @Override
        public ProductTwoBean createFromParcel(Parcel source) {
            return new ProductTwoBean(source);
        }

        @Override
        public ProductTwoBean[] newArray(int size) {
            return new ProductTwoBean[size];
        }
    };
}
