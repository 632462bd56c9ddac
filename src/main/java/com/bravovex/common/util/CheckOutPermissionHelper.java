/*
 * Reads the permission names from the activity class's CheckOutFlag annotation. On API 23 and
 * above it requests, through ActivityCompat.requestPermissions with the caller's request code,
 * only those not yet granted. When all are already granted, or the device runs below API 23, it
 * calls the activity's onRequestPermissionsResult directly with an array of zeros, the value of
 * PERMISSION_GRANTED, so the activity handles both outcomes in one callback.
 */
package com.bravovex.common.util;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:检测权限，6.0
 */
public class CheckOutPermissionHelper {
    private static final String TAG = "ViewHelper";
    private static final String FINISH_INJECT = "onInjected";

    /**
     * @param classInstance AppCompatActivity 类
     * @param requestCode
     */
    @TargetApi(23)
    public static void inject(final AppCompatActivity classInstance, final int requestCode) {

        Class mFindCheckFlagClass =  classInstance.getClass();
        // The activity class must carry CheckOutFlag; without it getAnnotation returns null and
        // this line throws NullPointerException.
        String[] permission = ((CheckOutFlag) mFindCheckFlagClass.getAnnotation(CheckOutFlag.class)).value();
        if(Build.VERSION.SDK_INT >= 23){
            if ((permission != null)) {
                List<String> error = new ArrayList<>();
                for (int i = 0; i < permission.length; i++) {
                    if (check(classInstance, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                        error.add(permission[i]);
                    }
                }
                if (error.size() != 0) {
                    String[] ns = error.toArray(new String[error.size()]);
                    ActivityCompat.requestPermissions(classInstance, ns, requestCode);
                } else {
                    // 全部已经过 代理
                    int [] states = new int [permission.length];
                    classInstance.onRequestPermissionsResult(requestCode,permission,states);
                }
            } else {
                throw new NullPointerException("CheckOutFlag not null");
            }
        }else {
            // 直接通过代理
            int [] states = new int [permission.length];
            classInstance.onRequestPermissionsResult(requestCode,permission,states);
        }
    }



    // check one
    private static int check(final AppCompatActivity classInstance, String checkPermission) {
        // Any result other than granted collapses to 1; inject only compares it with
        // PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(classInstance, checkPermission) == PackageManager.PERMISSION_GRANTED ? PackageManager.PERMISSION_GRANTED : 1;
    }


}
