/*
 * Decides whether to prompt the user for phone-state, storage and location permissions, and asks
 * the system for them when it does. The number of prompts and the time of the last prompt are read
 * from and written to HBMMKV under the two key constants, and this throttles how often prompting
 * happens. The method returns true only when it actually issued a request. The user's answer is
 * delivered to the activity under PERMISSION_REQUEST_CODE.
 */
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

    /**
     * Returns false before API 23, where runtime permission requests do not exist.
     */
    public static final boolean tryToRequestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // One missing permission is enough to prompt, and the request then asks for all five
        // again.
        if (PermissionChecker.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != PermissionChecker.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PermissionChecker.PERMISSION_GRANTED) {

            // Both values default to 0 when nothing is stored, so the first call passes the time
            // test: now minus 0 far exceeds 600000 ms.
            long lastRequestTime = HBMMKV.INSTANCE.getLong(MMKV_LAST_REQUEST_PERMISSION_TIME, 0);
            int requestCount = HBMMKV.INSTANCE.getInt(MMKV_REQUEST_PERMISSION_COUNT, 0);

            // Ask at most once every ten minutes, up to 300 times in total
            if (System.currentTimeMillis() - lastRequestTime > 10 * 60 * 1000 && requestCount < 300) {
                // The time and count are saved before the request is made, so a prompt counts even
                // if the user dismisses it. For example, a count of 299 becomes 300, after which
                // no further prompts are made.
                HBMMKV.INSTANCE.putLong(MMKV_LAST_REQUEST_PERMISSION_TIME, System.currentTimeMillis());
                HBMMKV.INSTANCE.putInt(MMKV_REQUEST_PERMISSION_COUNT, requestCount + 1);
                String[] permissions = new String[5];
                permissions[0] = "android.permission.READ_PHONE_STATE";
                permissions[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
                permissions[2] = "android.permission.READ_EXTERNAL_STORAGE";
                permissions[3] = "android.permission.ACCESS_COARSE_LOCATION";
                permissions[4] = "android.permission.ACCESS_FINE_LOCATION";
                activity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                return true;
            }
        }
        return false;
    }
}
