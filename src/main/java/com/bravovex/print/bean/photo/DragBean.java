package com.bravovex.print.bean.photo;

/**
 * Stores an image URL with an x and y position; the package-private fields can also be read and
 * written directly by classes in this package.
 */
public class DragBean {
    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public int getxLocationV() {
        return xLocationV;
    }

    public void setxLocationV(int mXLocationV) {
        this.xLocationV = mXLocationV;
    }

    public int getyLocationY() {
        return yLocationY;
    }

    public void setyLocationY(int mYLocationY) {
        this.yLocationY = mYLocationY;
    }

    String strUrl;
    int xLocationV;//X
    int yLocationY;//Y
}
