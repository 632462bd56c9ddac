package com.bravovex.print.bean.user;

import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.share.ShareBean;

/**
 * Result of getProductsDetailUrl: the product (list) and its share settings.
 */
public class ProductDetail {

    private Product list;
    private ShareBean share;

    public Product getList() {
        return list;
    }

    public ShareBean getShare() {
        return share;
    }
}
