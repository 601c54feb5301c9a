/*
 * Wraps the LuckDrawRequest Retrofit service for the lucky-draw screens. The info and reward calls
 * choose the authenticated or visitor endpoint from the login state at the moment of the call. The
 * winner-marquee and watch-video calls always use one endpoint. Every call is queued
 * asynchronously, and the caller's callback receives the raw ResponseBody.
 */
package com.common.walker.request

import com.common.walker.UserInfoManager
import okhttp3.ResponseBody
import retrofit2.Callback

/**
 * 大抽奖接口
 */
object LuckDrawRequestHelper {

    @JvmField
    val request: LuckDrawRequest =
        RequestManager.getRetrofit().create(LuckDrawRequest::class.java)

    //获取当前积分、抽奖机会、未开奖列表
    fun getLuckDrawInfo(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getLuckDrawInfo().enqueue(callback)
        } else {
            request.getVisitorLuckDrawInfo().enqueue(callback)
        }
    }

    //获取领取抽奖机会
    fun getLuckDrawReward(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getLuckDrawReward().enqueue(callback)
        } else {
            request.getVisitorLuckDrawReward().enqueue(callback)
        }
    }

    //走马灯
    fun getLuckDrawWinnerInfo(callback: Callback<ResponseBody>) {
        request.getLuckDrawWinnerInfo().enqueue(callback)
    }

    //抽奖观看视频
    fun luckDrawWatchVideo(callback: Callback<ResponseBody>) {
        request.luckDrawWatchVideo().enqueue(callback)
    }
}
