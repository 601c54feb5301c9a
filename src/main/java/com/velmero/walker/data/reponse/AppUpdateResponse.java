/*
 * Gson target for a reply whose data object is read into AppUpdateData, beside the string code and
 * msg; the accessors only get and set.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.AppUpdateData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class AppUpdateResponse implements INoProGuard {

    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * Left null when the JSON lacks a data key, so check it before reading update details.
     */
    @SerializedName("data")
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
