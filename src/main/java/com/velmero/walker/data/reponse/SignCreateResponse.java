/*
 * Gson target for the sign-in creation reply, which pairs code and msg with a SignCreateData
 * object; the accessors only get and set.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.signtask.SignCreateData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class SignCreateResponse implements INoProGuard {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * Left null when the JSON has no data key.
     */
    @SerializedName("data")
    public SignCreateData data;

    public String getCode() {
        return code;
    }

    public SignCreateData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(SignCreateData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
