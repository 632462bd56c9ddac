/*
 * Plain data holder for startup configuration: the initial, upload and download domain addresses,
 * a startup flag, a log level, two string lists and a pay switch. Every field is private and has a
 * matching getter and setter, and no setter checks or copies its argument. The lists handed back
 * are therefore the same instances that were set. With no declared constructor, strings and lists
 * start null and ints start at zero until a setter runs.
 */
package com.bravovex.print.bean.config;

import java.util.List;

public class DaminInfo {
    private String init_domain;// 初始化通信域名地址
    private String upload_domain;// 上传域名地址
    private String download_domain;// 下载域名地址
    private int flags;// 启动标志 0:不做初始化设置 1:初始化设置
    private int log_level;// 日志级别
    private List<String> spread_service;
    private List<String> tube_service;
    private int pay_flag; //充值开关

    public int getPay_flag() {
        return pay_flag;
    }

    public void setPay_flag(int pay_flag) {
        this.pay_flag = pay_flag;
    }

    public void setInit_domain(String init_domain) {
        this.init_domain = init_domain;
    }

    public void setUpload_domain(String upload_domain) {
        this.upload_domain = upload_domain;
    }

    public void setDownload_domain(String download_domain) {
        this.download_domain = download_domain;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setLog_level(int log_level) {
        this.log_level = log_level;
    }

    /**
     * The caller's list is stored by reference, so later changes to it show through
     * getSpread_service.
     */
    public void setSpread_service(List<String> spread_service) {

        this.spread_service = spread_service;
    }

    public void setTube_service(List<String> tube_service) {
        this.tube_service = tube_service;
    }

    public String getInit_domain() {
        return init_domain;
    }

    public String getUpload_domain() {
        return upload_domain;
    }

    public String getDownload_domain() {
        return download_domain;
    }

    public int getFlags() {
        return flags;
    }

    public int getLog_level() {
        return log_level;
    }

    public List<String> getSpread_service() {
        return spread_service;
    }

    public List<String> getTube_service() {
        return tube_service;
    }
}
