package com.dorrilio.aadhardownload.utils;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions through the support library, so the calls work on every API level.
 */
public class RuntimePermissionUtils {

    /** Returns PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED. */
    public static int checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission);
    }

    public static void requestForPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
