/*
 * Carries one id that Gson reads from the JSON key "weixin_id" into weixinId.
 */
package com.velmero.walker.data;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

/**
 * @description 微信网络数据
 */

public class WeixinNetData implements INoProGuard {
    /**
     * The id stays null when the key is absent from the response.
     */
    @SerializedName("weixin_id")
    public String weixinId;

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }
}
