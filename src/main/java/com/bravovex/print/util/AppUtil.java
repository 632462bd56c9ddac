package com.bravovex.print.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravovex.common.util.FileUtils;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 页面跳转、软键盘、文件路径等通用方法
 */
public class AppUtil {

    /** Fills the Intent of a screen start or of a result before it is sent. */
    public interface IntentData {
        void setIntentData(Intent mIntent);
    }

    /**
     * The app's own storage root, ending with "/": its external files directory, or its internal
     * one when no external storage is mounted.
     */
    public static String getRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String path = dir.getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    public static void goToActivity(Context context, Class<?> cls, IntentData intentData) {
        Intent intent = new Intent(context, cls);
        if (intentData != null) {
            intentData.setIntentData(intent);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Started from the Activity itself (a fragment passes its Activity's context), so the result
     * comes back to that Activity's onActivityResult.
     */
    public static void goToActivityForResult(Context context, Class<?> cls, int requestCode, IntentData intentData) {
        Intent intent = new Intent(context, cls);
        if (intentData != null) {
            intentData.setIntentData(intent);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** Sets RESULT_OK with the filled Intent and finishes. */
    public static void setResultFinish(Activity activity, IntentData intentData) {
        setResultFinish(activity, Activity.RESULT_OK, intentData);
    }

    public static void setResultFinish(Activity activity, int resultCode, IntentData intentData) {
        Intent intent = new Intent();
        if (intentData != null) {
            intentData.setIntentData(intent);
        }
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    public static void showSoftInput(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().peekDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void sendBroadCast(Context context, String action) {
        context.sendBroadcast(new Intent(action));
    }

    /**
     * Loads a local file or URL into the view. placeholderRes 0 means none; centerCrop fills the
     * view, otherwise the image is fitted inside it.
     */
    public static void glideShowImageView(Context context, ImageView imageView, String path, int placeholderRes, boolean centerCrop) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(path);
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        if (centerCrop) {
            request = request.centerCrop();
        } else {
            request = request.fitCenter();
        }
        request.into(imageView);
    }

    /** Writes the bitmap as a JPEG; false when nothing was written. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        return FileUtils.saveBitmap(path, bitmap);
    }

    /**
     * Whether the native JPEG encoder (built for ARM) can run on this device.
     */
    @SuppressWarnings("deprecation")
    public static boolean hasCompatibleCPU() {
        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        if (abis == null) {
            return false;
        }
        for (String abi : abis) {
            if (abi != null && abi.startsWith("arm")) {
                return true;
            }
        }
        return false;
    }
}
