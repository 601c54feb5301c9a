/*
 * Shows a full-screen ad for a breakthrough. It picks an interstitial or a reward video from
 * BreakthroughInfo.adType, and if that ad fails to load or show, it tries the other type once.
 * Each loader logs an analytics event at every stage and keeps the ad it shows in a field of this
 * singleton, releasing the earlier ad of that type first. The outcome reaches the caller through
 * the completed or failed callback, and destroy releases whatever ads are still held.
 */
package com.common.walker.modules.home

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.common.walker.Constants
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnframework.analytics.HBAnalytics

/**
 * As an object, its two ad fields are shared by every caller and activity, so at most one ad of
 * each type is held at a time.
 */
object BreakthroughAdHelper {
    const val TAG = "BreakthroughAdHelper"

    /**
     * Holds the last interstitial that loaded until a newer one replaces it or destroy runs.
     */
    private var interstitialAd: HBInterstitialAd? = null
    private var rewardVideoAd: HBRewardVideoAd? = null

    fun showAd(
        breakthroughInfo: BreakthroughInfo, activity: Activity,
        completedListener: () -> Unit, failedListener: () -> Unit,
    ) {
        // The toast appears before loading starts, even when adType matches neither known type.
        Toast.makeText(activity, "加载中，请稍等", Toast.LENGTH_SHORT).show()
        // If adType equals neither typeId, no ad loads and neither listener is ever called.
        val adType = breakthroughInfo.adType
        // On failure, fall back to the other ad type
        if (adType == AdPlacementType.INTERSTITIAL.typeId) {
            // The fallback lambda is passed as this attempt's failedListener, and only the
            // fallback gets the caller's failedListener, so there are at most two attempts. For
            // example, if the interstitial fails to load, a reward video loads next; if that also
            // fails, failedListener runs.
            showLibraryInterstitialAd("interstitial", activity, completedListener) {
                showLibraryRewardVideoAd(Constants.adPlacementRewardVideo, activity, completedListener, failedListener)
            }
        } else if (adType == AdPlacementType.REWARD_VIDEO.typeId) {
            // Mirror of the branch above. The reward video uses Constants.adPlacementRewardVideo
            // as its placement, while the interstitial uses the literal "interstitial".
            showLibraryRewardVideoAd(Constants.adPlacementRewardVideo, activity, completedListener) {
                showLibraryInterstitialAd("interstitial", activity, completedListener, failedListener)
            }
        }
    }

    private fun showLibraryInterstitialAd(
        adPlacement: String,
        activity: Activity,
        completedListener: () -> Unit,
        failedListener: () -> Unit
    ) {
        HBAnalytics.logEvent(activity, "ad", adPlacement, "load")
        HBInterstitialAdManager.loadAd(activity, adPlacement, object : HBAdLoadListener<HBInterstitialAd>{
            override fun onSucceed(ad: HBInterstitialAd) {
                // Releases the previous interstitial before the field is overwritten, so replaced
                // ads are not kept alive.
                interstitialAd?.release()
                interstitialAd = ad
                interstitialAd?.show(object : HBInterstitialAdListener {
                    override fun onAdViewed() {
                        Log.d(TAG, "onAdViewed")
                        // Every stage logs two events: one under a vendor-specific name and one
                        // under the shared "ad" name.
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "viewed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "viewed")
                        // Once this ad is viewed, the next interstitial for the same placement
                        // starts preloading.
                        HBInterstitialAdManager.preloadAd(activity, adPlacement)
                    }

                    override fun onAdClicked() {
                        Log.d(TAG, "onAdClicked")
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "clicked")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "clicked")
                    }

                    override fun onAdClosed() {
                        Log.d(TAG, "onAdClosed")
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "closed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "closed")
                        // For interstitials, success is reported when the ad closes, not when it
                        // is viewed.
                        completedListener()
                    }

                    override fun onAdFailed(message: String) {
                        Log.d(TAG, "ad show onFailed message: $message")
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "failed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "failed")
                        // A show failure after a successful load also runs failedListener, which
                        // in showAd starts the fallback ad.
                        failedListener()
                    }
                }, activity)
            }

            override fun onFailed(message: String) {
                Log.d(TAG, "loadAd onFailed adPlacement: $adPlacement, message: $message")
                // A load failure still triggers a preload for this placement before failure is
                // reported.
                HBInterstitialAdManager.preloadAd(activity, adPlacement)

                HBAnalytics.logEvent(activity, "ad", adPlacement, "failed")
                failedListener()
            }
        })
    }

    private fun showLibraryRewardVideoAd(
        adPlacement: String,
        activity: Activity,
        completedListener: () -> Unit,
        failedListener: () -> Unit
    ) {
        HBAnalytics.logEvent(activity, "ad", adPlacement, "load")
        HBRewardVideoAdManager.loadAd(activity, adPlacement,
            object : HBAdLoadListener<HBRewardVideoAd> {
                override fun onSucceed(ad: HBRewardVideoAd) {
                    Log.d(TAG, "RewardVideo onAdLoad")
                    rewardVideoAd?.release()
                    rewardVideoAd = ad
                    rewardVideoAd?.show(object : HBRewardVideoAdListener {
                        override fun onAdViewed() {
                            Log.d(TAG, "RewardVideo onAdViewed")
                            HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "viewed")
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "viewed")
                            // Preloads with Constants.adPlacementRewardVideo rather than
                            // adPlacement; from showAd the two are the same value.
                            HBRewardVideoAdManager.preloadAd(activity, Constants.adPlacementRewardVideo)
                        }

                        override fun onAdClicked() {
                            Log.d(TAG, "RewardVideo onAdClicked")
                            HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "clicked")
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "clicked")
                        }

                        override fun onRewardVerify() {
                            Log.d(TAG, "RewardVideo onRewardVerify")
                            HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "reward_verify")
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "reward_verify")
                            // Success is reported on reward verification, so completedListener can
                            // run while the video is still on screen.
                            completedListener()
                        }

                        // Closing the video only logs events and calls neither listener.
                        override fun onAdClose() {
                            Log.d(TAG, "RewardVideo onAdClose")
                            HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "closed")
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "closed")
                        }

                        override fun onVideoComplete() {
                            Log.d(TAG, "RewardVideo onVideoComplete")
                            HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "completed")
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "completed")
                        }

                        override fun onAdFailed(message: String) {
                            Log.d(TAG, "RewardVideo onAdFailed message:$message")
                            HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "error")
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "error")
                            // A show error runs failedListener, which in showAd is the fallback to
                            // an interstitial.
                            failedListener()
                        }
                    }, activity)
                }

                override fun onFailed(message: String) {
                    Log.d(TAG, "RewardVideo onFailed message:$message")
                    // Reward video failures are logged as "error" where interstitials log
                    // "failed", and no preload happens on this path.
                    HBAnalytics.logEvent(activity, "ad", adPlacement, "error")
                    failedListener()
                }
            })
    }

    /**
     * Releases both held ads and clears the fields; the safe calls do nothing for a field that is
     * already null.
     */
    fun destroy() {
        rewardVideoAd?.release()
        rewardVideoAd = null

        interstitialAd?.release()
        interstitialAd = null
    }
}
