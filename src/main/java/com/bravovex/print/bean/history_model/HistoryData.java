/*
 * xUtils database row keyed by field i, holding order and product ids, product and photo JSON
 * strings, and a time.
 */
package com.bravovex.print.bean.history_model;

import com.lidroid.xutils.db.annotation.Id;

public class HistoryData {
    @Id
    public int i;
    public String type;// A:placeOrderBean
    public String order_id;
    public String product_id;
    public String product_json;
    public String photo_json;
    //用于处理弹出对话框的问题
    public long time;
}
