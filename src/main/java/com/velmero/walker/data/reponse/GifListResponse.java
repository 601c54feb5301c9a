/*
 * Gson target for a reply carrying a code, a message, a count and a list of GifData, exposed
 * through plain getters and setters.
 */
package com.velmero.walker.data.reponse;

import com.velmero.walker.data.GifData;
import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GifListResponse implements INoProGuard {

    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
    /**
     * No annotation, so the JSON key must be count; the value is kept as a String, not a number.
     */
    public String count;
    /**
     * The annotation maps the JSON key data onto this differently named field; the field is null
     * when the key is absent.
     */
    @SerializedName("data")
    public List<GifData> gifDataList;

    public String getCode() {
        return code;
    }

    public String getCount() {
        return count;
    }

    public List<GifData> getGifDataList() {
        return gifDataList;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setGifDataList(List<GifData> gifDataList) {
        this.gifDataList = gifDataList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
