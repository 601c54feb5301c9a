/*
 * Small helpers for tinting drawables, grouping digits and turning a step count into distance,
 * calories and walking time, all based on a fixed 0.6 m stride.
 */
package com.common.walker.common

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.DrawableCompat

import com.prinotec.cnframework.HBApplication

import java.text.DecimalFormat

object CommonUtils {

    val DEBUG = false

    fun tintDrawable(drawable:Drawable,color: ColorStateList):Drawable{
        val wrapedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(wrapedDrawable,color)
        return wrapedDrawable
    }

    /**
     * Groups digits by thousands using the default locale's separator, e.g. 1234567 becomes
     * "1,234,567".
     */
    fun formatString(num: Int): String = DecimalFormat("#,###").format(num)

    fun getDistanceByStep(step: Int): Float {
        // The result is in kilometres at 0.6 m per step, so 1000 steps give 0.6.
        return step * 0.6f / 1000f
    }

    fun getCalorieByStep(step: Int): Float {
        // 1000 steps give 1000 * 0.6 * 60 * 1.036 / 1000 = 37.296.
        return step * 0.6f * 60f * 1.036f / 1000f
    }

    data class TimeByStep(
        val hour: Int,
        val min: Int,
        val second: Int
    )

    fun getTimeByStep(step: Int): TimeByStep {
        /**
         * Metres are read as seconds, which means one metre per second: 10000 steps give 6000 m,
         * so the result is 1 h 40 min 0 s.
         */
        val distance = getDistanceByStep(step) * 1000 // 单位:米

        val h = (distance / 3600).toInt()
        val m = (distance / 60 % 60).toInt()
        val s = (distance % 60).toInt()
        return TimeByStep(h, m, s)
    }

    fun getInstalledTime(): Long {
        return HBApplication.context.getPackageManager().getPackageInfo(
            HBApplication.context.getPackageName(),
            0
        ).firstInstallTime;
    }
}
