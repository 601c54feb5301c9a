/*
 * Rewrites every outgoing request so it carries the shared base parameters plus sign, imei,
 * timestamp, imei_device_id and package_name. For logged-in users it then adds an Authorization
 * header before passing the request on. POST requests with a multipart body get a new multipart
 * body, other POST requests get a new form body, and all other methods get the fields as URL query
 * parameters. The base parameters are copied into a new HashMap for each request, and sign is
 * computed from that map alone.
 */
package com.common.walker.request

import com.common.walker.UserInfoManager
import com.common.walker.common.utils.DeviceIdUtil
import com.prinotec.cnframework.HBApplication
import com.prinotec.nativeutils.HBNativeUtils
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

class SignInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder: Request.Builder
        val request = chain.request()
        val baseParameter = HashMap(RequestManager.requestBaseParameter)

        if (request.method == "POST") {
            if (request.body is MultipartBody) {
                val multipartBodyBuilder = MultipartBody.Builder()
                multipartBodyBuilder.setType(MultipartBody.FORM)
                val multipartBody = request.body as MultipartBody
                // Only the first part of the original body is copied; later parts are not carried
                // over, and a body with no parts throws here.
                multipartBodyBuilder.addPart(multipartBody.parts[0])

                // The sign input is the base-parameter map only, so the request's own fields, imei
                // and timestamp are not part of it.
                val signature =
                    HBNativeUtils.getEncodeRequestString(
                        baseParameter,
                        HBApplication.context
                    )
                multipartBodyBuilder.addFormDataPart("sign", signature)

                val imei = DeviceIdUtil.getIMEI(HBApplication.context)
                multipartBodyBuilder.addFormDataPart("imei", imei)
                // Seconds since the epoch as text, with the remainder dropped: 12,345 ms gives
                // "12".
                val ts = (System.currentTimeMillis() / 1000).toString()
                multipartBodyBuilder.addFormDataPart("timestamp", ts)
                val imeiDeviceId = DeviceIdUtil.createImeiDeviceId(HBApplication.context)
                multipartBodyBuilder.addFormDataPart("imei_device_id", imeiDeviceId)
                multipartBodyBuilder.addFormDataPart("package_name", "com.example.runner")

                for (entry in baseParameter) {
                    multipartBodyBuilder.addFormDataPart(entry.key, entry.value)
                }
                builder = request.newBuilder()
                builder.post(multipartBodyBuilder.build())
            } else {
                val formBuilder = FormBody.Builder()
                val formBody = request.body
                // addEncoded keeps already-encoded pairs from being encoded twice; a body that is
                // not a FormBody, such as an empty one, contributes no fields.
                if (formBody is FormBody) {
                    for (i in 0 until formBody.size) {
                        formBuilder.addEncoded(
                            formBody.encodedName(i),
                            formBody.encodedValue(i)
                        )
                    }
                }
                for (entry in baseParameter) {
                    formBuilder.add(entry.key, entry.value)
                }

                val signature =
                    HBNativeUtils.getEncodeRequestString(baseParameter, HBApplication.context)
                formBuilder.add("sign", signature)

                val imei = DeviceIdUtil.getIMEI(HBApplication.context)
                formBuilder.add("imei", imei)
                val ts = (System.currentTimeMillis() / 1000).toString()
                formBuilder.add("timestamp", ts)
                val imeiDeviceId = DeviceIdUtil.createImeiDeviceId(HBApplication.context)
                formBuilder.add("imei_device_id", imeiDeviceId)
                formBuilder.add("package_name", "com.example.runner")

                builder = request.newBuilder()
                builder.post(formBuilder.build())
            }
        } else {
            // Every method other than POST takes this branch, GET included; the body is left as it
            // was.
            val httpUrlBuilder: HttpUrl.Builder = request.url.newBuilder()

            for (entry in baseParameter) {
                httpUrlBuilder.addQueryParameter(entry.key, entry.value)
            }

            val signature =
                HBNativeUtils.getEncodeRequestString(baseParameter, HBApplication.context)
            httpUrlBuilder.addQueryParameter("sign", signature)

            val imei = DeviceIdUtil.getIMEI(HBApplication.context)
            httpUrlBuilder.addQueryParameter("imei", imei)
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            httpUrlBuilder.addQueryParameter("timestamp", timestamp)
            val imeiDeviceId = DeviceIdUtil.createImeiDeviceId(HBApplication.context)
            httpUrlBuilder.addQueryParameter("imei_device_id", imeiDeviceId)
            httpUrlBuilder.addQueryParameter("package_name", "com.example.runner")

            builder = request.newBuilder()
            builder.url(httpUrlBuilder.build())
        }

        //add headers
        if (UserInfoManager.isLogin()) {
            // addHeader appends, so an Authorization header already on the request is kept
            // alongside this one.
            builder.addHeader("Authorization", UserInfoManager.getAuthorization())
            builder.build()
        }

        // The rewritten request goes on to the next interceptor, which in this client is
        // ThrottleInterceptor.
        return chain.proceed(builder.build())
    }
}
