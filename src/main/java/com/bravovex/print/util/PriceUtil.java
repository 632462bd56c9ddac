package com.bravovex.print.util;

import java.math.BigDecimal;

/**
 * 价格格式化
 */
public class PriceUtil {

    /**
     * A computed amount as shown in the cart, rounded half-up to fen: 1.7699999f gives "1.77",
     * 12f gives "12.00". The float's shortest decimal form is rounded, not its binary value.
     */
    public static String getPrice(float price) {
        return new BigDecimal(Float.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * A price string from the server without needless zeros: "10.00" gives "10", "0.50" gives
     * "0.5". A blank or non-numeric string is returned as it is.
     */
    public static String handlerPrice(String price) {
        if (StringUtils.isBlank(price)) {
            return price;
        }
        try {
            BigDecimal value = new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
            if (value.signum() == 0) {
                return "0";
            }
            return value.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }
}
