package com.prinotec.cnframework.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.mmkv.HBMMKV
import java.security.MessageDigest
import java.util.UUID

/**
 * A device id that stays the same for the install: the MD5 of ANDROID_ID, or a random UUID where
 * ANDROID_ID is missing. It is kept in storage, so it is worked out once.
 */
object HBDeviceUtil {

    private const val MMKV_DEVICE_ID = "MMKV_HB_DEVICE_ID"

    /** The value some old devices return for every phone. */
    private const val BROKEN_ANDROID_ID = "9774d56d682e549c"

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context = HBApplication.context): String {
        val stored = HBMMKV.getString(MMKV_DEVICE_ID, "")
        if (!stored.isNullOrEmpty()) {
            return stored
        }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val deviceId = if (androidId.isNullOrEmpty() || androidId == BROKEN_ANDROID_ID) {
            UUID.randomUUID().toString().replace("-", "")
        } else {
            MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
                .joinToString("") { String.format("%02x", it.toInt() and 0xFF) }
        }
        HBMMKV.putString(MMKV_DEVICE_ID, deviceId)
        return deviceId
    }
}
