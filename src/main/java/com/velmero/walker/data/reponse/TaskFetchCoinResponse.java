/*
 * Gson target for the reply to collecting task coins, which pairs code and msg with a
 * TaskFetchCoinData object.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.task.TaskFetchCoinData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * 任务回应数据
 */
public class TaskFetchCoinResponse implements INoProGuard {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;

    /**
     * With no annotation, Gson reads the key data by field name; the field is null when the key is
     * absent.
     */
    public TaskFetchCoinData data;

    public String getCode() {
        return code;
    }

    public TaskFetchCoinData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(TaskFetchCoinData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
