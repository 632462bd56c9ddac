/*
 * Keeps at most one loading dialog tracked through a static reference. Each show overload first
 * dismisses the previous dialog, then stores the new one that MyCmDialog.show returns.
 */
package com.bravovex.common.my_weiget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载中和普通dialog弹窗 控制
 */
public class LoadingProgress {
    /**
     * One slot shared by all callers and contexts, and null once dismissed.
     */
    static Dialog show;

    public static void show(Context context, String msg) {
        dismiss();
        // isCancel defaults to true, and no cancel listener is set.
        show = MyCmDialog.show(context, msg, true, null);
    }

    public static void show(Context context, String msg, boolean isCancel) {
        dismiss();
        show = MyCmDialog.show(context, msg, isCancel, null);
    }

    public static void show(Context context, String msg, boolean isCancel, DialogInterface.OnCancelListener OnCancelListener) {
        dismiss();
        show = MyCmDialog.show(context, msg, isCancel, OnCancelListener);
    }

    public static void dismiss() {
        try {
            if (show != null) {
                show.dismiss();
                // Cleared only when dismiss did not throw; if it throws, the reference is kept and
                // the exception printed.
                show = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
