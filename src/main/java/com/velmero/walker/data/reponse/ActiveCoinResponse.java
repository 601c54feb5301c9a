/*
 * Gson target for a reply carrying a code, a message, a count and a list of ActiveCoinData; the
 * getters and setters do nothing beyond reading and writing the public fields.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.activecoins.ActiveCoinData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActiveCoinResponse implements INoProGuard {

    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * Without an annotation, Gson matches the JSON key count by field name, so renaming this field
     * changes the key it reads.
     */
    public String count;
    /**
     * The JSON key data fills a field with another name, so this annotation must stay if the field
     * is renamed.
     */
    @SerializedName("data")
    public List<ActiveCoinData> activeCoinDataList;

    public List<ActiveCoinData> getActiveCoinDataList() {
        return activeCoinDataList;
    }

    public String getCode() {
        return code;
    }

    public String getCount() {
        return count;
    }

    public String getMsg() {
        return msg;
    }

    public void setActiveCoinDataList(List<ActiveCoinData> activeCoinDataList) {
        this.activeCoinDataList = activeCoinDataList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
