package com.common.walker.request

import okhttp3.Interceptor
import okhttp3.Response

//仿防抖
class ThrottleInterceptor : Interceptor {
    /**
     * Maps each full URL string to the time in milliseconds of its last recorded request.
     */
    val requestTimes = mutableMapOf<String, Long>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val savedRequestTime = requestTimes[request.url.toString()] ?: 0L
        val currentRequestTime = System.currentTimeMillis()
        // The same URL within 10 ms of its recorded time cancels the call. Cancelled repeats do
        // not refresh the stored time.
        if (currentRequestTime - savedRequestTime < 10) {
            chain.call().cancel()
        } else {
            requestTimes[request.url.toString()] = System.currentTimeMillis()
        }

        return chain.proceed(request)
    }
}
