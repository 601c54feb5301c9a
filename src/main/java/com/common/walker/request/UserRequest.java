/*
 * Retrofit endpoints for user accounts: app id, user info, ad-removal fee and payment, upgrade
 * info, walk ads config and switch, account destruction, feedback, invite codes and health
 * profile. Several come in pairs with identical parameters, a ByAuth or plain path for logged-in
 * users and a taskVisitor, app or non-ByAuth path for visitors. UserRequestHelper picks one of
 * each pair from the login state.
 */
package com.common.walker.request;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface UserRequest {
    @GET("/api/app/wechatAppId")
    retrofit2.Call<ResponseBody> getVisitorWeixinAppId();

    @GET("/api/wechatAppIdByAuth")
    retrofit2.Call<ResponseBody> getWeixinAppId();

    @POST("/api/userinfo")
    retrofit2.Call<ResponseBody> getUserInfo();

    @POST("/api/taskVisitor/userinfo")
    retrofit2.Call<ResponseBody> getVisitorUserInfo();

    @GET("/api/cash/member")
    retrofit2.Call<ResponseBody> getRemoveAdsFee();

    @POST("/api/weixin/payment")
    retrofit2.Call<ResponseBody> removeAds();

    @GET("/api/upgrade")
    retrofit2.Call<ResponseBody> getNewVersionInfo();

    @GET("/api/ads/walkAdsConfigByAuth")
    retrofit2.Call<ResponseBody> getDoubleCoinsModeAdsConfig();

    @GET("/api/ads/walkAdsConfig")
    retrofit2.Call<ResponseBody> getVisitorDoubleCoinsModeAdsConfig();

    /**
     * is_open_ads is sent as whatever int the caller passes.
     */
    @POST("/api/user/adsSwitch")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> switchDoubleCoinsMode(@Field("is_open_ads") int isOpenAds);

    @POST("/api/taskVisitor/adsSwitch")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> visitorSwitchDoubleCoinsMode(@Field("is_open_ads") int isOpenAds);

    @POST("/api/user/destroy")
    retrofit2.Call<ResponseBody> unregister();

    @POST("/api/feedback/create")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> feedback(@Field("content") String content);

    /**
     * Sends the invitation code together with the id and type of the task it applies to.
     */
    @POST("/api/send-inviter-code")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> sendInviteCode(@Field("task_id") int taskId, @Field("task_type") int taskType, @Field("invitation_code") String inviteCode);

    /**
     * Weight and both times are sent as strings exactly as given; the parameter sportLeve fills
     * the sportLevel field.
     */
    @POST("/api/guard/saveByAuth")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> saveUserHealthInfo(@Field("sex") int sex, @Field("sportLevel") int sportLeve, @Field("weight") String weight, @Field("getUpTime") String getUpTime, @Field("sleepTime") String sleepTime);

    @POST("/api/guard/save")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> visitorSaveUserHealthInfo(@Field("sex") int sex, @Field("sportLevel") int sportLeve, @Field("weight") String weight, @Field("getUpTime") String getUpTime, @Field("sleepTime") String sleepTime);
}
