/*
 * Wraps TaskRequest so callers pass a Retrofit Callback and each request is enqueued
 * asynchronously. Most methods pick the logged-in or the taskVisitor endpoint by checking
 * UserInfoManager.isLogin() at the moment of the call. The sign-card, red-package, breakthrough,
 * download and signCreate calls always use one endpoint. The service is built once, from
 * RequestManager's shared Retrofit, the first time the object is used.
 */
package com.common.walker.request

import com.common.walker.UserInfoManager
import okhttp3.ResponseBody
import retrofit2.Callback

object TaskRequestHelper {

    /**
     * Created when the object is first touched; a Retrofit stored into
     * RequestManager.localRetrofit after that does not affect this service.
     */
    private val request: TaskRequest =
        RequestManager.getRetrofit().create(TaskRequest::class.java)


    /**
     * The login state is read on every call, so logging in or out switches the endpoint for the
     * next request; the callback runs on Retrofit's callback executor.
     */
    fun getWXShareInfo(callback: Callback<ResponseBody>) {

        if (UserInfoManager.isLogin()){
            request.getWXShareInfo().enqueue(callback)
        }else{
            request.getVisitorWXShareInfo().enqueue(callback)
        }

    }


    fun getCoinsInfo(callback: Callback<ResponseBody>) {

        if (UserInfoManager.isLogin()){
            request.getCoinsInfo().enqueue(callback)
        }else{
            request.getVisitorCoinsInfo().enqueue(callback)
        }



    }

    /**
     * No visitor variant: visitors hit the same endpoint, only without the Authorization header.
     */
    fun isRedPackageFetched(callback: Callback<ResponseBody>) {
        request.isRedPackageFetched().enqueue(callback)
    }

    fun getSignCardInfo(callback: Callback<ResponseBody>) {
        request.getSignCardInfo().enqueue(callback)
    }

    fun getRandomCoinsInfo(callback: Callback<ResponseBody>) {

        if (UserInfoManager.isLogin()) {
            request.getRandomCoinsInfo().enqueue(callback)
        }else{
            request.getVisitorRandomCoinsInfo().enqueue(callback )
        }

    }



    fun getCheckList(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getCheckList().enqueue(callback)
        }else{
            request.getVisitorCheckList().enqueue(callback)
        }

    }

    /**
     * Since is_double has a default and callback comes last, callers that skip is_double must name
     * the callback: check(1, 2, 3, callback = cb).
     */
    fun check(
        task_type: Int,
        task_id: Int,
        sign_day: Int,
        is_double: Int = 0,
        callback: Callback<ResponseBody>
    ) {
        if (UserInfoManager.isLogin()) {
            request.check(task_type, task_id, sign_day, is_double).enqueue(callback)
        }else{

            request.visitorCheck( task_type, task_id, sign_day, is_double ).enqueue(callback)
        }

    }


    fun isCanFetchDrinkCoins(
        callback: Callback<ResponseBody>
    ) {

        if (UserInfoManager.isLogin()) {
            request.isCanFetchDrinkCoins( ).enqueue(callback)
        }else{

            request.isVisitorCanFetchDrinkCoins().enqueue(callback)
        }

    }

    fun getTaskList(
        callback: Callback<ResponseBody>
    ) {
        if (UserInfoManager.isLogin()) {
            // The interface default applies, so this always posts is_sport=0.
            request.getTaskList().enqueue(callback)
        }else{
            request.getVisitorTaskList().enqueue(callback)
        }

    }

    fun getSportTaskList(
        callback: Callback<ResponseBody>
    ) {
        if (UserInfoManager.isLogin()) {
            // Also posts is_sport=0; the sport list is chosen by the path, not by the field.
            request.getSportTaskList().enqueue(callback)
        }else{
            request.getVisitorSportTaskList().enqueue(callback)
        }

    }


    /**
     * Optional arguments left null are dropped from the form: getCustomTaskDoneCoins(3, 7, steps =
     * 500, callback = cb) sends task_type=3, task_id=7, is_double=0 and steps=500.
     */
    fun getCustomTaskDoneCoins(
        task_type: Int,
        task_id: Int,
        is_double: Int = 0,
        position: Int? = null,
        sign_day: Int? = null,
        steps: Int? = null,
        packageName: String? = null,
        is_music_red_package: Int? = null,

        callback: Callback<ResponseBody>
    ) {


        if (UserInfoManager.isLogin()) {
            request.getCustomTaskDoneCoins(
                task_type,
                task_id,
                is_double,
                position,
                sign_day,
                steps,
                packageName,
                is_music_red_package
            ).enqueue(callback)
        }else{
            request.getVisitorCustomTaskDoneCoins(
                task_type,
                task_id,
                is_double,
                position,
                sign_day,
                steps,
                packageName,
                is_music_red_package
            ).enqueue(callback)
        }



    }

    fun getBreakthroughList(

        callback: Callback<ResponseBody>
    ) {

        request.getBreakthroughList().enqueue(callback)
    }

    fun getDownloadTaskList(

        callback: Callback<ResponseBody>
    ) {

        request.getDownloadTaskList().enqueue(callback)
    }

    fun reportDownloadTaskDone(
        packageName: String,

        callback: Callback<ResponseBody>
    ) {

        request.reportDownloadTaskDone(packageName).enqueue(callback)
    }

    fun signCreate( callback: Callback<ResponseBody>){

        request.signCreate().enqueue(callback)
    }

    /**
     * Here is_sport must be given, unlike in the interface, where it defaults to 0.
     */
    fun taskDone(
        task_type: Int,
        task_id: Int,
        is_sport: Int,
        callback: Callback<ResponseBody>
    ) {


        if (UserInfoManager.isLogin()) {
            request.taskDone(task_type, task_id, is_sport).enqueue(callback)
        }else{

           request.taskVisitorDone(task_type, task_id, is_sport).enqueue(callback)
        }

    }




}
