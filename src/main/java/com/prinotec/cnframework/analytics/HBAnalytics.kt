package com.prinotec.cnframework.analytics

import com.prinotec.cnframework.HBApplication
import com.umeng.analytics.MobclickAgent

/**
 * Prints the throwable and sends it to the analytics service as an error. When HBAnalytics.debug
 * is on, the same throwable is rethrown, so the fault shows at once.
 */
fun reportException(e: Throwable) {
    e.printStackTrace()
    HBApplication.context?.let { MobclickAgent.reportError(it, e) }
    if (HBAnalytics.debug) {
        throw e
    }
}

@JvmName("reportExceptionExt")
fun Throwable.reportException() = reportException(this)
