/*
 * Pairs a colour string with an image string, both stored as given, and is Parcelable so the pair
 * can be passed between Android components.
 */
package com.bravovex.print.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductListDropdown implements Parcelable {
    private String color;
    private String image;

    public String getColor() {
        return color;
    }

    public void setColor(String mColor) {
        this.color = mColor;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String mImage) {
        this.image = mImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (color, then image) must match the read order in the Parcel constructor;
        // swapping one side swaps the two values on arrival.
        dest.writeString(this.color);
        dest.writeString(this.image);
    }

    public ProductListDropdown() {
    }

    protected ProductListDropdown(Parcel in) {
        this.color = in.readString();
        this.image = in.readString();
    }

    /**
     * Android looks up this public static final field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ProductListDropdown> CREATOR = new Parcelable.Creator<ProductListDropdown>() {
        @Override
        public ProductListDropdown createFromParcel(Parcel source) {
            return new ProductListDropdown(source);
        }

        @Override
        public ProductListDropdown[] newArray(int size) {
            return new ProductListDropdown[size];
        }
    };
}
