/*
 * Holds one order and its product lines and passes them between Android components as a
 * Parcelable. writeToParcel writes six strings and then the product list, and the Parcel
 * constructor reads them back in exactly that order. Reordering either side shifts every later
 * value. getProduct covers the case where the list comes back null.
 */
package com.bravovex.print.bean.myorder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One order of the order list. order_status_id: "0" unpaid, "1" paid, "2" other states.
 */
public class MyOrderinfoBean implements Parcelable {

    private String order_id;
    private String order_status;
    private String order_status_desc;
    private String total;
    private String order_status_id;
    private String order_number;
    /**
     * Starts empty, but the Parcel constructor replaces it with whatever createTypedArrayList
     * returns.
     */
    private List<OrderPicture> product = new ArrayList<OrderPicture>();

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_status_desc() {
        return order_status_desc;
    }

    public String getTotal() {
        return total;
    }

    public String getOrder_status_id() {
        return order_status_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    /** Never null: an order without products gives an empty list. */
    public List<OrderPicture> getProduct() {
        // Needed because the field can be null after parcel reading: writeTypedList writes a
        // marker for a null list, and createTypedArrayList then returns null.
        if (product == null) {
            product = new ArrayList<OrderPicture>();
        }
        return product;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeString(order_status);
        dest.writeString(order_status_desc);
        dest.writeString(total);
        dest.writeString(order_status_id);
        dest.writeString(order_number);
        // Each OrderPicture writes its own fields; the reading side uses OrderPicture.CREATOR to
        // rebuild them.
        dest.writeTypedList(product);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; it is the only constructor, used
     * through CREATOR.
     */
    protected MyOrderinfoBean(Parcel in) {
        order_id = in.readString();
        order_status = in.readString();
        order_status_desc = in.readString();
        total = in.readString();
        order_status_id = in.readString();
        order_number = in.readString();
        product = in.createTypedArrayList(OrderPicture.CREATOR);
    }

    /**
     * Required by Parcelable: Android uses it to rebuild single instances and arrays of this
     * class.
     */
    public static final Creator<MyOrderinfoBean> CREATOR = new Creator<MyOrderinfoBean>() {
        @Override
        public MyOrderinfoBean createFromParcel(Parcel source) {
            return new MyOrderinfoBean(source);
        }

        @Override
        public MyOrderinfoBean[] newArray(int size) {
            return new MyOrderinfoBean[size];
        }
    };
}
