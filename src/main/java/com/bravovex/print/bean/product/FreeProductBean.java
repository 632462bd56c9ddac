package com.bravovex.print.bean.product;

/**
 * Result of the H5 free-product call: a message (content) and the payload to hand back to the page.
 */
public class FreeProductBean {

    private String content;
    private PayloadProductBean payload;

    public String getContent() {
        return content;
    }

    public PayloadProductBean getPayload() {
        return payload;
    }
}
