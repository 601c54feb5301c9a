/*
 * Lists the ad kinds a scene can offer: banner, feed image, feed video, reward video, open scene
 * and insert scene. Each is an AdType that Gson parses from its own key, and a getter returns null
 * for a kind absent from the JSON. insertSceneAds maps to the key insert_scene rather than
 * following its field name, unlike the other five fields.
 */
package com.velmero.walker.data.config;

import com.velmero.walker.util.INoProGuard;
import com.google.gson.annotations.SerializedName;

public class AdTypeListData implements INoProGuard {

    @SerializedName("banner_ads")
    public AdType bannerAds;

    @SerializedName("feed_img")
    public AdType feedImg;

    @SerializedName("feed_video")
    public AdType feedVideo;

    @SerializedName("reward_video_ads")
    public AdType rewardVideoAds;

    @SerializedName("open_scene_ads")
    public AdType openSceneAds;

    @SerializedName("insert_scene")
    public AdType insertSceneAds;

    public AdType getBannerAds() {
        return bannerAds;
    }

    public AdType getFeedImg() {
        return feedImg;
    }

    public AdType getFeedVideo() {
        return feedVideo;
    }

    public AdType getInsertSceneAds() {
        return insertSceneAds;
    }

    public AdType getOpenSceneAds() {
        return openSceneAds;
    }

    public AdType getRewardVideoAds() {
        return rewardVideoAds;
    }

    public void setBannerAds(AdType bannerAds) {
        this.bannerAds = bannerAds;
    }

    public void setFeedImg(AdType feedImg) {
        this.feedImg = feedImg;
    }

    public void setFeedVideo(AdType feedVideo) {
        this.feedVideo = feedVideo;
    }

    public void setInsertSceneAds(AdType insertSceneAds) {
        this.insertSceneAds = insertSceneAds;
    }

    public void setOpenSceneAds(AdType openSceneAds) {
        this.openSceneAds = openSceneAds;
    }

    public void setRewardVideoAds(AdType rewardVideoAds) {
        this.rewardVideoAds = rewardVideoAds;
    }
}
