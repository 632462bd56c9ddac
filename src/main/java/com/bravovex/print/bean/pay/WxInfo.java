/*
 * Holds the six read-only prepay values as strings: app id, partner id, prepay id, nonce,
 * timestamp and signature. With no setters they come only from how the object is built.
 */
package com.bravovex.print.bean.pay;

/**
 * WeChat prepay parameters from getWxPayUrl, copied into the PayReq.
 */
public class WxInfo {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
