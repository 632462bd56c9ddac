/*
 * Parcelable holder of three size strings: length, width and height. They are kept as text with no
 * parsing and no unit field, so the unit is known only to the code that chose this instance.
 */
package com.bravovex.print.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product's size in one unit (inch or cm): length, width and height as text.
 */
public class ProductSize implements Parcelable {

    private String length;
    private String width;
    private String height;

    public String getLength() {
        return length;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes length, width, height in this order; the constructor reads them back the same
        // way.
        dest.writeString(length);
        dest.writeString(width);
        dest.writeString(height);
    }

    /**
     * The only constructor, reached through CREATOR; strings written as null come back as null.
     */
    protected ProductSize(Parcel in) {
        length = in.readString();
        width = in.readString();
        height = in.readString();
    }

    /**
     * Lets Android rebuild sizes and arrays of sizes from a Parcel.
     */
    public static final Creator<ProductSize> CREATOR = new Creator<ProductSize>() {
        @Override
        public ProductSize createFromParcel(Parcel source) {
            return new ProductSize(source);
        }

        @Override
        public ProductSize[] newArray(int size) {
            return new ProductSize[size];
        }
    };
}
