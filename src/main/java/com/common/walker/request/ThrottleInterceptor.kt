package com.common.walker.request

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.ConcurrentHashMap

//仿防抖
class ThrottleInterceptor : Interceptor {
    /**
     * Maps each full URL string to the time in milliseconds of its last recorded request. The
     * client's dispatcher threads share it, so it is a concurrent map.
     */
    val requestTimes: MutableMap<String, Long> = ConcurrentHashMap()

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
