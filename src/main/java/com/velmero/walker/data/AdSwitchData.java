/*
 * Holds an ad switch flag and two share values read by Gson. adsIsSwitch comes from the key
 * "ads_is_switch", and toutiao and tengxun are matched by field name. If a response omits those
 * two keys, their defaults "20" and "80" (summing to 100) stay, and being strings they must be
 * parsed before arithmetic.
 */
package com.velmero.walker.data;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class AdSwitchData implements INoProGuard {
    //广告开关
    @SerializedName(value = "ads_is_switch")
    public String adsIsSwitch;
    //头条的比例
    public String toutiao = "20";
    //腾讯的比例
    public String tengxun = "80";

    public String getAdsIsSwitch() {
        return adsIsSwitch;
    }

    public String getTengxun() {
        return tengxun;
    }

    public String getToutiao() {
        return toutiao;
    }

    public void setAdsIsSwitch(String adsIsSwitch) {
        this.adsIsSwitch = adsIsSwitch;
    }

    public void setTengxun(String tengxun) {
        this.tengxun = tengxun;
    }

    public void setToutiao(String toutiao) {
        this.toutiao = toutiao;
    }
}
