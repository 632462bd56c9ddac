/*
 * Tracks one order by its id and number, together with a string-keyed map of OrderInfo and two
 * counters for total and uploaded files. The counters change only through their setters, so
 * callers compute and store progress themselves.
 */
package com.bravovex.print.bean.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:用来记录每个订单的数据
 */
public class UploadOrder {

    private String order_id;
    private String order_number;

    public Map<String, OrderInfo> getOrderInfoMap() {
        return orderInfoMap;
    }

    public void setOrderInfoMap(Map<String, OrderInfo> orderInfoMap) {
        this.orderInfoMap = orderInfoMap;
    }

    /**
     * Starts as an empty HashMap, so the getter returns a non-null map unless the setter is given
     * null. The setter replaces the reference rather than merging entries.
     */
    private Map<String, OrderInfo> orderInfoMap = new HashMap<>();

    //所有文件的数量
    private int allfilesCounts = 0;

    //已经上传了多少文件
    private int uploadedCounts = 0;

    /**
     * Only the id and number are set here. The map starts empty and both counters start at 0.
     */
    public UploadOrder(String order_id, String order_number) {
        this.order_id = order_id;
        this.order_number = order_number;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }


    public int getAllfilesCounts() {
        return allfilesCounts;
    }

    public void setAllfilesCounts(int allfilesCounts) {
        this.allfilesCounts = allfilesCounts;
    }

    public int getUploadedCounts() {
        return uploadedCounts;
    }

    public void setUploadedCounts(int uploadedCounts) {
        this.uploadedCounts = uploadedCounts;
    }
}
