/*
 * Runs the app's main screen: a five-page pager tied to a bottom navigation bar, a splash-ad
 * overlay that fades out, and coin-reward dialogs driven by server answers. onCreate builds the
 * pages and links the pager and the bar so each follows the other. It then shows a policy alert,
 * or loads a splash ad with a 5-second fallback message. Every route ends in
 * hideSplashAdContainer, which runs only once and then checks for the new-user red packet.
 * getCoins posts a finished task and chooses an alert by task id, and a reward video can call it
 * again with the double flag. requestCoinsInfo refreshes coin state and drives either a countdown
 * or a swinging badge.
 */
package com.common.walker

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.common.walker.common.AdEnableEvent
import com.common.walker.common.CalendarReminderManager
import com.common.walker.common.SingleTopIntent
import com.common.walker.common.UserInfoChangedEvent
import com.common.walker.modules.earn.EarnFragment
import com.common.walker.modules.earn.TaskId
import com.common.walker.modules.earn.TaskType
import com.common.walker.modules.home.GetCoinsLimitHelper
import com.common.walker.modules.home.HomeFragment
import com.common.walker.modules.home.alert.GetCoinsSuccessAlert
import com.common.walker.modules.home.alert.PolicyAlert
import com.common.walker.modules.home.alert.RedPacketAlert
import com.common.walker.modules.home.alert.RedPacketGotAlert
import com.common.walker.modules.match.MatchFragment
import com.common.walker.modules.me.MeFragment
import com.common.walker.modules.music.MusicFragment
import com.common.walker.modules.music.MusicToastHelper
import com.common.walker.modules.permission.PermissionManager
import com.common.walker.modules.upgrade.UpgradeManager
import com.common.walker.modules.withdraw.WithdrawActivity
import com.common.walker.request.BaseCallback
import com.common.walker.request.ResultData
import com.common.walker.request.TaskRequestHelper
import com.common.walker.request.UserRequestHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prinotec.cnadunion.AdStatusListener
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.adtype.splash.HBSplashAdListener
import com.prinotec.cnadunion.adtype.splash.HBSplashAdManager
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBHandler

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements HBHandler.IHandler so that messages sent through the handler field arrive in
 * handleMessage.
 */
class MainActivity : BaseActivity(), HBHandler.IHandler {
    private var interstitialAd: HBInterstitialAd? = null
    /**
     * The three rates are percentages compared against a roll of 1..100. They stay 0, meaning
     * never, until updateDisturbInterstitialAdsConfig gets an answer. A rate of 100 or more means
     * always.
     */
    private var bottomSwitchInterstitialRate: Int = 0
    private var closeAlertInterstitialRate: Int = 0
    private var backInterstitialRate: Int = 0

    /**
     * Logs an analytics event when the system closes its dialogs with the reason "homekey".
     * onResume registers it and onPause unregisters it, so it only hears broadcasts while this
     * screen is in front.
     */
    class HomeReceiver : BroadcastReceiver() {
        companion object {
            const val SYSTEM_DIALOG_REASON_KEY = "reason"
            const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                // Other reasons and a missing extra fall through without logging anything.
                var reason = intent?.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                if (reason == SYSTEM_DIALOG_REASON_HOME_KEY) {
                    if (null != context) {
                        HBAnalytics.logEvent(context, "main", "home_clicked")
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "MainActivity"
        /**
         * The what-code that handleMessage checks. It is sent once, delayed, only when the splash
         * placement is enabled.
         */
        const val MESSAGE_HIDE_SPLASH_AD_CONTAINER: Int = 1000
        /**
         * 5000 ms. If no splash ad has loaded by then, the overlay is hidden anyway.
         */
        const val DURATION_SPLASH_AD_TIME_OUT: Int = 5 * 1000

        /**
         * Written true only after a red-packet getCoins call returns code 0. It then lets
         * tryToFetchRedPackage skip the server check on later launches.
         */
        const val MMKV_KEY_RED_PACKAGE_FETCHED = "MMKV_KEY_RED_PACKAGE_FETCHED"
        /**
         * This flag and the next one default to true and are written false on first use, so each
         * launch event is logged once for as long as the stored value survives.
         */
        const val MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_LAUNCH = "MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_LAUNCH"
        const val MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_FOCUSED = "MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_FOCUSED"

        /**
         * Keys into tabIndexPosition. TAB_NEWS maps to MatchFragment. TAB_LUCK_DRAW is never given
         * a page, so getTabPosition resolves it to 0, the home page.
         */
        const val TAB_HOME = "TAB_HOME"
        const val TAB_EARN = "TAB_EARN"
        const val TAB_NEWS = "TAB_NEWS"
        const val TAB_MUSIC = "TAB_MUSIC"
        const val TAB_ME = "TAB_ME"
        const val TAB_LUCK_DRAW = "TAB_LUCK_DRAW"
    }

    /**
     * Reports a finished task and shows the reward. The booleans go to the server as 1 or 0. On
     * code 0 it stores the new coin total and picks the feedback by taskId. Music gets a toast
     * text. The new-user red packet gets an interstitial plus a "got" alert. Every other task gets
     * GetCoinsSuccessAlert, which can offer to double the reward. The listener receives the
     * granted amount only on success. Any other code shows the server's message instead, and the
     * listener is not called.
     */
    fun getCoins(
        taskType: TaskType,
        taskId: TaskId,
        isDoubleCoinsRequest: Boolean = false,
        position: Int? = null,
        day: Int? = null,
        steps: Int? = null,
        extra: String? = null,
        isMusicRedPackage: Boolean = false,
        listener: ((Int) -> Unit)? = null
    ) {
        TaskRequestHelper.getCustomTaskDoneCoins(taskType.value, taskId.value, if (isDoubleCoinsRequest) 1 else 0, position, day, steps, extra, if (isMusicRedPackage) 1 else 0, object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                when (resultData.code) {
                    0 -> {
                        // "coins" is the new total and "incr_coins" is the amount just granted.
                        // Both default to 0 when absent.
                        val jsonObject = resultData.data as JSONObject
                        UserInfoManager.setCoins(jsonObject.optInt("coins", 0))
                        val incrCoins = jsonObject.optInt("incr_coins", 0)
                        val fragment = jsonObject.optString("fragment", "")
                        when (taskId) {
                            TaskId.MUSIC -> {
                                // The prefix depends on isMusicRedPackage. For example, with the
                                // red-package flag and 50 coins granted, the text reads the
                                // red-packet phrase followed by 50 and the coin word.
                                MusicToastHelper.showMusicWatchVideoSuccessText(
                                    (if (isMusicRedPackage) "获得红包奖励" else "获得翻倍奖励") + incrCoins + "金币",
                                    this@MainActivity
                                )
                            }
                            TaskId.NEWER_RED_PACKAGE -> {
                                // The interstitial call comes before the got-alert is built.
                                // Tapping that alert plays a reward video only if its placement is
                                // enabled, and the video's verify callback does nothing.
                                AdHelper.showInterstitialAd(this@MainActivity, "red_package_interstitial")
                                val alert = RedPacketGotAlert(this@MainActivity, incrCoins)
                                alert.setListener {
                                    if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRedPackageRewardVideo)) {
                                        showRewardVideoAd({
                                            // do nothing
                                        }, Constants.adPlacementRedPackageRewardVideo)
                                    }
                                }
                                alert.show()
                            }
                            else -> {
                                // The double button appears only when the server sends is_double 1
                                // and this call is not already a double request. A doubled grant
                                // therefore never offers to double again.
                                val showDoubleCoinButton = jsonObject.optInt("is_double") == 1
                                val coinsMultiple = jsonObject.optString("coinsMultiple")
                                val showVideo = jsonObject.optInt("isShowVideo") == 1
                                val alert = GetCoinsSuccessAlert(this@MainActivity, incrCoins, showDoubleCoinButton && !isDoubleCoinsRequest, coinsMultiple)
                                if (showDoubleCoinButton && !isDoubleCoinsRequest) {
                                    alert.setDoubleCoinButtonClickedListener {
                                        showRewardVideoAd({
                                            // The repeat call sets isDoubleCoinsRequest to true
                                            // and omits extra, isMusicRedPackage and listener.
                                            // Those fall back to null, false and null, so the
                                            // caller's listener is not told about the doubled
                                            // amount.
                                            getCoins(taskType, taskId, true, position, day, steps)
                                            alert.dismiss()
                                        })
                                    }
                                }
                                // When the server sends isShowVideo 1 and the
                                // "frequency_reward_video" placement is enabled, closing the alert
                                // plays that video. A verified view then requests the reward again
                                // as a double.
                                if (showVideo) {
                                    val adPlacement = "frequency_reward_video"
                                    if (HBRewardVideoAdManager.isAdPlacementEnable(adPlacement)) {
                                        alert.setCloseButtonClickedListener {
                                            showRewardVideoAd({
                                                getCoins(taskType, taskId, true, position, day, steps)
                                            }, adPlacement)
                                        }
                                    }
                                }
                                alert.ownerActivity = this@MainActivity
                                showDialog(alert)
                            }
                        }
                        // Runs after the alert or toast has been started. tryToFetchRedPackage
                        // relies on this callback to store its flag.
                        listener?.invoke(incrCoins)
                    }
                    else -> {
                        Toast.makeText(this@MainActivity, resultData.msg, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    /**
     * The order of this list sets the page indices. onCreate fills it and records each index in
     * tabIndexPosition.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Carries the splash timeout message and the 3-second back-press reset. hideSplashAdContainer
     * clears everything pending on it.
     */
    private val handler = HBHandler(this)
    /**
     * Set once a splash ad has loaded and is about to show. From then on the timeout message is
     * ignored, and the ad's own dismissal hides the overlay.
     */
    private var splashAdHasLoaded: Boolean = false
    private var splashAd: HBSplashAd? = null
    /**
     * One-way guard: once true, later hide calls and splash ads that finish loading late are
     * ignored.
     */
    private var splashAdContainerHided: Boolean = false
    private val tabIndexPosition: MutableMap<String, Int> = mutableMapOf()
    /**
     * True for 3 seconds after a back press that did not exit. A second press inside that window
     * leaves the screen.
     */
    private var backClicked = false
    private var receiver = HomeReceiver()

    /**
     * An unknown tab name lands on page 0.
     */
    fun jumpToTab(tabName: String) {
        viewPager.currentItem = getTabPosition(tabName)
    }

    /**
     * Only the splash timeout is handled here. If the ad has already loaded, the message is
     * dropped so that a showing ad is not cut off.
     */
    override fun handleMessage(message: Message) {
        if (splashAdHasLoaded) {
            return
        }
        when (message.what) {
            MESSAGE_HIDE_SPLASH_AD_CONTAINER -> {
                hideSplashAdContainer {
                    tryToFetchRedPackage()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoChangedEvent) {
        requestCoinsInfo()
    }

    /**
     * Only the request code from PermissionManager is acted on. The calendar event is inserted
     * only if the calendar permissions are granted by then.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE) {
            if (CalendarReminderManager.isCalendarPermissionsGranted()) {
                CalendarReminderManager.insertCalendarEvent()
            }
        }
    }

    /**
     * Without a placement argument, the default reward-video placement is used. verifyListener is
     * passed straight on to AdHelper.
     */
    fun showRewardVideoAd(verifyListener: () -> Unit, adPlacement: String = Constants.adPlacementRewardVideo) {
        AdHelper.showRewardVideoAd(this, adPlacement, verifyListener)
    }

    /**
     * For example, with a rate of 25, rolls 1 through 25 return true, a 25 in 100 chance. A rate
     * of 0 never passes.
     */
    private fun backInterstitialEnable(): Boolean {
        return (1..100).random() <= backInterstitialRate
    }

    private fun bottomSwitchInterstitialEnable(): Boolean {
        return (1..100).random() <= bottomSwitchInterstitialRate
    }

    /**
     * Missing names resolve to 0 rather than failing.
     */
    private fun getTabPosition(tabName: String): Int {
        return tabIndexPosition[tabName] ?: 0
    }

    /**
     * Fades the splash overlay from alpha 1 to 0 over 300 ms, sets it to GONE, runs action, then
     * checks for an upgrade. Only the first call does anything, so the action of any later caller
     * is dropped. Timeout, load failure and ad dismissal can all arrive here, and the red-packet
     * check still happens once.
     */
    fun hideSplashAdContainer(action: (() -> Unit)?) {
        if (splashAdContainerHided) {
            return
        }
        splashAdContainerHided = true
        // Removes every pending message and posted runnable on this handler, including the
        // 5-second timeout, so it cannot fire after the fade starts.
        handler.removeCallbacksAndMessages(null)
        val animator = ValueAnimator.ofFloat(1F, 0F)
        animator.addUpdateListener {
            splashAdContainer.alpha = it.animatedValue as Float
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                splashAdContainer.visibility = View.GONE
                action?.invoke()
                UpgradeManager.checkUpgrade(this@MainActivity)
            }
        })
        animator.duration = 300
        animator.start()
    }

    /**
     * Loads the splash placement. On success it shows the ad inside the overlay, unless the
     * overlay is already hidden. Any kind of dismissal logs an outcome and then hides the overlay
     * with action. A load failure hides it at once instead of waiting for the timeout.
     */
    private fun loadSplashAd(action: () -> Unit) {
        Log.d(TAG, "loadSplashAd")
        HBAnalytics.logEvent(this, "ad", Constants.adPlacementSplash, "load")
        HBSplashAdManager.loadAd(this, Constants.adPlacementSplash, object : HBAdLoadListener<HBSplashAd> {
            override fun onSucceed(ad: HBSplashAd) {
                Log.d(TAG, "loadAd onSucceed")
                // Covers the race with the timeout. For example, an ad that loads at 6 s, after
                // the 5 s message has already hidden the overlay, is never shown.
                if (splashAdContainerHided) {
                    return
                }
                // Set before showing, so a timeout that arrives while the ad is on screen returns
                // early in handleMessage.
                splashAdHasLoaded = true
                splashAd = ad
                splashAd?.also {
                    it.show(splashAdContainer, object : HBSplashAdListener {
                        override fun onAdDismissed(type: HBSplashAdListener.DismissedType, message: String) {
                            when (type) {
                                HBSplashAdListener.DismissedType.SKIP -> {
                                    Log.d(TAG, "onAdSkip")
                                    // Each outcome is logged twice: once under a vendor-specific
                                    // category built from the ad's vendor type name, and once
                                    // under the generic "ad" category.
                                    HBAnalytics.logEvent(
                                        this@MainActivity,
                                        "ad_${ad.adInfo.adVendorTypeName}",
                                        Constants.adPlacementSplash,
                                        "skipped"
                                    )
                                    HBAnalytics.logEvent(
                                        this@MainActivity,
                                        "ad",
                                        Constants.adPlacementSplash,
                                        "skipped"
                                    )
                                }
                                HBSplashAdListener.DismissedType.TIME_OVER -> {
                                    Log.d(TAG, "onAdTimeOver")
                                    HBAnalytics.logEvent(
                                        this@MainActivity,
                                        "ad_${ad.adInfo.adVendorTypeName}",
                                        Constants.adPlacementSplash,
                                        "time_over"
                                    )
                                    HBAnalytics.logEvent(
                                        this@MainActivity,
                                        "ad",
                                        Constants.adPlacementSplash,
                                        "time_over"
                                    )
                                }
                                else -> {
                                    Log.d(TAG, "message: $message")
                                    HBAnalytics.logEvent(
                                        this@MainActivity,
                                        "ad_${ad.adInfo.adVendorTypeName}",
                                        Constants.adPlacementSplash,
                                        "dismissed_other"
                                    )
                                    HBAnalytics.logEvent(
                                        this@MainActivity,
                                        "ad",
                                        Constants.adPlacementSplash,
                                        "dismissed_other"
                                    )
                                }
                            }
                            // Skip, time-over and any other dismissal all end here with the same
                            // action.
                            hideSplashAdContainer(action)
                        }

                        override fun onAdClicked() {
                            Log.d(TAG, "onAdClicked")
                            HBAnalytics.logEvent(
                                this@MainActivity,
                                "ad_${ad.adInfo.adVendorTypeName}",
                                Constants.adPlacementSplash,
                                "clicked"
                            )
                            HBAnalytics.logEvent(
                                this@MainActivity,
                                "ad",
                                Constants.adPlacementSplash,
                                "clicked"
                            )
                        }

                        override fun onAdViewed() {
                            Log.d(TAG, "onAdViewed")
                            HBAnalytics.logEvent(
                                this@MainActivity,
                                "ad_${ad.adInfo.adVendorTypeName}",
                                Constants.adPlacementSplash,
                                "viewed"
                            )
                            HBAnalytics.logEvent(
                                this@MainActivity,
                                "ad",
                                Constants.adPlacementSplash,
                                "viewed"
                            )
                        }
                    })
                }
            }

            // Does not wait for the 5-second fallback. Hides the overlay and runs action
            // immediately.
            override fun onFailed(message: String) {
                Log.d(TAG, "loadAd onFailed adPlacement: message: $message")
                hideSplashAdContainer(action)
            }
        })
    }

    /**
     * Shows the new-user red-packet alert at most until one claim succeeds. The stored flag avoids
     * the network call. Otherwise the server's isFetched decides. The flag is written only when
     * getCoins reports code 0. A server answer of "already fetched" does not write it, so later
     * launches ask the server again.
     */
    private fun tryToFetchRedPackage() {
        if (HBMMKV.getBoolean(MMKV_KEY_RED_PACKAGE_FETCHED, false)) {
            return
        }
        TaskRequestHelper.isRedPackageFetched(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                // Answers that are not JSON objects are not handled here.
                val jsonObject = resultData.data as JSONObject
                val isFetched = jsonObject.optInt("isFetched", 0) != 0
                if (!isFetched) {
                    val alert = RedPacketAlert(this@MainActivity)
                    alert.setListener {
                        getCoins(TaskType.NEWER_RED_PAPER, TaskId.NEWER_RED_PACKAGE, false, null, null, null, null) {
                            HBMMKV.putBoolean(MMKV_KEY_RED_PACKAGE_FETCHED, true)
                        }
                    }
                    showDialog(alert)
                }
            }
        })
    }

    /**
     * The same roll as the other rates, using closeAlertInterstitialRate. It is public, so callers
     * outside this class can decide whether closing an alert shows an interstitial.
     */
    fun closeAlertInterstitialEnable() : Boolean {
        return (1..100).random() <= closeAlertInterstitialRate
    }

    /**
     * Kept in a field so that requestCoinsInfo can stop the previous countdown and onDestroy can
     * cancel it.
     */
    private var newerCountDownTimer: CountDownTimer? = null;

    /**
     * Kept in a field for the same reason as the timer: both requestCoinsInfo and onDestroy cancel
     * the swing animation.
     */
    private var newerRedPaperAnimator: ValueAnimator? = null

    /**
     * If the interstitial placement is enabled and the back-rate roll passes, it logs a load. A
     * valid cached ad is then shown with finish as its callback, skipping the exit prompt. With no
     * cached ad, it preloads one and carries on. Otherwise the first press shows a prompt and arms
     * backClicked for 3000 ms, and a second press within that window performs the normal back
     * action.
     */
    override fun onBackPressed() {
        if (HBInterstitialAdManager.isAdPlacementEnable("interstitial") && backInterstitialEnable()) {
            HBAnalytics.logEvent(this, "ad", "interstitial", "load")
            if (HBInterstitialAdManager.existValidAd("interstitial")) {
                AdHelper.showInterstitialAd(this, "interstitial", {
                    finish()
                })
                return
            } else {
                // Without a cached ad, this press falls through to the exit prompt. The preload is
                // only for a later roll.
                HBInterstitialAdManager.preloadAd(this, "interstitial")
            }
        }
        if (backClicked) {
            super.onBackPressed()
            return
        }
        backClicked = true
        handler.postDelayed({
            backClicked = false
        }, 3000)
        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show()
    }

    /**
     * Registers for events, builds the pages and navigation, then starts either the policy path or
     * the splash path. It also preloads interstitials, fetches the ad rates, logs the first
     * launch, and watches for ads becoming enabled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        EventBus.getDefault().register(this)

        // Each page is looked up by a tag that includes the list size as its index. A new fragment
        // is created when none is found.
        var homeFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:${fragments.size}")
        // The index is recorded before the add, giving home 0, earn 1, news 2, music 3 and me 4.
        tabIndexPosition[TAB_HOME] = fragments.size
        fragments.add(homeFragment ?: HomeFragment())

        var earnFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:${fragments.size}")
        tabIndexPosition[TAB_EARN] = fragments.size
        fragments.add(earnFragment ?: EarnFragment())

        var matchFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:${fragments.size}")
        tabIndexPosition[TAB_NEWS] = fragments.size
        fragments.add(matchFragment ?: MatchFragment())

        var musicFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:${fragments.size}")
        tabIndexPosition[TAB_MUSIC] = fragments.size
        fragments.add(musicFragment ?: MusicFragment())

        var meFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:${fragments.size}")
        tabIndexPosition[TAB_ME] = fragments.size
        fragments.add(meFragment ?: MeFragment())

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the selected page is moved to the
        // resumed state. The other pages stay started.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = fragments.size

            override fun getItem(index: Int) = fragments[index]

            // Item ids come from each fragment instance's hashCode, not from its position.
            override fun getItemId(position: Int) = fragments[position].hashCode().toLong()

            // Fragments still in the list keep their index. Ones no longer in it report
            // POSITION_NONE so the pager drops them.
            override fun getItemPosition(any: Any): Int {
                if (any is Fragment) {
                    val index = fragments.indexOf(any)
                    return if (index == -1) {
                        POSITION_NONE
                    } else {
                        index
                    }
                }
                return super.getItemPosition(any)
            }
        }
        // With five pages this is 4, so every page stays attached while another is shown.
        viewPager.offscreenPageLimit = fragments.size - 1
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the bar in step with swipes. The branches compare against recorded indices,
            // and the first match wins. Setting selectedItemId runs the item-selected listener
            // below, which sets the same page again and also rolls for an interstitial.
            override fun onPageSelected(position: Int) {
                when (position) {
                    getTabPosition(TAB_HOME) -> {
                        bottomNavigationView.selectedItemId = R.id.navigation_home
                    }
                    getTabPosition(TAB_NEWS) -> {
                        bottomNavigationView.selectedItemId = R.id.navigation_news
                    }
                    getTabPosition(TAB_EARN) -> {
                        bottomNavigationView.selectedItemId = R.id.navigation_earn
                    }
                    getTabPosition(TAB_MUSIC) -> {
                        bottomNavigationView.selectedItemId = R.id.navigation_music
                    }
                    getTabPosition(TAB_ME) -> {
                        bottomNavigationView.selectedItemId = R.id.navigation_me
                    }
                }
            }
        })
        // A null tint list lets the menu icons keep their own colours instead of the bar's tint.
        bottomNavigationView.itemIconTintList = null
        bottomNavigationView.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.navigation_home -> {
                        viewPager.currentItem = getTabPosition(TAB_HOME)
                    }
                    R.id.navigation_news -> {
                        viewPager.currentItem = getTabPosition(TAB_NEWS)
                    }
                    R.id.navigation_earn -> {
                        viewPager.currentItem = getTabPosition(TAB_EARN)
                    }
                    R.id.navigation_music -> {
                        viewPager.currentItem = getTabPosition(TAB_MUSIC)
                    }
                    R.id.navigation_me -> {
                        viewPager.currentItem = getTabPosition(TAB_ME)
                    }
                }
                // Each selection, including ones triggered by swipes, rolls against
                // bottomSwitchInterstitialRate. Returning true marks the item as selected.
                if (bottomSwitchInterstitialEnable()) {
                    AdHelper.showInterstitialAd(this@MainActivity)
                }
                return true
            }
        })

        // Without stored policy consent and with ads disabled, the policy alert is shown and the
        // overlay is hidden with no action. The red packet then waits for the agree tap, and
        // permissions are not requested on this path. Otherwise the splash placement decides
        // between loading an ad and hiding right away.
        if (!HBMMKV.getBoolean("MMKV_HAS_AGREED_POLICY", false) && !HBAdConfigManager.getAdEnable()) {
            val alert = PolicyAlert(this)
            alert.setAgreeListener {
                tryToFetchRedPackage()
            }
            showDialog(alert)
            hideSplashAdContainer(null)
        } else {
            if (HBSplashAdManager.isAdPlacementEnable(Constants.adPlacementSplash)) {
                loadSplashAd {
                    tryToFetchRedPackage()
                }
                // The fallback for a slow load. Whichever comes first, a load failure, an ad
                // dismissal or this message, hides the overlay, and the guard in
                // hideSplashAdContainer makes it happen once.
                handler.sendEmptyMessageDelayed(MESSAGE_HIDE_SPLASH_AD_CONTAINER, DURATION_SPLASH_AD_TIME_OUT.toLong())
            } else {
                hideSplashAdContainer {
                    tryToFetchRedPackage()
                }
            }
            // Results come back through onRequestPermissionsResult, which may insert the calendar
            // event.
            PermissionManager.tryToRequestPermission(this)
        }

        // Preloaded so that back presses and tab switches can find a cached interstitial.
        if (HBInterstitialAdManager.isAdPlacementEnable("interstitial")) {
            HBInterstitialAdManager.preloadAd(this, "interstitial")
        }
        updateDisturbInterstitialAdsConfig()

        if (HBMMKV.getBoolean(MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_LAUNCH, true)) {
            HBMMKV.putBoolean(MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_LAUNCH, false)
            HBAnalytics.logEvent(this, "launch", "launch", "main")
        }

        // Registered only while ads are disabled. Once they are enabled, an AdEnableEvent is
        // posted for EventBus subscribers. onDestroy removes the listener again.
        if (!HBAdConfigManager.getAdEnable()) {
            adStatusListener = object : AdStatusListener {
                override fun onAdEnabled() {
                    Log.d(TAG, "onAdEnabled")
                    EventBus.getDefault().post(AdEnableEvent())
                }
            }
            HBAdConfigManager.adStatusListeners.add(adStatusListener!!)
        }
    }

    /**
     * Declared after onCreate but initialised to null at construction, before onCreate can assign
     * it.
     */
    private var adStatusListener: AdStatusListener? = null

    /**
     * Undoes what onCreate and requestCoinsInfo started: the EventBus registration, the countdown,
     * the swing animation and the ad-status listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        newerCountDownTimer?.cancel()
        newerRedPaperAnimator?.cancel()
        adStatusListener?.let { HBAdConfigManager.adStatusListeners.remove(it) }
    }

    /**
     * Paired with the registration in onResume. Unregistering a receiver that is not registered
     * throws, so the two must stay balanced.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    /**
     * Logs the first time the window gains focus, using the same once-only flag pattern as the
     * launch event.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            if (HBMMKV.getBoolean(MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_FOCUSED, true)) {
                HBMMKV.putBoolean(MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_FOCUSED, false)
                HBAnalytics.logEvent(this, "launch", "launch", "focused")
            }
        }
    }

    fun requestCoinsInfo() {
        TaskRequestHelper.getCoinsInfo(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                val jsonObject = resultData.data as JSONObject
                UserInfoManager.setRate(jsonObject.optInt("rate", Int.MAX_VALUE))
                UserInfoManager.setCoins(jsonObject.optInt("coins", 0))
                UserInfoManager.setStepToCoinsRate(jsonObject.optString("stepToCoinsRate", "10000.0").toDouble())
                GetCoinsLimitHelper.setLimitedRandomCoins(jsonObject.optInt("limitedRandomCoins", Int.MAX_VALUE))

                val dotThreeCashFullSeconds = jsonObject.optInt("dotThreeCashFullSeconds")
                val dotThreeCashRemainingSeconds = jsonObject.optInt("dotThreeCashRemainingSeconds")
                // Any running countdown and swing are stopped first, so repeated calls never leave
                // two timers or animators updating the same views.
                newerCountDownTimer?.cancel()
                newerRedPaperAnimator?.cancel()
                when (jsonObject.optInt("dotThreeCashStatus")) {
                    1 -> {
                        // A status of 1 with no seconds left hides the badge instead of starting a
                        // zero-length timer.
                        if (dotThreeCashRemainingSeconds == 0) {
                            newerRedPaperFrameLayout.visibility = View.GONE
                            newerRedPaperProgress.visibility = View.GONE
                        } else {
                            newerRedPaperFrameLayout.visibility = View.VISIBLE
                            newerRedPaperProgress.visibility = View.VISIBLE
                            // Fraction elapsed. For example, full 600 and remaining 150 give 1 -
                            // 0.25 = 0.75.
                            newerRedPaperProgress.progress = 1F - dotThreeCashRemainingSeconds.toFloat() / dotThreeCashFullSeconds.toFloat()
                            // Runs for remaining × 1000 ms, ticking every 30 ms. On finish it asks
                            // the server again, and the new status decides what shows next.
                            newerCountDownTimer = object : CountDownTimer((dotThreeCashRemainingSeconds * 1000).toLong(), 30L) {
                                override fun onFinish() {
                                    requestCoinsInfo()
                                }

                                override fun onTick(time: Long) {
                                    // time is the milliseconds left, and dividing by 1000 gives
                                    // whole seconds despite the variable name. For example, 125400
                                    // ms gives 125 s, which is 2 min 5 s, shown as "02:05".
                                    // Minutes are not capped, so 100 or more show three digits.
                                    val millisUntilFinished = time / 1000
                                    val sec = millisUntilFinished%60
                                    val min = millisUntilFinished/60
                                    newerRedPaperTextView.text = (if (min < 10) "0" else "") + "$min:${if (sec < 10) "0" else ""}$sec"
                                    // Uses fractional seconds, so the progress bar moves every
                                    // tick while the text changes once per second.
                                    newerRedPaperProgress.progress = 1F - (time / 1000F) / dotThreeCashFullSeconds.toFloat()
                                }
                            }
                            newerCountDownTimer?.start()
                            // Until the countdown ends, a tap only shows a hint toast.
                            newerRedPaperFrameLayout.setOnClickListener {
                                Toast.makeText(this@MainActivity, "倒计时结束后，即可提现~", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    2 -> {
                        newerRedPaperFrameLayout.visibility = View.VISIBLE
                        newerRedPaperProgress.visibility = View.VISIBLE
                        newerRedPaperProgress.progress = 1F
                        newerRedPaperTextView.text = "新人提现"
                        // Once withdrawal is ready, a tap opens WithdrawActivity through
                        // SingleTopIntent.
                        newerRedPaperFrameLayout.setOnClickListener {
                            startActivity(SingleTopIntent(this@MainActivity, WithdrawActivity::class.java))
                        }
                        // Swings through 0, 0.3, 0 and -0.3, then back to 0. Scaled by 30, that is
                        // a rotation of up to ±9 degrees, once per second, until the next answer or onDestroy cancels it.
                        val animator = ValueAnimator.ofFloat(0F, 0.3F, 0F, -0.3F, 0F)
                        newerRedPaperAnimator = animator
                        // -1 is ValueAnimator.INFINITE. The swing restarts from 0 each second.
                        animator.repeatCount = -1
                        animator.repeatMode = ValueAnimator.RESTART
                        animator.duration = 1000
                        animator.addUpdateListener {
                            newerRedPaperFrameLayout.rotation = 30 * ((it.animatedValue) as Float)
                        }
                        animator.start()
                    }
                    // Status 3 hides both views. The rotation left by an earlier swing is not
                    // reset here.
                    3 -> {
                        newerRedPaperFrameLayout.visibility = View.GONE
                        newerRedPaperProgress.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Each value is a percentage used by one roll method. A missing key reads as 0 through optInt,
     * which turns that interstitial off.
     */
    fun updateDisturbInterstitialAdsConfig() {
        UserRequestHelper.getDisturbInterstitialAdsConfig(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                val jsonObject = resultData.data as JSONObject
                bottomSwitchInterstitialRate = jsonObject.optInt("bottom_navigation_switch")
                closeAlertInterstitialRate = jsonObject.optInt("close_interstitial")
                backInterstitialRate = jsonObject.optInt("back_to_launcher")
            }
        })
    }
}
