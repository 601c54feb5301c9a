/*
 * Turns Retrofit results into ResultData for subclasses. Transport failures, non-2xx statuses,
 * empty or unreadable bodies and JSON errors all end in onResponseFailed. Otherwise the code, msg
 * and data of the JSON envelope go to onResponseSucceed, with the code passed through unchecked,
 * so subclasses decide what each code means.
 */
package com.common.walker.request;

import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseCallback implements Callback<ResponseBody> {
    public BaseCallback() {
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
        // A null argument makes the Kotlin intrinsic throw, so onResponseFailed is not called for
        // it.
        if (call == null) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(call, "call");
            throw null;
        }
        if (throwable == null) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(throwable, "throwable");
            throw null;
        }

        onResponseFailed();
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (call == null) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(call, "call");
            throw null;
        }
        if (response == null) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(response, "response");
            throw null;
        }

        String body;
        try {
            // string() consumes the body, so it is read once here and the text is kept in body.
            body = response.body() != null ? response.body().string() : null;
        } catch (java.io.IOException e) {
            // An unreadable body counts as an empty one: the request failed.
            body = null;
        }
        if (!response.isSuccessful() || body == null || body.length() == 0) {
            onResponseFailed();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(body);
            // A missing code becomes -1 and a missing msg becomes the fixed fallback text.
            int code = jsonObject.optInt("code", -1);
            String msg = jsonObject.optString("msg", "出错了（＞︿＜）");
            String dataJson = jsonObject.optString("data");

            ResultData resultData;
            // optString returns an empty string for absent data, so {"code":0} gives ResultData(0,
            // fallback msg, empty JSONObject).
            if (dataJson == null || dataJson.length() == 0) {
                resultData = new ResultData(code, msg, new JSONObject());
            } else {
                // A payload starting with "{" is an object, anything else is parsed as an array
                resultData = new ResultData(
                        code,
                        msg,
                        dataJson.startsWith("{")
                                ? new JSONObject(dataJson)
                                : new JSONArray(dataJson)
                );
            }
            onResponseSucceed(resultData);
        } catch (Exception e) {
            onResponseFailed();
        }
    }

    /**
     * Logs in 2000-character chunks; for example, 4500 characters become entries of 2000, 2000 and
     * 500.
     */
    private final void print(String message) {
        String msg = message;

        // Log in chunks of 2000 characters
        while (msg.length() > 2000) {
            String logContent = msg.substring(0, 2000);
            Log.d("HttpLogging", logContent);
            msg = msg.substring(2000);
        }
        // Log the remainder
        Log.d("HttpLogging", msg);
    }

    public abstract void onResponseSucceed(ResultData resultData);

    /**
     * Does nothing by default; overrides learn nothing about which failure occurred.
     */
    public void onResponseFailed() {

    }
}
