/*
 * Shows the withdrawal screen: the coin balance, a grid of cash options to withdraw, a rotating
 * list of notices and an optional gate that requires a number of reward videos before withdrawing.
 * requestWithdrawInfo fills the shared withdrawData list, the notice list and the video threshold
 * from the server, and may run before the grid adapter exists because both hold the same list.
 * Tapping a grid cell moves the single selected flag. The withdraw button passes a debounce, the
 * video gate, a login check and a WeChat-binding check before withdraw sends the request, then
 * refreshes the screen from the result code. The notice loop re-posts itself through handler until
 * onDestroy clears it.
 */
package com.common.walker.modules.withdraw

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.common.walker.AdHelper
import com.common.walker.BaseActivity
import com.common.walker.Constants
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.common.walker.common.OnItemClickListener
import com.common.walker.common.RefreshTaskEvent
import com.common.walker.common.SingleTopIntent
import com.common.walker.common.WXManager
import com.common.walker.common.view.SimpleAlert
import com.common.walker.modules.login.WeixinLoginAlert
import com.common.walker.request.BaseCallback
import com.common.walker.request.RequestManager
import com.common.walker.request.ResultData
import com.common.walker.request.WithdrawRequest
import com.common.walker.request.WithdrawRequestHelper
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBHandler

import kotlinx.android.synthetic.main.activity_withdraw.*

import org.greenrobot.eventbus.EventBus

import org.json.JSONArray
import org.json.JSONObject

import kotlin.math.roundToInt

class WithdrawActivity : BaseActivity(), HBHandler.IHandler {

    private companion object {
        /**
         * What code marks the self-rescheduling notice message; handleMessage ignores every other
         * what value.
         */
        const val MESSAGE_NOTICE_LOOP = 1024
        /**
         * Key under which the count of watched reward videos is stored, so progress persists
         * across visits to this screen.
         */
        const val MMKV_WITHDRAW_WATCH_VIDEO_COUNT = "MMKV_WITHDRAW_WATCH_VIDEO_COUNT"
    }

    /**
     * Messages are delivered back to handleMessage on this activity.
     */
    private val handler: HBHandler = HBHandler(this)
    /**
     * Replaced on each response that carries a non-empty notice array; handleMessage indexes into
     * it.
     */
    private val noticeList = mutableListOf<String>()

    /**
     * Each message carries the index of the notice last shown; this shows the next one and posts a
     * new message with that index, so exactly one message per loop stays pending.
     */
    override fun handleMessage(msg: Message) {
        if (msg.what == MESSAGE_NOTICE_LOOP) {
            var index = msg.obj as? Int
            if (index != null) {
                // Wraps to the start after the last notice, e.g. with 3 notices index 2 becomes 0;
                // with a single notice it stays 0 and the same text is set again.
                index = if (index == noticeList.size - 1) {
                    0
                } else {
                    index + 1
                }
                noticeTextSwitcher.setText(noticeList[index])
                val message = handler.obtainMessage()
                message.what = MESSAGE_NOTICE_LOOP
                message.obj = index
                // Notices change every 2 seconds after the first switch, which is posted 1 second
                // after the list loads.
                handler.sendMessageDelayed(message, 2000)
            }
        }
    }

    /**
     * Shared by reference with WithdrawAdapter, so clearing and refilling it here changes what the
     * grid shows after notifyDataSetChanged.
     */
    private val withdrawData = mutableListOf<WithdrawData>()
    private var withdrawAdapter: WithdrawAdapter? = null
    /**
     * Index of the option whose coin cost is shown in needCoinsTextView; reset to the default
     * option on each refresh.
     */
    private var selectedPosition = 0

    /**
     * Disabling also blocks repeat taps while a withdraw request is in flight; withdraw re-enables
     * it when the response or the failure arrives.
     */
    private fun changeWithdrawButtonStatues(isEnable: Boolean) {
        if (isEnable) {
            withdrawButton.isClickable = true
            withdrawButton.isEnabled = true
            withdrawButton.text = "立即提现"
        } else {
            withdrawButton.isClickable = false
            withdrawButton.isEnabled = false
            withdrawButton.text = "提现中"
        }
    }

    private fun createTextSwitcherAnimation() {
        // Before the first layout the height may still be 0, so the view is measured to get a
        // distance for the slide.
        var height = noticeTextSwitcher.height
        if (height <= 0) {
            noticeTextSwitcher.measure(0, 0)
            height = noticeTextSwitcher.measuredHeight
        }

        val inSet = AnimationSet(true)
        val outSet = AnimationSet(true)

        // Animation.ABSOLUTE
        val inAlpha = AlphaAnimation(0F, 1F)
        // Incoming text fades in while sliding up from one view height below to its place.
        val inTranslate = TranslateAnimation(Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, height.toFloat(), Animation.ABSOLUTE, 0F)

        inSet.addAnimation(inAlpha)
        inSet.addAnimation(inTranslate)
        inSet.duration = 500

        val outAlpha = AlphaAnimation(1F, 0F)
        // Outgoing text fades out while sliding up by one view height, so the two texts move
        // together.
        val outTranslate = TranslateAnimation(Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, -height.toFloat())

        outSet.addAnimation(outAlpha)
        outSet.addAnimation(outTranslate)
        outSet.duration = 500

        noticeTextSwitcher.inAnimation = inSet
        noticeTextSwitcher.outAnimation = outSet
    }

    /**
     * Returns the first option flagged as selected, or null when the list is empty or nothing is
     * flagged.
     */
    private fun getSelectedWithdrawData(): WithdrawData? {
        for (item in withdrawData) {
            if (item.isSelected) {
                return item
            }
        }
        return null
    }

    /**
     * Backed by HBMMKV rather than a field, so every read and write goes to storage and the count
     * survives the activity.
     */
    private var withdrawWatchVideoCount: Int
        get() {
            return HBMMKV.getInt(MMKV_WITHDRAW_WATCH_VIDEO_COUNT, 0)
        }
        set(value) {
            HBMMKV.putInt(MMKV_WITHDRAW_WATCH_VIDEO_COUNT, value)
        }

    /**
     * Parses the money block, the cash_list array, the notice array and videoNumForCash from the
     * response; each block is skipped when its key is absent or of another type.
     */
    private fun requestWithdrawInfo() {
        WithdrawRequestHelper.getWithdrawList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                val jsonData = resultData.data as JSONObject
                val moneyJson = jsonData.get("money") as? JSONObject
                if (moneyJson != null) {
                    // The rate converts each option's cash amount into a coin cost below; a
                    // missing rate falls back to Int.MAX_VALUE.
                    UserInfoManager.rate = moneyJson.optInt("rate", Int.MAX_VALUE)
                    UserInfoManager.setCoins(moneyJson.optInt("coins", 0))
                    coinCountTextView.text = "金币总额：${UserInfoManager.coins}"
                    currentMoneyTextView.text = UserInfoManager.getMoney()
                }

                val cashList = jsonData.get("cash_list") as? JSONArray
                if (cashList != null) {
                    withdrawData.clear()
                    val count = cashList.length()
                    // Stays -1 when no option has is_can_cash set to 1, in which case the first
                    // option is selected instead.
                    var firstWithdrawableIndex = -1
                    selectedPosition = 0
                    for (i in 0 until count) {
                        val name = cashList.getJSONObject(i).optString("name")
                        val cashType = cashList.getJSONObject(i).optInt("cash_type")
                        val isOnce = cashList.getJSONObject(i).optInt("is_once")
                        val isCanCash = cashList.getJSONObject(i).optInt("is_can_cash")
                        if (isCanCash == 1 && firstWithdrawableIndex == -1) {
                            firstWithdrawableIndex = i
                            selectedPosition = i
                        }
                        // The option name is read as a cash amount and multiplied by the rate,
                        // e.g. name "0.3" with rate 10000 gives a coin cost of "3000"; the
                        // selected flag starts false and is set after the loop.
                        withdrawData.add(WithdrawData(name, (name.toFloat() * UserInfoManager.rate).roundToInt().toString(), isOnce == 1, cashType, isCanCash == 1, false))
                        // Fires at index 0 and again at the first withdrawable index, e.g. with
                        // is_can_cash values 0, 0, 1 the text shows option 0's cost, then option
                        // 2's.
                        if (i == selectedPosition) {
                            needCoinsTextView.text = withdrawData[selectedPosition].coins
                        }
                    }
                    // Exactly one option ends up selected, matching selectedPosition, unless the
                    // list came back empty.
                    if (firstWithdrawableIndex != -1) {
                        withdrawData[firstWithdrawableIndex].isSelected = true
                    } else if (withdrawData.isNotEmpty()) {
                        withdrawData[0].isSelected = true
                    }
                    withdrawAdapter?.notifyDataSetChanged()
                }

                val notice = jsonData.optJSONArray("notice")
                if (notice != null && notice.length() > 0) {
                    // Drop notices and the running loop from a previous request
                    noticeList.clear()
                    handler.removeMessages(MESSAGE_NOTICE_LOOP)
                    val noticeCount = notice.length()
                    for (i in 0 until noticeCount) {
                        noticeList.add(notice.getString(i))
                    }
                    // Set an ViewFactory for creating TextViews.
                    if (noticeTextSwitcher.childCount == 0) noticeTextSwitcher.setFactory {
                        val view = TextView(this@WithdrawActivity)
                        view.setTextColor(resources.getColor(R.color.withdraw_notice_text_color))
                        view.textSize = 11F
                        view
                    }
                    // Switch to the first text
                    noticeTextSwitcher.setText(noticeList.first())
                    // On the first response the first notice is set before the animations exist,
                    // so it appears without sliding.
                    createTextSwitcherAnimation()
                    // auto switch text
                    val message = handler.obtainMessage()
                    message.what = MESSAGE_NOTICE_LOOP
                    message.obj = 0
                    handler.sendMessageDelayed(message, 1000)
                }

                videoNumForCash = jsonData.optInt("videoNumForCash")
                // The gate shows only when fewer videos have been watched than required and the
                // reward-video placement is enabled; otherwise the panel is hidden and the button
                // tint cleared.
                if (withdrawWatchVideoCount < videoNumForCash && HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                    HBRewardVideoAdManager.preloadAd(this@WithdrawActivity, Constants.adPlacementRewardVideo)
                    playViewGroup.visibility = View.VISIBLE
                    playVideoDescTextView.text = "观看${videoNumForCash}次奖励视频，即可获得提现机会"
                    playViewCountTextView.text = "$withdrawWatchVideoCount/$videoNumForCash"
                    // Greys out the button's background while the gate is open; the click listener
                    // still enforces the gate separately.
                    withdrawButton.background.colorFilter = PorterDuffColorFilter(Color.parseColor("#D1D1D1"), PorterDuff.Mode.SRC_ATOP)
                    playViewCountTextView.setOnClickListener {
                        AdHelper.showRewardVideoAd(this@WithdrawActivity) {
                            // Runs from the ad callback; e.g. with videoNumForCash 3 the label
                            // goes 1/3 to 2/3, and at 3/3 the panel hides and the grey tint is
                            // removed.
                            withdrawWatchVideoCount = withdrawWatchVideoCount + 1
                            playViewCountTextView.text = "$withdrawWatchVideoCount/$videoNumForCash"
                            if (withdrawWatchVideoCount >= videoNumForCash) {
                                Toast.makeText(this@WithdrawActivity, "已获取提现机会，快去提现吧~", Toast.LENGTH_SHORT).show()
                                playViewGroup.visibility = View.GONE
                                withdrawButton.background.setColorFilter(null)
                            }
                        }
                    }
                } else {
                    playViewGroup.visibility = View.GONE
                    withdrawButton.background.setColorFilter(null)
                }
            }
        })
    }

    /**
     * A null cancelText or confirmCallback is passed on to SimpleAlert as is.
     */
    private fun showAlert(message: String, confirmText: String, cancelText: String? = null, confirmCallback: (() -> Unit)? = null) {
        val alert = SimpleAlert(this, message, confirmText, cancelText)
        alert.setConfirmListener(confirmCallback)
        alert.show()
    }

    /**
     * Sends the option's money and cashType as the request.
     */
    fun withdraw(data: WithdrawData) {
        changeWithdrawButtonStatues(false)
        RequestManager.getRetrofit().create(WithdrawRequest::class.java)
                .withdraw(data.money, data.cashType)
                .enqueue(object : BaseCallback() {
                    override fun onResponseSucceed(resultData: ResultData) {
                        // Code 0 refreshes the screen and posts RefreshTaskEvent to EventBus; 8008
                        // refreshes without the event; 8003 offers WeChat binding; any other code
                        // only shows the message.
                        when (resultData.code) {
                            0 -> {
                                showAlert(resultData.msg, "好的")
                                requestWithdrawInfo()
                                EventBus.getDefault().post(RefreshTaskEvent())
                            }
                            8008 -> {
                                showAlert(resultData.msg, "好的")
                                requestWithdrawInfo()
                            }
                            8003 -> showAlert(resultData.msg, "立即绑定", "取消") {
                                WXManager.tryToBind(this@WithdrawActivity)
                            }
                            else -> {
                                showAlert(resultData.msg, "好的")
                            }
                        }
                        // Re-enabled after every handled code, so the user can retry.
                        changeWithdrawButtonStatues(true)
                    }

                    override fun onResponseFailed() {
                        Toast.makeText(this@WithdrawActivity, getString(R.string.request_error), Toast.LENGTH_LONG).show()
                        changeWithdrawButtonStatues(true)
                    }
                })
    }

    /**
     * Time of the last accepted tap, used for the 1-second debounce.
     */
    private var lastClickWithdrawButtonTime: Long = 0
    private var rewardVideoAd: HBRewardVideoAd? = null
    /**
     * Filled from each response and compared with the stored watch count both in the response
     * handler and on button taps.
     */
    private var videoNumForCash = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)

        toolbar.setBackgroundColor(Color.WHITE)
        toolbarBack.setOnClickListener { finish() }

        toolbarTitle.text = "提现"
        coinCountTextView.text = "金币总额：${UserInfoManager.coins}"
        currentMoneyTextView.text = "${UserInfoManager.getMoney()}"
        menu.setOnClickListener {
            startActivity(SingleTopIntent(this, WithdrawRecordActivity::class.java))
        }

        requestWithdrawInfo()

        // Posted so the grid has been laid out and its width, which the adapter receives, is
        // known.
        withdrawMoneyGrid.post {
            withdrawMoneyGrid.layoutManager = object : GridLayoutManager(this, 3) {}
            withdrawAdapter = WithdrawAdapter(withdrawData, withdrawMoneyGrid.width)
            withdrawAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onClick(v: View, position: Int) {
                    for (item in withdrawData) {
                        item.isSelected = false
                    }
                    // Clears every flag first so only the tapped option stays selected.
                    withdrawData[position].isSelected = true
                    withdrawAdapter?.notifyDataSetChanged()
                    // selectedPosition follows the highlight; a refresh moves both back to the
                    // default option.
                    needCoinsTextView.text = withdrawData[position].coins
                    selectedPosition = position
                }
            })
            withdrawMoneyGrid.adapter = withdrawAdapter
        }

        withdrawButton.setOnClickListener {
            // Ignores taps within 1 second of the last accepted one and taps before any option has
            // loaded.
            if (System.currentTimeMillis() - lastClickWithdrawButtonTime < 1000 || withdrawData.size <= 0) {
                return@setOnClickListener
            }
            lastClickWithdrawButtonTime = System.currentTimeMillis()
            // Same gate condition as in requestWithdrawInfo, checked again because the count may
            // have changed since the response.
            if (withdrawWatchVideoCount < videoNumForCash && HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                Toast.makeText(this@WithdrawActivity, "需要获取提现机会，才能提现哦~", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if (UserInfoManager.isLogin()) {
                // 已登录，但是未绑定微信。
                val user = UserInfoManager.userInfo
                val weixinId = user?.weixinId
                // A blank or missing WeChat id leads to the binding prompt instead of a request.
                if (!weixinId.isNullOrBlank()) {
                    val withdrawDataItem = getSelectedWithdrawData()
                    if (withdrawDataItem != null) {
                        withdraw(withdrawDataItem)
                    }
                } else {
                    val message = "为了您的资金安全，提现需要绑定微信"
                    val confirmText = "立即绑定"
                    var confirmListener: (() -> Unit)? = { WXManager.tryToBind(this@WithdrawActivity) }
                    showAlert(message, confirmText, "取消", confirmListener)
                }
            } else {
                var message = "需要登录后才能提现哦~"
                val confirmText = "去登录"
                var confirmListener: (() -> Unit)? = {
                    val dialog = WeixinLoginAlert(this)
                    showDialog(dialog)
                }
                showAlert(message, confirmText, "取消", confirmListener)
            }
        }
        changeWithdrawButtonStatues(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardVideoAd?.release()
        // Removes the pending notice message so the loop stops with the activity.
        handler.removeCallbacksAndMessages(null)
    }
}
