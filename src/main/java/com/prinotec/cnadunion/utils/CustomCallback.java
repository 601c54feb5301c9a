package com.prinotec.cnadunion.utils;

import android.util.Log;

import e.p.b.d_2;

import f.k0;

import i.c0;
import i.f_2;

import org.json.JSONObject;

/**
 * @ClassName CustomCallback
 */
public abstract class CustomCallback implements f_2<k0> {
    /**
     * Used only as a label in log lines, so it need not be unique.
     */
    public final String requestName;

    public CustomCallback(String requestName) {
        if (requestName == null) {
            d_2.f("requestName");
            throw null;
        }
        this.requestName = requestName;
    }

    @Override
    public void onFailure(i.d_2<k0> call, Throwable throwable) {
        if (call == null) {
            d_2.f("call");
            throw null;
        }
        if (throwable == null) {
            d_2.f("throwable");
            throw null;
        }
        Log.d("CustomCallback", requestName + " error code: " + throwable.getMessage());
    }

    @Override
    public void onResponse(i.d_2<k0> call, c0<k0> response) {
        if (call == null) {
            d_2.f("call");
            throw null;
        }
        if (response == null) {
            d_2.f("response");
            throw null;
        }
        // A missing body or a null text from it becomes an empty string, which is still logged and
        // then ends processing below.
        k0 responseBody = response.b;
        String body;
        if (responseBody == null || (body = responseBody.s()) == null) {
            body = "";
        }
        Log.d("CustomCallback", "" + requestName + " response.code() : " + response.a.d_4 + " \n" + " response.message() : " + response.a.c + " \n" + " response.body()?.string() : " + body);
        if (!response.a() || body.length() <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            // Only a body whose JSON "code" is 0 goes further; a missing code reads as -1. A JSON
            // null "data" arrives as JSONObject.NULL, not Java null, so it still reaches
            // onResponseSucceed.
            if (jsonObject.optInt("code", -1) == 0) {
                Object obj = jsonObject.opt("data");
                if (obj != null) {
                    onResponseSucceed(obj);
                }
            }
        } catch (Exception e) {
            // Catches both malformed JSON and anything thrown by onResponseSucceed; when debug is
            // on, reportException rethrows it.
            ExtensionsKt.reportException(e);
        }
    }

    public abstract void onResponseSucceed(Object obj);
}
