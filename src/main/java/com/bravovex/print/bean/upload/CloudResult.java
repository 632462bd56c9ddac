package com.bravovex.print.bean.upload;

/**
 * Raw reply of the cloud storage upload: code 0 means stored.
 */
public class CloudResult {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CloudResult{code=" + code + ", message=" + message + "}";
    }
}
