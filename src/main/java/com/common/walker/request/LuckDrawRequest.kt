package com.common.walker.request

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 大抽奖接口
 */
interface LuckDrawRequest {
    //获取当前积分、抽奖机会、未开奖列表
    @GET("/api/task/prizeList")
    fun getVisitorLuckDrawInfo(): Call<ResponseBody>

    //获取当前积分、抽奖机会、未开奖列表（登录用户）
    @GET("/api/task/prizeListByAuth")
    fun getLuckDrawInfo(): Call<ResponseBody>

    //获取领取抽奖机会
    @POST("/api/task/fetchPrize")
    @FormUrlEncoded
    fun getVisitorLuckDrawReward(@Field("placeholder") placeholder: String = ""): Call<ResponseBody>

    //获取领取抽奖机会
    @POST("/api/task/fetchPrizeByAuth")
    @FormUrlEncoded
    fun getLuckDrawReward(@Field("placeholder") placeholder: String = ""): Call<ResponseBody>

    //走马灯
    @GET("/api/task/prizeLamp")
    fun getLuckDrawWinnerInfo(): Call<ResponseBody>

    //抽奖观看视频记录
    @POST("/api/task/prizeWatchVideo")
    @FormUrlEncoded
    fun luckDrawWatchVideo(@Field("placeholder") placeholder: String = ""): Call<ResponseBody>
}
