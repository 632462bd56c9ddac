package com.bravovex.print.util.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的
 * "resultStatus={9000};memo={...};result={...}" 字符串
 */
public class PayResult {
    private static final String[] KEYS = {"resultStatus", "memo", "result"};

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = gatValue(rawResult, "resultStatus");
        memo = gatValue(rawResult, "memo");
        result = gatValue(rawResult, "result");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * The text inside "key={...}". The value ends at the "}" before the next ";other={" or at the
     * last "}", so a value may itself hold ";" or braces (the result is JSON).
     */
    private static String gatValue(String content, String key) {
        int start = findKey(content, key, 0);
        if (start < 0) {
            return null;
        }
        int valueStart = start + key.length() + 2;
        int next = content.length();
        for (String other : KEYS) {
            int pos = findKey(content, other, valueStart);
            if (pos >= 0 && pos < next) {
                next = pos;
            }
        }
        int end = content.lastIndexOf('}', next - 1);
        if (end < valueStart) {
            return null;
        }
        return content.substring(valueStart, end);
    }

    /** Where "key={" starts, at the beginning or right after a ";". */
    private static int findKey(String content, String key, int from) {
        String token = key + "={";
        int pos = content.indexOf(token, from);
        while (pos >= 0) {
            if (pos == 0 || content.charAt(pos - 1) == ';') {
                return pos;
            }
            pos = content.indexOf(token, pos + 1);
        }
        return -1;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
