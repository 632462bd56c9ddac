/*
 * Carries one product entry's ids, image, link, type, colour, three titles and a free flag, with
 * plain getters and setters. The @Id field lets the xUtils database layer keep it as a row, and
 * the Parcelable methods flatten it into an Android Parcel and rebuild it. writeToParcel and
 * ProductSimple(Parcel) work as a pair: the constructor reads the fields back in exactly the order
 * they were written, and that order is not the declaration order.
 */
package com.bravovex.print.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 父页面商品图的实体类
 */
public class ProductSimple implements Parcelable {
    /**
     * Primary key column for the xUtils database; a new object holds the int default 0 until setI
     * is called.
     */
    @Id
    private int i;
    private String url;
    private String category_id;
    private String product_id;
    private String image;
    private boolean free;
    private String type;
    private String title1;
    private String title2;
    private String title3;
    private String color;

    public int getI() {
        return i;
    }

    public void setI(int mI) {
        this.i = mI;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String mCategory_id) {
        this.category_id = mCategory_id;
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

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String mTitle1) {
        this.title1 = mTitle1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String mTitle2) {
        this.title2 = mTitle2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String mTitle3) {
        this.title3 = mTitle3;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean mFree) {
        this.free = mFree;
    }

    public String getType() {
        return type;
    }

    public void setType(String mType) {
        this.type = mType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String mColor) {
        this.color = mColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is i, product_id, category_id, image, free, type, title1 to title3,
        // color, then url last. Adding or moving a field here needs the same change in
        // ProductSimple(Parcel), or every later read picks up the wrong value.
        dest.writeInt(this.i);
        dest.writeString(this.product_id);
        dest.writeString(this.category_id);
        dest.writeString(this.image);
        // free is stored as one byte: 1 for true and 0 for false.
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeString(this.title1);
        dest.writeString(this.title2);
        dest.writeString(this.title3);
        dest.writeString(this.color);
        dest.writeString(this.url);
    }

    public ProductSimple() {
    }

    protected ProductSimple(Parcel in) {
        this.i = in.readInt();
        this.product_id = in.readString();
        this.category_id = in.readString();
        this.image = in.readString();
        // Any non-zero byte reads back as true, so the 1/0 written above round-trips.
        this.free = in.readByte() != 0;
        this.type = in.readString();
        this.title1 = in.readString();
        this.title2 = in.readString();
        this.title3 = in.readString();
        this.color = in.readString();
        this.url = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild ProductSimple objects, for example
     * when ProductSimpleList reads its typed list.
     */
    public static final Creator<ProductSimple> CREATOR = new Creator<ProductSimple>() {
        @Override
        public ProductSimple createFromParcel(Parcel source) {
            return new ProductSimple(source);
        }

        @Override
        public ProductSimple[] newArray(int size) {
            return new ProductSimple[size];
        }
    };
}
