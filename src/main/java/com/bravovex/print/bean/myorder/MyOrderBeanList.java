/*
 * Parcelable page of orders: a list of MyOrderinfoBean plus a cursor string. writeToParcel writes
 * the list first and then the cursor, and the Parcel constructor reads them back in that same
 * order. Both methods must change together.
 */
package com.bravovex.print.bean.myorder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyOrderBeanList implements Parcelable {


    private String cursor;
    private List<MyOrderinfoBean> list;

    public MyOrderBeanList() {
    }

    /**
     * The cursor is not included in this text.
     */
    @Override
    public String toString() {
        return "MyOrderBeanList{" +
                "list=" + list +
                '}';
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }


    public List<MyOrderinfoBean> getList() {
        return list;
    }

    public void setList(List<MyOrderinfoBean> list) {
        this.list = list;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.list);
        dest.writeString(this.cursor);
    }

    protected MyOrderBeanList(Parcel in) {
        // A list written as null comes back as null. Each element is rebuilt through
        // MyOrderinfoBean.CREATOR.
        this.list = in.createTypedArrayList(MyOrderinfoBean.CREATOR);
        this.cursor = in.readString();
    }

    /**
     * Parcel reads use this creator to rebuild the object and to make typed arrays of it.
     */
    public static final Parcelable.Creator<MyOrderBeanList> CREATOR = new Parcelable.Creator<MyOrderBeanList>() {
        @Override
        public MyOrderBeanList createFromParcel(Parcel source) {
            return new MyOrderBeanList(source);
        }

        @Override
        public MyOrderBeanList[] newArray(int size) {
            return new MyOrderBeanList[size];
        }
    };
}
