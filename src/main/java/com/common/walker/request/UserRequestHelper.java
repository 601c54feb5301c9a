/*
 * Wraps the UserRequest proxy, which is built once at class load from RequestManager's shared
 * Retrofit. Each method null-checks its arguments, picks the logged-in or visitor endpoint from
 * UserInfoManager.isLogin() where both exist, and enqueues the call so the callback runs on
 * completion. The login state is read at call time, so a call made before login finishes still
 * goes to the visitor endpoint. Some methods are static and others belong to INSTANCE.
 */
package com.common.walker.request;

import com.common.walker.UserInfoManager;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public final class UserRequestHelper {
    public static final UserRequestHelper INSTANCE = new UserRequestHelper();
    public static final UserRequest request;

    static {
        request = RequestManager.INSTANCE.getRetrofit().create(UserRequest.class);
    }

    public final void getWeixinAppId(Callback<ResponseBody> callback) {
        if (callback == null) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            throw null;
        }
        // Logged in uses /api/wechatAppIdByAuth; otherwise /api/app/wechatAppId is used.
        retrofit2.Call<ResponseBody> call = UserInfoManager.INSTANCE.isLogin() ? request.getWeixinAppId() : request.getVisitorWeixinAppId();
        call.enqueue(callback);
    }

    public final void getUserInfo(Callback<ResponseBody> callback) {
        if (callback == null) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            throw null;
        }
        retrofit2.Call<ResponseBody> call = UserInfoManager.INSTANCE.isLogin() ? request.getUserInfo() : request.getVisitorUserInfo();
        call.enqueue(callback);
    }

    /**
     * The same endpoint serves visitors and logged-in users, so no login check is made.
     */
    public final void getRemoveAdsFee(Callback<ResponseBody> callback) {
        if (callback == null) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            throw null;
        }
        request.getRemoveAdsFee().enqueue(callback);
    }

    public final void removeAds(Callback<ResponseBody> callback) {
        if (callback == null) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            throw null;
        }
        request.removeAds().enqueue(callback);
    }

    public static final void getNewVersionInfo(Callback<ResponseBody> callback) {
        if (callback == null) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            throw null;
        }
        request.getNewVersionInfo().enqueue(callback);
    }

    /**
     * Requests walkAdsConfigByAuth when logged in and walkAdsConfig otherwise, the same pair that
     * getDoubleCoinsModeAdsConfig names.
     */
    public static final void getDisturbInterstitialAdsConfig(Callback<ResponseBody> callback) {
        if (callback == null) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            throw null;
        }
        retrofit2.Call<ResponseBody> call = UserInfoManager.INSTANCE.isLogin() ? request.getDoubleCoinsModeAdsConfig() : request.getVisitorDoubleCoinsModeAdsConfig();
        call.enqueue(callback);
    }

    /**
     * isOpen is forwarded unchanged, with no range check.
     */
    public static final void switchDoubleCoinsMode(int isOpen, Callback<ResponseBody> callback) {
        if (callback == null) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            throw null;
        }
        retrofit2.Call<ResponseBody> call = UserInfoManager.INSTANCE.isLogin() ? request.switchDoubleCoinsMode(isOpen) : request.visitorSwitchDoubleCoinsMode(isOpen);
        call.enqueue(callback);
    }

    /**
     * weight, getUpTime and sleepTime must be non-null; sex and level go unchecked to
     * guard/saveByAuth or guard/save.
     */
    public final void saveUserHealthInfo(int sex, int level, String weight, String getUpTime, String sleepTime, Callback<ResponseBody> callback) {
        if (weight == null) {
            Intrinsics.checkParameterIsNotNull(weight, "weight");
            throw null;
        }
        if (getUpTime == null) {
            Intrinsics.checkParameterIsNotNull(getUpTime, "getUptime");
            throw null;
        }
        if (sleepTime == null) {
            Intrinsics.checkParameterIsNotNull(sleepTime, "sleepTime");
            throw null;
        }
        if (callback == null) {
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            throw null;
        }
        retrofit2.Call<ResponseBody> call = UserInfoManager.INSTANCE.isLogin() ? request.saveUserHealthInfo(sex, level, weight, getUpTime, sleepTime) : request.visitorSaveUserHealthInfo(sex, level, weight, getUpTime, sleepTime);
        call.enqueue(callback);
    }
}
