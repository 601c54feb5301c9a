/*
 * Runs a step-count challenge screen: it fetches the current match from the server, shows the coin
 * rewards for the selected tab, sets the entry button and countdown label from the match status,
 * and counts down to the end of the current day. requestMatchInfo fills the reward, status and
 * stage fields, and the tab listeners and the entry button read them later. So taps act on
 * whatever the last successful fetch returned. The data is fetched again after each successful
 * join or coin fetch, when the countdown finishes, and on UserInfoChangedEvent. onCreate registers
 * with EventBus and onDestroy unregisters, cancels the timer and releases both ads.
 */
package com.common.walker.modules.match

import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Toast
import com.common.walker.AdHelper
import com.common.walker.BaseActivity
import com.common.walker.Constants
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.common.walker.common.CommonUtils
import com.common.walker.common.SingleTopIntent
import com.common.walker.common.UserInfoChangedEvent
import com.common.walker.common.view.SimpleAlert
import com.common.walker.modules.home.alert.GetCoinsSuccessAlert
import com.common.walker.modules.login.WeixinLoginAlert
import com.common.walker.request.BaseCallback
import com.common.walker.request.MatchRequestHelper
import com.common.walker.request.ResultData
import com.common.walker.walk.WalkManager
import com.gyf.barlibrary.ImmersionBar
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDateUtil
import com.prinotec.cnframework.utils.HBDisplayUtil
import kotlinx.android.synthetic.main.activity_match.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Layout views are reached through synthetic view properties, so any view access must happen after
 * setContentView in onCreate.
 */
class MatchActivity : BaseActivity() {

    /**
     * Rebuilt on every successful requestMatchInfo, and the old one is cancelled first. At most
     * one countdown writes the time views, and onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null

    /**
     * Reward amounts for the two tabs stay 0 until the first successful fetch, so a tab tap before
     * then shows +0 coins.
     */
    private var typeOneJoinCoins = 0
    private var typeOneSuccessCoins = 0
    private var typeTwoJoinCoins = 0
    private var typeTwoSuccessCoins = 0
    /**
     * Holds one of the STATUS_ constants, read from the server field "status". Its default 0
     * equals STATUS_UNJOIN, so a tap on the entry button before any data arrives takes the join
     * path.
     */
    private var status = 0
    /**
     * Is 1 for tab1 (the 1000-step race) and 2 for tab2 (the 3000-step race). It chooses the desc1
     * text and is the type sent to joinMatch.
     */
    private var selectedType = 1
    private var joinType = 1

    /**
     * Period label from the server field "period". It is shown with a suffix in stageTextView and
     * passed to MatchEnterSuccessAlert after a join.
     */
    var stage = ""

    /**
     * Both ad references are kept so they can be released. A new interstitial releases the one it
     * replaces, and onDestroy releases both.
     */
    private var interstitialAd: HBInterstitialAd? = null
    private var expressAd: HBExpressAd? = null

    /**
     * ThreadMode.MAIN delivers the event on the main thread. Any user-info change posted on the
     * bus, such as a login, triggers a fresh fetch of the match data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoChangedEvent) {
        requestMatchInfo()
    }

    /**
     * The ad width in dp is the screen width minus a 24dp margin on each side. For example, a
     * 1080px screen at density 3 gives 24dp = 72px, so 1080 - 144 = 936px, which is 312dp. The
     * height is passed as 0f.
     */
    private fun loadExpressAd() {
        val width = HBDisplayUtil.px2Dp(this, (HBDisplayUtil.screenWidth(this) - HBDisplayUtil.dp2Px(this, 24f) * 2))
        // "load" is logged before the request, and a load failure is logged as "ad_failed". The
        // container then stays in its layout state.
        HBAnalytics.logEvent(this, "ad", "match_bottom_express", "load")
        HBExpressAdManager.loadAd(this, "match_bottom_express", object : HBAdLoadListener<HBExpressAd> {
            override fun onFailed(message: String) {
                Log.d(TAG, "message $message")
                HBAnalytics.logEvent(this@MatchActivity, "ad", "match_bottom_express", "ad_failed")
            }

            override fun onSucceed(ad: HBExpressAd) {
                // The container is shown and emptied before show, so a newly loaded ad replaces
                // any earlier views instead of stacking beneath them.
                adContainer.visibility = View.VISIBLE
                adContainer.removeAllViews()
                // Stored so onDestroy can release it.
                expressAd = ad
                expressAd?.show(adContainer, object : HBExpressAdListener {
                    override fun onAdFailed(message: String) {
                        Log.d(TAG, "message: $message")
                        // Each ad event is logged twice: once under a category built from the
                        // vendor type name, and once under the generic "ad" category.
                        HBAnalytics.logEvent(this@MatchActivity, "ad_${ad.adInfo.adVendorTypeName}", "match_bottom_express", "failed")
                        HBAnalytics.logEvent(this@MatchActivity, "ad", "match_bottom_express", "failed")
                    }

                    override fun onAdClicked() {
                        Log.d(TAG, "广告被点击")
                        HBAnalytics.logEvent(this@MatchActivity, "ad_${ad.adInfo.adVendorTypeName}", "match_bottom_express", "clicked")
                        HBAnalytics.logEvent(this@MatchActivity, "ad", "match_bottom_express", "clicked")
                    }

                    override fun onAdViewed() {
                        Log.d(TAG, "广告展示")
                        HBAnalytics.logEvent(this@MatchActivity, "ad_${ad.adInfo.adVendorTypeName}", "match_bottom_express", "viewed")
                        HBAnalytics.logEvent(this@MatchActivity, "ad", "match_bottom_express", "viewed")
                    }

                }, this@MatchActivity)

            }

        }, HBAdParams(width, 0f))

    }

    /**
     * Fires an async request and updates the views in its callback. A non-zero result code is
     * ignored, which leaves the fields, the views and any running timer as they were.
     */
    internal fun requestMatchInfo() {
        MatchRequestHelper.getMatchInfo(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.code == 0) {
                    resultData.data.let {
                        // The data is cast to JSONObject, so any other payload type throws here.
                        // Missing keys read as 0 or an empty string through optInt and optString.
                        it as JSONObject
                        typeOneJoinCoins = it.optInt("signUpCoinsTypeOne")
                        typeOneSuccessCoins = it.optInt("successCoinsTypeOne")
                        typeTwoJoinCoins = it.optInt("signUpCoinsTypeTwo")
                        typeTwoSuccessCoins = it.optInt("successCoinsTypeTwo")
                        status = it.optInt("status")
                        joinType = it.optInt("type")
                        stage = it.optString("period")
                        val totalCoins = it.optInt("totalCoins")
                        val userCount = it.optInt("userCount")

                        stageTextView.text = "${stage}期"
                        totalCoinsTextView.text = CommonUtils.formatString(totalCoins)

                        entryPeopleNum.text = "${userCount}人报名参加"
                        entryPeopleNum2.text = "${userCount}人已报名参加"

                        // Rewrites desc1 for the tab that is currently selected, so a refresh
                        // keeps the text in step with the tab instead of resetting it to tab 1.
                        when (selectedType) {
                            1 -> {
                                desc1.text = "报名+$typeOneJoinCoins"+"金币 达标预估+$typeOneSuccessCoins"+"金币"
                            }
                            2 -> {
                                desc1.text = "报名+$typeTwoJoinCoins"+"金币 达标预估+$typeTwoSuccessCoins"+"金币"
                            }
                            else -> {}
                        }

                        // Status values not listed here leave the button and label text unchanged.
                        // The unjoined text depends on whether the reward-video placement is
                        // enabled, which matches the click handler's choice to play a video before
                        // joining.
                        when (status) {
                            STATUS_UNJOIN -> {
                                if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                                    entryButton.text = "观看视频 免费报名"
                                } else {
                                    entryButton.text = "免费报名"
                                }
                                entryTimeDesc.text = "距开赛还有:"
                            }
                            STATUS_JOIN -> {
                                entryButton.text = "报名成功"
                                entryTimeDesc.text = "距开赛还有:"
                            }
                            STATUS_MATCHING -> {
                                entryButton.text = "挑战进行中"
                                entryTimeDesc.text = "距结算还有:"
                            }
                            STATUS_REPORTED -> {
                                entryButton.text = "挑战已达标"
                                entryTimeDesc.text = "距结算还有:"
                            }
                            STATUS_WAITING_FETCH -> {
                                entryButton.text = "领取金币"
                                entryTimeDesc.text = "距下期报名还有:"
                            }
                            STATUS_COMPLETED -> {
                                entryButton.text = "金币已领取，再次挑战"
                                entryTimeDesc.text = "距开赛还有:"
                            }
                            STATUS_UNCOMPLETED -> {
                                entryButton.text = "挑战未达标，再次挑战"
                                entryTimeDesc.text = "距下期报名还有:"
                            }
                        }

                        // Cancelled before being replaced, so two timers never update the same
                        // text views.
                        timer?.cancel()
                        // The duration runs from now until HBDateUtil.getCurrentDayEnd(), with a
                        // tick every 1000 ms.
                        timer = object : CountDownTimer(HBDateUtil.getCurrentDayEnd() - System.currentTimeMillis(), 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                // For example, millisUntilFinished = 3,725,400 gives secondsLeft
                                // 3725, which yields hour 1, min 2 and second 5. These are shown
                                // as "01", "02" and "05", because each value below 10 gets a
                                // leading zero.
                                val secondsLeft = millisUntilFinished / 1000
                                val hour: Int = (secondsLeft / 60 / 60).toInt()
                                val min = (secondsLeft / 60 % 60).toInt()
                                val second = (secondsLeft % 60).toInt()

                                hourTextView.text = if (hour >= 10) {
                                    hour.toString()
                                } else {
                                    "0$hour"
                                }

                                minTextView.text = if (min >= 10) {
                                    min.toString()
                                } else {
                                    "0$min"
                                }

                                secondTextView.text = if (second >= 10) {
                                    second.toString()
                                } else {
                                    "0$second"
                                }
                            }

                            // On finish the data is fetched again, which installs a new timer for
                            // the next day and picks up any status change.
                            override fun onFinish() {
                                requestMatchInfo()
                            }

                        }
                        timer?.start()

                    }
                }
            }
        })
    }

    /**
     * Loads an interstitial and shows it as soon as it loads. closeListener runs after the ad
     * closes, and failedListener runs if either loading or showing fails. Both default to null,
     * and the one call here passes neither.
     */
    private fun showInterstitialAd(adPlacement: String, closeListener: (() -> Unit)? = null, failedListener: (() -> Unit)? = null) {
        HBAnalytics.logEvent(this, "ad", adPlacement, "load")
        HBInterstitialAdManager.loadAd(this, adPlacement, object : HBAdLoadListener<HBInterstitialAd> {
            override fun onSucceed(ad: HBInterstitialAd) {
                // Any earlier interstitial is released before the field points at the new one.
                interstitialAd?.release()
                interstitialAd = ad

                interstitialAd?.show(object : HBInterstitialAdListener {
                    override fun onAdFailed(message: String) {
                        Log.d(TAG, "ad show onFailed message: $message")
                        HBAnalytics.logEvent(this@MatchActivity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "failed")
                        HBAnalytics.logEvent(this@MatchActivity, "ad", adPlacement, "failed")
                        failedListener?.invoke()
                    }

                    override fun onAdClicked() {
                        Log.d(TAG, "onAdClicked")
                        HBAnalytics.logEvent(this@MatchActivity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "clicked")
                        HBAnalytics.logEvent(this@MatchActivity, "ad", adPlacement, "clicked")
                    }

                    override fun onAdClosed() {
                        Log.d(TAG, "onAdClosed")
                        // A preload after close, and another after a load failure, gives the
                        // placement a chance to have an ad ready for the next call.
                        HBInterstitialAdManager.preloadAd(this@MatchActivity, adPlacement)
                        HBAnalytics.logEvent(this@MatchActivity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "closed")
                        HBAnalytics.logEvent(this@MatchActivity, "ad", adPlacement, "closed")
                        closeListener?.invoke()
                    }

                    override fun onAdViewed() {
                        Log.d(TAG, "onAdViewed")
                        HBAnalytics.logEvent(this@MatchActivity, "ad_${ad.adInfo.adVendorTypeName}", adPlacement, "viewed")
                        HBAnalytics.logEvent(this@MatchActivity, "ad", adPlacement, "viewed")
                    }

                }, this@MatchActivity)
            }

            override fun onFailed(message: String) {
                Log.d(TAG, "loadAd onFailed adPlacement: $adPlacement, message: $message")
                HBInterstitialAdManager.preloadAd(this@MatchActivity, adPlacement)

                HBAnalytics.logEvent(this@MatchActivity, "ad", adPlacement, "failed")
                failedListener?.invoke()
            }
        })
    }

    /**
     * Registering with EventBus comes before the first fetch, so a user-info change that arrives
     * during that fetch still triggers a refresh.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match)
        EventBus.getDefault().register(this)
        // Viewing records requires a login. Without one, a SimpleAlert appears, and its confirm
        // button opens WeixinLoginAlert.
        matchRecordButton.setOnClickListener {
            if (UserInfoManager.isLogin()) {
                startActivity(SingleTopIntent(this, MatchRecordActivity::class.java))
            } else {
                val alert = SimpleAlert(this, "查看参赛记录需要登录哦", "去登录", "取消")
                alert.setConfirmListener {
                    val messageDialog = WeixinLoginAlert(this)
                    showDialog(messageDialog)
                }
                showDialog(alert)
            }
        }

        matchRuleButton.setOnClickListener {
            startActivity(SingleTopIntent(this, MatchRuleActivity::class.java))
        }

        // A login is checked first, and the same confirm-then-login alert is shown without one.
        // The action then depends on the status from the last fetch.
        entryButton.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                val alert = SimpleAlert(this, "参加挑战赛需要登录哦", "去登录", "取消")
                alert.setConfirmListener {
                    val messageDialog = WeixinLoginAlert(this)
                    showDialog(messageDialog)
                }
                showDialog(alert)

                return@setOnClickListener
            }

            when (status) {
                // Both statuses join the match for the current selectedType. If the reward-video
                // placement is enabled, the join request is sent only from inside the callback
                // given to AdHelper.showRewardVideoAd. Otherwise it is sent right away.
                STATUS_UNJOIN, STATUS_UNCOMPLETED -> {
                    if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                        AdHelper.showRewardVideoAd(this) {
                            MatchRequestHelper.joinMatch(selectedType, object : BaseCallback() {
                                override fun onResponseSucceed(resultData: ResultData) {
                                    // On code 0, the coin balance is set to the server's absolute
                                    // "coins" value (0 if that key is missing), not incremented. A
                                    // success alert then shows "incr_coins", and the match data is
                                    // fetched again. Any other code shows the server's msg in a
                                    // toast.
                                    if (resultData.code == 0) {
                                        resultData.data.let {
                                            it as JSONObject
                                            UserInfoManager.setCoins(it.optInt("coins", 0))
                                            val dialog = MatchEnterSuccessAlert(stage, it.optInt("incr_coins"), this@MatchActivity)
                                            showDialog(dialog)
                                            requestMatchInfo()
                                        }
                                    } else {
                                        Toast.makeText(this@MatchActivity, resultData.msg, Toast.LENGTH_LONG).show()
                                    }
                                }
                            })
                        }
                    } else {
                        MatchRequestHelper.joinMatch(selectedType, object : BaseCallback() {
                            override fun onResponseSucceed(resultData: ResultData) {
                                if (resultData.code == 0) {
                                    resultData.data.let {
                                        it as JSONObject
                                        UserInfoManager.setCoins(it.optInt("coins", 0))
                                        val dialog = MatchEnterSuccessAlert(stage, it.optInt("incr_coins"), this@MatchActivity)
                                        showDialog(dialog)
                                        requestMatchInfo()
                                    }
                                } else {
                                    Toast.makeText(this@MatchActivity, resultData.msg, Toast.LENGTH_LONG).show()
                                }
                            }
                        })
                    }
                }

                // The JOIN, MATCHING and REPORTED statuses only show a toast and send no request.
                STATUS_JOIN -> {
                    Toast.makeText(this, "报名成功，记得明天来参赛哦~", Toast.LENGTH_LONG).show()
                }

                STATUS_MATCHING -> {
                    Toast.makeText(this, "挑战进行中，加油哦~", Toast.LENGTH_LONG).show()
                }

                STATUS_REPORTED -> {
                    Toast.makeText(this, "挑战已达标，记得明天来领取金币哦~", Toast.LENGTH_LONG).show()
                }

                // Claims the challenge coins, updates the balance from "coins" and shows
                // GetCoinsSuccessAlert with "incr_coins".
                STATUS_WAITING_FETCH -> {
                    MatchRequestHelper.fetchChallengeCoins(object : BaseCallback() {
                        override fun onResponseSucceed(resultData: ResultData) {
                            if (resultData.code == 0) {
                                resultData.data.let {
                                    it as JSONObject
                                    UserInfoManager.setCoins(it.optInt("coins", 0))
                                    val successAlert = GetCoinsSuccessAlert(this@MatchActivity, it.optInt("incr_coins"), false)
                                    val userInfo = UserInfoManager.getUserInfo()
                                    // An interstitial follows the alert's close button only when
                                    // user info exists, doubleCoinsModeEnable equals 1, and the
                                    // "interstitial" placement is enabled.
                                    if (userInfo != null && userInfo.doubleCoinsModeEnable == 1 && HBInterstitialAdManager.isAdPlacementEnable("interstitial")) {
                                        successAlert.setCloseButtonClickedListener {
                                            showInterstitialAd("interstitial")
                                        }
                                    }
                                    successAlert.setOwnerActivity(this@MatchActivity)
                                    showDialog(successAlert)

                                    requestMatchInfo()
                                }
                                // The early return means the toast below appears only for non-zero
                                // codes.
                                return@onResponseSucceed
                            }
                            Toast.makeText(this@MatchActivity, resultData.msg, Toast.LENGTH_LONG).show()

                        }
                    })
                }

                // A completed match can be entered again through the same flow as STATUS_UNJOIN,
                // including the optional reward video first.
                STATUS_COMPLETED -> {
                    if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                        AdHelper.showRewardVideoAd(this) {
                            MatchRequestHelper.joinMatch(selectedType, object : BaseCallback() {
                                override fun onResponseSucceed(resultData: ResultData) {
                                    if (resultData.code == 0) {
                                        resultData.data.let {
                                            it as JSONObject
                                            UserInfoManager.setCoins(it.optInt("coins", 0))
                                            val dialog = MatchEnterSuccessAlert(stage, it.optInt("incr_coins"), this@MatchActivity)
                                            showDialog(dialog)
                                            requestMatchInfo()
                                        }
                                    } else {
                                        Toast.makeText(this@MatchActivity, resultData.msg, Toast.LENGTH_LONG).show()
                                    }
                                }
                            })
                        }
                    } else {
                        MatchRequestHelper.joinMatch(selectedType, object : BaseCallback() {
                            override fun onResponseSucceed(resultData: ResultData) {
                                if (resultData.code == 0) {
                                    resultData.data.let {
                                        it as JSONObject
                                        UserInfoManager.setCoins(it.optInt("coins", 0))
                                        val dialog = MatchEnterSuccessAlert(stage, it.optInt("incr_coins"), this@MatchActivity)
                                        showDialog(dialog)
                                        requestMatchInfo()
                                    }
                                } else {
                                    Toast.makeText(this@MatchActivity, resultData.msg, Toast.LENGTH_LONG).show()
                                }
                            }
                        })
                    }
                }
            }
        }

        // The tab listeners only change selectedType, the tab styles and the texts. They send no
        // request, so desc1 shows the reward values from the last fetch.
        tab1.setOnClickListener {
            selectedType = 1
            tab1.setBackgroundResource(R.drawable.bg_match_tab_selected)
            tab1.setTextColor(resources.getColor(R.color.tab_selected_color))
            tab1.typeface = Typeface.DEFAULT_BOLD
            tab1.textSize = 17f
            tab2.setBackgroundResource(R.drawable.bg_match_tab_unselected)
            tab2.setTextColor(resources.getColor(R.color.tab_unselected_color))
            tab2.typeface = Typeface.DEFAULT
            tab2.textSize = 15f
            desc1.text = "报名+$typeOneJoinCoins"+"金币 达标预估+$typeOneSuccessCoins"+"金币"
            step2Title.text = "完成1000步"
        }
        tab2.setOnClickListener {
            selectedType = 2
            tab1.setBackgroundResource(R.drawable.bg_match_tab_unselected)
            tab1.setTextColor(resources.getColor(R.color.tab_unselected_color))
            tab1.typeface = Typeface.DEFAULT
            tab1.textSize = 15f

            tab2.setBackgroundResource(R.drawable.bg_match_tab_selected)
            tab2.setTextColor(resources.getColor(R.color.tab_selected_color))
            tab2.typeface = Typeface.DEFAULT_BOLD
            tab2.textSize = 17f
            desc1.text = "报名+$typeTwoJoinCoins"+"金币 达标预估+$typeTwoSuccessCoins"+"金币"

            step2Title.text = "完成3000步"
        }

        // This is the first fetch. The bottom express ad loads only when its placement is enabled,
        // and otherwise adContainer is never shown.
        requestMatchInfo()
        if (HBExpressAdManager.isAdPlacementEnable("match_bottom_express")) {
            loadExpressAd()
        }

        // Tab labels are set in code, and they match the step targets set in step2Title by the tab
        // listeners.
        tab1.text = "1000步赛"
        tab2.text = "3000步赛"
    }

    /**
     * Unregistering stops bus events from reaching a destroyed activity. Cancelling the timer
     * stops onTick from writing to views that are gone, and both ads are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        timer?.cancel()
        interstitialAd?.release()
        expressAd?.release()
    }

    /**
     * Runs on every resume. It applies the dark status-bar font, reports today's step count from
     * WalkManager, and logs a view event. The step-report response is only logged.
     */
    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init();

        MatchRequestHelper.reportSteps(WalkManager.getTodayStep(), object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                Log.d(TAG, "resultData.code:" + resultData.msg)
            }
        })
        HBAnalytics.logEvent(this, "match_fragment", "viewed")
    }

    /**
     * The STATUS_ values must match the integers the server sends in "status", because both the
     * display code and the click code switch on them.
     */
    companion object {

        const val TAG = "MatchFragment"

        const val MATCH_STEP1 = 1000
        const val MATCH_STEP2 = 3000

        // 未参赛
        const val STATUS_UNJOIN = 0
        // 参赛未开始
        const val STATUS_JOIN = 1
        // 挑战中
        const val STATUS_MATCHING = 2
        // 已达标
        const val STATUS_REPORTED = 3
        // 达标待领取
        const val STATUS_WAITING_FETCH = 4
        // 达标已领取
        const val STATUS_COMPLETED = 5
        // 未达标
        const val STATUS_UNCOMPLETED = 6
    }
}
