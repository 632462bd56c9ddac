/*
 * Holds the server's answer for a placed order (ids, total, prepayment number, status and a body
 * string) and can travel between Android components as a Parcelable. writeToParcel writes the six
 * strings in one order, and the Parcel constructor reads them back in that same order. CREATOR is
 * what Android calls to rebuild an instance.
 */
package com.bravovex.print.bean.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderResult implements Parcelable {
    
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setPre_order_id(String pre_order_id) {
        this.pre_order_id = pre_order_id;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getTotal() {
        return total;
    }

    public String getPre_order_id() {
        return pre_order_id;
    }

    public String getOrder_status() {
        return order_status;
    }


    private String order_id;//订单id
    private String order_number;//订单编号
    private String total;//总金额
    private String pre_order_id;//预支付交易单号
    private String order_status;//订单状态
    /**
     * Kept as an opaque string and written last in the parcel.
     */
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field;
        // inserting or moving a field on only one side shifts every later value into the wrong
        // field.
        dest.writeString(this.order_id);
        dest.writeString(this.order_number);
        dest.writeString(this.total);
        dest.writeString(this.pre_order_id);
        dest.writeString(this.order_status);
        dest.writeString(this.body);
    }

    public OrderResult() {
    }

    protected OrderResult(Parcel in) {
        this.order_id = in.readString();
        this.order_number = in.readString();
        this.total = in.readString();
        this.pre_order_id = in.readString();
        this.order_status = in.readString();
        this.body = in.readString();
    }

    public static final Creator<OrderResult> CREATOR = new Creator<OrderResult>() {
        @Override
        public OrderResult createFromParcel(Parcel source) {
            return new OrderResult(source);
        }

        @Override
        public OrderResult[] newArray(int size) {
            return new OrderResult[size];
        }
    };
}
