package com.bravovex.common.my_weiget;

/**
 * With OPEN_TRY false, the ExceptionSafety activities rethrow hook exceptions instead of hiding
 * them.
 */
public class MyWidgetConfig {

    /**  统一管理 try catch 开关
     * 打开 这个开关 将启用 我的自定义的 try catch  能够隐藏异常 但  这有可能会掩藏未知的bug
     *  日志中 将会提示 "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志."
     * */
    public final static   Boolean OPEN_TRY=false;

}
