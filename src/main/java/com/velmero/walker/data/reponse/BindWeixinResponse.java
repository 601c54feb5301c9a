/*
 * Gson target for the WeChat-binding reply, which pairs code and msg with a WeixinNetData object.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.WeixinNetData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * 绑定微信回应数据
 */
public class BindWeixinResponse implements INoProGuard {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * With no annotation, Gson fills this from the key data by field name; it stays null when that
     * key is absent.
     */
    public WeixinNetData data;

    public String getCode() {
        return code;
    }

    public WeixinNetData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(WeixinNetData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
