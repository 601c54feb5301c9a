package com.common.walker.request;

import com.common.walker.UserInfoManager;

import e.p.b.d_2;

import f.k0;

import i.f_2;

public final class UserRequestHelper {
    public static final UserRequestHelper INSTANCE = new UserRequestHelper();
    public static final UserRequest request;

    static {
        request = RequestManager.INSTANCE.getRetrofit().b(UserRequest.class);
    }

    public final void getWeixinAppId(f_2<k0> callback) {
        if (callback == null) {
            d_2.f("callback");
            throw null;
        }
        i.d_2<k0> call = UserInfoManager.INSTANCE.isLogin() ? request.getWeixinAppId() : request.getVisitorWeixinAppId();
        call.a(callback);
    }

    public final void getUserInfo(f_2<k0> callback) {
        if (callback == null) {
            d_2.f("callback");
            throw null;
        }
        i.d_2<k0> call = UserInfoManager.INSTANCE.isLogin() ? request.getUserInfo() : request.getVisitorUserInfo();
        call.a(callback);
    }

    public final void getRemoveAdsFee(f_2<k0> callback) {
        if (callback == null) {
            d_2.f("callback");
            throw null;
        }
        request.getRemoveAdsFee().a(callback);
    }

    public final void removeAds(f_2<k0> callback) {
        if (callback == null) {
            d_2.f("callback");
            throw null;
        }
        request.removeAds().a(callback);
    }

    public final void getNewVersionInfo(f_2<k0> callback) {
        if (callback == null) {
            d_2.f("callback");
            throw null;
        }
        request.getNewVersionInfo().a(callback);
    }

    public final void getDisturbInterstitialAdsConfig(f_2<k0> callback) {
        if (callback == null) {
            d_2.f("callback");
            throw null;
        }
        i.d_2<k0> call = UserInfoManager.INSTANCE.isLogin() ? request.getDoubleCoinsModeAdsConfig() : request.getVisitorDoubleCoinsModeAdsConfig();
        call.a(callback);
    }

    public final void switchDoubleCoinsMode(int isOpen, f_2<k0> callback) {
        if (callback == null) {
            d_2.f("callback");
            throw null;
        }
        i.d_2<k0> call = UserInfoManager.INSTANCE.isLogin() ? request.switchDoubleCoinsMode(isOpen) : request.visitorSwitchDoubleCoinsMode(isOpen);
        call.a(callback);
    }

    public final void saveUserHealthInfo(int sex, int level, String weight, String getUpTime, String sleepTime, f_2<k0> callback) {
        if (weight == null) {
            d_2.f("weight");
            throw null;
        }
        if (getUpTime == null) {
            d_2.f("getUptime");
            throw null;
        }
        if (sleepTime == null) {
            d_2.f("sleepTime");
            throw null;
        }
        if (callback == null) {
            d_2.f("callback");
            throw null;
        }
        i.d_2<k0> call = UserInfoManager.INSTANCE.isLogin() ? request.saveUserHealthInfo(sex, level, weight, getUpTime, sleepTime) : request.visitorSaveUserHealthInfo(sex, level, weight, getUpTime, sleepTime);
        call.a(callback);
    }
}
