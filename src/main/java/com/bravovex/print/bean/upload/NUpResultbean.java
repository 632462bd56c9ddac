/*
 * Carries an image URL, a picture id, a sign string and a path, each exposed through a plain
 * setter and getter, with no validation, defaults or derived values.
 */
package com.bravovex.print.bean.upload;

/**
 * N图单个请求结果数据
 */

public class NUpResultbean {

    private String image_url;

    private String picture_id;

    private String sign;

    private String path;


    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setPicture_id(String picture_id) {
        this.picture_id = picture_id;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPicture_id() {
        return picture_id;
    }

    public String getSign() {
        return sign;
    }

    public String getPath() {
        return path;
    }

}
