/*
 * Pairs an order id string with a ShareBean, with only getters and setters and no checks on either
 * value.
 */
package com.bravovex.print.bean.upload;

import com.bravovex.print.bean.share.ShareBean;

public class CommitOrderResult {

    /**
     * order_id : d1457421195242679
     */

    private String order_id;

    private ShareBean share;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
}
