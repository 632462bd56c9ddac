/*
 * Mutable, flat row for one coupon in a list. It pairs the group fields sub_name and sub_type from
 * CouponNet with the coupon's own fields from CouponNet.SubListEntity, so a list of these rows
 * replaces the nested group-then-coupons shape. Every field is filled through setters, one at a
 * time.
 */
package com.bravovex.print.bean.coupon;

/**
 * One row of the coupon list: a coupon flattened together with its group's sub_name / sub_type.
 */
public class Coupon {

    private String sub_name;
    /**
     * The same value is copied onto every row of one group, so rows of a group share it.
     */
    private int sub_type;
    private int coupon_id;
    private String name;
    /**
     * Dates stay as strings; nothing here parses or compares them.
     */
    private String date_start;
    private String date_end;
    private String products;
    /**
     * category_id and type carry the same names as the fields of
     * CouponNet.ProductToCategoryEntity, which nests them under the coupon; here they sit at the
     * row's top level. They stay unset when a coupon has no such object.
     */
    private String category_id;
    private String type;
    /**
     * Uses the same int code as CouponNet.SubListEntity.status.
     */
    private int status;
    private String unit;
    /**
     * Kept as text, like unit, so any arithmetic on it needs parsing by the caller.
     */
    private String count;
    private String recommend;
    /**
     * product_ids and product_id are separate fields, and setting one leaves the other unchanged.
     */
    private String product_ids;
    private String product_id;

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public int getSub_type() {
        return sub_type;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setProduct_ids(String product_ids) {
        this.product_ids = product_ids;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
