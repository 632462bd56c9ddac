package com.bravovex.common.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米 MIUI 系统判断与状态栏文字颜色
 */
public class MIUIUtils {

    private static Boolean isMiui;

    /** True on MIUI, which sets the "ro.miui.ui.version.name" system property. */
    public static boolean isMIUI() {
        if (isMiui == null) {
            isMiui = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
        }
        return isMiui;
    }

    /**
     * Dark (true) or light (false) status bar text. MIUI has its own window flag for it; from
     * Android 6 the standard light-status-bar flag is set as well. It works on the window
     * attributes, so it may run before the content view is set.
     */
    public static void barText(Window window, boolean dark) {
        if (window == null) {
            return;
        }
        if (isMIUI()) {
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
                setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                // Not a MIUI build with this flag.
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            if (dark) {
                attrs.systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                attrs.systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.setAttributes(attrs);
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
