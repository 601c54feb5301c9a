/*
 * Gson target for the coin-to-cash rate reply, which pairs code and msg with one CoinsCashRateData
 * object.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.CoinsCashRateData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * 金币兑换比例的数据返回
 */
public class CoinsCashRateResponse implements INoProGuard {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * Left null when the JSON has no data key, so read the rate only after checking it.
     */
    @SerializedName("data")
    public CoinsCashRateData data;

    public String getCode() {
        return code;
    }

    public CoinsCashRateData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(CoinsCashRateData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
