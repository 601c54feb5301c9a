package com.common.walker

import com.google.gson.annotations.SerializedName

/**
 * The user as /api/userinfo (or /api/taskVisitor/userinfo) describes it; parsed with Gson by
 * UserInfoManager.updateUserInfo. weixinId is "" while no WeChat account is bound for withdrawal.
 */
data class UserInfo(
    @SerializedName("nick_name")
    val nickName: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("invitation_code")
    val invitationCode: String? = null,
    @SerializedName("weixin_id")
    val weixinId: String? = null,
    /**
     * 1 while the double-coins mode is on.
     */
    @SerializedName("double_coins_mode_enable")
    val doubleCoinsModeEnable: Int = 0,
    /**
     * Seconds left in the double-coins mode.
     */
    @SerializedName("double_coins_mode_seconds")
    val doubleCoinsModeSeconds: Int? = null
)
