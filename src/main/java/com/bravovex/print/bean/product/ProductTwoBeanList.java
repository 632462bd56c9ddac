/*
 * Wraps a list of ProductTwoBean items so the whole list can be passed through a Parcel as one
 * object.
 */
package com.bravovex.print.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductTwoBeanList implements Parcelable {
    private List<ProductTwoBean> list;

    public List<ProductTwoBean> getList() {
        return list;
    }

    public void setList(List<ProductTwoBean> mList) {
        this.list = mList;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count, then each item through ProductTwoBean.writeToParcel; a null
        // list is written as -1.
        dest.writeTypedList(this.list);
    }

    public ProductTwoBeanList() {
    }

    protected ProductTwoBeanList(Parcel in) {
        // Rebuilds an ArrayList through ProductTwoBean.CREATOR, or returns null when -1 was
        // written.
        this.list = in.createTypedArrayList(ProductTwoBean.CREATOR);
    }

    public static final Creator<ProductTwoBeanList> CREATOR = new Creator<ProductTwoBeanList>() {
        @Override
        public ProductTwoBeanList createFromParcel(Parcel source) {
            return new ProductTwoBeanList(source);
        }

        @Override
        public ProductTwoBeanList[] newArray(int size) {
            return new ProductTwoBeanList[size];
        }
    };
}
