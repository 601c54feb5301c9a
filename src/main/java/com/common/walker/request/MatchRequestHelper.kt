/*
 * Queues challenge requests through a single MatchRequest instance built from RequestManager's
 * Retrofit. Only getMatchInfo checks the login state, to pick between the user and visitor
 * endpoints. The history, join, step-report and coin calls always hit the user endpoints, whatever
 * the login state. Results arrive asynchronously in the caller's Callback as raw bodies.
 */
package com.common.walker.request

import com.common.walker.UserInfoManager
import okhttp3.ResponseBody
import retrofit2.Callback
import retrofit2.http.Field

object MatchRequestHelper {
    @JvmField
    val request: MatchRequest =
        RequestManager.getRetrofit().create(MatchRequest::class.java)

    //获取当前挑战赛信息
    fun getMatchInfo(
        callback: Callback<ResponseBody>
    ) {
        if (UserInfoManager.isLogin()) {
            request.getMatchInfo().enqueue(callback)
        } else {
            request.getVisitorMatchInfo().enqueue(callback)
        }
    }

    //挑战赛历史记录
    fun getMatchRecordList(
        callback: Callback<ResponseBody>
    ) {
        request.getMatchRecordList().enqueue(callback)
    }

    //用户加入挑战赛
    fun joinMatch(type: Int, callback: Callback<ResponseBody>) {
        // type is passed through unchanged as the form field "type" of signUpChallenge.
        request.joinMatch(type).enqueue(callback)
    }

    //上报步数
    fun reportSteps(@Field("steps") steps: Int, callback: Callback<ResponseBody>) {
        // The step count goes out as the form field "steps"; the helper adds no check or
        // conversion.
        request.reportSteps(steps).enqueue(callback)
    }

    //领取金币
    fun fetchChallengeCoins(callback: Callback<ResponseBody>) {
        request.fetchChallengeCoins().enqueue(callback)
    }

}
