package com.bravovex.print.bean.upload;

import java.util.Map;

/**
 * Raw reply of getUploadPicture: c (200 = ok) and p, whose "pictureUrl" is the stored path.
 */
public class UploadLocalResult {

    private int c;
    private Map<String, String> p;

    public int getC() {
        return c;
    }

    public Map<String, String> getP() {
        return p;
    }
}
