/*
 * Holds one shared Retrofit instance that is built lazily with the signing and throttling
 * interceptors. It also holds the fixed base parameters that SignInterceptor adds to every
 * request, and a debug logger that writes long text in chunks.
 */
package com.common.walker.request

import android.os.Build
import android.util.Log
import com.common.walker.Constants
import com.common.walker.common.utils.DeviceIdUtil
import com.prinotec.cnframework.HBApplication
import com.leon.channel.helper.ChannelReaderUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object RequestManager {
    var localRetrofit: Retrofit? = null
    const val DEFAULT_TIMEOUT: Long = 60
    const val REQUEST_SUCCESS_CODE: Int = 0
    const val REQUEST_SHOULD_LOGOUT: Int = 1001

    /**
     * Renames the property's JVM getter so it does not clash with getChannelId() below; "004" is
     * used when the channel reader returns null.
     */
    @get:JvmName("channelIdValue")
    val channelId: String =
        ChannelReaderUtil.getChannel(HBApplication.context) ?: "004"

    /** The same value for callers that call it as a function, Java's getter among them. */
    fun getChannelId(): String = channelId

    /**
     * Computed once when the object initializes, so the channel and device id stay fixed for the
     * life of the process.
     */
    val requestBaseParameter: Map<String, String> = mapOf(
        "os" to Build.VERSION.SDK_INT.toString(),
        "version" to "6.0.5",
        "app_id" to Constants.appId,
        "channel_id" to channelId,
        "device_id" to DeviceIdUtil.createDeviceId(HBApplication.context)
    )

    fun getRetrofit(): Retrofit {
        // Only the first call builds; later calls, or any call after localRetrofit has been set,
        // return the stored instance.
        localRetrofit?.let { return it }

        val okHttpBuilder = OkHttpClient.Builder().apply {
            connectTimeout(
                DEFAULT_TIMEOUT,
                TimeUnit.SECONDS
            )
            // Interceptors run in the order they are added, so ThrottleInterceptor sees the URL
            // after signing has added its query parameters.
            addInterceptor(SignInterceptor())
            addInterceptor(ThrottleInterceptor())
        }

        val retrofitBuilder = Retrofit.Builder().apply {
            baseUrl(System.getProperty("walker.baseUrl", "https://api.example"))
            client(okHttpBuilder.build())
        }

        return retrofitBuilder.build().also { localRetrofit = it }
    }

    /**
     * Logs in 2000-character pieces by recursing on the remainder: 4500 characters give pieces of
     * 2000, 2000 and 500.
     */
    internal fun print(string: String) {
        if (string.length > 2000) {
            val chunk = string.substring(0, 2000)
            Log.d("HttpLogging", chunk)
            print(string.substring(2000))
        } else {
            Log.d("HttpLogging", string)
        }
    }
}
