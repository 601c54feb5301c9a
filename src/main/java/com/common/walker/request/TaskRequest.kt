/*
 * Declares the backend endpoints as a Retrofit service. Every call returns the raw ResponseBody
 * for the caller to parse, and most endpoints have a logged-in path and a matching taskVisitor
 * path with the same fields. Paths start with a slash, so they resolve from the host root of the
 * base URL. @FormUrlEncoded methods send their @Field values as a form body, which SignInterceptor
 * copies before it appends its own fields.
 */
package com.common.walker.request

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.*

/**
 *
 * 请求的主方法
 */
interface TaskRequest {


    // Endpoints with no fields still send a POST; SignInterceptor then builds the whole form body
    // from its own fields.
    @POST("/api/user/coins")
    fun getCoinsInfo(): Call<ResponseBody>

    @POST("/api/user/share")
    fun getWXShareInfo(): Call<ResponseBody>


    // GET endpoints get their signing fields in the query string instead of in a form body.
    @GET("/api/task/getSignCardInfo")
    fun getSignCardInfo():Call<ResponseBody>


    @POST("/api/task/get-sign-task-list")
    fun getCheckList(): Call<ResponseBody>


    // All four fields are required and are sent as decimal text.
    @FormUrlEncoded
    @POST("/api/sign/create")
    fun check(@Field("task_type") task_type:Int, @Field("task_id") task_id:Int,@Field("sign_day")sign_day:Int,@Field("is_double")is_double:Int): Call<ResponseBody>



    @POST("/api/task/isCanFetchDrinkCoins")
    fun isCanFetchDrinkCoins(): Call<ResponseBody>




    // Kotlin allows the default here, so callers that omit is_sport send is_sport=0.
    @FormUrlEncoded
    @POST("/api/task/list")
    fun getTaskList(@Field("is_sport")is_sport:Int=0): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/task/sport-list")
    fun getSportTaskList(@Field("is_sport")is_sport:Int=0): Call<ResponseBody>




    @POST("/api/task/get-active-coin-list")
    fun getRandomCoinsInfo(): Call<ResponseBody>

    // Retrofit skips @Field arguments that are null, so only the optional values that were given
    // appear in the form.
    @FormUrlEncoded
    @POST("/api/task/fetch-coin")
    fun getCustomTaskDoneCoins(
        @Field("task_type") task_type:Int,
        @Field("task_id") task_id:Int,
        @Field("is_double")is_double:Int,
        @Field("position")position:Int?,
        @Field("sign_day")sign_day:Int?,
        @Field("steps")steps:Int?,
        @Field("packageName")packageName:String?,
        @Field("is_music_red_package")is_music_red_package:Int?
    ): Call<ResponseBody>



    @FormUrlEncoded
    @POST("/api/task/installedReport")
    fun reportDownloadTaskDone(@Field("packageName")packageName:String): Call<ResponseBody>


    @POST("/api/task/signCreate")
    fun signCreate():Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/task/done")
    fun taskDone(
        @Field("task_type") task_type:Int,
        @Field("task_id") task_id:Int,
        @Field("is_sport")is_sport:Int=0
    ): Call<ResponseBody>



    //visitor
    @POST("/api/taskVisitor/userCoins")
    fun getVisitorCoinsInfo(): Call<ResponseBody>

    // Unlike the other visitor calls, this one sits under /api/user.
    @POST("/api/user/shareNoLogin")
    fun getVisitorWXShareInfo(): Call<ResponseBody>

    @POST("/api/taskVisitor/getSignTaskList")
    fun getVisitorCheckList(): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/signCreate")
    fun visitorCheck(@Field("task_type") task_type:Int, @Field("task_id") task_id:Int,@Field("sign_day")sign_day:Int,@Field("is_double")is_double:Int): Call<ResponseBody>

    @POST("/api/taskVisitor/isCanFetchDrinkCoins")
    fun isVisitorCanFetchDrinkCoins(): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/list")
    fun getVisitorTaskList(@Field("is_sport")is_sport:Int=0): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/sportList")
    fun getVisitorSportTaskList(@Field("is_sport")is_sport:Int=0): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/taskVisitor/fetchCoin")
    fun getVisitorCustomTaskDoneCoins(
        @Field("task_type") task_type:Int,
        @Field("task_id") task_id:Int,
        @Field("is_double")is_double:Int,
        @Field("position")position:Int?,
        @Field("sign_day")sign_day:Int?,
        @Field("steps")steps:Int?,
        @Field("packageName")packageName:String?,
        @Field("is_music_red_package")is_music_red_package:Int?
    ): Call<ResponseBody>

    // Takes the same fields and default as taskDone, posted to the visitor path.
    @FormUrlEncoded
    @POST("/api/taskVisitor/done")
    fun taskVisitorDone(
        @Field("task_type") task_type:Int,
        @Field("task_id") task_id:Int,
        @Field("is_sport")is_sport:Int=0,

    ):Call<ResponseBody>



    @POST("/api/taskVisitor/getActiveCoinList")
    fun getVisitorRandomCoinsInfo(): Call<ResponseBody>


    // Like the other GET endpoints below, it has no visitor variant.
    @GET("/api/task/stormPass")
    fun getBreakthroughList(): Call<ResponseBody>



    @GET("/api/isRedPackageFetched")
    fun isRedPackageFetched():Call<ResponseBody>




    @GET("/api/task/distributeAppList")
    fun getDownloadTaskList(): Call<ResponseBody>








}
