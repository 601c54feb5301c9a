/*
 * Gson target for the login reply, which pairs code and msg with a LoginInfo object.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.LoginInfo;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * 登陆回应数据
 */
public class LoginResponse implements INoProGuard {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;

    /**
     * Filled by field name from the key data; BindPhoneResponse shares this LoginInfo type.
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
