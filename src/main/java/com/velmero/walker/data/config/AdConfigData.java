/*
 * Top-level ad configuration read by Gson: a global switch string, the per-scene settings in
 * AdsTypeData, and the id sets for tengxun and toutiao positions held in TengxunAdPostion and
 * ToutiaoAdPosition. The tengxun accessors are named getTengxunAdPosition and
 * setTengxunAdPosition, without the "s" that the field and its JSON key have.
 */
package com.velmero.walker.data.config;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class AdConfigData implements INoProGuard {

    /**
     * The field is adsIsSwitch but the key is ads_is_all_switch, so renaming the annotation
     * changes which JSON value lands here.
     */
    @SerializedName("ads_is_all_switch")
    public String adsIsSwitch;

    @SerializedName("ads_type")
    public AdsTypeData adsType;

    @SerializedName("tengxunAdsPosition")
    public TengxunAdPostion tengxunAdsPosition;

    @SerializedName("toutiaoAdsPosition")
    public ToutiaoAdPosition toutiaoAdsPosition;

    public String getAdsIsSwitch() {
        return adsIsSwitch;
    }

    public AdsTypeData getAdsType() {
        return adsType;
    }

    public TengxunAdPostion getTengxunAdPosition() {
        return tengxunAdsPosition;
    }

    public ToutiaoAdPosition getToutiaoAdsPosition() {
        return toutiaoAdsPosition;
    }

    public void setAdsIsSwitch(String adsIsSwitch) {
        this.adsIsSwitch = adsIsSwitch;
    }

    public void setAdsType(AdsTypeData adsType) {
        this.adsType = adsType;
    }

    public void setTengxunAdPosition(TengxunAdPostion tengxunAdsPosition) {
        this.tengxunAdsPosition = tengxunAdsPosition;
    }

    public void setToutiaoAdsPosition(ToutiaoAdPosition toutiaoAdsPosition) {
        this.toutiaoAdsPosition = toutiaoAdsPosition;
    }
}
