/*
 * Retrofit interface for two form-encoded POST endpoints that report an ad click or an ad view.
 * Each sends the same four fields: ad_id as text and the other three as integers.
 */
package com.prinotec.cnadunion.utils;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @ClassName ReportRequest
 */
public interface ReportRequest {
    /**
     * The leading slash makes the path resolve from the host root of the Retrofit base URL, so any
     * path in that base URL is ignored.
     */
    @FormUrlEncoded
    @POST("/api/ads/reportClick")
    retrofit2.Call<ResponseBody> reportAdClicked(@Field("ad_placement_id") int ad_placement_id, @Field("ad_id") String ad_id, @Field("ad_vendor_type") int ad_vendor_type, @Field("ad_placement_type") int ad_placement_type);

    @FormUrlEncoded
    @POST("/api/ads/reportView")
    retrofit2.Call<ResponseBody> reportAdViewed(@Field("ad_placement_id") int ad_placement_id, @Field("ad_id") String ad_id, @Field("ad_vendor_type") int ad_vendor_type, @Field("ad_placement_type") int ad_placement_type);
}
