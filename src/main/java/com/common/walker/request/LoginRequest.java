/*
 * Retrofit endpoints for checking login status, weixin login by code, and binding or force-binding
 * a weixin account. Form-encoded calls send their arguments as POST fields, and every call returns
 * the raw ResponseBody.
 */
package com.common.walker.request;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.POST;

public interface LoginRequest {
    @POST("/api/check-login-status")
    Call<ResponseBody> checkLoginStatus();

    @POST("/api/user/force-bound-weixin")
    @retrofit2.http.FormUrlEncoded
    Call<ResponseBody> forceBindWeixin(@Field("weixin_id") String id);

    @POST("/api/user/bound-weixin")
    @retrofit2.http.FormUrlEncoded
    Call<ResponseBody> weixinBind(@Field("code") String code);

    @POST("/api/auth/weixin")
    @retrofit2.http.FormUrlEncoded
    Call<ResponseBody> weixinLogin(@Field("code") String code);
}
