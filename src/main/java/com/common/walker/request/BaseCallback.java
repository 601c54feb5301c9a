package com.common.walker.request;

import android.util.Log;

import f.k0;

import i.c0;
import i.d_2;
import i.f_2;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseCallback implements f_2<k0> {
    public BaseCallback() {
    }

    @Override
    public final void onFailure(d_2<k0> call, Throwable throwable) {
        if (call == null) {
            e.p.b.d_2.f("call");
            throw null;
        }
        if (throwable == null) {
            e.p.b.d_2.f("throwable");
            throw null;
        }

        onResponseFailed();
    }

    @Override
    public final void onResponse(d_2<k0> call, c0<k0> response) {
        if (call == null) {
            e.p.b.d_2.f("call");
            throw null;
        }
        if (response == null) {
            e.p.b.d_2.f("response");
            throw null;
        }

        String body = response.b != null ? response.b.s() : null;
        if (!response.a() || body == null || body.length() == 0) {
            onResponseFailed();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.optInt("code", -1);
            String msg = jsonObject.optString("msg", "出错了（＞︿＜）");
            String dataJson = jsonObject.optString("data");

            ResultData resultData;
            if (dataJson == null || dataJson.length() == 0) {
                resultData = new ResultData(code, msg, new JSONObject());
            } else {
                // A payload starting with "{" is an object, anything else is parsed as an array
                resultData = new ResultData(
                        code,
                        msg,
                        e.t.f_2.A(dataJson, "{", false, 2)
                                ? new JSONObject(dataJson)
                                : new JSONArray(dataJson)
                );
            }
            onResponseSucceed(resultData);
        } catch (Exception e) {
            onResponseFailed();
        }
    }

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

    public void onResponseFailed() {

    }
}
