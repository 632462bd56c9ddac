/*
 * Read-only model of one coupon group: the group's sub_type and sub_name and its list sub_list of
 * coupons. Each coupon may also carry a product_to_category object with a category id, a type and
 * a product id. With no setters, values come only from however the object is built. Coupon holds
 * the same data flattened into one row per coupon.
 */
package com.bravovex.print.bean.coupon;

import java.io.Serializable;
import java.util.List;

/**
 * One coupon group of the getMyCoupon result (sub_type, sub_name) with its coupons.
 */
public class CouponNet implements Serializable {

    private int sub_type;
    private String sub_name;
    /**
     * Null when the group came without coupons, so iterating callers must check it first.
     */
    private List<SubListEntity> sub_list;

    public int getSub_type() {
        return sub_type;
    }

    public String getSub_name() {
        return sub_name;
    }

    public List<SubListEntity> getSub_list() {
        return sub_list;
    }

    public static class SubListEntity implements Serializable {
        private int coupon_id;
        private String name;
        private String date_start;
        private String date_end;
        /**
         * Kept as a plain string; nothing here splits or parses it.
         */
        private String products;
        /** 0..6, see the coupon list; above 2 is no longer usable. */
        private int status;
        private String unit;
        private String count;
        private String recommend;
        /**
         * Separate from product_to_category.product_id; the two are read independently and can
         * differ or be null.
         */
        private String product_id;
        /**
         * May be null, so code reading category_id or type through it must check first.
         */
        private ProductToCategoryEntity product_to_category;

        public int getCoupon_id() {
            return coupon_id;
        }

        public String getName() {
            return name;
        }

        public String getDate_start() {
            return date_start;
        }

        public String getDate_end() {
            return date_end;
        }

        public String getProducts() {
            return products;
        }

        public int getStatus() {
            return status;
        }

        public String getUnit() {
            return unit;
        }

        public String getCount() {
            return count;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getProduct_id() {
            return product_id;
        }

        public ProductToCategoryEntity getProduct_to_category() {
            return product_to_category;
        }
    }

    /**
     * Read-only link from a coupon to a category; all three values are strings.
     */
    public static class ProductToCategoryEntity implements Serializable {
        private String category_id;
        private String type;
        private String product_id;

        public String getCategory_id() {
            return category_id;
        }

        public String getType() {
            return type;
        }

        public String getProduct_id() {
            return product_id;
        }
    }
}
