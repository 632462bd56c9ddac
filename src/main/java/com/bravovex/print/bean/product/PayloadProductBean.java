package com.bravovex.print.bean.product;

/**
 * Push payload: type 1 web page (url), 2 order (order_id), 3 coupons, 4 product (product_id).
 */
public class PayloadProductBean {

    private int type;
    private String url;
    private String order_id;
    private String product_id;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getProduct_id() {
        return product_id;
    }
}
