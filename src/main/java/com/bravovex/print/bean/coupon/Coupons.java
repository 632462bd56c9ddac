/*
 * Serializable result of a coupon request: a result flag, the coupon list, the newest order
 * number, share data, a VIP flag and a share-channel limit mask. setShareApp_limit splits the mask
 * into its set bits among the lowest five and appends each bit value to nums, which getNums then
 * returns. Apart from that, the getters and setters store and return fields unchanged.
 */
package com.bravovex.print.bean.coupon;

import com.bravovex.print.bean.share.ShareBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Coupons implements Serializable {
    /**
     * 真正的Bean
     */
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
    /**
     * 优惠卷状态
     * 1: '已领取',
     * 2: '已满',
     * 3: '已过期'
     */

    public List<CouponNet> list;
    /**
     * 最新的订单号
     */
    public String newest_order;
    private ShareBean share;

    /**
     * Starts as an empty list, not null. setNums replaces it, and later setShareApp_limit calls
     * append to whichever list is current.
     */
    private List<Integer> nums = new ArrayList<>();

    public List<Integer> getNums() {
        return nums;
    }

    public void setNums(List<Integer> mNums) {
        nums = mNums;
    }

    /**
     * 0x1  微信分享
     * 0x2  微信朋友圈
     * 0x4  qq分享
     * 0x8  新浪分享
     * 0x10 短信分享
     * <p>
     * <p>
     * 限制分享的渠道 16禁止短信  4,禁止qq 8禁止新浪
     */
    private int shareApp_limit;

    public int getShareApp_limit() {
        return shareApp_limit;
    }

    /**
     * For example, a limit of 20 (binary 10100) appends 4 and then 16. Bits above 0x10 stay in the
     * field but are not added. Each call appends without clearing, so setting the limit twice
     * repeats entries.
     */
    public void setShareApp_limit(int shareApp_limit) {
        int j = 0;
        int i = shareApp_limit;
        for (j = 0; j < 5; j++) {
            int k = i & (1 << j);
            if (k != 0) {
                nums.add(k);
            }
        }
        this.shareApp_limit = shareApp_limit;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public String getNewest_order() {
        return newest_order;
    }

    public void setNewest_order(String newest_order) {
        this.newest_order = newest_order;
    }

    public List<CouponNet> getList() {
        return list;
    }

    public void setList(List<CouponNet> list) {
        this.list = list;
    }

    private boolean vip_status;//true 已经是会员

    public boolean isVip_status() {
        return vip_status;
    }

    public void setVip_status(boolean mVip_status) {
        vip_status = mVip_status;
    }

    /**
     * Only the list, newest_order and share appear. The result flag, nums, the limit and
     * vip_status are left out.
     */
    @Override
    public String toString() {
        return "Coupons{" +
                "list=" + list +
                ", newest_order='" + newest_order + '\'' +
                ", share=" + share +
                '}';
    }
}
