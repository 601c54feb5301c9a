package com.common.walker.request;

import f.k0;

import i.i0.b;
import i.i0.d_2;
import i.i0.e_2;
import i.i0.l;

public interface UserRequest {
    @e_2("/api/app/wechatAppId")
    i.d_2<k0> getVisitorWeixinAppId();

    @e_2("/api/wechatAppIdByAuth")
    i.d_2<k0> getWeixinAppId();

    @l("/api/userinfo")
    i.d_2<k0> getUserInfo();

    @l("/api/taskVisitor/userinfo")
    i.d_2<k0> getVisitorUserInfo();

    @e_2("/api/cash/member")
    i.d_2<k0> getRemoveAdsFee();

    @l("/api/weixin/payment")
    i.d_2<k0> removeAds();

    @e_2("/api/upgrade")
    i.d_2<k0> getNewVersionInfo();

    @e_2("/api/ads/walkAdsConfigByAuth")
    i.d_2<k0> getDoubleCoinsModeAdsConfig();

    @e_2("/api/ads/walkAdsConfig")
    i.d_2<k0> getVisitorDoubleCoinsModeAdsConfig();

    @l("/api/user/adsSwitch")
    @d_2
    i.d_2<k0> switchDoubleCoinsMode(@b("is_open_ads") int isOpenAds);

    @l("/api/taskVisitor/adsSwitch")
    @d_2
    i.d_2<k0> visitorSwitchDoubleCoinsMode(@b("is_open_ads") int isOpenAds);

    @l("/api/user/destroy")
    i.d_2<k0> unregister();

    @l("/api/feedback/create")
    @d_2
    i.d_2<k0> feedback(@b("content") String content);

    @l("/api/send-inviter-code")
    @d_2
    i.d_2<k0> sendInviteCode(@b("task_id") int taskId, @b("task_type") int taskType, @b("invitation_code") String inviteCode);

    @l("/api/guard/saveByAuth")
    @d_2
    i.d_2<k0> saveUserHealthInfo(@b("sex") int sex, @b("sportLevel") int sportLeve, @b("weight") String weight, @b("getUpTime") String getUpTime, @b("sleepTime") String sleepTime);

    @l("/api/guard/save")
    @d_2
    i.d_2<k0> visitorSaveUserHealthInfo(@b("sex") int sex, @b("sportLevel") int sportLeve, @b("weight") String weight, @b("getUpTime") String getUpTime, @b("sleepTime") String sleepTime);
}
