/*
 * Wraps a cash reply as a code, a msg and a CashData body, all filled by Gson. code is a String,
 * so any comparison against it is on text, and data is null when the body key is absent.
 */
package com.velmero.walker.data.cash;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class CashResponse implements INoProGuard {

    @SerializedName("code")
    public String code;

    public CashData data;

    @SerializedName("msg")
    public String msg;

    public String getCode() {
        return code;
    }

    public CashData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(CashData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
