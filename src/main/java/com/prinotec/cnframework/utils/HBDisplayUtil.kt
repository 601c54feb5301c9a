package com.prinotec.cnframework.utils

import android.content.Context

/**
 * Screen sizes and dp/px conversion, from the context's display metrics.
 */
object HBDisplayUtil {

    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** The height apps can use: the display metrics leave out the navigation bar. */
    fun screenWithOutNavigationBarHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun dp2Px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    fun px2Dp(context: Context, px: Float): Float = px / context.resources.displayMetrics.density
}
