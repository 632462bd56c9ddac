/*
 * Mutable, flat row of the order list. Each product of an order gets its own row, and that row
 * repeats the order's id, status, number and total next to the product's image, name, price,
 * quantity and unit. This lets one plain list show orders and their products together. Every field
 * is set one by one through setters.
 */
package com.bravovex.print.bean.myorder;

/**
 * One row of the order list: an order's fields copied onto each of its products. bottom is 1 on
 * the last product of an order.
 */
public class MyOrderListBean {

    /**
     * Order-level field, repeated unchanged on every row built from the same order.
     */
    private String order_id;
    private String order_status;
    private String order_status_desc;
    /**
     * Money and counts stay as strings, formatted as given; nothing here parses them.
     */
    private String total;
    private String order_status_id;
    private String order_number;
    private String image;
    private String name;
    private String price;
    private String quantity;
    private String unit;
    /**
     * Stays 0 unless setBottom changes it; for an order with three products the rows read 0, 0, 1.
     */
    private int bottom;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_status_desc() {
        return order_status_desc;
    }

    public void setOrder_status_desc(String order_status_desc) {
        this.order_status_desc = order_status_desc;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOrder_status_id() {
        return order_status_id;
    }

    public void setOrder_status_id(String order_status_id) {
        this.order_status_id = order_status_id;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
