package com.bravovex.print.config;

/**
 * 全局常量
 */
public class Constants {

    /**
     * The WeChat app id. The server's pay info supplies it (WXPayManager sets it from
     * WxInfo.getAppId), so it starts empty.
     */
    public static String WX_APP_ID = "";

    /** The user info the share-info request returned, sent back to the page when a share ends. */
    public static String SHARE_IDENT;
}
