/*
 * Shows a daily step challenge, lets the user join it or claim its coins, and counts down the time
 * left in the current phase. requestMatchInfo is the single refresh path. It fills the shared
 * fields (status, coin amounts, stage) and redraws the labels and timer. The entry button's click
 * handler reads that state to choose between joining, claiming or only showing a toast. A refresh
 * runs when the view is created, when a UserInfoChangedEvent arrives, after a successful join or
 * claim, and when the countdown ends. Ads appear as a bottom express ad, an optional reward video
 * before joining and an optional interstitial after claiming; onDestroy releases them together
 * with the timer and the EventBus registration.
 */
package com.common.walker.modules.match

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.common.walker.AdHelper
import com.common.walker.Constants
import com.common.walker.MainActivity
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
 * Fragment that must be hosted by MainActivity, because onAttach casts its context and every
 * dialog is shown through that activity's showDialog.
 */
class MatchFragment : Fragment() {

    /**
     * The STATUS_ values are compared with the "status" integer returned by the server in
     * requestMatchInfo, so they must stay in step with the server's numbering.
     */
    companion object {
        const val TAG = "MatchFragment"

        // 状态 0 未报名
        const val STATUS_UNJOIN = 0
        // 状态 1 报名成功
        const val STATUS_JOIN = 1
        // 状态 2 挑战进行中
        const val STATUS_MATCHING = 2
        // 状态 3 挑战已达标
        const val STATUS_REPORTED = 3
        // 状态 4 待领取
        const val STATUS_WAITING_FETCH = 4
        // 状态 5 已领取
        const val STATUS_COMPLETED = 5
        // 状态 6 挑战未达标
        const val STATUS_UNCOMPLETED = 6

        /**
         * Step targets shown in step2Title for the first and second tab; here they only build
         * display text and play no part in any request.
         */
        const val MATCH_STEP1 = 1000
        const val MATCH_STEP2 = 3000
    }

    /**
     * At most one countdown is meant to run; requestMatchInfo cancels the old timer before it
     * assigns a new one.
     */
    private var timer: CountDownTimer? = null
    /**
     * Last status received from the server. It starts as STATUS_UNJOIN, so a tap on the entry
     * button before the first response takes the join branch.
     */
    private var status = STATUS_UNJOIN
    /**
     * Sign-up and success coin amounts for both match types stay 0 until the first successful
     * response, so tapping a tab earlier shows zero amounts.
     */
    private var typeOneJoinCoins: Int = 0
    private var typeOneSuccessCoins: Int = 0
    private var typeTwoJoinCoins: Int = 0
    private var typeTwoSuccessCoins: Int = 0
    /**
     * Type of the currently selected tab, 1 or 2; joinMatch sends it as the match type to join.
     */
    private var selectedType: Int = 1
    private var joinType: Int = 1
    /**
     * Both ads are kept in fields so a replaced interstitial and both ads can be released, the
     * latter in onDestroy.
     */
    private var interstitialAd: HBInterstitialAd? = null
    private var expressAd: HBExpressAd? = null
    /**
     * Holds the server's "period" value; it labels the stage text and is passed to
     * MatchEnterSuccessAlert after a join.
     */
    private var stage: String = ""
    /**
     * Set in onAttach; reading it before attachment throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any other host.
        activity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_match, container, false)
    }

    /**
     * Delivered on the main thread because requestMatchInfo's callback writes to views;
     * registration happens in onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoChangedEvent) {
        requestMatchInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged-in users open the match record screen; others get a prompt whose confirm button
        // opens a WeixinLoginAlert.
        view.findViewById<ImageView>(R.id.matchRecordButton).setOnClickListener {
            if (UserInfoManager.isLogin()) {
                startActivity(SingleTopIntent(activity, MatchRecordActivity::class.java))
            } else {
                val alert = SimpleAlert(activity, "查看参赛记录需要登录哦", "去登录", "取消")
                alert.setConfirmListener {
                    activity.showDialog(WeixinLoginAlert(activity))
                }
                activity.showDialog(alert)
            }

        }

        view.findViewById<ImageView>(R.id.matchRuleButton).setOnClickListener {
            startActivity(SingleTopIntent(activity, MatchRuleActivity::class.java))
        }

        // Login is checked first, so every status branch below runs only for a logged-in user.
        view.findViewById<TextView>(R.id.entryButton).setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                val alert = SimpleAlert(activity, "参加挑战赛需要登录哦", "去登录", "取消")
                alert.setConfirmListener {
                    activity.showDialog(WeixinLoginAlert(activity))
                }
                activity.showDialog(alert)
                return@setOnClickListener
            }
            // Statuses 0, 5 and 6 allow a new sign-up; 1, 2 and 3 only show a toast; 4 claims the
            // coins. An unlisted status does nothing.
            when (status) {
                STATUS_UNJOIN, STATUS_COMPLETED, STATUS_UNCOMPLETED -> {
                    // One callback serves both the reward-video path and the direct path, so both
                    // handle the join result the same way.
                    val joinCallback = object :BaseCallback() {
                        override fun onResponseSucceed(resultData: ResultData) {
                            if (resultData.code == 0) {
                                // On code 0 the data is cast to JSONObject; a missing "coins" key
                                // sets the balance to 0, and a missing "incr_coins" shows 0 in the
                                // dialog.
                                val jsonObject = resultData.data as JSONObject
                                UserInfoManager.setCoins(jsonObject.optInt("coins", 0))
                                val dialog =
                                    MatchEnterSuccessAlert(
                                        stage,
                                        jsonObject.optInt("incr_coins"),
                                        activity
                                    )
                                activity.showDialog(dialog)
                                // Refreshing changes the status, so the button label moves away
                                // from the sign-up text.
                                requestMatchInfo()
                            } else {
                                Toast.makeText(activity, resultData.msg, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                    // With the reward-video placement enabled, joinMatch runs only when AdHelper
                    // invokes the block; otherwise the user joins at once.
                    if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                        AdHelper.showRewardVideoAd(activity) {
                            MatchRequestHelper.joinMatch(selectedType, joinCallback)
                        }
                    } else {
                        MatchRequestHelper.joinMatch(selectedType, joinCallback)
                    }
                }
                STATUS_JOIN -> {
                    Toast.makeText(activity, "报名成功，记得明天来参赛哦~", Toast.LENGTH_LONG).show()
                }
                STATUS_MATCHING -> {
                    Toast.makeText(activity, "挑战进行中，加油哦~", Toast.LENGTH_LONG).show()
                }
                STATUS_REPORTED -> {
                    Toast.makeText(activity, "挑战已达标，记得明天来领取金币哦~", Toast.LENGTH_LONG).show()
                }
                STATUS_WAITING_FETCH -> {
                    // Claims the coins for a finished challenge; on code 0 it updates the balance,
                    // shows the reward dialog and refreshes the status.
                    MatchRequestHelper.fetchChallengeCoins(object : BaseCallback() {
                        override fun onResponseSucceed(resultData: ResultData) {
                            if (resultData.code == 0) {
                                val jsonObject = resultData.data as JSONObject
                                UserInfoManager.setCoins(jsonObject.optInt("coins", 0))
                                val dialog =
                                    GetCoinsSuccessAlert(activity, jsonObject.optInt("incr_coins"), false)
                                val userInfo = UserInfoManager.getUserInfo()
                                // The interstitial is attached to the dialog's close button only
                                // when the user has doubleCoinsModeEnable equal to 1 and the
                                // "interstitial" placement is enabled; in every other case closing
                                // the dialog does nothing extra.
                                if (userInfo != null && userInfo.doubleCoinsModeEnable == 1) {
                                    if (HBInterstitialAdManager.isAdPlacementEnable("interstitial")) {
                                        dialog.setCloseButtonClickedListener {
                                            showInterstitialAd("interstitial")
                                        }
                                    }
                                }
                                dialog.ownerActivity = activity
                                activity.showDialog(dialog)
                                // A non-zero code only shows the server message; status and
                                // balance stay as they were.
                                requestMatchInfo()
                            } else {
                                Toast.makeText(activity, resultData.msg, Toast.LENGTH_LONG).show()
                            }
                        }
                    })
                }
            }
        }

        // Changes selectedType before the next join and restyles both tabs: the selected one is
        // bold at 17sp, the other normal at 15sp. The description uses the cached type-one coin
        // amounts.
        view.findViewById<TextView>(R.id.tab1).setOnClickListener {
            selectedType = 1
            tab1.setBackgroundResource(R.drawable.bg_match_tab_selected)
            tab1.setTextColor(resources.getColor(R.color.tab_selected_color))
            tab1.typeface = Typeface.DEFAULT_BOLD
            tab1.textSize = 17f

            tab2.setBackgroundResource(R.drawable.bg_match_tab_unselected)
            tab2.setTextColor(resources.getColor(R.color.tab_unselected_color))
            tab2.typeface = Typeface.DEFAULT
            tab2.textSize = 15f

            desc1.text = "报名+" + typeOneJoinCoins + "金币 达标预估+" + typeOneSuccessCoins + "金币"
            step2Title.text = "完成" + MATCH_STEP1 + "步"
        }
        // Mirror of the first tab's handler for type 2, using the type-two coin amounts and the
        // 3000-step target.
        view.findViewById<TextView>(R.id.tab2).setOnClickListener {
            selectedType = 2
            tab1.setBackgroundResource(R.drawable.bg_match_tab_unselected)
            tab1.setTextColor(resources.getColor(R.color.tab_unselected_color))
            tab1.typeface = Typeface.DEFAULT
            tab1.textSize = 15f

            tab2.setBackgroundResource(R.drawable.bg_match_tab_selected)
            tab2.setTextColor(resources.getColor(R.color.tab_selected_color))
            tab2.typeface = Typeface.DEFAULT_BOLD
            tab2.textSize = 17f

            desc1.text = "报名+" + typeTwoJoinCoins + "金币 达标预估+" + typeTwoSuccessCoins + "金币"
            step2Title.text = "完成" + MATCH_STEP2 + "步"
        }

        // Registration is paired with the unregister in onDestroy; the first refresh runs right
        // after it.
        EventBus.getDefault().register(this)
        requestMatchInfo()

        // The bottom express ad is requested only when its placement is enabled; otherwise
        // adContainer keeps its layout visibility.
        if (HBExpressAdManager.isAdPlacementEnable("match_bottom_express")) {
            loadExpressAd()
        }

        // Tab labels are fixed strings and are not taken from the server response.
        tab1.text = "1000步赛"
        tab2.text = "3000步赛"
    }

    /**
     * Requests the bottom express ad at the screen width less 24dp on each side. For example, if
     * dp2Px and px2Dp scale by a density of 3, a 1080px screen gives 1080 − 72×2 = 936px, which is
     * 312dp. The height is passed as 0f.
     */
    private fun loadExpressAd() {
        val expectWidth = HBDisplayUtil.px2Dp(
            activity,
            HBDisplayUtil.screenWidth(activity) - HBDisplayUtil.dp2Px(
                activity,
                24f
            ) * 2
        )
        val adPlacement = "match_bottom_express"
        // The load attempt is logged before the request, so load counts can be compared with the
        // later viewed, clicked and failed events.
        HBAnalytics.logEvent(activity, "ad", adPlacement, "load")
        HBExpressAdManager.loadAd(
            activity,
            adPlacement,
            object : HBAdLoadListener<HBExpressAd> {
                override fun onSucceed(ad: HBExpressAd) {
                    // An ad arriving after the view is gone is dropped.
                    view ?: return
                    // The container is shown and cleared before showing, so an earlier ad view
                    // does not stay beside the new one.
                    adContainer.visibility = View.VISIBLE
                    adContainer.removeAllViews()
                    // Kept so onDestroy can release the shown ad.
                    expressAd = ad
                    expressAd?.show(adContainer, object : HBExpressAdListener {
                        // Each ad event is logged twice, once under a vendor-specific event name
                        // and once under the generic "ad" name.
                        override fun onAdViewed() {
                            Log.d(TAG, "广告展示")
                            HBAnalytics.logEvent(
                                activity,
                                "ad_${ad.adInfo.adVendorTypeName}",
                                adPlacement,
                                "viewed"
                            )
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "viewed")
                        }

                        override fun onAdClicked() {
                            Log.d(TAG, "广告被点击")
                            HBAnalytics.logEvent(
                                activity,
                                "ad_${ad.adInfo.adVendorTypeName}",
                                adPlacement,
                                "clicked"
                            )
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "clicked")
                        }

                        override fun onAdFailed(message: String) {
                            Log.d(TAG, "message: $message")
                            HBAnalytics.logEvent(
                                activity,
                                "ad_${ad.adInfo.adVendorTypeName}",
                                adPlacement,
                                "failed"
                            )
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "failed")
                        }
                    }, activity)

                }

                // A load failure is only logged; adContainer is left unchanged.
                override fun onFailed(message: String) {
                    Log.d(TAG, "message $message")
                    HBAnalytics.logEvent(activity, "ad", adPlacement, "ad_failed")
                }
            },
            HBAdParams(
                expectWidth,
                0f
            )
        )
    }

    /**
     * Fetches the current match state and redraws the screen. A response with a non-zero code is
     * ignored, leaving every field, label and running timer unchanged.
     */
    fun requestMatchInfo() {
        MatchRequestHelper.getMatchInfo(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.code == 0) {
                    // optInt returns 0 for missing keys, so a missing "status" is read as
                    // STATUS_UNJOIN; optString returns an empty string for a missing "period".
                    val jsonObject = resultData.data as JSONObject
                    typeOneJoinCoins = jsonObject.optInt("signUpCoinsTypeOne")
                    typeOneSuccessCoins = jsonObject.optInt("successCoinsTypeOne")
                    typeTwoJoinCoins = jsonObject.optInt("signUpCoinsTypeTwo")
                    typeTwoSuccessCoins = jsonObject.optInt("successCoinsTypeTwo")

                    status = jsonObject.optInt("status")
                    joinType = jsonObject.optInt("type")

                    stage = jsonObject.optString("period")
                    val totalCoins = jsonObject.optInt("totalCoins")
                    val userCount = jsonObject.optInt("userCount")

                    stageTextView.text = stage + "期"
                    totalCoinsTextView.text = CommonUtils.formatString(totalCoins)
                    entryPeopleNum.text = userCount.toString() + "人报名参加"
                    entryPeopleNum2.text = userCount.toString() + "人已报名参加"
                    // The description is rebuilt for whichever tab is selected, so fresh coin
                    // amounts appear without tapping a tab again.
                    when (selectedType) {
                        1 -> {
                            desc1.text = "报名+" + typeOneJoinCoins + "金币 达标预估+" + typeOneSuccessCoins + "金币"
                        }
                        2 -> {
                            desc1.text = "报名+" + typeTwoJoinCoins + "金币 达标预估+" + typeTwoSuccessCoins + "金币"
                        }
                    }
                    // Each status sets the button label and the caption above the countdown; an
                    // unlisted status leaves both as they were.
                    when (status) {
                        STATUS_UNJOIN -> {
                            // The label says a video comes first only when the reward-video
                            // placement is enabled, which matches the join path in the click
                            // handler.
                            if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                                entryButton.text = "观看视频 免费报名"
                            } else {
                                entryButton.text = "免费报名"
                            }
                            entryTimeDesc.text ="距开赛还有:"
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

                    // Without this cancel, each refresh would add another timer ticking the same
                    // views, and each of them would call requestMatchInfo again when it finished.
                    timer?.cancel()
                    // Runs for the milliseconds between now and HBDateUtil.getCurrentDayEnd(),
                    // ticking once per second.
                    timer = object : CountDownTimer(
                        HBDateUtil.getCurrentDayEnd() - System.currentTimeMillis(),
                        1000L
                    ) {
                        // Finishing triggers a refresh, which starts a new timer, so the countdown
                        // chains from one period to the next.
                        override fun onFinish() {
                            requestMatchInfo()
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            // Worked example: 3,725,000 ms left gives 3725 seconds, hour 1, minute
                            // 3725/60 % 60 = 2, second 5, shown as "01", "02", "05".
                            val seconds: Long = millisUntilFinished / 1000
                            val hour = (seconds / 3600).toInt()
                            val minute = (seconds / 60 % 60).toInt()
                            val second = (seconds % 60).toInt()
                            // Values below 10 get a leading zero so every field shows at least two
                            // digits.
                            hourTextView.text = if (hour >= 10) hour.toString() else "0$hour"
                            minTextView.text = if (minute >= 10) minute.toString() else "0$minute"
                            secondTextView.text = if (second >= 10) second.toString() else "0$second"
                        }

                    }
                    timer?.start()
                }
            }
        })
    }

    /**
     * Loads and shows an interstitial at once. closeListener runs after it closes; failedListener
     * runs if loading or showing fails. Both default to null, and the only call in this fragment
     * passes neither.
     */
    private fun showInterstitialAd(
        adPlacement: String,
        closeListener: (() -> Unit)? = null,
        failedListener: (() -> Unit)? = null
    ) {
        HBAnalytics.logEvent(activity, "ad", adPlacement, "load")
        HBInterstitialAdManager.loadAd(
            activity,
            adPlacement,
            object : HBAdLoadListener<HBInterstitialAd> {
                override fun onSucceed(ad: HBInterstitialAd) {
                    // The previous interstitial is released before its field is replaced, so only
                    // the newest one is held.
                    interstitialAd?.release()
                    interstitialAd = ad
                    interstitialAd?.show(object : HBInterstitialAdListener {
                        override fun onAdViewed() {
                            Log.d(TAG, "onAdViewed")
                            HBAnalytics.logEvent(
                                activity,
                                "ad_${ad.adInfo.adVendorTypeName}",
                                adPlacement,
                                "viewed"
                            )
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "viewed")
                        }

                        override fun onAdClicked() {
                            Log.d(TAG, "onAdClicked")
                            HBAnalytics.logEvent(
                                activity,
                                "ad_${ad.adInfo.adVendorTypeName}",
                                adPlacement,
                                "clicked"
                            )
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "clicked")
                        }

                        override fun onAdClosed() {
                            Log.d(TAG, "onAdClosed")
                            // A preload is requested for the same placement after a close and
                            // after a load failure.
                            HBInterstitialAdManager.preloadAd(activity, adPlacement)
                            HBAnalytics.logEvent(
                                activity,
                                "ad_${ad.adInfo.adVendorTypeName}",
                                adPlacement,
                                "closed"
                            )
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "closed")
                            closeListener?.invoke()
                        }

                        override fun onAdFailed(message: String) {
                            Log.d(TAG, "ad show onFailed message: $message")
                            HBAnalytics.logEvent(
                                activity,
                                "ad_${ad.adInfo.adVendorTypeName}",
                                adPlacement,
                                "failed"
                            )
                            HBAnalytics.logEvent(activity, "ad", adPlacement, "failed")
                            failedListener?.invoke()
                        }
                    }, activity)
                }

                override fun onFailed(message: String) {
                    Log.d(TAG, "loadAd onFailed adPlacement: $adPlacement, message: $message")
                    HBInterstitialAdManager.preloadAd(activity, adPlacement)
                    HBAnalytics.logEvent(activity, "ad", adPlacement, "failed")
                    failedListener?.invoke()
                }
            }
        )
    }

    /**
     * Stops the countdown so it no longer refreshes, releases both ads and ends EventBus delivery
     * to this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        timer?.cancel()
        interstitialAd?.release()
        expressAd?.release()
    }

    override fun onResume() {
        super.onResume()
        // Reapplies dark status-bar text on each resume, because the host activity's bar settings
        // can change while this fragment is hidden.
        ImmersionBar.with(activity)
            .statusBarDarkFont(true)
            .init()

        // Today's step count from WalkManager is reported on every resume; the response is only
        // logged and does not trigger a refresh.
        MatchRequestHelper.reportSteps(WalkManager.getTodayStep(), object :BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                Log.d(TAG,  "resultData.code:" + resultData.msg)
            }
        })

        // Logs a screen-view event on every resume, including a return to the already created
        // fragment.
        HBAnalytics.logEvent(activity, "match_fragment", "viewed")
    }
}
