/*
 * Runs a lucky-draw screen with eight prize cells that are visited in a fixed cyclic order. A
 * server request fills the cells and the remaining-draw state, and a tap on the start button
 * either runs a draw, offers a reward video, or shows a toast explaining why no draw is possible.
 * The spinning highlight and the scrolling winner ticker are both self-rescheduling messages on
 * one HBHandler, dispatched in handleMessage. The reward callback writes the stop cell into
 * luckDrawPosition while the highlight is already moving, and on landing the pending incCoins or
 * incFragment picks the alert before the screen state is fetched again. EventBus events, a
 * countdown timer and ad loading also trigger refreshes or banner placement, and onDestroyView
 * tears all of these down.
 */
package com.common.walker.modules.luckdraw

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment

import com.common.walker.MainActivity
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.common.walker.common.AdEnableEvent
import com.common.walker.common.HuaweiFragmentChangedEvent
import com.common.walker.common.UserInfoChangedEvent
import com.common.walker.common.view.SimpleAlert
import com.common.walker.modules.home.alert.GetCoinsSuccessAlert
import com.common.walker.request.BaseCallback
import com.common.walker.request.LuckDrawRequestHelper
import com.common.walker.request.ResultData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDisplayUtil
import com.prinotec.cnframework.utils.HBHandler

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own HBHandler.IHandler, so every delayed message posted to handler comes back to
 * handleMessage on this fragment.
 */
class LuckDrawFragment : Fragment(), HBHandler.IHandler {

    /**
     * Set in onAttach and used for dialogs, toasts, analytics and ad loading, so it is only valid
     * after the fragment is attached.
     */
    private lateinit var mainActivity: MainActivity

    /**
     * Filled by initLuckDrawList in cell order 1 to 8; index i here, in luckDrawTextViewList, in
     * selectedLuckDrawLayoutList and in luckDrawList all refer to the same prize cell.
     */
    private val luckDrawImageViewList = mutableListOf<ImageView?>()
    private val luckDrawTextViewList = mutableListOf<TextView?>()

    /**
     * Backgrounds of these cells are swapped between selected and unselected drawables to move the
     * highlight during a draw.
     */
    private val selectedLuckDrawLayoutList = mutableListOf<View?>()

    private var luckDrawButtonAnim: ValueAnimator? = null

    /**
     * Ticker lines from the server; the winner loop cycles through them by index and wraps back to
     * 0 after the last one.
     */
    private val luckDrawWinnerList = mutableListOf<String>()

    /**
     * Prize definitions from the last successful getLuckDrawInfo; only the first eight are
     * painted, because there are only eight cell views.
     */
    private val luckDrawList = mutableListOf<LuckDrawData>()

    // Cell the draw animation stops at; -1 until the reward request has answered
    private var luckDrawPosition = -1

    /**
     * Server value "lotteryCount"; zero or less sends startLuckDraw down the video or countdown
     * branches instead of drawing.
     */
    private var canLuckDrawCount = 0
    /**
     * Seconds left before the next video-unlocked draw; the CountDownTimer decrements it once per
     * tick so the label and startLuckDraw see the current value.
     */
    private var countDownTime = 0

    /**
     * Only one countdown runs at a time, because the old one is cancelled before a new one is
     * created and again in onDestroyView.
     */
    private var timer: CountDownTimer? = null

    /**
     * Fragment count won by the draw in progress, kept as the server string; "0" means no fragment
     * alert is pending.
     */
    private var incFragment = "0"
    /**
     * Coins won by the draw in progress; it is checked before incFragment when the highlight
     * lands, so a coin alert takes precedence.
     */
    private var incCoins = 0

    /**
     * Kept so that the previous banner can be released before a new one replaces it, and released
     * when the view is destroyed.
     */
    private var expressAd: HBExpressAd? = null

    private val handler = HBHandler(this)
    /**
     * Each message carries the index it last handled in obj and reposts itself with the next
     * index, which makes both loops continue until they are stopped explicitly or by
     * onDestroyView.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MESSAGE_START_LUCK_DRAW_ANIM -> {
                // Messages without an Int payload are dropped; the first draw message carries -1,
                // which is still an Int.
                val position = msg.obj as? Int ?: return
                // The range check skips unhighlighting for -1, the starting value before any draw
                // has landed.
                if (position >= 0 && position < selectedLuckDrawLayoutList.size) {
                    val lastLayout = selectedLuckDrawLayoutList[position]
                    lastLayout?.setBackgroundResource(R.drawable.bg_luckdraw_unselected)
                }

                // Advances one cell and wraps from the last cell to the first; for example, with
                // eight cells, position 7 moves to 0 and position -1 moves to 0.
                val luckDrawPosition = if (position == selectedLuckDrawLayoutList.size - 1) 0 else position + 1
                val currentLayout = selectedLuckDrawLayoutList[luckDrawPosition]
                currentLayout?.setBackgroundResource(R.drawable.bg_luckdraw_selected)

                // Stops only once the reward callback has set a target and the highlight reaches
                // it. While the target is -1 no cell matches, so spinning continues until the
                // response arrives.
                if (this.luckDrawPosition == luckDrawPosition) {
                    when {
                        // The amounts are copied into locals because the fields are reset right
                        // after this block, before the 500 ms delayed alert runs.
                        incCoins != 0 -> {
                            val coins = incCoins
                            // The alert waits 500 ms so the landed highlight stays visible first,
                            // and getLuckDrawInfo then refreshes counts and cells after the win.
                            handler.postDelayed({
                                val coinsSuccessAlert = GetCoinsSuccessAlert(mainActivity, coins, false)
                                coinsSuccessAlert.ownerActivity = mainActivity
                                mainActivity.showDialog(coinsSuccessAlert)
                                getLuckDrawInfo()
                            }, 500)
                        }
                        // After a failed request both amounts are still zero or "0", so the
                        // highlight just stops with no alert and no refresh.
                        incFragment != "0" -> {
                            val fragment = incFragment
                            handler.postDelayed({
                                val huaweiSuccessAlert = GetFragmentSucceedAlert(mainActivity, fragment)
                                huaweiSuccessAlert.ownerActivity = mainActivity
                                mainActivity.showDialog(huaweiSuccessAlert)
                                getLuckDrawInfo()
                            }, 500)
                        }
                    }
                    // Clears the pending amounts so that the next draw cannot show this draw's
                    // prize.
                    incFragment = "0"
                    incCoins = 0
                    // Removing pending messages lets startLuckDraw treat hasMessages as meaning "a
                    // draw is in progress". The landed index stays in luckDrawPosition and becomes
                    // the cell to unhighlight when the next draw starts.
                    handler.removeMessages(MESSAGE_START_LUCK_DRAW_ANIM)
                } else {
                    // Schedules the next step 100 ms later, which sets the spin speed at about ten
                    // cells per second.
                    val anim = handler.obtainMessage()
                    anim.what = MESSAGE_START_LUCK_DRAW_ANIM
                    anim.obj = luckDrawPosition
                    handler.sendMessageDelayed(anim, DURATION_LUCK_DRAW_ANIM)
                }
            }
            MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP -> {
                val position = msg.obj as? Int ?: return
                // Example: with three winner lines, position 2 wraps to 0, so the ticker repeats
                // every three messages of 2000 ms each.
                val index = if (position == luckDrawWinnerList.size - 1) 0 else position + 1
                requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.setText(luckDrawWinnerList[index])
                val anim = handler.obtainMessage()
                anim.what = MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP
                anim.obj = index
                handler.sendMessageDelayed(anim, DURATION_LUCK_DRAW_WINNER_INFO_LOOP)
            }
        }
    }

    /**
     * The host must be a MainActivity; any other host fails this cast.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainActivity = context as MainActivity
    }

    /**
     * Registration happens here and is paired with unregister in onDestroyView, so events are
     * received only while the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_luck_draw, container, false)
    }

    /**
     * An ad-enable event triggers a banner load even when the placement check in onViewCreated had
     * skipped it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdEnableEvent) {
        loadExpressAd()
    }

    /**
     * The cell lists have to be filled by initLuckDrawList before getLuckDrawInfo paints them, so
     * the order of these calls matters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.rulesImageView)?.setOnClickListener {
            val rulesAlert = LuckDrawRulesAlert(mainActivity)
            mainActivity.showDialog(rulesAlert)
        }

        // All draw logic, including the in-progress guard and the no-draws branches, is in
        // startLuckDraw.
        requireView().findViewById<ConstraintLayout>(R.id.startLuckDrawButtonLayout)?.setOnClickListener {
            HBAnalytics.logEvent(mainActivity, "luck_draw_fragment", "luck_draw_button_clicked")
            startLuckDraw()
        }

        requireView().findViewById<Button>(R.id.withdrawHuaweiButton)?.setOnClickListener {
            val alert = SimpleAlert(mainActivity, "您的手机碎片还不够哦", "继续加油")
            mainActivity.showDialog(alert)
            HBAnalytics.logEvent(mainActivity, "luck_draw_fragment", "withdraw_button_clicked")
        }

        // Builds the winner ticker once per view. An empty list leaves the ticker without a
        // factory and starts no loop.
        LuckDrawRequestHelper.getLuckDrawWinnerInfo(object : BaseCallback() {
            override fun onResponseSucceed(data: ResultData) {
                val jsonArray = data.data as JSONArray
                val list = Gson().fromJson<List<String>>(jsonArray.toString(), object : TypeToken<List<String>>() {}.type)
                luckDrawWinnerList.clear()
                luckDrawWinnerList.addAll(list)
                if (luckDrawWinnerList.isEmpty()) return
                // A TextSwitcher needs a factory before setText, because it inflates the two
                // alternating TextViews from it.
                requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.setFactory(object : ViewSwitcher.ViewFactory {
                    override fun makeView(): TextView {
                        val textView = TextView(mainActivity)
                        textView.setTextColor(Color.WHITE)
                        textView.setTextSize(10.66f)
                        return textView
                    }
                })
                requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.setText(luckDrawWinnerList.first())
                // The animations need the ticker height, so they are built after the factory has
                // created its views.
                createTextSwitcherAnimation()
                val anim = handler.obtainMessage()
                anim.what = MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP
                anim.obj = 0
                handler.sendMessageDelayed(anim, DURATION_LUCK_DRAW_WINNER_INFO_LOOP)
            }
        })

        // getLuckDrawInfo paints into these lists, so they must exist before the first response
        // arrives.
        initLuckDrawList()
        getLuckDrawInfo()
        // Banner and interstitial loads depend on their placement flags. A later AdEnableEvent can
        // still load the banner.
        if (HBExpressAdManager.isAdPlacementEnable("luck_draw_bottom_express")) {
            loadExpressAd()
        }

        if (HBInterstitialAdManager.isAdPlacementEnable("interstitial")) {
            HBInterstitialAdManager.preloadAd(mainActivity, "interstitial")
        }
    }

    /**
     * Fragment or user changes elsewhere refetch counts, cells and progress so this screen stays
     * current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HuaweiFragmentChangedEvent) {
        getLuckDrawInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoChangedEvent) {
        getLuckDrawInfo()
    }

    /**
     * Text enters from one ticker height below while fading in, and leaves by moving up one height
     * while fading out, both over 500 ms.
     */
    private fun createTextSwitcherAnimation() {
        // Before layout the height can be 0, so the view is measured unconstrained to get a usable
        // offset; if that still gives 0, the text only fades.
        var height: Int = requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.height ?: 0
        if (height <= 0) {
            requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            height = requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.measuredHeight ?: 0
        }

        val inAnimationSet = AnimationSet(true)
        val outAnimationSet = AnimationSet(true)
        val inAlpha = AlphaAnimation(0.0f, 1.0f)
        val inTranslate = TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, height.toFloat(),
                TranslateAnimation.ABSOLUTE, 0.0f)
        inAnimationSet.addAnimation(inAlpha)
        inAnimationSet.addAnimation(inTranslate)
        inAnimationSet.duration = 500

        val outAlpha = AlphaAnimation(1.0f, 0.0f)
        val outTranslate = TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, -height.toFloat())
        outAnimationSet.addAnimation(outAlpha)
        outAnimationSet.addAnimation(outTranslate)
        outAnimationSet.duration = 500

        requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.inAnimation = inAnimationSet
        requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.outAnimation = outAnimationSet
    }

    /**
     * Fetches draw info and is the single place that sets the draw count, the countdown, the
     * button state, the cell prizes and the fragment progress. Every field update and UI change is
     * skipped when the response has no "list" array.
     */
    private fun getLuckDrawInfo() {
        LuckDrawRequestHelper.getLuckDrawInfo(object : BaseCallback() {
            override fun onResponseSucceed(data: ResultData) {
                val resultData = data.data as JSONObject
                val jsonArray = resultData.optJSONArray("list")
                if (jsonArray != null) {
                    val list = Gson().fromJson<List<LuckDrawData>>(jsonArray.toString(), object : TypeToken<List<LuckDrawData>>() {}.type)
                    luckDrawList.clear()
                    luckDrawList.addAll(list)
                    // Entries beyond the eight cell views are ignored. Entries with an unknown
                    // type leave their cell's image and text unchanged.
                    luckDrawList.forEachIndexed { index, luckDrawData ->
                        if (index < luckDrawImageViewList.size) {
                            when (luckDrawData.type) {
                                // The coin icon depends on the cell index, not on the coin amount:
                                // cells 0–1 use the 1000 image, 2–3 the 2000, 4–5 the 3000 and
                                // later cells the 4000.
                                LUCK_DRAW_TYPE_COINS -> {
                                    when (index) {
                                        0, 1 -> luckDrawImageViewList[index]?.setImageResource(R.drawable.ic_luckdraw_coins_1000)
                                        2, 3 -> luckDrawImageViewList[index]?.setImageResource(R.drawable.ic_luckdraw_coins_2000)
                                        4, 5 -> luckDrawImageViewList[index]?.setImageResource(R.drawable.ic_luckdraw_coins_3000)
                                        else -> luckDrawImageViewList[index]?.setImageResource(R.drawable.ic_luckdraw_coins_4000)
                                    }
                                    luckDrawTextViewList[index]?.text = "金币${luckDrawData.coins}"
                                }
                                LUCK_DRAW_TYPE_FRAGMENT -> {
                                    luckDrawImageViewList[index]?.setImageResource(R.drawable.ic_huawei2)
                                    luckDrawTextViewList[index]?.text = "华为碎片X${luckDrawData.fragment}"
                                }
                            }
                        }
                    }

                    // The count defaults to 0 when it is missing, which leads to the no-draws
                    // branches below.
                    canLuckDrawCount = resultData.optInt("lotteryCount", 0)
                    requireView().findViewById<TextView>(R.id.luckDrawCountTextView)?.text = "剩余抽奖次数：$canLuckDrawCount"

                    countDownTime = resultData.optInt("seconds", 0) // second
                    // The button has four states: draws left shows start-now with a pulsing
                    // button; no draws and ads disabled shows the tomorrow image with a gray,
                    // still button; ads enabled with no countdown shows the watch-video group with
                    // a pulsing button; otherwise a countdown runs.
                    if (canLuckDrawCount <= 0) {
                        if (!HBAdConfigManager.adEnable) {
                            requireView().findViewById<Group>(R.id.countDownGroup)?.visibility = View.GONE
                            requireView().findViewById<Group>(R.id.watchVideoGroup)?.visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.luckDrawDescImageView)?.visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.luckDrawDescImageView)?.setImageResource(R.drawable.ic_luckdraw_tomorrow)
                            requireView().findViewById<ConstraintLayout>(R.id.startLuckDrawButtonLayout).setBackgroundResource(R.drawable.bg_start_luck_draw_gray)
                            stopLuckDrawButtonAnim()
                        } else {
                            // Here countDownTime of 0 means a reward video can unlock a draw,
                            // which is the branch startLuckDraw takes to show the video.
                            if (countDownTime <= 0) {
                                requireView().findViewById<ImageView>(R.id.luckDrawDescImageView)?.visibility = View.GONE
                                requireView().findViewById<Group>(R.id.countDownGroup)?.visibility = View.GONE
                                requireView().findViewById<Group>(R.id.watchVideoGroup)?.visibility = View.VISIBLE
                                startLuckDrawButtonAnim()
                            } else {
                                // Countdown branch: the button stays still, and onFinish fetches
                                // the info again to move to the next state.
                                requireView().findViewById<ImageView>(R.id.luckDrawDescImageView)?.visibility = View.GONE
                                requireView().findViewById<Group>(R.id.watchVideoGroup)?.visibility = View.GONE
                                requireView().findViewById<Group>(R.id.countDownGroup)?.visibility = View.VISIBLE
                                // Formats seconds as mm:ss with zero padding; for example, 125
                                // gives minutes 2 and seconds 5, shown as "02:05".
                                requireView().findViewById<TextView>(R.id.countDownDesc2)?.text = "${if (countDownTime / 60 < 10) "0" else ""}${countDownTime / 60}:${if (countDownTime % 60 < 10) "0" else ""}${countDownTime % 60}"
                                // Cancels any earlier countdown so repeated refreshes never leave
                                // two timers ticking the same field.
                                timer?.cancel()
                                // One tick per second for countDownTime seconds. CountDownTimer's
                                // onTick does not run exactly countDownTime times, so the label
                                // can stop one or two seconds above zero before onFinish
                                // refreshes.
                                timer = object : CountDownTimer(countDownTime * 1000L, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        countDownTime--
                                        requireView().findViewById<TextView>(R.id.countDownDesc2)?.text = "${if (countDownTime / 60 < 10) "0" else ""}${countDownTime / 60}:${if (countDownTime % 60 < 10) "0" else ""}${countDownTime % 60}"
                                    }

                                    override fun onFinish() {
                                        getLuckDrawInfo()
                                    }
                                }
                                timer?.start()
                                stopLuckDrawButtonAnim()
                            }
                        }
                    } else {
                        requireView().findViewById<Group>(R.id.countDownGroup)?.visibility = View.GONE
                        requireView().findViewById<Group>(R.id.watchVideoGroup)?.visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.luckDrawDescImageView)?.visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.luckDrawDescImageView)?.setImageResource(R.drawable.ic_luckdraw_startnow)
                        requireView().findViewById<ConstraintLayout>(R.id.startLuckDrawButtonLayout)?.setBackgroundResource(R.drawable.bg_start_luck_draw)
                        startLuckDrawButtonAnim()
                    }

                    // Defaults to "0" when missing. The same string is shown as progress out of 10
                    // and as the fragment count.
                    val fragmentString = resultData.optString("fragment", "0")
                    requireView().findViewById<TextView>(R.id.huaweiFragmentProgressTextView)?.text = "($fragmentString/10)"
                    requireView().findViewById<TextView>(R.id.huaweiFragmentTextView)?.text = "华为手机碎片 X $fragmentString"
                    // The progress is scaled by ten; for example, "3.5" becomes 35 and shows as
                    // (3.5/10).
                    val fragment = fragmentString.toFloat()
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress = (fragment * 10).toInt()
                }
            }
        })
    }

    /**
     * Clears the lists first so that a recreated view does not append a second set of cells after
     * the stale ones.
     */
    private fun initLuckDrawList() {
        selectedLuckDrawLayoutList.clear()
        selectedLuckDrawLayoutList.add(requireView().findViewById<LinearLayout>(R.id.luckDrawLayout1))
        selectedLuckDrawLayoutList.add(requireView().findViewById<LinearLayout>(R.id.luckDrawLayout2))
        selectedLuckDrawLayoutList.add(requireView().findViewById<LinearLayout>(R.id.luckDrawLayout3))
        selectedLuckDrawLayoutList.add(requireView().findViewById<LinearLayout>(R.id.luckDrawLayout4))
        selectedLuckDrawLayoutList.add(requireView().findViewById<LinearLayout>(R.id.luckDrawLayout5))
        selectedLuckDrawLayoutList.add(requireView().findViewById<LinearLayout>(R.id.luckDrawLayout6))
        selectedLuckDrawLayoutList.add(requireView().findViewById<LinearLayout>(R.id.luckDrawLayout7))
        selectedLuckDrawLayoutList.add(requireView().findViewById<LinearLayout>(R.id.luckDrawLayout8))

        luckDrawImageViewList.clear()
        luckDrawImageViewList.add(requireView().findViewById<ImageView>(R.id.luckDrawImageView1))
        luckDrawImageViewList.add(requireView().findViewById<ImageView>(R.id.luckDrawImageView2))
        luckDrawImageViewList.add(requireView().findViewById<ImageView>(R.id.luckDrawImageView3))
        luckDrawImageViewList.add(requireView().findViewById<ImageView>(R.id.luckDrawImageView4))
        luckDrawImageViewList.add(requireView().findViewById<ImageView>(R.id.luckDrawImageView5))
        luckDrawImageViewList.add(requireView().findViewById<ImageView>(R.id.luckDrawImageView6))
        luckDrawImageViewList.add(requireView().findViewById<ImageView>(R.id.luckDrawImageView7))
        luckDrawImageViewList.add(requireView().findViewById<ImageView>(R.id.luckDrawImageView8))


        luckDrawTextViewList.clear()
        luckDrawTextViewList.add(requireView().findViewById<TextView>(R.id.luckDrawTextView1))
        luckDrawTextViewList.add(requireView().findViewById<TextView>(R.id.luckDrawTextView2))
        luckDrawTextViewList.add(requireView().findViewById<TextView>(R.id.luckDrawTextView3))
        luckDrawTextViewList.add(requireView().findViewById<TextView>(R.id.luckDrawTextView4))
        luckDrawTextViewList.add(requireView().findViewById<TextView>(R.id.luckDrawTextView5))
        luckDrawTextViewList.add(requireView().findViewById<TextView>(R.id.luckDrawTextView6))
        luckDrawTextViewList.add(requireView().findViewById<TextView>(R.id.luckDrawTextView7))
        luckDrawTextViewList.add(requireView().findViewById<TextView>(R.id.luckDrawTextView8))
    }

    /**
     * Loads the bottom banner and puts it into adContainer, showing the outer container only after
     * an ad arrives and hiding it again if display fails.
     */
    private fun loadExpressAd() {
        // Banner width in dp is the screen width less 24 dp on each side; for example, 1080 px at
        // density 3 gives 1080 − 144 = 936 px, which is 312 dp.
        val adWidth = HBDisplayUtil.px2Dp(mainActivity, HBDisplayUtil.screenWidth(mainActivity) - 2 * HBDisplayUtil.dp2Px(mainActivity, 24f))
        HBAnalytics.logEvent(mainActivity, "ad", "luck_draw_bottom_express", "load")
        HBExpressAdManager.loadAd(mainActivity, "luck_draw_bottom_express", object: HBAdLoadListener<HBExpressAd> {
            override fun onFailed(message: String) {
                Log.d(TAG, "message $message")
                HBAnalytics.logEvent(mainActivity, "ad", "luck_draw_bottom_express", "ad_failed")
            }

            override fun onSucceed(ad: HBExpressAd) {
                // The load can finish after the view is gone, so a missing container ends the
                // callback before requireView could throw.
                if (view?.findViewById<FrameLayout>(R.id.adContainer) == null) return
                requireView().findViewById<FrameLayout>(R.id.container)?.visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.adContainer)?.removeAllViews()
                // Releases the previous banner before the reference is replaced, so reloading
                // never leaves an old ad unreleased.
                expressAd?.release()
                this@LuckDrawFragment.expressAd = ad
                expressAd?.show(requireView().findViewById<FrameLayout>(R.id.adContainer)!!, object: HBExpressAdListener {
                    override fun onAdFailed(message: String) {
                        requireView().findViewById<FrameLayout>(R.id.container)?.visibility = View.GONE
                        Log.d(TAG, "message: $message")
                        HBAnalytics.logEvent(mainActivity, "ad_${ad.sourceName}", "luck_draw_bottom_express", "failed")
                        HBAnalytics.logEvent(mainActivity, "ad", "luck_draw_bottom_express", "failed")
                    }

                    override fun onAdClicked() {
                        Log.d(TAG, "广告被点击")
                        HBAnalytics.logEvent(mainActivity, "ad_${ad.sourceName}", "luck_draw_bottom_express", "clicked")
                        HBAnalytics.logEvent(mainActivity, "ad", "luck_draw_bottom_express", "clicked")
                    }

                    override fun onAdViewed() {
                        Log.d(TAG, "广告展示")
                        HBAnalytics.logEvent(mainActivity, "ad_${ad.sourceName}", "luck_draw_bottom_express", "viewed")
                        HBAnalytics.logEvent(mainActivity, "ad", "luck_draw_bottom_express", "viewed")
                    }
                }, mainActivity)
            }

        }, HBAdParams(adWidth, 0f))
    }

    /**
     * The button pulse stops on every tap, whichever branch is taken; getLuckDrawInfo restarts it
     * when it refreshes the state.
     */
    private fun startLuckDraw() {
        stopLuckDrawButtonAnim()
        // A pending spin message means a draw is still animating, so a second tap is refused and
        // cannot start a second request or a parallel highlight.
        if (handler.hasMessages(MESSAGE_START_LUCK_DRAW_ANIM)) {
            Toast.makeText(mainActivity, "抽奖进行中~", Toast.LENGTH_LONG).show()
            return
        }
        // These branches follow the same state rules as getLuckDrawInfo and rely on the last
        // fetched count and countdown.
        if (canLuckDrawCount <= 0) {
            if (!HBAdConfigManager.adEnable) {
                Toast.makeText(mainActivity, "明天再来抽奖吧~", Toast.LENGTH_LONG).show()
            } else {
                if (countDownTime <= 0) {
                    // After the reward video, the server is told a video was watched, and only a
                    // zero code triggers a refresh that can grant a draw.
                    mainActivity.showRewardVideoAd({
                        LuckDrawRequestHelper.luckDrawWatchVideo(object : BaseCallback() {
                            override fun onResponseSucceed(data: ResultData) {
                                if (data.code == 0) {
                                    getLuckDrawInfo()
                                }
                            }
                        })
                    })
                } else {
                    Toast.makeText(mainActivity, "抽奖倒计时中，过会再来试试手气吧~", Toast.LENGTH_LONG).show()
                }
            }
            return
        }
        // Spinning starts before the request is sent, so the user sees motion at once and the
        // highlight keeps moving until the response sets a target.
        startLuckDrawAnim()
        LuckDrawRequestHelper.getLuckDrawReward(object : BaseCallback() {
            override fun onResponseSucceed(data: ResultData) {
                // On an error code the target becomes cell 0, so the spin stops there. No prize
                // amount is set, so no alert appears.
                if (data.code != 0) {
                    Toast.makeText(mainActivity, data.msg, Toast.LENGTH_SHORT).show()
                    luckDrawPosition = 0
                    return
                }
                val resultData = data.data as JSONObject
                when (resultData.optInt("type")) {
                    LUCK_DRAW_TYPE_COINS -> {
                        UserInfoManager.setCoins(resultData.optInt("coins", 0))
                        incCoins = resultData.optInt("incrCoins", 0)
                        // The target is set only after 1000 ms, which gives at least about ten
                        // steps of spinning before landing can happen.
                        handler.postDelayed({
                            // The server position is one-based; for example, position 3 becomes
                            // index 2, and a missing position gives -2, which no cell matches.
                            luckDrawPosition = resultData.optInt("position", -1) - 1
                        }, 1000)
                    }
                    LUCK_DRAW_TYPE_FRAGMENT -> {
                        incFragment = resultData.optString("incrFragment", "0")
                        handler.postDelayed({
                            luckDrawPosition = resultData.optInt("position", -1) - 1
                        }, 1000)
                    }
                }

            }

            // A network failure also lands on cell 0 with no alert, which ends the spin and frees
            // the button.
            override fun onResponseFailed() {
                luckDrawPosition = 0
            }
        })
    }

    /**
     * Starts the spin loop from the cell where the previous draw landed, so that cell is
     * unhighlighted on the first step.
     */
    private fun startLuckDrawAnim() {
        val anim = handler.obtainMessage()
        anim.what = MESSAGE_START_LUCK_DRAW_ANIM
        anim.obj = luckDrawPosition
        handler.sendMessageDelayed(anim, DURATION_LUCK_DRAW_ANIM)
        // The reset to -1 must happen after the start index is captured. Otherwise the new spin
        // would treat the previous draw's cell as its target and stop at once when it came round.
        luckDrawPosition = -1
    }

    /**
     * Stopping first ensures that only one animator ever drives the button's scale.
     */
    private fun startLuckDrawButtonAnim() {
        stopLuckDrawButtonAnim()
        // One cycle grows the button to 105%, shrinks it to 95% and returns to 100% over 1000 ms,
        // and repeats until stopped.
        luckDrawButtonAnim = ValueAnimator.ofFloat(1.0f, 1.05f, 1.0f, 0.95f, 1.0f)
        luckDrawButtonAnim?.interpolator = LinearInterpolator()
        luckDrawButtonAnim?.addUpdateListener {
            requireView().findViewById<ConstraintLayout>(R.id.startLuckDrawButtonLayout)?.apply {
                scaleX = it.animatedValue as Float
                scaleY = it.animatedValue as Float
            }
        }
        luckDrawButtonAnim?.duration = 1000
        luckDrawButtonAnim?.repeatCount = ValueAnimator.INFINITE
        luckDrawButtonAnim?.repeatMode = ValueAnimator.RESTART
        luckDrawButtonAnim?.start()
    }


    /**
     * end() snaps the animator to its final value of 1.0, so the button is left at normal size
     * rather than mid-pulse.
     */
    private fun stopLuckDrawButtonAnim() {
        luckDrawButtonAnim?.end()
        luckDrawButtonAnim = null
    }

    /**
     * Undoes everything that outlives the view: EventBus registration, the handler loops, the
     * button animator, the banner and the countdown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Clearing all messages stops both self-rescheduling loops and the delayed alert and
        // target callbacks, none of which could then reach requireView after the view is gone.
        handler.removeCallbacksAndMessages(null)
        stopLuckDrawButtonAnim()
        expressAd?.release()
        timer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        HBAnalytics.logEvent(mainActivity, "luck_draw_fragment", "viewed")

    }

    /**
     * Rules dialog with a single confirm button that dismisses it.
     */
    inner class LuckDrawRulesAlert(context: Context) : HBAlertDialog(context) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.alert_luck_draw_rules)
            findViewById<TextView>(R.id.confirmButton).setOnClickListener {
                dismiss()
            }
        }
    }

    companion object {
        const val TAG = "LuckDrawFragment"
        /**
         * A new winner line appears every 2000 ms, and the slide animation itself lasts 500 ms.
         */
        const val DURATION_LUCK_DRAW_WINNER_INFO_LOOP = 2000L

        const val DURATION_LUCK_DRAW_ANIM = 100L

        /**
         * What codes that let handleMessage tell the spin loop from the ticker loop; hasMessages
         * on the spin code doubles as the in-progress check.
         */
        const val MESSAGE_START_LUCK_DRAW_ANIM = 1024
        const val MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP = 1025

        /**
         * Prize type codes that match the "type" field in both the cell list and the reward
         * response.
         */
        const val LUCK_DRAW_TYPE_COINS = 1
        const val LUCK_DRAW_TYPE_FRAGMENT = 2

    }
}
