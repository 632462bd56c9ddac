/*
 * Carries the fields of an order to be placed: coupon, user id, product text, address, payment
 * method, a coupon check flag and a trace id. Each setter stores its argument as given and each
 * getter returns it, so the class enforces no rules of its own.
 */
package com.bravovex.print.bean.pay;

public class Order {
    private String coupon_id;
    private String login_uid;
    private String products;
    private String address;
    private String pay_method;
    /**
     * Stored and returned as given; toString leaves it out.
     */
    private int ischeckquan;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getLogin_uid() {
        return login_uid;
    }

    public void setLogin_uid(String login_uid) {
        this.login_uid = login_uid;
    }

    public int getIscheckquan() {
        return ischeckquan;
    }

    public void setIscheckquan(int mIscheckquan) {
        this.ischeckquan = mIscheckquan;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Declared after its accessors; field order has no effect because this class is not parcelled.
     */
    private String traceId;

    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // Builds a debug string of six fields in a fixed order, each wrapped in single quotes; a
        // null field prints as 'null' inside the quotes, so it looks the same as the literal text
        // null.
        return "Order{" +
                "coupon_id='" + coupon_id + '\'' +
                ", login_uid='" + login_uid + '\'' +
                ", products='" + products + '\'' +
                ", address='" + address + '\'' +
                ", pay_method='" + pay_method + '\'' +
                ", traceId='" + traceId + '\'' +
                '}';
    }
}
