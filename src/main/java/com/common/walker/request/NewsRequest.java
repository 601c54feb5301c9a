/*
 * Retrofit endpoint that fetches one page of the news list, sending page as a query parameter.
 */
package com.common.walker.request;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsRequest {
    @GET("/api/news/list")
    Call<ResponseBody> getNewsList(@Query("page") int page);
}
