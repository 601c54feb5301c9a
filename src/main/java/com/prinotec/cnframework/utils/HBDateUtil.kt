package com.prinotec.cnframework.utils

import java.util.Calendar

object HBDateUtil {

    /** The last millisecond of today (23:59:59.999) in the default time zone, in epoch ms. */
    fun getCurrentDayEnd(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        return calendar.timeInMillis
    }
}
