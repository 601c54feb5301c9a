/*
 * Gson target for the cash-withdrawal reply, which pairs code and msg with a data object.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.AppUpdateData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * 用户提现的数据返回
 */
public class UserGetCashResponse implements INoProGuard {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;

    /**
     * This is read as AppUpdateData, the same type AppUpdateResponse uses, so only the keys that
     * class maps are kept from the data object.
     */
    public AppUpdateData data;

    public String getCode() {
        return code;
    }

    public AppUpdateData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(AppUpdateData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
