package com.common.walker.modules.permission;

import android.app.Activity;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.prinotec.cnframework.mmkv.HBMMKV;

public final class PermissionManager {
    public static final int PERMISSION_REQUEST_CODE = 1000;
    public static final String MMKV_REQUEST_PERMISSION_COUNT = "MMKV_REQUEST_PERMISSION_COUNT";
    public static final String MMKV_LAST_REQUEST_PERMISSION_TIME = "MMKV_LAST_REQUEST_PERMISSION_TIME";

    public static final PermissionManager INSTANCE = new PermissionManager();

    public static final boolean tryToRequestPermission(Activity activity) {
        // Runtime permissions start at API 23. Below that this always returns false without
        // asking.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        // If any one of the five is missing, all five are requested together.
        if (PermissionChecker.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PermissionChecker.PERMISSION_GRANTED) {

            // Both values default to 0, so the first call passes both the time check and the count
            // check.
            long j = HBMMKV.INSTANCE.getLong(MMKV_LAST_REQUEST_PERMISSION_TIME, 0);
            int i = HBMMKV.INSTANCE.getInt(MMKV_REQUEST_PERMISSION_COUNT, 0);

            // Ask at most once every ten minutes, up to 300 times in total
            if (System.currentTimeMillis() - j > 10 * 60 * 1000 && i < 300) {
                // Time and count are stored before the dialog appears, so a dismissed or
                // unanswered request still uses up one of the 300 tries.
                HBMMKV.INSTANCE.putLong(MMKV_LAST_REQUEST_PERMISSION_TIME, System.currentTimeMillis());
                HBMMKV.INSTANCE.putInt(MMKV_REQUEST_PERMISSION_COUNT, i + 1);
                String[] strArr = new String[5];
                strArr[0] = "android.permission.READ_PHONE_STATE";
                strArr[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
                strArr[2] = "android.permission.READ_EXTERNAL_STORAGE";
                strArr[3] = "android.permission.ACCESS_COARSE_LOCATION";
                strArr[4] = "android.permission.ACCESS_FINE_LOCATION";
                // Returning true only means a request was made. The result arrives in the
                // activity's onRequestPermissionsResult with code 1000.
                activity.requestPermissions(strArr, PERMISSION_REQUEST_CODE);
                return true;
            }
        }
        return false;
    }
}
