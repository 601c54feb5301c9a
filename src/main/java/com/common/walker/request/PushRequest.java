/*
 * Retrofit endpoint that reports a push token along with an integer brand type as form fields.
 */
package com.common.walker.request;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushRequest {
    @POST("/api/reportPushToken")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> reportPushToken(@Field("brandType") int brandType, @Field("pushToken") String pushToken);
}
