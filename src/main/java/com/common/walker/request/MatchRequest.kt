/*
 * Declares the challenge endpoints as Retrofit calls that return unexecuted Calls of raw bodies.
 * The POSTs are form-encoded, and Retrofit rejects a form-encoded method without a @Field, which
 * is why fetchChallengeCoins sends a placeholder field that defaults to empty.
 */
package com.common.walker.request

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Visitor and logged-in info come from different paths; the other calls go only to /api/user
 * paths.
 */
interface MatchRequest {

    //获取当前挑战赛信息
    @GET("/api/user/challenge")
    fun getMatchInfo(): Call<ResponseBody>

    //游客获取当前挑战赛信息
    @GET("/api/taskVisitor/challenge")
    fun getVisitorMatchInfo(): Call<ResponseBody>

    //用户加入挑战赛
    @POST("/api/user/signUpChallenge")
    @FormUrlEncoded
    fun joinMatch(@Field("type") type: Int): Call<ResponseBody>

    //上报步数
    @POST("/api/user/reportSteps")
    @FormUrlEncoded
    fun reportSteps(@Field("steps") steps: Int): Call<ResponseBody>

    //挑战赛历史记录
    @GET("/api/user/challengeList")
    fun getMatchRecordList(): Call<ResponseBody>

    //领取金币
    @POST("/api/user/fetchChallengeCoins")
    @FormUrlEncoded
    fun fetchChallengeCoins(@Field("placeholder") placeholder: String = ""): Call<ResponseBody>

}
