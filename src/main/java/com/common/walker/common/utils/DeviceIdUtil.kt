package com.common.walker.common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.prinotec.cnframework.utils.HBDeviceUtil
import java.security.MessageDigest

/**
 * The device ids sent with every request. None returns null: an id that cannot be had is sent
 * as an empty string (IMEI) or replaced by the install's device id.
 */
object DeviceIdUtil {

    /** The install's stable device id (see HBDeviceUtil). */
    fun createDeviceId(context: Context): String = HBDeviceUtil.getDeviceId(context)

    /**
     * The phone's IMEI, or "" where it cannot be read: without READ_PHONE_STATE, and on Android 10
     * and later, which keeps it from apps.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return ""
        }
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            @Suppress("DEPRECATION")
            telephonyManager.deviceId ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** The MD5 of the IMEI, or the install's device id when there is no IMEI. */
    fun createImeiDeviceId(context: Context): String {
        val imei = getIMEI(context)
        if (imei.isEmpty()) {
            return createDeviceId(context)
        }
        val bytes = MessageDigest.getInstance("MD5").digest(imei.toByteArray())
        return bytes.joinToString("") { String.format("%02x", it.toInt() and 0xFF) }
    }
}
