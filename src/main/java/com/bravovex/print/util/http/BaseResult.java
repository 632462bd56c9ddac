package com.bravovex.print.util.http;

/**
 * Envelope of every server reply: c is the status code (200 = ok), m the message, n a server
 * notice (also shown as a dialog before delivery, see OkHttpClientManager), h a hint, and result
 * the payload.
 */
public class BaseResult<T> {

    private int c;
    private String m;
    private String n;
    private String h;
    private T result;

    public int getC() {
        return c;
    }

    public String getM() {
        return m;
    }

    public String getN() {
        return n;
    }

    public String getH() {
        return h;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "BaseResult{c=" + c + ", m=" + m + ", n=" + n + ", h=" + h + ", result=" + result + "}";
    }
}
