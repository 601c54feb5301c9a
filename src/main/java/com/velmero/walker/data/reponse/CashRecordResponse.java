/*
 * Gson target for the withdrawal-record reply, which pairs code and msg with a list of
 * CashRecordData.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.cash.CashRecordData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 提现记录的信息
 */
public class CashRecordResponse implements INoProGuard {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;

    /**
     * Gson fills this list by field name from the key data. It is null, not empty, when the key is
     * missing.
     */
    public List<CashRecordData> data;

    public String getCode() {
        return code;
    }

    public List<CashRecordData> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<CashRecordData> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
