/*
 * Holds four string settings for a payment request (partner, seller, private key and callback).
 * Plain setters store each value and plain getters return it, with no checks. Null or empty values
 * therefore pass straight through to whoever reads them.
 */
package com.bravovex.print.bean.pay;

public class AlipayInfo {
    private String AliPay_PARTNER;
    private String AliPay_SELLER;
    private String AliPay_PRIVATE_KEY;
    private String CallBack;

    public void setAliPay_PARTNER(String aliPay_PARTNER) {
        AliPay_PARTNER = aliPay_PARTNER;
    }

    public void setAliPay_SELLER(String aliPay_SELLER) {
        AliPay_SELLER = aliPay_SELLER;
    }

    public void setAliPay_PRIVATE_KEY(String aliPay_PRIVATE_KEY) {
        AliPay_PRIVATE_KEY = aliPay_PRIVATE_KEY;
    }

    public void setCallBack(String callBack) {
        CallBack = callBack;
    }

    public String getAliPay_PARTNER() {
        return AliPay_PARTNER;
    }

    public String getAliPay_SELLER() {
        return AliPay_SELLER;
    }

    public String getAliPay_PRIVATE_KEY() {
        return AliPay_PRIVATE_KEY;
    }

    public String getCallBack() {
        return CallBack;
    }

}
