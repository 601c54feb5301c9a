/*
 * Gson target for the share reply, which pairs code and msg with one ShareData object.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.ShareData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class ShareResponse implements INoProGuard {

    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;

    /**
     * With no annotation, Gson reads the key data by field name; renaming the field changes that
     * key.
     */
    public ShareData data;

    public String getCode() {
        return code;
    }

    public ShareData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(ShareData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
