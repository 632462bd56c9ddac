// Stand-in for the Alipay SDK (com.alipay.sdk), which is not served: there is no Alipay client or
// cashier here, so every payment answers unpaid (resultStatus 6001, cancelled), unless a test's
// own call to setPaidForTest(true) makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: true makes pay() answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** The result string "resultStatus={..};result={..};memo={..}" that PayResult parses. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidForTest) {
            return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
        }
        return "resultStatus={6001};result={};memo={Alipay is not available; not paid}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
