/*
 * Gson target for the phone-binding reply, which pairs code and msg with a LoginInfo object.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.LoginInfo;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * 绑定手机号码回应数据
 */
public class BindPhoneResponse implements INoProGuard {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;

    /**
     * With no annotation, Gson fills this from the key data by field name; LoginResponse uses the
     * same LoginInfo type.
     */
    public LoginInfo data;

    public String getCode() {
        return code;
    }

    public LoginInfo getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(LoginInfo data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
