/*
 * Gson target for the verification-code reply, which pairs code and msg with one VertifacatCode
 * object.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.VertifacatCode;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * 发送验证码回应数据
 */
public class VertifacatCodeResponse implements INoProGuard {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * With no annotation, Gson fills this from the key data by field name; it stays null when that
     * key is absent.
     */
    public VertifacatCode data;

    public String getCode() {
        return code;
    }

    public VertifacatCode getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(VertifacatCode data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
