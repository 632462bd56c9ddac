/*
 * Callback contract receiving a payment's success flag and its order result.
 */
package com.bravovex.print.bean.pay;

public interface IPayResultListener {
    void paySuccuss(boolean bSuccuss);

    void payOrderResult(OrderResult result);
}
