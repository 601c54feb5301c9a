/*
 * Supplies fixed app identifiers and the ad placement names the app requests. Five getters choose
 * a placement by the channel id from RequestManager, all with one mapping: "001" gives the "_oppo"
 * name, "004" "_huawei", "006" "_toutiao", and any other id the "_vivo" name. Four of those
 * results are read once into static fields when the class loads. getAdPlacementExpressHomeBottom
 * is not cached and reads the channel id on every call. Placements that do not depend on the
 * channel are plain string constants.
 */
package com.common.walker;

import com.common.walker.request.RequestManager;

public final class Constants {
    /**
     * INSTANCE must stay declared above the static fields that call its getters, because static
     * initializers run in source order. Moved below them, INSTANCE would still be null when appId
     * is computed, and class loading would fail with a NullPointerException.
     */
    public static final Constants INSTANCE = new Constants();
    /**
     * The getters' values as static fields, which Kotlin reads as Constants.appId and so on. They
     * are set once, when the class loads; the channel id they depend on is fixed per process.
     */
    public static final String appId = INSTANCE.getAppId();
    public static final String adId = INSTANCE.getAdId();
    public static final String youmengId = INSTANCE.getYoumengId();
    public static final String wxAppId = INSTANCE.getWxAppId();
    public static final String adPlacementSplash = INSTANCE.getAdPlacementSplash();
    public static final String adPlacementInterstitialStepWithdraw = INSTANCE.getAdPlacementInterstitialStepWithdraw();
    public static final String adPlacementRewardVideo = INSTANCE.getAdPlacementRewardVideo();
    public static final String adPlacementRedPackageRewardVideo = INSTANCE.getAdPlacementRedPackageRewardVideo();
    /**
     * Holds the same text as BuildConfig.FLAVOR, so code can compare the build flavor against it.
     */
    public static final String FLAVOR_BUBUSHENG = "bubusheng";

    /**
     * The four id getters return fixed literals and ignore the channel.
     */
    public final String getAppId() {
        return "3";
    }

    public final String getAdId() {
        return "16";
    }

    public final String getYoumengId() {
        return "YOUR_UMENG_APP_KEY";
    }

    public final String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }

    /**
     * Works like a switch on a string: the hash of the channel id picks a branch, and the equals
     * call in that branch confirms it. Only an exact match of "001", "004" or "006" sets matched.
     * For example, "004" gives "splash_huawei", while "002" or an empty id gives "splash_vivo".
     */
    public final String getAdPlacementSplash() {
        String channelId = RequestManager.INSTANCE.getChannelId();
        String placement = "";
        int hashCode = channelId.hashCode();
        boolean matched = false;
        // A hash that matches without the equals check passing leaves matched false, so a hash
        // collision falls through to the vivo default rather than a wrong channel.
        if (hashCode != 47665) {
            if (hashCode != 47668) {
                if (hashCode == 47670 && channelId.equals("006")) {
                    placement = "splash_toutiao";
                    matched = true;
                }
            } else if (channelId.equals("004")) {
                placement = "splash_huawei";
                matched = true;
            }
        } else if (channelId.equals("001")) {
            placement = "splash_oppo";
            matched = true;
        }
        // Any channel id outside the three known ones, including one that hit a branch but failed
        // equals, ends here.
        if (!matched) {
            placement = "splash_vivo";
        }
        return placement;
    }

    /**
     * Same channel mapping as the splash getter, applied to the interstitial for step withdrawal;
     * "006" yields "step_withdraw_interstitial_toutiao".
     */
    public final String getAdPlacementInterstitialStepWithdraw() {
        String channelId = RequestManager.INSTANCE.getChannelId();
        String placement = "";
        int hashCode = channelId.hashCode();
        boolean matched = false;
        if (hashCode != 47665) {
            if (hashCode != 47668) {
                if (hashCode == 47670 && channelId.equals("006")) {
                    placement = "step_withdraw_interstitial_toutiao";
                    matched = true;
                }
            } else if (channelId.equals("004")) {
                placement = "step_withdraw_interstitial_huawei";
                matched = true;
            }
        } else if (channelId.equals("001")) {
            placement = "step_withdraw_interstitial_oppo";
            matched = true;
        }
        if (!matched) {
            placement = "step_withdraw_interstitial_vivo";
        }
        return placement;
    }

    /**
     * Same channel mapping, for the reward video placement; an unknown channel yields
     * "reward_video_vivo".
     */
    public final String getAdPlacementRewardVideo() {
        String channelId = RequestManager.INSTANCE.getChannelId();
        String placement = "";
        int hashCode = channelId.hashCode();
        boolean matched = false;
        if (hashCode != 47665) {
            if (hashCode != 47668) {
                if (hashCode == 47670 && channelId.equals("006")) {
                    placement = "reward_video_toutiao";
                    matched = true;
                }
            } else if (channelId.equals("004")) {
                placement = "reward_video_huawei";
                matched = true;
            }
        } else if (channelId.equals("001")) {
            placement = "reward_video_oppo";
            matched = true;
        }
        if (!matched) {
            placement = "reward_video_vivo";
        }
        return placement;
    }

    /**
     * Same channel mapping, for the red package reward video; "001" yields
     * "red_package_reward_video_oppo".
     */
    public final String getAdPlacementRedPackageRewardVideo() {
        String channelId = RequestManager.INSTANCE.getChannelId();
        String placement = "";
        int hashCode = channelId.hashCode();
        boolean matched = false;
        if (hashCode != 47665) {
            if (hashCode != 47668) {
                if (hashCode == 47670 && channelId.equals("006")) {
                    placement = "red_package_reward_video_toutiao";
                    matched = true;
                }
            } else if (channelId.equals("004")) {
                placement = "red_package_reward_video_huawei";
                matched = true;
            }
        } else if (channelId.equals("001")) {
            placement = "red_package_reward_video_oppo";
            matched = true;
        }
        if (!matched) {
            placement = "red_package_reward_video_vivo";
        }
        return placement;
    }

    /**
     * Placements from here on carry no channel suffix and are the same on every channel.
     */
    public static final String AD_PLACEMENT_FREQUENCY_REWARD_VIDEO = "frequency_reward_video";
    public static final String AD_PLACEMENT_REWARD_VIDEO_CAN_SKIP = "reward_video_can_skip";
    public static final String AD_PLACEMENT_FILL_SCREEN_VIDEO = "fill_screen_video";
    public static final String AD_PLACEMENT_INTERSTITIAL = "interstitial";
    public static final String AD_PLACEMENT_FILL_SCREEN_INTERSTITIAL = "fill_screen_interstitial";
    public static final String AD_PLACEMENT_RED_PACKAGE_INTERSTITIAL = "red_package_interstitial";

    /**
     * The only channel-dependent getter without a cached static field. Its result follows the
     * channel id current at the time of the call, with the same mapping as the splash getter.
     */
    public final String getAdPlacementExpressHomeBottom() {
        String channelId = RequestManager.INSTANCE.getChannelId();
        String placement = "";
        int hashCode = channelId.hashCode();
        boolean matched = false;
        if (hashCode != 47665) {
            if (hashCode != 47668) {
                if (hashCode == 47670 && channelId.equals("006")) {
                    placement = "home_bottom_express_toutiao";
                    matched = true;
                }
            } else if (channelId.equals("004")) {
                placement = "home_bottom_express_huawei";
                matched = true;
            }
        } else if (channelId.equals("001")) {
            placement = "home_bottom_express_oppo";
            matched = true;
        }
        if (!matched) {
            placement = "home_bottom_express_vivo";
        }
        return placement;
    }

    /**
     * Like the constants above, these bottom and alert express placements are shared by all
     * channels.
     */
    public static final String AD_PLACEMENT_EXPRESS_EARN_BOTTOM = "earn_bottom_express";
    public static final String AD_PLACEMENT_EXPRESS_LUCK_DRAW_BOTTOM = "luck_draw_bottom_express";
    public static final String AD_PLACEMENT_EXPRESS_ALERT = "alert_express";
    public static final String AD_PLACEMENT_EXPRESS_ME_BOTTOM = "walk_me_bottom_express";
    public static final String AD_PLACEMENT_EXPRESS_MATCH_BOTTOM = "match_bottom_express";
    public static final String AD_PLACEMENT_EXPRESS_MUSIC_BOTTOM = "music_bottom_express";
    /**
     * Key under which the policy agreement flag is stored; the value itself differs slightly from
     * the field name.
     */
    public static final String MMKV_HAS_AGREE_POLICY = "MMKV_HAS_AGREED_POLICY";
}
