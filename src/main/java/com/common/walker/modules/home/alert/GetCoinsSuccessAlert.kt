/*
 * Shows the result of a coin claim. onCreate widens the window to the screen, fills the texts,
 * wires the double and close buttons, and may start an express ad load. The ad arrives later
 * through loadExpressAd's listener. That listener checks isShowing before touching the views and
 * keeps the ad in expressAd. The dismiss listener set in onCreate releases it. Back and outside
 * taps are ignored, so only the buttons act on the dialog.
 */
package com.common.walker.modules.home.alert

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.common.walker.AdHelper
import com.common.walker.MainActivity
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDisplayUtil

/**
 * The shared coin-claim dialog: "+N 金币", the new total, an optional double button labelled with
 * coinsMultiple, and a close button. An express ad loads below when its placement is enabled (the
 * owner activity must be set before show). The double listener decides itself when to dismiss;
 * close dismisses, then runs its listener, or else may show the close interstitial.
 */
class GetCoinsSuccessAlert(
        activity: Activity,
        private val coins: Int,
        private val showDoubleCoinButton: Boolean,
        private val coinsMultiple: String = "") : HBAlertDialog(activity) {

    companion object {
        const val TAG = "GetCoinsSuccessAlert"
        /**
         * One name serves to check the placement, to load the ad and as the analytics label.
         */
        const val AD_PLACEMENT = "alert_express"
    }

    private var doubleCoinButtonClickedListener: (() -> Unit)? = null
    private var closeButtonClickedListener: (() -> Unit)? = null
    /**
     * Set only when an ad loads while the dialog is still showing; released on dismiss.
     */
    private var expressAd: HBExpressAd? = null

    fun setDoubleCoinButtonClickedListener(listener: () -> Unit) {
        this.doubleCoinButtonClickedListener = listener
    }

    fun setCloseButtonClickedListener(listener: () -> Unit) {
        this.closeButtonClickedListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lp = window?.attributes
        // The window is widened to the full screen width; the attributes are assigned back so the
        // change applies.
        lp?.width = HBDisplayUtil.screenWidth(context)
        window?.attributes = lp
        setContentView(R.layout.alert_get_coins_success)
        setCancelable(false)

        findViewById<TextView>(R.id.coinsTextView).text = "+$coins"
        // Read once in onCreate; later changes in UserInfoManager do not update these texts.
        findViewById<TextView>(R.id.totalCoinsTextView).text = UserInfoManager.getCoins().toString()
        findViewById<TextView>(R.id.moneyTextView).text = "≈${UserInfoManager.getMoney()}元"

        val doubleButton = findViewById<TextView>(R.id.doubleButton)
        if (showDoubleCoinButton) {
            doubleButton.visibility = View.VISIBLE
            // An empty coinsMultiple gives the generic label; otherwise its text, e.g. "3", is put
            // into the label.
            doubleButton.text = if (coinsMultiple.isEmpty()) "看视频金币翻倍" else "看视频金币翻${coinsMultiple}倍"
            doubleButton.setOnClickListener {
                HBAnalytics.logEvent(context, "get_coins_success_alert", "double_button_clicked")
                doubleCoinButtonClickedListener?.invoke()
            }
        } else {
            doubleButton.visibility = View.GONE
        }

        findViewById<TextView>(R.id.closeButton).setOnClickListener {
            dismiss()
            HBAnalytics.logEvent(context, "get_coins_success_alert", "close_button_clicked")
            // ownerActivity is read at tap time, not when the dialog was built.
            val owner = ownerActivity
            // A close listener, when set, takes the place of the interstitial. The interstitial
            // also needs the owner to be a MainActivity whose closeAlertInterstitialEnable() is
            // true.
            if (closeButtonClickedListener != null) {
                closeButtonClickedListener?.invoke()
            } else if (owner is MainActivity && owner.closeAlertInterstitialEnable()) {
                AdHelper.showInterstitialAd(owner)
            }
        }

        // Loading needs the owner activity; without one, or with the placement off, the ad area is
        // hidden and no load starts.
        if (HBExpressAdManager.isAdPlacementEnable(AD_PLACEMENT) && ownerActivity != null) {
            loadExpressAd(ownerActivity!!)
        } else {
            findViewById<FrameLayout>(R.id.container).visibility = View.GONE
        }
        // Releases whichever ad was shown. expressAd is still null if the dialog closes before any
        // ad arrives.
        setAntiLeakOnDismissListener {
            expressAd?.release()
        }
        HBAnalytics.logEvent(context, "get_coins_success_alert", "viewed")
    }

    private fun loadExpressAd(activity: Activity) {
        // Ad width in dp is the screen width less 24 dp on each side. E.g. 1080 px at density 3
        // gives (1080 - 144) / 3 = 312 dp.
        val width = HBDisplayUtil.px2Dp(context, HBDisplayUtil.screenWidth(context) - HBDisplayUtil.dp2Px(context, 24f) * 2f)
        HBAnalytics.logEvent(context, "ad", AD_PLACEMENT, "load")
        HBExpressAdManager.loadAd(activity, AD_PLACEMENT, object : HBAdLoadListener<HBExpressAd> {
            override fun onSucceed(ad: HBExpressAd) {
                // The load can finish after dismiss. The dismiss listener has then already run, so
                // the late ad is released here instead of being shown.
                if (!isShowing) {
                    ad.release()
                    return
                }
                findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
                // Clears any earlier ad view so only the new one is in the container.
                findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
                expressAd = ad
                ad.show(findViewById<FrameLayout>(R.id.adContainer), object : HBExpressAdListener {
                    override fun onAdClicked() {
                        // Each ad event is logged twice: once under the platform's name and once
                        // under the plain ad category.
                        HBAnalytics.logEvent(context, "ad_${ad.adPlatformName}", AD_PLACEMENT, "clicked")
                        HBAnalytics.logEvent(context, "ad", AD_PLACEMENT, "clicked")
                    }

                    override fun onAdFailed(message: String) {
                        Log.d(TAG, "message: $message")
                        // A failure after loading hides the whole ad area, so no blank space is
                        // left in the dialog.
                        findViewById<FrameLayout>(R.id.container).visibility = View.GONE
                        HBAnalytics.logEvent(context, "ad_${ad.adPlatformName}", AD_PLACEMENT, "failed")
                        HBAnalytics.logEvent(context, "ad", AD_PLACEMENT, "failed")
                    }

                    override fun onAdViewed() {
                        HBAnalytics.logEvent(context, "ad_${ad.adPlatformName}", AD_PLACEMENT, "viewed")
                        HBAnalytics.logEvent(context, "ad", AD_PLACEMENT, "viewed")
                    }
                }, activity)
            }

            // A failed load only logs; the views are left as they are.
            override fun onFailed(message: String) {
                Log.d(TAG, "message $message")
                HBAnalytics.logEvent(context, "ad", AD_PLACEMENT, "ad_failed")
            }
        }, HBAdParams(width, 0f))
    }
}
