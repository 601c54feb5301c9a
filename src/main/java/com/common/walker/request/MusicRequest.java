/*
 * Retrofit endpoints to fetch the current music item, submit an answer, and call revive for an id.
 * Answers go to commitByAuth or to commit, which take identical form fields; nothing here chooses
 * between the two, so callers must pick the one that fits the login state.
 */
package com.common.walker.request;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface MusicRequest {
    @GET("/api/music/queryOne")
    retrofit2.Call<ResponseBody> getCurrentMusicInfo();

    @POST("/api/music/commitByAuth")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> commitMusicAnswer(@Field("id") int id, @Field("answer") String answer, @Field("task_id") int taskId, @Field("task_type") int taskType);

    @POST("/api/music/commit")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> commitVisitorMusicAnswer(@Field("id") int id, @Field("answer") String answer, @Field("task_id") int taskId, @Field("task_type") int taskType);

    @POST("/api/music/revive")
    @FormUrlEncoded
    retrofit2.Call<ResponseBody> resetErrorMusic(@Field("id") int id);
}
