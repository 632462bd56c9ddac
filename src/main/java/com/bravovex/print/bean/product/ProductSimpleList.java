/*
 * Wraps a list of ProductSimple entries and one ProductListDropdown object so both travel together
 * through a Parcel.
 */
package com.bravovex.print.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductSimpleList implements Parcelable {
    private List<ProductSimple> list;
    private ProductListDropdown drop_down;

    public List<ProductSimple> getList() {
        return list;
    }

    public void setList(List<ProductSimple> list) {
        this.list = list;
    }

    public ProductListDropdown getDrop_down() {
        return drop_down;
    }

    public void setDrop_down(ProductListDropdown mDrop_down) {
        this.drop_down = mDrop_down;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each element through
        // ProductSimple.writeToParcel. A null list is written as size -1 and comes back as null.
        dest.writeTypedList(this.list);
        dest.writeParcelable(this.drop_down, 0);
    }

    public ProductSimpleList() {
    }

    protected ProductSimpleList(Parcel in) {
        this.list = in.createTypedArrayList(ProductSimple.CREATOR);
        // readParcelable needs a class loader that can find the class named in the stream.
        // drop_down was written with flags 0, and a null drop_down reads back as null.
        this.drop_down = in.readParcelable(ProductListDropdown.class.getClassLoader());
    }

    public static final Creator<ProductSimpleList> CREATOR = new Creator<ProductSimpleList>() {
        @Override
        public ProductSimpleList createFromParcel(Parcel source) {
            return new ProductSimpleList(source);
        }

        @Override
        public ProductSimpleList[] newArray(int size) {
            return new ProductSimpleList[size];
        }
    };
}
