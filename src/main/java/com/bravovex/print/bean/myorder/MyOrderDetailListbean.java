/*
 * Parcelable group inside an order detail: shipping info text, the latest shipping entry, an
 * isShipInfo string and a list of ProductListBean. writeToParcel writes the three strings and then
 * the list. The Parcel constructor reads them back in the same order, so the two must be kept in
 * step.
 */
package com.bravovex.print.bean.myorder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyOrderDetailListbean implements Parcelable {
    private String shipping_info;
    private String shipping_latest;

    public String getIsShipInfo() {
        return isShipInfo;
    }

    public void setIsShipInfo(String isShipInfo) {
        this.isShipInfo = isShipInfo;
    }

    /**
     * Kept as a raw string, and nothing here interprets it.
     */
    private String isShipInfo;

    /**
     * shipping_latest and isShipInfo are left out, and product_list is labelled productList.
     */
    @Override
    public String toString() {
        return "MyOrderDetailListbean{" +
                "shipping_info='" + shipping_info + '\'' +
                ", productList=" + product_list +
                '}';
    }

    /**
     * 物流信息
     */
    public String getShipping_info() {
        return shipping_info;
    }

    public String getShipping_latest() {
        return shipping_latest;
    }

    public void setShipping_latest(String shipping_latest) {
        this.shipping_latest = shipping_latest;
    }

    public void setShipping_info(String shipping_info) {
        this.shipping_info = shipping_info;
    }

    public List<ProductListBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductListBean> product_list) {
        this.product_list = product_list;
    }

    /**
     * Each element is a Parcelable product, so the whole group can be carried inside a parcel.
     */
    private List<ProductListBean> product_list;

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence shipping_info, shipping_latest, isShipInfo, product_list must match the
        // reads in the Parcel constructor.
        dest.writeString(this.shipping_info);
        dest.writeString(this.shipping_latest);
        dest.writeString(this.isShipInfo);
        dest.writeTypedList(this.product_list);
    }

    /**
     * Leaves all fields null until setters or parcel data fill them.
     */
    public MyOrderDetailListbean() {
    }

    protected MyOrderDetailListbean(Parcel in) {
        this.shipping_info = in.readString();
        this.shipping_latest = in.readString();
        this.isShipInfo = in.readString();
        // Elements are rebuilt with ProductListBean.CREATOR. A list written as null is read back
        // as null.
        this.product_list = in.createTypedArrayList(ProductListBean.CREATOR);
    }

    /**
     * MyOrderDetailBean passes this creator to createTypedArrayList to rebuild its list of groups.
     */
    public static final Parcelable.Creator<MyOrderDetailListbean> CREATOR = new Parcelable.Creator<MyOrderDetailListbean>() {
        @Override
        public MyOrderDetailListbean createFromParcel(Parcel source) {
            return new MyOrderDetailListbean(source);
        }

        @Override
        public MyOrderDetailListbean[] newArray(int size) {
            return new MyOrderDetailListbean[size];
        }
    };
}
