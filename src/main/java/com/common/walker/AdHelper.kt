/*
 * Shows three kinds of ads (reward video, interstitial and full-screen video) and tells the caller
 * through a callback when the flow has ended in a way that should let the user continue or collect
 * a reward. Each method loads an ad through its manager and shows it when the load succeeds.
 * Failure and close callbacks run the caller's callback and request a preload for the next time.
 * Every lifecycle event is logged twice: once under the generic "ad" category and once under "ad_"
 * plus the vendor name. The only state kept between calls is the most recent interstitial, which
 * is released before it is replaced.
 */
package com.common.walker

import android.app.Activity
import android.util.Log
import android.widget.Toast

import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnadunion.adtype.video.HBVideoAd
import com.prinotec.cnadunion.adtype.video.HBVideoAdListener
import com.prinotec.cnadunion.adtype.video.HBVideoAdManager
import com.prinotec.cnframework.analytics.HBAnalytics

/**
 * Singleton, so every caller shares the one stored interstitial below.
 */
object AdHelper {

    const val TAG = "AdHelper"

    /**
     * Set only in showInterstitialAd's success path. It is kept so the previous ad can be released
     * when a new one arrives, or by releaseInterstitialAd.
     */
    private var interstitialAd: HBInterstitialAd? = null

    /**
     * The listener acts as the reward grant. It runs when the placement is disabled, when the load
     * or show fails, or when the ad closes after a reward was verified. If the user closes the ad
     * early, only a toast appears. When the config turns reward video off, the call is handed to
     * showInterstitialAd, whose own rules then decide when the listener runs.
     */
    fun showRewardVideoAd(activity: Activity, adPlacement: String = Constants.adPlacementRewardVideo, listener: (() -> Unit)? = null) {
        // A disabled placement grants the reward at once, with no toast and no analytics event.
        if(!HBRewardVideoAdManager.isAdPlacementEnable(adPlacement)) {
            listener?.invoke()
            return
        }


        // The waiting toast is shown before the config check, so the interstitial fallback also
        // shows it.
        Toast.makeText(activity, "奖励加载中，请稍等~", Toast.LENGTH_SHORT).show()
        if (!HBAdConfigManager.isShowRewardVideo()) {
            // The fallback passes only the listener, so the interstitial uses its default
            // placement, not adPlacement.
            showInterstitialAd(activity, listener = listener)
            return
        }


        HBAnalytics.logEvent(activity, "ad", adPlacement, "load")
        // Local to this call and captured by the callbacks below. Only onRewardVerify sets it, and
        // onAdClose reads it. For example, if onAdClose runs with no onRewardVerify before it, the
        // flag is still false and the user gets the toast instead of the reward.
        var isRewardVerify = false  //奖励有效
        HBRewardVideoAdManager.loadAd(activity, adPlacement, object : HBAdLoadListener<HBRewardVideoAd> {
            override fun onFailed(message: String)  {
                Log.d(TAG,"RewardVideo onFailed message:$message")

                // A load failure still grants the reward, so the user is not blocked when no ad is
                // available.
                listener?.invoke()
                HBRewardVideoAdManager.preloadAd(activity, adPlacement) //再次加载


                //打点
                HBAnalytics.logEvent(activity, "ad", adPlacement, "error")
            }

            override fun onSucceed(ad: HBRewardVideoAd) {
                Log.d(TAG,"RewardVideo onAdLoad")
                ad.show(object : HBRewardVideoAdListener{
                    override fun onAdFailed(message: String) {
                        Log.d(TAG,"RewardVideo onAdFailed message:$message")

                        // A show failure also grants the reward, the same as a load failure.
                        listener?.invoke()
                        HBRewardVideoAdManager.preloadAd(activity, adPlacement) //再次加载

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "error")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "error")
                    }

                    override fun onAdClicked() {
                        Log.d(TAG,"RewardVideo onAdClicked")

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "clicked")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "clicked")

                    }

                    override fun onAdClose() {
                        Log.d(TAG,"RewardVideo onAdClose")
                        // With no listener there is nothing to grant, so the "watch the whole
                        // video" toast is skipped too.
                        if (listener != null) {
                            if (isRewardVerify) {
                                listener?.invoke()
                            } else {
                                Toast.makeText(activity, "观看完整的视频才能获得奖励哦~", Toast.LENGTH_LONG).show()
                            }
                        }
                        // The preload runs whether or not the reward was granted, so the next call
                        // may find an ad ready.
                        HBRewardVideoAdManager.preloadAd(activity, adPlacement) //再次加载

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "closed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "closed")
                    }

                    override fun onAdViewed() {
                        Log.d(TAG,"RewardVideo onAdViewed")

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "viewed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "viewed")

                    }

                    override fun onRewardVerify() {
                        Log.d(TAG,"RewardVideo onRewardVerify")
                        // Only this callback sets the flag; onVideoComplete does not count as a
                        // verified reward here.
                        isRewardVerify = true

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "reward_verify")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "reward_verify")
                    }

                    override fun onVideoComplete() {
                        Log.d(TAG,"RewardVideo onVideoComplete")

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "completed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "completed")
                    }
                }, activity)
            }
        })
    }

    /**
     * The listener runs when the placement is disabled, when the load fails, when the ad is
     * closed, or when showing fails. It does not run on view or click. Failures are logged with
     * the event name "failed", while the video methods log "error".
     */
    fun showInterstitialAd(activity: Activity, adPlacement: String = "interstitial", listener: (() -> Unit)? = null) {
        if (!HBInterstitialAdManager.isAdPlacementEnable(adPlacement)) {
            listener?.invoke()
            return
        }
        HBAnalytics.logEvent(activity, "ad", adPlacement, "load")
        HBInterstitialAdManager.loadAd(activity, adPlacement, object : HBAdLoadListener<HBInterstitialAd> {
            override fun onFailed(message: String) {
                Log.d(TAG,"loadAd onFailed adPlacement: $adPlacement, message: $message")
                listener?.invoke()
                HBInterstitialAdManager.preloadAd(activity, adPlacement) //再次加载
                //打点
                HBAnalytics.logEvent(activity, "ad", adPlacement, "failed")
            }

            override fun onSucceed(ad: HBInterstitialAd) {
                // The earlier interstitial is released before its reference is overwritten, so at
                // most one stays held here.
                interstitialAd?.release()
                interstitialAd = ad
                interstitialAd?.show(object : HBInterstitialAdListener {
                    override fun onAdViewed() {
                        Log.d(TAG,"onAdViewed")

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "viewed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "viewed")

                    }

                    override fun onAdClosed() {
                        Log.d(TAG,"onAdClosed")
                        // Closing the interstitial continues the caller's flow; it does not depend
                        // on whether the ad was viewed or clicked.
                        listener?.invoke()
                        HBInterstitialAdManager.preloadAd(activity, adPlacement) //再次加载

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "closed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "closed")
                    }

                    override fun onAdClicked() {
                        Log.d(TAG,"onAdClicked")
                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "clicked")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "clicked")
                    }

                    override fun onAdFailed(message: String) {
                        Log.d(TAG,"ad show onFailed message: $message")
                        // A show failure continues the caller's flow just as a close does.
                        listener?.invoke()

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "failed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "failed")
                    }
                }, activity)
            }
        })
    }

    /**
     * Releases whatever interstitial the last successful load stored. If none has loaded yet, the
     * safe call does nothing.
     */
    fun releaseInterstitialAd() {
        interstitialAd?.release()
    }






    /**
     * Unlike the reward video method, there is no placement-enabled check and no config fallback.
     * verifyListener is required. It runs on a load failure, a show failure, or a close after the
     * video completed.
     */
    fun showFillScreenVideo(activity: Activity, verifyListener: () -> Unit) {

        val adPlacement = "fill_screen_interstitial"
        // Per call, set by onVideoComplete and read in onAdClose.
        var isRewardVerify = false  //奖励有效
        HBAnalytics.logEvent(activity, "ad", adPlacement, "load")
        // This manager's loadAd takes an extra trailing argument, passed here as null.
        HBVideoAdManager.loadAd(activity, adPlacement, object : HBAdLoadListener<HBVideoAd> {
            override fun onFailed(message: String)  {
                Log.d(TAG,"HBVideoAd onFailed message:$message")
                // A load failure still continues the caller's flow, the same as the reward video
                // path.
                verifyListener()
                HBVideoAdManager.preloadAd(activity, adPlacement) //再次加载

                //打点
                HBAnalytics.logEvent(activity, "ad", adPlacement, "error")
            }

            override fun onSucceed(ad: HBVideoAd) {
                Log.d(TAG, "HBVideoAd onAdLoad")
                ad.show(object : HBVideoAdListener{
                    override fun onAdFailed(message: String) {
                        Log.d(TAG,"HBVideoAd onAdFailed message:$message")
                        verifyListener()
                        HBVideoAdManager.preloadAd(activity, adPlacement) //再次加载

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "error")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "error")
                    }

                    override fun onAdClicked() {
                        Log.d(TAG,"HBVideoAd onAdClicked")

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "clicked")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "clicked")

                    }

                    override fun onAdClose() {
                        Log.d(TAG,"HBVideoAd onAdClose")
                        // If the ad is closed before onVideoComplete, the flag is still false: the
                        // user gets a toast and verifyListener does not run for this call.
                        if (!isRewardVerify) {
                            Toast.makeText(activity, "观看完整的视频才能获得全部奖励哦~", Toast.LENGTH_LONG).show()
                        } else {
                            verifyListener()
                        }
                        HBVideoAdManager.preloadAd(activity, adPlacement) //再次加载

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "closed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "closed")
                    }

                    override fun onAdViewed() {
                        Log.d(TAG,"HBVideoAd onAdViewed")

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "viewed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "viewed")

                    }

                    override fun onVideoComplete() {
                        Log.d(TAG,"HBVideoAd onVideoComplete")

                        // Here video completion is what counts as the reward. The reward video
                        // method waits for onRewardVerify instead.
                        isRewardVerify = true

                        //打点
                        HBAnalytics.logEvent(activity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "completed")
                        HBAnalytics.logEvent(activity, "ad", adPlacement, "completed")
                    }
                }, activity)
            }
        }, null)
    }
}
