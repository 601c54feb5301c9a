/*
 * Settings for one ad scene: an on/off switch, the ad kinds in AdTypeListData, one AdThirdData per
 * source (oneway, toutiao, tuia, tengxun, juliang) and a rotation flag, all as Gson parsed them.
 * The switch also gates rotation, since getIsNeedRound reports "0" whenever adsIsSwitch is "0",
 * whatever isNeedRound holds.
 */
package com.velmero.walker.data.config;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class AdSceneData implements INoProGuard {

    @SerializedName("ads_is_switch")
    public String adsIsSwitch;

    @SerializedName("ads_type_list")
    public AdTypeListData adsTypeList;

    @SerializedName("oneway")
    public AdThirdData oneway;

    @SerializedName("toutiao")
    public AdThirdData toutiao;

    @SerializedName("tuia")
    public AdThirdData tuia;

    @SerializedName("tengxun")
    public AdThirdData tengxun;

    @SerializedName("juliang")
    public AdThirdData juliang;

    @SerializedName("is_need_round")
    public String isNeedRound;//是否需要轮播

    public String getAdsIsSwitch() {
        return adsIsSwitch;
    }

    public AdTypeListData getAdsTypeList() {
        return adsTypeList;
    }

    /**
     * Trace: adsIsSwitch "0" with isNeedRound "1" yields "0"; adsIsSwitch "1" or null passes
     * isNeedRound through unchanged, null included. The constant-first equals keeps a missing
     * switch from throwing NullPointerException.
     */
    public String getIsNeedRound() {
        // a scene whose ads are switched off never rotates
        if ("0".equals(adsIsSwitch)) {
            return "0";
        }
        return isNeedRound;
    }

    public AdThirdData getJuliang() {
        return juliang;
    }

    public AdThirdData getOneway() {
        return oneway;
    }

    public AdThirdData getTengxun() {
        return tengxun;
    }

    public AdThirdData getToutiao() {
        return toutiao;
    }

    public AdThirdData getTuia() {
        return tuia;
    }

    public void setAdsIsSwitch(String adsIsSwitch) {
        this.adsIsSwitch = adsIsSwitch;
    }

    public void setAdsTypeList(AdTypeListData adsTypeList) {
        this.adsTypeList = adsTypeList;
    }

    /**
     * Setting this does not override a switched-off scene; getIsNeedRound still returns "0" while
     * adsIsSwitch is "0".
     */
    public void setIsNeedRound(String isNeedRound) {
        this.isNeedRound = isNeedRound;
    }

    public void setJuliang(AdThirdData juliang) {
        this.juliang = juliang;
    }

    public void setOneway(AdThirdData oneway) {
        this.oneway = oneway;
    }

    public void setTengxun(AdThirdData tengxun) {
        this.tengxun = tengxun;
    }

    public void setToutiao(AdThirdData toutiao) {
        this.toutiao = toutiao;
    }

    public void setTuia(AdThirdData tuia) {
        this.tuia = tuia;
    }
}
