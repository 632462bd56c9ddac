/*
 * Holds a Context and fields for the Alipay and WeChat pay managers, and builds a 15-character
 * merchant order number from time and a random value.
 */
package com.bravovex.print.pay;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class PayManager {

    private  String TAG="PayManager";
    private AliPayManager aliPayManager;

    private WXPayManager wxPayManager;

    private Context context;

    public PayManager(Context context) {
        this.context = context;

    }

    Random r = new Random();

    /**
     * 生成商户订单号
     * @return 订单号
     */
    private String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date();
        String key = format.format(date);
        // The key is the 10-digit MMddHHmmss time followed by the first five digits of the random
        // value; for example, 123456 becomes 223456 and adds "22345".
        key = key+(Math.abs(r.nextInt()) + 100000);
        return key.substring(0, 15);
    }

}
