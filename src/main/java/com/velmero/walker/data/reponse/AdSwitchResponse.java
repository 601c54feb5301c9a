/*
 * Gson target for a reply whose data object is read into AdConfigData, beside the string code and
 * msg; the accessors only get and set.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.config.AdConfigData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class AdSwitchResponse implements INoProGuard {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * Left null when the JSON has no data key, so callers need to check it before use.
     */
    @SerializedName("data")
    public AdConfigData data;

    public String getCode() {
        return code;
    }

    public AdConfigData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(AdConfigData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
