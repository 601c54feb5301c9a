/*
 * Retrofit endpoints for the cash configuration list, with a separate visitor path, for submitting
 * a withdrawal with a payment string and cash type, and for the withdrawal history.
 */
package com.common.walker.request;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.POST;

public interface WithdrawRequest {
    @POST("/api/cash-config")
    Call<ResponseBody> getWithdrawList();

    @POST("/api/taskVisitor/cashConfig")
    Call<ResponseBody> getVisitorWithdrawList();

    @POST("/api/pay")
    @retrofit2.http.FormUrlEncoded
    Call<ResponseBody> withdraw(@Field("payment") String payment, @Field("cash_type") int cash_type);

    @POST("/api/pay/history")
    Call<ResponseBody> getWithdrawHistory();
}
