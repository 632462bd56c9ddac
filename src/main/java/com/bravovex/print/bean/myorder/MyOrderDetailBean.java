/*
 * Parcelable order detail: ids, creation time, pay method, amount strings, shipping status and
 * receiver details, share data, and a list of MyOrderDetailListbean groups. Amounts such as total,
 * coupon_total, shipping and product_total are kept as strings and never parsed here.
 * writeToParcel and the Parcel constructor handle thirteen strings in one fixed sequence, then the
 * share object, then the list. Any field added or moved has to be placed at the same position in
 * both, or every later value is read into the wrong field.
 */
package com.bravovex.print.bean.myorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravovex.print.bean.share.ShareBean;

import java.util.List;

public class MyOrderDetailBean implements Parcelable {
    private String order_id;
    private String order_number;
    private String create_time;
    private String pay_method;
    private String total;
    private String coupon_total;
    private String shipping;
    private String product_total;
    private String order_status_id;//是否发货的标识
    private String shipping_firstname;//收货人

    public String getShipping_firstname() {
        return shipping_firstname;
    }

    public void setShipping_firstname(String shipping_firstname) {
        this.shipping_firstname = shipping_firstname;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrder_status_id() {
        return order_status_id;
    }

    public void setOrder_status_id(String order_status_id) {
        this.order_status_id = order_status_id;
    }

    public String getOrder_status_desc() {
        return order_status_desc;
    }

    public void setOrder_status_desc(String order_status_desc) {
        this.order_status_desc = order_status_desc;
    }

    public List<MyOrderDetailListbean> getList() {
        return list;
    }

    public void setList(List<MyOrderDetailListbean> list) {
        this.list = list;
    }

    private String telephone;//收货人电话
    private String address;//收货人地址
    /**
     * Status text that goes with order_status_id, kept as given.
     */
    private String order_status_desc;
    /**
     * Nested Parcelable that travels inside this object's parcel.
     */
    private ShareBean share;
    /**
     * One entry per group of the order, each with its own shipping info and product list.
     */
    private List<MyOrderDetailListbean> list;

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public String getProduct_total() {
        return product_total;
    }

    public void setProduct_total(String product_total) {
        this.product_total = product_total;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public String getCoupon_total() {
        return coupon_total;
    }

    public void setCoupon_total(String coupon_total) {
        this.coupon_total = coupon_total;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Leaves every field null. Setters or the Parcel constructor fill them.
     */
    public MyOrderDetailBean() {
    }

    /**
     * Status, receiver, telephone and address are left out. create_time and pay_method appear
     * under the labels createTime and pay_ethod.
     */
    @Override
    public String toString() {
        return "MyOrderDetailBean{" +
                "order_id='" + order_id + '\'' +
                ", order_number='" + order_number + '\'' +
                ", createTime='" + create_time + '\'' +
                ", pay_ethod='" + pay_method + '\'' +
                ", total='" + total + '\'' +
                ", coupon_total='" + coupon_total + '\'' +
                ", shipping='" + shipping + '\'' +
                ", product_total='" + product_total + '\'' +
                ", share=" + share +
                ", list=" + list +
                '}';
    }

    /**
     * Zero means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order runs from order_id to order_status_desc, then share, then the list, and
        // the constructor below reads in exactly this order.
        dest.writeString(this.order_id);
        dest.writeString(this.order_number);
        dest.writeString(this.create_time);
        dest.writeString(this.pay_method);
        dest.writeString(this.total);
        dest.writeString(this.coupon_total);
        dest.writeString(this.shipping);
        dest.writeString(this.product_total);
        dest.writeString(this.order_status_id);
        dest.writeString(this.shipping_firstname);
        dest.writeString(this.telephone);
        dest.writeString(this.address);
        dest.writeString(this.order_status_desc);
        // writeParcelable records the class name before the data. A null share is written as a
        // null marker and read back as null.
        dest.writeParcelable(this.share, flags);
        dest.writeTypedList(this.list);
    }

    /**
     * Reads mirror writeToParcel one for one. For example, swapping the reads of total and
     * coupon_total would silently exchange their values.
     */
    protected MyOrderDetailBean(Parcel in) {
        this.order_id = in.readString();
        this.order_number = in.readString();
        this.create_time = in.readString();
        this.pay_method = in.readString();
        this.total = in.readString();
        this.coupon_total = in.readString();
        this.shipping = in.readString();
        this.product_total = in.readString();
        this.order_status_id = in.readString();
        this.shipping_firstname = in.readString();
        this.telephone = in.readString();
        this.address = in.readString();
        this.order_status_desc = in.readString();
        // ShareBean's class loader is passed so the nested class named in the parcel can be loaded
        // when it is read.
        this.share = in.readParcelable(ShareBean.class.getClassLoader());
        // Elements are rebuilt through MyOrderDetailListbean.CREATOR, and a list written as null
        // returns as null.
        this.list = in.createTypedArrayList(MyOrderDetailListbean.CREATOR);
    }

    /**
     * The system uses this creator to turn a parcel back into this bean, for example when it
     * arrives through an Intent or Bundle.
     */
    public static final Parcelable.Creator<MyOrderDetailBean> CREATOR = new Parcelable.Creator<MyOrderDetailBean>() {
        @Override
        public MyOrderDetailBean createFromParcel(Parcel source) {
            return new MyOrderDetailBean(source);
        }

        @Override
        public MyOrderDetailBean[] newArray(int size) {
            return new MyOrderDetailBean[size];
        }
    };
}
