/*
 * Runs a prize-wheel screen. Eight prize cells are filled from a server list, and a highlight
 * steps round them on a handler loop until it reaches the cell the server awarded; then a reward
 * dialog opens and the screen data is fetched again. getLuckDrawInfo is the central refresh: it
 * sets the remaining draw count, chooses between the start prompt, a reward-video offer, a
 * countdown timer or the come-back-tomorrow state, and updates the fragment progress.
 * startLuckDraw and the spin messages share luckDrawPosition, incCoins and incFragment: the reward
 * callback fills them, and handleMessage reads and clears them. A winner ticker, a pulsing start
 * button and a bottom express ad run alongside, and onDestroy stops all of them.
 */
package com.common.walker.modules.luckdraw

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.common.walker.AdHelper
import com.common.walker.BaseActivity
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
import com.gyf.barlibrary.ImmersionBar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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

class LuckDrawActivity : BaseActivity(), HBHandler.IHandler {
    private companion object {
        /**
         * Log tag for the ad callbacks below.
         */
        const val TAG = "LuckDrawFragment"

        /**
         * Delay between two steps of the highlight, so a full lap of the eight cells takes 800 ms.
         */
        const val DURATION_LUCK_DRAW_ANIM = 100L
        /**
         * Each winner line stays for 2000 ms, which leaves room for the 500 ms in and out slides
         * built in createTextSwitcherAnimation.
         */
        const val DURATION_LUCK_DRAW_WINNER_INFO_LOOP = 2000L
        /**
         * Message codes for the two self-reposting loops in handleMessage; hasMessages and
         * removeMessages use the spin code to detect or end a running spin.
         */
        const val MESSAGE_START_LUCK_DRAW_ANIM = 1024
        const val MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP = 1025

        /**
         * Prize type codes as they appear in the "type" field of both the prize list entries and
         * the reward response.
         */
        const val LUCK_DRAW_TYPE_COINS = 1
        const val LUCK_DRAW_TYPE_FRAGMENT = 2
    }

    /**
     * Draws left, taken from "lotteryCount"; zero or less sends startLuckDraw to the video,
     * countdown or come-back-tomorrow branches.
     */
    private var canLuckDrawCount: Int = 0
    private val luckDrawImageViewList: MutableList<ImageView> = mutableListOf()
    private val luckDrawTextViewList: MutableList<TextView> = mutableListOf()
    /**
     * The eight cell layouts in ring order; the spin index runs over this list and wraps from the
     * last cell back to the first.
     */
    private val selectedLuckDrawLayoutList: MutableList<View> = mutableListOf()
    /**
     * At most one pulse animator is kept; it is null whenever the pulse is stopped.
     */
    private var luckDrawButtonAnim: ValueAnimator? = null
    /**
     * Ticker lines from the winner request; the ticker loop is started only when this list is
     * non-empty.
     */
    private val luckDrawWinnerList: MutableList<String> = mutableListOf()
    /**
     * Prizes parsed by getLuckDrawInfo; entry i feeds cell i.
     */
    private val luckDrawList: MutableList<LuckDrawData> = mutableListOf()

    /**
     * Zero-based index of the cell the spin must stop on; -1 means the target is not known yet, so
     * the spin keeps going. After a spin it keeps the stop cell, which the next spin starts from.
     */
    private var luckDrawPosition = -1
    /**
     * Fragments won in the pending draw, as the server's string; "0" means none. handleMessage
     * resets this and incCoins once the spin stops.
     */
    private var incFragment = "0"
    private var incCoins = 0

    /**
     * One countdown at a time; getLuckDrawInfo cancels the old timer before making a new one.
     */
    private var timer: CountDownTimer? = null
    /**
     * Seconds until a video draw is offered, from "seconds" and updated by each tick.
     */
    private var countDownTime = 0

    /**
     * The ad shown in the bottom container, held so it can be released when replaced or when the
     * activity is destroyed.
     */
    private var expressAd: HBExpressAd? = null

    /**
     * Built with this activity as its IHandler, so the two message codes above come back in
     * handleMessage; it also runs the delayed runnables of the reward flow.
     */
    private val handler: HBHandler = HBHandler(this)

    /**
     * Both branches repost themselves with the next index in msg.obj, so each loop keeps its
     * position in the message and not in a field. A message whose obj is not an Int ends that
     * loop.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP -> {
                var winnerPosition = msg.obj as? Int ?: return
                // Wraps to the first line after the last; with three lines the order shown is 1,
                // 2, 0, 1 and so on.
                winnerPosition = if (winnerPosition == luckDrawWinnerList.size - 1) 0 else winnerPosition + 1
                findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.setText(luckDrawWinnerList[winnerPosition])
                val message = handler.obtainMessage()
                message.what = MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP
                message.obj = winnerPosition
                handler.sendMessageDelayed(message, DURATION_LUCK_DRAW_WINNER_INFO_LOOP)
            }
            MESSAGE_START_LUCK_DRAW_ANIM -> {
                // The start index is the cell the last spin stopped on, or -1 for the first spin,
                // in which case no cell is cleared and the highlight starts at cell 0.
                var currentPosition = msg.obj as? Int ?: return
                if (currentPosition >= 0 && currentPosition < selectedLuckDrawLayoutList.size) {
                    selectedLuckDrawLayoutList[currentPosition]?.setBackgroundResource(R.drawable.bg_luckdraw_unselected)
                }
                // Advances one cell with wrap-around; from cell 7 of eight it moves to cell 0.
                currentPosition = if (currentPosition == selectedLuckDrawLayoutList.size - 1) 0 else currentPosition + 1
                selectedLuckDrawLayoutList[currentPosition]?.setBackgroundResource(R.drawable.bg_luckdraw_selected)
                // The check follows the highlight, so the spin stops with the target cell lit.
                // Example: the last spin ended on 3 and the server sends position 6, so
                // luckDrawPosition becomes 5; the ring lights 4, then 5, and stops. If the target
                // is set only after 5 has passed, the ring goes round again.
                if (luckDrawPosition == currentPosition) {
                    // Prize amounts are copied before the fields are cleared below, because the
                    // dialog is built 500 ms later.
                    val currentIncCoins = incCoins
                    // Coins take precedence; the fragment dialog opens only when no coins were
                    // won.
                    if (currentIncCoins != 0) {
                        handler.postDelayed({
                            val dialog = GetCoinsSuccessAlert(this@LuckDrawActivity, currentIncCoins, false)
                            dialog.ownerActivity = this@LuckDrawActivity
                            this@LuckDrawActivity.showDialog(dialog)
                            // Refetching after the dialog restores the draw count, button state
                            // and prize cells for the next draw.
                            getLuckDrawInfo()
                        }, 500L)
                    } else {
                        if (incFragment != "0") {
                            val currentInc = incFragment
                            handler.postDelayed({
                                val dialog = GetFragmentSucceedAlert(this@LuckDrawActivity, currentInc)
                                dialog.ownerActivity = this@LuckDrawActivity
                                this@LuckDrawActivity.showDialog(dialog)
                                getLuckDrawInfo()
                            }, 500L)
                        }
                    }
                    incFragment = "0"
                    incCoins = 0
                    // Drops any pending step, so hasMessages in startLuckDraw reports the spin as
                    // finished.
                    handler.removeMessages(MESSAGE_START_LUCK_DRAW_ANIM)
                    return
                }

                // Not at the target yet, so the next step is scheduled with the new index.
                val message = handler.obtainMessage()
                message.what = MESSAGE_START_LUCK_DRAW_ANIM
                message.obj = currentPosition
                handler.sendMessageDelayed(message, DURATION_LUCK_DRAW_ANIM)

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdEnableEvent) {
        // Ads were turned on, so the bottom ad is loaded again.
        loadExpressAd()
    }

    /**
     * A fragment change refreshes the draw data and the fragment progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HuaweiFragmentChangedEvent) {
        getLuckDrawInfo()
    }

    /**
     * A user info change refreshes the same screen data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoChangedEvent) {
        getLuckDrawInfo()
    }

    /**
     * Builds slide-up transitions for the ticker: a new line rises from one view height below
     * while fading in, and the old line rises by the same height while fading out.
     */
    private fun createTextSwitcherAnimation() {
        var height = findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.height ?: 0
        // Before layout the view height is 0, so the view is measured with unspecified specs to
        // get a height for the slide distance.
        if (height <= 0) {
            findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.measure(0, 0)
            height = findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.measuredHeight ?: 0
        }
        val animIn = AnimationSet(true)
        val animOut = AnimationSet(true)

        var alpha = AlphaAnimation(0f, 1f)
        var translate =
            TranslateAnimation(
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                height * 1f,
                Animation.ABSOLUTE,
                0f
            )
        animIn.addAnimation(alpha)
        animIn.addAnimation(translate)
        // The duration set on the AnimationSet applies to both its alpha and translate parts.
        animIn.duration = 500

        alpha = AlphaAnimation(1f, 0f)
        translate =
            TranslateAnimation(
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                height * -1f
            )
        animOut.addAnimation(alpha)
        animOut.addAnimation(translate)
        animOut.duration = 500

        findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.inAnimation = animIn
        findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.outAnimation = animOut
    }

    /**
     * Fetches the draw state and redraws all of it. It is called at start, after each reward
     * dialog, after a video reward, when the countdown ends, and on the two refresh events.
     * Nothing changes unless the response has a "list" array.
     */
    private fun getLuckDrawInfo() {
        LuckDrawRequestHelper.getLuckDrawInfo(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                // The cast assumes the response data is a JSON object.
                val jsonObject = resultData.data as JSONObject
                val luckDrawJsonArray = jsonObject.optJSONArray("list")
                if (luckDrawJsonArray != null) {
                    val parsedLuckDrawList =
                        Gson().fromJson<List<LuckDrawData>>(luckDrawJsonArray.toString(), object :
                            TypeToken<List<LuckDrawData>>() {}.type)
                    luckDrawList.clear()
                    luckDrawList.addAll(parsedLuckDrawList)
                    // Cells without a prize keep their old content, and prizes past the eighth are
                    // not drawn because of the size check.
                    for (i in 0 until luckDrawList.size) {
                        val luckDrawData = luckDrawList[i]
                        if (i < luckDrawImageViewList.size) {
                            when (luckDrawData.type) {
                                LUCK_DRAW_TYPE_COINS -> {
                                    // The coin icon is chosen by cell index, not by amount: cells
                                    // 0–1 use the 1000 icon, 2–3 the 2000 one, 4–5 the 3000 one,
                                    // and 6 and later the 4000 one.
                                    luckDrawImageViewList[i]?.setImageResource(if (i in 0..1) {
                                        R.drawable.ic_luckdraw_coins_1000
                                    } else if (i in 2..3) {
                                        R.drawable.ic_luckdraw_coins_2000
                                    } else if (i in 4..5) {
                                        R.drawable.ic_luckdraw_coins_3000
                                    } else {
                                        R.drawable.ic_luckdraw_coins_4000
                                    })
                                    luckDrawTextViewList[i]?.text = "金币${luckDrawData.coins}"
                                }
                                LUCK_DRAW_TYPE_FRAGMENT -> {
                                    luckDrawImageViewList[i]?.setImageResource(R.drawable.ic_huawei2)
                                    luckDrawTextViewList[i]?.text = "华为碎片X${luckDrawData.fragment}"
                                }
                            }
                        }
                    }

                    // A missing "lotteryCount" or "seconds" counts as 0, which selects the
                    // out-of-draws branches below.
                    canLuckDrawCount = jsonObject.optInt("lotteryCount", 0)
                    findViewById<TextView>(R.id.luckDrawCountTextView)?.text = "剩余抽奖次数：${canLuckDrawCount}"

                    countDownTime = jsonObject.optInt("seconds", 0)
                    // Four states. Draws left shows the start prompt and the pulse. No draws with
                    // ads off shows the come-back-tomorrow image on a gray button. No draws with
                    // the countdown done offers a video. Otherwise a countdown runs and the pulse
                    // stops.
                    if (canLuckDrawCount <= 0) {
                        if (!HBAdConfigManager.adEnable) {
                            // 隐藏倒计时
                            findViewById<Group>(R.id.countDownGroup)?.visibility = View.GONE
                            // 隐藏看视频
                            findViewById<Group>(R.id.watchVideoGroup)?.visibility = View.GONE

                            // 显示明天再来吧~图标
                            findViewById<ImageView>(R.id.luckDrawDescImageView)?.visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.luckDrawDescImageView)?.setImageResource(R.drawable.ic_luckdraw_tomorrow)
                            findViewById<ConstraintLayout>(R.id.startLuckDrawButtonLayout).setBackgroundResource(R.drawable.bg_start_luck_draw_gray)

                            stopLuckDrawButtonAnim()
                        } else {
                            // Reached only with ads enabled; a countdown at zero means a reward
                            // video can earn another draw.
                            if (countDownTime <= 0) {
                                // 隐藏立即抽奖图片
                                findViewById<ImageView>(R.id.luckDrawDescImageView)?.visibility = View.GONE
                                // 隐藏倒计时
                                findViewById<Group>(R.id.countDownGroup)?.visibility = View.GONE
                                // 展示看视频
                                findViewById<Group>(R.id.watchVideoGroup)?.visibility = View.VISIBLE

                                startLuckDrawButtonAnim()
                            } else {
                                // 隐藏立即抽奖图标
                                findViewById<ImageView>(R.id.luckDrawDescImageView)?.visibility = View.GONE
                                // 隐藏看视频
                                findViewById<Group>(R.id.watchVideoGroup)?.visibility = View.GONE
                                // 显示倒计时
                                findViewById<Group>(R.id.countDownGroup)?.visibility = View.VISIBLE
                                // 更新倒计时时间文本
                                findViewById<TextView>(R.id.countDownDesc2)?.text =
                                    "${if (countDownTime / 60 < 10) 0 else ""}${countDownTime / 60}:${if (countDownTime % 60 < 10) 0 else ""}${countDownTime % 60}"
                                // Cancelling first keeps repeated refreshes from running several
                                // timers that each refetch on finish. Example: 600 seconds shows
                                // "10:00" at once, before the first tick.
                                timer?.cancel()
                                // Runs for countDownTime seconds and ticks once a second.
                                timer = object : CountDownTimer(countDownTime * 1000L, 1000L) {
                                    override fun onFinish() {
                                        // Zeroed before the refetch, so startLuckDraw offers the
                                        // video even if the refetch fails.
                                        countDownTime = 0
                                        getLuckDrawInfo()
                                    }

                                    override fun onTick(millisUntilFinished: Long) {
                                        // Example: 125000 ms left gives 2 minutes and 5 seconds,
                                        // shown as "02:05". countDownTime holds the whole seconds
                                        // left.
                                        countDownTime = (millisUntilFinished / 1000).toInt()
                                        // The minutes are computed from the milliseconds directly
                                        // and the seconds from countDownTime; both give the same
                                        // whole-second split.
                                        findViewById<TextView>(R.id.countDownDesc2)?.text =
                                            "${if (millisUntilFinished / 60000 < 10) 0 else ""}${millisUntilFinished / 60000}:${if (countDownTime % 60 < 10) 0 else ""}${countDownTime % 60}"
                                    }
                                }
                                timer?.start()
                                stopLuckDrawButtonAnim()
                            }
                        }
                    } else {
                        // 隐藏倒计时
                        findViewById<Group>(R.id.countDownGroup)?.visibility = View.GONE
                        // 隐藏看视频
                        findViewById<Group>(R.id.watchVideoGroup)?.visibility = View.GONE
                        // 显示立即抽奖图片
                        findViewById<ImageView>(R.id.luckDrawDescImageView)?.visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.luckDrawDescImageView)?.setImageResource(R.drawable.ic_luckdraw_startnow)
                        findViewById<ConstraintLayout>(R.id.startLuckDrawButtonLayout)?.setBackgroundResource(R.drawable.bg_start_luck_draw)

                        startLuckDrawButtonAnim()
                    }

                    // The fragment count is shown against a goal of 10 and scaled by 10 for the
                    // progress bar: "3" shows "(3/10)" and progress 30.
                    val huaweiFragmentCount = jsonObject.optString("fragment", "0")
                    findViewById<TextView>(R.id.huaweiFragmentProgressTextView)?.text =
                        "(${huaweiFragmentCount}/10)"
                    findViewById<TextView>(R.id.huaweiFragmentTextView)?.text = "华为手机碎片 X ${huaweiFragmentCount}"

                    val rate = huaweiFragmentCount.toFloat()
                    val progress: Int = (rate * 10).toInt()
                    findViewById<ProgressBar>(R.id.progressBar)?.progress = progress
                }
            }
        })
    }

    /**
     * Fills the three view lists in cell order 1 to 8, so index i of each list is the same cell;
     * getLuckDrawInfo and the spin both rely on this. Each list is cleared first, so a second call
     * adds no duplicates.
     */
    private fun initLuckDrawList() {
        selectedLuckDrawLayoutList.clear()
        selectedLuckDrawLayoutList.add(findViewById<LinearLayout>(R.id.luckDrawLayout1))
        selectedLuckDrawLayoutList.add(findViewById<LinearLayout>(R.id.luckDrawLayout2))
        selectedLuckDrawLayoutList.add(findViewById<LinearLayout>(R.id.luckDrawLayout3))
        selectedLuckDrawLayoutList.add(findViewById<LinearLayout>(R.id.luckDrawLayout4))
        selectedLuckDrawLayoutList.add(findViewById<LinearLayout>(R.id.luckDrawLayout5))
        selectedLuckDrawLayoutList.add(findViewById<LinearLayout>(R.id.luckDrawLayout6))
        selectedLuckDrawLayoutList.add(findViewById<LinearLayout>(R.id.luckDrawLayout7))
        selectedLuckDrawLayoutList.add(findViewById<LinearLayout>(R.id.luckDrawLayout8))

        luckDrawImageViewList.clear()
        luckDrawImageViewList.add(findViewById<ImageView>(R.id.luckDrawImageView1))
        luckDrawImageViewList.add(findViewById<ImageView>(R.id.luckDrawImageView2))
        luckDrawImageViewList.add(findViewById<ImageView>(R.id.luckDrawImageView3))
        luckDrawImageViewList.add(findViewById<ImageView>(R.id.luckDrawImageView4))
        luckDrawImageViewList.add(findViewById<ImageView>(R.id.luckDrawImageView5))
        luckDrawImageViewList.add(findViewById<ImageView>(R.id.luckDrawImageView6))
        luckDrawImageViewList.add(findViewById<ImageView>(R.id.luckDrawImageView7))
        luckDrawImageViewList.add(findViewById<ImageView>(R.id.luckDrawImageView8))

        luckDrawTextViewList.clear()
        luckDrawTextViewList.add(findViewById<TextView>(R.id.luckDrawTextView1))
        luckDrawTextViewList.add(findViewById<TextView>(R.id.luckDrawTextView2))
        luckDrawTextViewList.add(findViewById<TextView>(R.id.luckDrawTextView3))
        luckDrawTextViewList.add(findViewById<TextView>(R.id.luckDrawTextView4))
        luckDrawTextViewList.add(findViewById<TextView>(R.id.luckDrawTextView5))
        luckDrawTextViewList.add(findViewById<TextView>(R.id.luckDrawTextView6))
        luckDrawTextViewList.add(findViewById<TextView>(R.id.luckDrawTextView7))
        luckDrawTextViewList.add(findViewById<TextView>(R.id.luckDrawTextView8))
    }

    /**
     * Loads the bottom express ad at the screen width less 24 dp on each side, in dp. Example: a
     * 1080 px screen at density 3 gives 1080 − 2 × 72 = 936 px, or 312 dp.
     */
    private fun loadExpressAd() {
        val adWidth = HBDisplayUtil.px2Dp(this@LuckDrawActivity,
            HBDisplayUtil.screenWidth(this@LuckDrawActivity) - HBDisplayUtil.dp2Px(this@LuckDrawActivity, 24f) * 2)
        HBAnalytics.logEvent(this@LuckDrawActivity, "ad", "luck_draw_bottom_express", "load")
        HBExpressAdManager.loadAd(this@LuckDrawActivity,
            "luck_draw_bottom_express", object : HBAdLoadListener<HBExpressAd> {
                override fun onFailed(message: String) {
                    Log.d(TAG, "message $message")
                    HBAnalytics.logEvent(this@LuckDrawActivity, "ad", "luck_draw_bottom_express", "ad_failed")
                }

                override fun onSucceed(ad: HBExpressAd) {
                    // Stops if the layout has no ad container, which also keeps the !! below from
                    // failing.
                    findViewById<FrameLayout>(R.id.adContainer) ?: return
                    findViewById<FrameLayout>(R.id.container)?.visibility = View.VISIBLE

                    // The old view is removed and the old ad released before the new one is kept,
                    // so only one ad is held and shown.
                    findViewById<FrameLayout>(R.id.adContainer)?.removeAllViews()
                    expressAd?.release()
                    expressAd = ad
                    expressAd?.show(findViewById<FrameLayout>(R.id.adContainer)!!, object : HBExpressAdListener {
                        override fun onAdClicked() {
                            Log.d(TAG, "广告被点击")
                            // Each ad event is logged twice, once under the ad network's name and
                            // once under the general "ad" category.
                            HBAnalytics.logEvent(this@LuckDrawActivity, "ad_${ad.getAdNetworkName()}", "luck_draw_bottom_express", "clicked")
                            HBAnalytics.logEvent(this@LuckDrawActivity, "ad", "luck_draw_bottom_express", "clicked")
                        }

                        override fun onAdViewed() {
                            Log.d(TAG, "广告展示")
                            HBAnalytics.logEvent(this@LuckDrawActivity, "ad_${ad.getAdNetworkName()}", "luck_draw_bottom_express", "viewed")
                            HBAnalytics.logEvent(this@LuckDrawActivity, "ad", "luck_draw_bottom_express", "viewed")
                        }

                        override fun onAdFailed(message: String) {
                            // A failed show hides the whole container, so no empty space remains.
                            findViewById<FrameLayout>(R.id.container)?.visibility = View.GONE

                            Log.d(TAG, "message: $message")
                            HBAnalytics.logEvent(this@LuckDrawActivity, "ad_${ad.getAdNetworkName()}", "luck_draw_bottom_express", "failed")
                            HBAnalytics.logEvent(this@LuckDrawActivity, "ad", "luck_draw_bottom_express", "failed")
                        }
                    }, this@LuckDrawActivity)
                }
            }, HBAdParams(adWidth, 0f))
    }

    /**
     * Handles a tap on the start button. The pulse is stopped first on every path; getLuckDrawInfo
     * decides later whether to restart it.
     */
    private fun startLuckDraw() {
        stopLuckDrawButtonAnim()

        // A pending spin step means a draw is still running, so a second draw is refused.
        if (handler.hasMessages(MESSAGE_START_LUCK_DRAW_ANIM)) {
            Toast.makeText(this, "抽奖进行中~", Toast.LENGTH_LONG).show()
            return
        }

        // With no draws left, the outcome depends on ads and the countdown. Ads off gives a
        // come-back-tomorrow message. Ads on with the countdown done plays a reward video. A
        // running countdown gives a wait message.
        if (canLuckDrawCount <= 0) {
            val message = if (!HBAdConfigManager.adEnable) {
                "明天再来抽奖吧~"
            } else {
                if (countDownTime <= 0) {
                    // 激励广告
                    AdHelper.showRewardVideoAd(this@LuckDrawActivity) {
                        // 发送观看视频完成请求
                        LuckDrawRequestHelper.luckDrawWatchVideo(object : BaseCallback() {
                            // A code of 0 confirms the server counted the video; the refetch then
                            // shows the new draw.
                            override fun onResponseSucceed(resultData: ResultData) {
                                if (resultData.code == 0) {// 观看完成
                                    // 重新获取抽奖信息
                                    getLuckDrawInfo()
                                }
                            }
                        })
                    }
                    // Returns so the toast below is skipped on the video path.
                    return
                }
                "抽奖倒计时中，过会再来试试手气吧~"
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            return
        }

        // The spin starts before the reward request, so the ring moves while the result is
        // fetched. startLuckDrawAnim clears the target, so the spin cannot stop early.
        startLuckDrawAnim()

        LuckDrawRequestHelper.getLuckDrawReward(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.code == 0) {
                    val jsonObject = resultData.data as JSONObject

                    // Only the two known types set a stop target.
                    when (jsonObject.optInt("type")) {
                        LUCK_DRAW_TYPE_COINS -> {
                            // Stores the new coin total from the response; incCoins holds only the
                            // amount won, for the dialog.
                            UserInfoManager.setCoins(jsonObject.optInt("coins", 0))
                            incCoins = jsonObject.optInt("incrCoins", 0)
                            // The server position is one-based, so subtracting 1 gives the cell
                            // index: position 6 stops on cell 5. Setting it after 1000 ms keeps
                            // the ring turning about ten more steps before it can stop.
                            handler.postDelayed({
                                luckDrawPosition = jsonObject.optInt("position", -1) - 1
                            }, 1000L)
                        }
                        LUCK_DRAW_TYPE_FRAGMENT -> {
                            incFragment = jsonObject.optString("incrFragment", "0")
                            handler.postDelayed({
                                luckDrawPosition = jsonObject.optInt("position", -1) - 1
                            }, 1000L)
                        }
                    }
                } else {
                    // On an error code, and likewise when the request fails, the spin is sent to
                    // stop at cell 0.
                    Toast.makeText(this@LuckDrawActivity, resultData.msg, Toast.LENGTH_SHORT).show()
                    luckDrawPosition = 0
                }
            }

            override fun onResponseFailed() {
                luckDrawPosition = 0
            }
        })
    }

    /**
     * Sends the first step with the last stop cell as its start, then sets the target to -1, so
     * the spin keeps going until the reward callback sets it.
     */
    private fun startLuckDrawAnim() {
        val message = handler.obtainMessage()
        message.what = MESSAGE_START_LUCK_DRAW_ANIM
        message.obj = luckDrawPosition
        handler.sendMessageDelayed(message, DURATION_LUCK_DRAW_ANIM)
        luckDrawPosition = -1
    }

    /**
     * Pulses the start button between 105% and 95% scale once a second, without end. The old
     * animator is stopped first, so two never drive the button at once.
     */
    private fun startLuckDrawButtonAnim() {
        stopLuckDrawButtonAnim()
        // Five keyframes are spread over the 1000 ms duration, so each change of scale takes 250
        // ms and each cycle ends back at normal size.
        luckDrawButtonAnim = ValueAnimator.ofFloat(1f, 1.05f, 1.0f, 0.95f, 1.0f)
        luckDrawButtonAnim?.interpolator = LinearInterpolator()
        luckDrawButtonAnim?.addUpdateListener { animation ->
            findViewById<ConstraintLayout>(R.id.startLuckDrawButtonLayout)?.scaleX = animation.animatedValue as Float
            findViewById<ConstraintLayout>(R.id.startLuckDrawButtonLayout)?.scaleY = animation.animatedValue as Float
        }
        luckDrawButtonAnim?.duration = 1000
        luckDrawButtonAnim?.repeatCount = ValueAnimator.INFINITE
        luckDrawButtonAnim?.repeatMode = ValueAnimator.RESTART
        luckDrawButtonAnim?.start()
    }

    private fun stopLuckDrawButtonAnim() {
        // end() jumps to the final value of 1.0, leaving the button at normal scale.
        luckDrawButtonAnim?.end()
        luckDrawButtonAnim = null
    }

    /**
     * Order matters here. The layout is set before any view lookup, and initLuckDrawList fills the
     * cell lists before getLuckDrawInfo's response writes into them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_luck_draw)
        EventBus.getDefault().register(this)

        findViewById<ImageView>(R.id.rulesImageView)?.setOnClickListener {
            showDialog(LuckDrawRulesAlert(this@LuckDrawActivity))
        }
        findViewById<ConstraintLayout>(R.id.startLuckDrawButtonLayout)?.setOnClickListener {
            HBAnalytics.logEvent(this, "luck_draw_fragment", "luck_draw_button_clicked")
            startLuckDraw()
        }
        findViewById<Button>(R.id.withdrawHuaweiButton)?.setOnClickListener {
            showDialog(SimpleAlert(this@LuckDrawActivity,
                "您的手机碎片还不够哦", "继续加油"))
            HBAnalytics.logEvent(this, "luck_draw_fragment", "withdraw_button_clicked")
        }

        // Loads the ticker lines. An empty list returns before the factory, the text and the loop
        // are set up, so handleMessage never indexes an empty list.
        LuckDrawRequestHelper.getLuckDrawWinnerInfo(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                val winnerJsonArray = resultData.data as JSONArray
                val parsedLuckDrawWinnerList = Gson().fromJson<List<String>>(winnerJsonArray.toString(), object :
                    TypeToken<List<String>>() {}.type)
                luckDrawWinnerList.clear()
                luckDrawWinnerList.addAll(parsedLuckDrawWinnerList)

                if (luckDrawWinnerList.isEmpty()) return
                // The factory must be set before setText, which needs the views it makes.
                findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.setFactory {
                    val textView = TextView(this@LuckDrawActivity)
                    textView.setTextColor(Color.WHITE)
                    textView.textSize = 10.66f
                    textView
                }
                findViewById<TextSwitcher>(R.id.hornTextSwitcher)?.setText(luckDrawWinnerList.first())
                createTextSwitcherAnimation()

                val message = handler.obtainMessage()
                message.what = MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP
                message.obj = 0
                handler.sendMessageDelayed(message, DURATION_LUCK_DRAW_WINNER_INFO_LOOP)
            }
        })

        initLuckDrawList()
        getLuckDrawInfo()

        // Each ad is loaded only when its placement is enabled; the interstitial is just preloaded
        // here.
        if (HBExpressAdManager.isAdPlacementEnable("luck_draw_bottom_express")) {
            loadExpressAd()
        }
        if (HBInterstitialAdManager.isAdPlacementEnable("interstitial")) {
            HBInterstitialAdManager.preloadAd(this, "interstitial")
        }

        // Sets light status bar icons for this screen.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    /**
     * Removing all handler callbacks and messages stops both loops and any pending reward dialog
     * once the activity is gone. The pulse, the ad and the countdown are released as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        stopLuckDrawButtonAnim()
        expressAd?.release()
        timer?.cancel()
    }

    /**
     * Rules dialog; its confirm button only dismisses it.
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
}
