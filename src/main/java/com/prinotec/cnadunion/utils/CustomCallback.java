/*
 * Base Retrofit callback that logs each outcome of a request under a caller-given name and hands
 * subclasses only the "data" field of a successful JSON reply. Transport failures are only logged.
 * A reply reaches onResponseSucceed only when its HTTP status is successful, its body is non-empty
 * JSON and its "code" field is 0.
 */
package com.prinotec.cnadunion.utils;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Callback;

import org.json.JSONObject;

/**
 * @ClassName CustomCallback
 */
public abstract class CustomCallback implements Callback<ResponseBody> {
    /**
     * Label put at the start of every log line this callback writes.
     */
    public final String requestName;

    public CustomCallback(String requestName) {
        if (requestName == null) {
            Intrinsics.checkParameterIsNotNull(requestName, "requestName");
            throw null;
        }
        this.requestName = requestName;
    }

    @Override
    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
        if (call == null) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            throw null;
        }
        if (throwable == null) {
            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
            throw null;
        }
        Log.d("CustomCallback", requestName + " error code: " + throwable.getMessage());
    }

    @Override
    public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
        if (call == null) {
            Intrinsics.checkParameterIsNotNull(call, "call");
            throw null;
        }
        if (response == null) {
            Intrinsics.checkParameterIsNotNull(response, "response");
            throw null;
        }
        ResponseBody responseBody = response.body();
        String body;
        // The OkHttp body text can be read only once, so it is read here a single time. A missing
        // or unreadable body becomes the empty string, so the log and the length check below still
        // work.
        if (responseBody == null || (body = readBody(responseBody)) == null) {
            body = "";
        }
        Log.d("CustomCallback", "" + requestName + " response.code() : " + response.code() + " \n" + " response.message() : " + response.message() + " \n" + " response.body()?.string() : " + body);
        if (!response.isSuccessful() || body.length() <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A missing "code" yields -1, so {"data":1} is dropped just like {"code":1,"data":1};
            // only a reply such as {"code":0,"data":{...}} goes on.
            if (jsonObject.optInt("code", -1) == 0) {
                Object data = jsonObject.opt("data");
                // opt returns null only for an absent key; a JSON null value is JSONObject.NULL
                // and is still passed on.
                if (data != null) {
                    onResponseSucceed(data);
                }
            }
        } catch (Exception e) {
            // Catches malformed JSON and also any exception thrown from onResponseSucceed;
            // reportException may rethrow it when debug is on.
            ExtensionsKt.reportException(e);
        }
    }

    /** The body's text, or null when it cannot be read. */
    private static String readBody(ResponseBody responseBody) {
        try {
            return responseBody.string();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Receives the non-null "data" value, which may be a JSONObject, JSONArray, string, number,
     * boolean or JSONObject.NULL.
     */
    public abstract void onResponseSucceed(Object data);
}
