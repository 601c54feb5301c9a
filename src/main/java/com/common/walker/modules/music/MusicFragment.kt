/*
 * Runs a guess-the-song screen. Setup binds the answer list, may load a bottom express ad, wires
 * the coin display and the play toggle, and schedules refreshView. refreshView fetches the current
 * round, fills the progress and red-package state, rebuilds musicDataList, sets musicId and hands
 * the song URL to MusicHelper. Tapping an answer submits it with that musicId; the right or wrong
 * dialog that follows leads back to refreshView, so each round passes through it. EventBus
 * registration and the red-package animator follow the view's lifetime, and playback follows
 * onResume and onPause.
 */
package com.common.walker.modules.music

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.common.walker.BuildConfig
import com.common.walker.Constants
import com.common.walker.MainActivity
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.common.walker.common.CoinsChangedEvent
import com.common.walker.common.SingleTopIntent
import com.common.walker.common.UserInfoChangedEvent
import com.common.walker.modules.earn.TaskId
import com.common.walker.modules.earn.TaskType
import com.common.walker.modules.withdraw.WithdrawActivity
import com.common.walker.request.BaseCallback
import com.common.walker.request.MusicRequestHelper
import com.common.walker.request.ResultData
import com.gyf.barlibrary.ImmersionBar
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBDisplayUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MusicFragment : Fragment() {

    companion object {
        const val TAG = "MusicFragment"
        /**
         * HBMMKV key under which the number of answer taps is stored, so the count carries over
         * between app sessions.
         */
        const val MMKV_MUSIC_SELECTED_COUNT = "MMKV_MUSIC_SELECTED_COUNT"
    }

    /**
     * Set in onAttach by a direct cast, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    private lateinit var activity: MainActivity
    /**
     * The ad currently shown; a newly loaded ad releases it before taking its place, and
     * onDestroyView releases it too.
     */
    private var expressAd: HBExpressAd? = null
    /**
     * Kept so stopMusicRedPackageAnim can cancel the pulse; null whenever no pulse is running.
     */
    private var musicRedPackageAnimator: ValueAnimator? = null
    /**
     * Answers for the current round, rebuilt by refreshView and read by position in the adapter's
     * bind and click code.
     */
    private val musicDataList = mutableListOf<MusicData>()
    private val adapter = MusicAnswerAdapter()
    /**
     * Id of the round from the last refreshView response, 0 until one arrives or when the response
     * lacks it; sent with each answer and with the revive request.
     */
    private var musicId: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroyView, so the event handlers only run while
        // requireView has a view to return.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_music, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CoinsChangedEvent) {
        // Reformats the coin and money labels; the flavor picks the money format, e.g. money 1.5
        // shows "1.5元" for FLAVOR_BUBUSHENG and "(≈1.5元)" otherwise.
        requireView().findViewById<TextView>(R.id.coinsNumTextView)?.text = "${UserInfoManager.getCoins()}"
        if (BuildConfig.FLAVOR == Constants.FLAVOR_BUBUSHENG) {
            requireView().findViewById<TextView>(R.id.moneyTextView)?.text = "${UserInfoManager.getMoney()}元"
        } else {
            requireView().findViewById<TextView>(R.id.moneyTextView)?.text = "(≈${UserInfoManager.getMoney()}元)"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoChangedEvent) {
        // Any user info change refetches the whole round rather than patching single fields.
        refreshView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.answerRecyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.answerRecyclerView).adapter = adapter
        // The ad is only requested when the placement is enabled; otherwise the ad container keeps
        // whatever visibility the layout gives it.
        if (HBExpressAdManager.isAdPlacementEnable("music_bottom_express")) {
            loadExpressAd()
        }

        requireView().findViewById<View?>(R.id.coinsInfoBg)?.setOnClickListener {
            startActivity(SingleTopIntent(activity, WithdrawActivity::class.java))
        }
        // Coin and money labels are filled at once from UserInfoManager so they show values before
        // any CoinsChangedEvent arrives.
        requireView().findViewById<TextView?>(R.id.coinsNumTextView)?.text = "${UserInfoManager.getCoins()}"
        requireView().findViewById<TextView?>(R.id.moneyTextView)?.text = "(≈${UserInfoManager.getMoney()}元)"
        // The first fetch waits until the main message queue is idle; returning false removes the
        // handler, so it runs just once.
        Looper.myQueue().addIdleHandler {
            refreshView()
            false
        }
        // The toggle reads whether the Lottie view is animating: playing means stop, anything else
        // means start.
        requireView().findViewById<ImageView?>(R.id.musicPlayAnimationView)?.setOnClickListener {
            if (requireView().findViewById<LottieAnimationView?>(R.id.musicPlayAnimationView)?.isAnimating == true) {
                stopMusicPlay()
            } else {
                startMusicPlay()
            }
        }
    }

    private fun loadExpressAd() {
        // Ad width is the screen width less a 24 dp margin on each side, run through px2Dp; e.g. a
        // 1080 px screen where dp2Px(24) gives 72 passes 936 to px2Dp.
        val adWidth = HBDisplayUtil.px2Dp(activity, HBDisplayUtil.screenWidth(activity) - HBDisplayUtil.dp2Px(activity, 24F) * 2)
        HBAnalytics.logEvent(activity, "ad", "music_bottom_express", "load")
        HBExpressAdManager.loadAd(activity, "music_bottom_express", object : HBAdLoadListener<HBExpressAd> {
            override fun onFailed(message: String) {
                Log.d(TAG, "message $message")
                HBAnalytics.logEvent(activity, "ad", "music_bottom_express", "ad_failed")
            }

            override fun onSucceed(ad: HBExpressAd) {
                // Stop if the view is gone or the ad container is absent from the current layout.
                view?.findViewById<FrameLayout?>(R.id.adContainer) ?: return
                // Shows the outer container, clears the previous ad's views and releases the old
                // ad before storing the new one, so only one ad is held.
                requireView().findViewById<FrameLayout?>(R.id.container)?.visibility = View.VISIBLE
                requireView().findViewById<FrameLayout?>(R.id.adContainer)?.removeAllViews()
                expressAd?.release()
                expressAd = ad
                // Each callback logs twice, once under a category built from the ad's string form
                // and once under the plain "ad" category; a failed show also hides the outer
                // container.
                expressAd?.show(requireView().findViewById<FrameLayout>(R.id.adContainer), object : HBExpressAdListener {
                    override fun onAdFailed(message: String) {
                        requireView().findViewById<FrameLayout?>(R.id.container)?.visibility = View.GONE
                        Log.d(TAG, "message: $message")
                        HBAnalytics.logEvent(activity, "ad_$ad", "music_bottom_express", "failed")
                        HBAnalytics.logEvent(activity, "ad", "music_bottom_express", "failed")
                    }

                    override fun onAdClicked() {
                        Log.d(TAG, "广告被点击")
                        HBAnalytics.logEvent(activity, "ad_$ad", "music_bottom_express", "clicked")
                        HBAnalytics.logEvent(activity, "ad", "music_bottom_express", "clicked")
                    }

                    override fun onAdViewed() {
                        Log.d(TAG, "广告展示")
                        HBAnalytics.logEvent(activity, "ad_$ad", "music_bottom_express", "viewed")
                        HBAnalytics.logEvent(activity, "ad", "music_bottom_express", "viewed")
                    }

                }, activity)
            }

        }, HBAdParams(width = adWidth, 0F))
    }

    /**
     * Fetches the current round and redraws every part of the screen from the response; called on
     * idle after setup, on UserInfoChangedEvent and after each dialog or reward flow, so it is the
     * single point where a new round is loaded.
     */
    internal fun refreshView() {
        MusicRequestHelper.getCurrentMusicInfo(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                // A round arriving after the view is gone is dropped.
                view ?: return
                val bodyData = resultData.data as JSONObject
                var successNum = bodyData.optInt("successNum")
                // The right-answer count is shown as sent, before the clamp below.
                requireView().findViewById<TextView>(R.id.musicRightNumTextView).text = successNum.toString()

                val pointNum = bodyData.optInt("pointNum")
                requireView().findViewById<TextView>(R.id.musicIndexTextView).text = "第${pointNum}首"

                val target = bodyData.optInt("target")
                // Clamps the count to the target so progress never passes it, e.g. successNum 12
                // with target 10 shows "10/10" and 100.
                successNum = if (successNum > target) {
                    target
                } else {
                    successNum
                }
                val progressString = SpannableString("$successNum/$target")
                val progressForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF7B01"))
                // Only the numerator is colored, e.g. in "7/10" the span covers index 0 to 1, the
                // "7".
                progressString.setSpan(progressForegroundColorSpan, 0, successNum.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                requireView().findViewById<TextView>(R.id.progressTextView).text = progressString
                // Percent of target, e.g. 7/10 gives 70; with target 0 the count is clamped to 0,
                // 0f/0 is NaN and Kotlin's toInt turns NaN into 0.
                requireView().findViewById<ProgressBar>(R.id.musicPlayProgressBar).progress = (successNum.toFloat() / target * 100).toInt()

                val targetOffset = bodyData.optInt("targetOffset")
                // Still short of the target with a nonzero offset means the red package only shows
                // a hint toast and does not pulse; an offset of 0 or a reached target makes it
                // claimable and starts the pulse.
                if (targetOffset != 0 && successNum < target) {
                    val targetString = SpannableString("继续猜对${targetOffset}首歌曲，领取红包哦~")
                    val targetForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF7B01"))
                    // The span starts after the four-character prefix and covers the offset's
                    // digits, e.g. offset 3 colors index 4 to 5, the "3".
                    targetString.setSpan(targetForegroundColorSpan, 4, 4 + targetOffset.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    requireView().findViewById<TextView>(R.id.musicPlayTextView).text = targetString
                    requireView().findViewById<ImageView>(R.id.musicRedPackage).setOnClickListener {
                        Toast.makeText(activity, "还需要猜对${targetOffset}首歌，才能领取红包哦~", Toast.LENGTH_SHORT).show()
                    }
                    stopMusicRedPackageAnim()
                } else {
                    requireView().findViewById<TextView>(R.id.musicPlayTextView).text = "恭喜您~可以领取红包啦~"
                    requireView().findViewById<ImageView>(R.id.musicRedPackage).setOnClickListener {
                        // Claiming runs a rewarded video first, then getCoins with the red-package
                        // flag, then refreshView to redraw with the new totals.
                        activity.showRewardVideoAd({
                            activity.getCoins(TaskType.MUSIC, TaskId.MUSIC, true, isMusicRedPackage = true) {
                                refreshView()
                            }
                        }, Constants.adPlacementRewardVideo)
                    }
                    startMusicRedPackageAnim()
                }

                // A response without a music object or answer list returns here, leaving the old
                // answers, song and musicId in place.
                val musicJSONObject = bodyData.optJSONObject("music")
                musicJSONObject ?: return
                val answerListJSONArray = musicJSONObject.optJSONArray("answerList")
                answerListJSONArray ?: return
                // Cleared and refilled in place because the adapter reads this same list.
                musicDataList.clear()
                for (i in 0 until answerListJSONArray.length()) {
                    val musicName = answerListJSONArray.optString(i)
                    musicDataList.add(MusicData(musicName))
                }
                adapter.notifyDataSetChanged()
                val musicUrl = musicJSONObject.optString("musicUrl")
                MusicHelper.updateRemoteMusic(activity, musicUrl)
                // The new song is always handed to MusicHelper, but playback only starts when the
                // fragment is resumed and visible, so a refresh in the background stays silent.
                if (isResumed && isVisible) {
                    MusicHelper.startRemoteMusic()
                }
                musicId = musicJSONObject.optInt("id")
            }
        })
    }

    /**
     * One-shot pop of the coin count, scale 1 to 1.4 and back to 1 over 600 ms; no reference is
     * kept, so nothing cancels it.
     */
    internal fun startCoinsTextViewAnim() {
        val animator = ValueAnimator.ofFloat(1F, 1.4F, 1F)
        animator.duration = 600L
        animator.addUpdateListener {
            requireView().findViewById<TextView?>(R.id.coinsNumTextView)?.scaleX = it.animatedValue as Float
            requireView().findViewById<TextView?>(R.id.coinsNumTextView)?.scaleY = it.animatedValue as Float
        }
        animator.start()
    }

    private fun startMusicPlay() {
        // Plays frames 0 to 119 once, then the listener loops frames 30 to 119 forever; a listener
        // is added on every call and stopMusicPlay removes them all.
        requireView().findViewById<LottieAnimationView?>(R.id.musicPlayAnimationView)?.setMaxFrame(119)
        requireView().findViewById<LottieAnimationView?>(R.id.musicPlayAnimationView)?.playAnimation()
        requireView().findViewById<LottieAnimationView?>(R.id.musicPlayAnimationView)?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<LottieAnimationView?>(R.id.musicPlayAnimationView)?.repeatCount = LottieDrawable.INFINITE
                requireView().findViewById<LottieAnimationView?>(R.id.musicPlayAnimationView)?.setMinAndMaxFrame(30, 119)
                requireView().findViewById<LottieAnimationView?>(R.id.musicPlayAnimationView)?.playAnimation()
            }
        })
        // Music only starts when no dialog from MainActivity is open and the fragment is resumed
        // and visible, so the play button does nothing audible behind a result dialog.
        if (!activity.isDialogShowing() && isResumed && isVisible) {
            MusicHelper.startRemoteMusic()
        }
    }

    private fun stopMusicPlay() {
        // The Lottie view is not stopped directly; with repeat count 0 and the looping listener
        // removed it does not restart after its current pass.
        requireView().findViewById<LottieAnimationView?>(R.id.musicPlayAnimationView)?.setMinAndMaxFrame(0, 150)
        requireView().findViewById<LottieAnimationView?>(R.id.musicPlayAnimationView)?.repeatCount = 0
        requireView().findViewById<LottieAnimationView?>(R.id.musicPlayAnimationView)?.removeAllAnimatorListeners()
        MusicHelper.pauseRemoteMusic()
    }

    internal fun startMusicRedPackageAnim() {
        // A pulse already running is ended first, so only the one held here runs.
        musicRedPackageAnimator?.cancel()
        // Pulses the red package between scale 1 and 1.1, 600 ms each way; the Lottie INFINITE and
        // REVERSE constants carry ValueAnimator's own values.
        musicRedPackageAnimator = ValueAnimator.ofFloat(1F, 1.1F)
        musicRedPackageAnimator?.duration = 600L
        musicRedPackageAnimator?.repeatCount = LottieDrawable.INFINITE
        musicRedPackageAnimator?.repeatMode = LottieDrawable.REVERSE
        musicRedPackageAnimator?.addUpdateListener {
            requireView().findViewById<ImageView?>(R.id.musicRedPackage)?.scaleX = it.animatedValue as Float
            requireView().findViewById<ImageView?>(R.id.musicRedPackage)?.scaleY = it.animatedValue as Float
        }
        musicRedPackageAnimator?.start()
    }

    internal fun stopMusicRedPackageAnim() {
        // Nulling the field makes a later start or stop call a no-op cancel.
        musicRedPackageAnimator?.cancel()
        musicRedPackageAnimator = null
    }

    override fun onDestroyView() {
        // Teardown undoes setup: events stop, music and ad are released and the pulse is cancelled
        // before the view goes away.
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        MusicHelper.releaseRemoteMusic()
        expressAd?.release()
        stopMusicRedPackageAnim()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen halts both the play animation loop and the song.
        stopMusicPlay()
    }

    override fun onResume() {
        super.onResume()
        // Light status bar icons for this screen, a view event, then playback resumes through
        // startMusicPlay.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        HBAnalytics.logEvent(activity, "music_fragment", "viewed")
        startMusicPlay()
    }

    /**
     * Defaults to 0 when nothing is stored yet.
     */
    internal fun getMusicSelectedCount(): Int = HBMMKV.getInt(MMKV_MUSIC_SELECTED_COUNT, 0)

    internal fun setMusicSelectedCount(count: Int) {
        HBMMKV.putInt(MMKV_MUSIC_SELECTED_COUNT, count)
    }

    /**
     * Inner class so bind and click code read the fragment's musicDataList and musicId directly.
     */
    inner class MusicAnswerAdapter : RecyclerView.Adapter<MusicAnswerAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val musicNameTextView: TextView = itemView.findViewById(R.id.musicNameTextView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_music_answer, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.musicNameTextView.text = musicDataList[position].name
            // Holders are recycled, so each bind resets the background to unselected before a tap
            // can mark it selected.
            holder.musicNameTextView.setBackgroundResource(R.drawable.bg_music_unselected_button)
            holder.musicNameTextView.setOnClickListener {
                holder.musicNameTextView.setBackgroundResource(R.drawable.bg_music_selected_button)
                // Sends the tapped answer text with the round's musicId; the response decides
                // between the right and wrong dialogs.
                MusicRequestHelper.commitMusicAnswer(musicId, musicDataList[position].name, TaskId.MUSIC.value, TaskType.MUSIC.value, object : BaseCallback() {
                    override fun onResponseSucceed(data: ResultData) {
                        // A nonzero code shows the server message and stops, with no dialog and no
                        // refresh.
                        if (data.code != 0) {
                            Toast.makeText(activity, data.msg, Toast.LENGTH_SHORT).show()
                            return
                        }
                        val bodyData = data.data as JSONObject
                        val nextMusicUrl = bodyData.optString("nextMusicUrl")
                        // The next song URL is loaded before the branch, so it is in place for
                        // both outcomes once refreshView runs.
                        MusicHelper.updateRemoteMusic(activity, nextMusicUrl)

                        if (bodyData.optInt("isRight") == 1) {
                            // 答案正确
                            MusicHelper.pauseRemoteMusic()
                            MusicHelper.startSelectRightMusic(activity)
                            val coins = bodyData.optInt("coins")
                            // Coins are added locally from the response value; the dialog's close
                            // and watch-video paths both end in refreshView, which loads the next
                            // round.
                            UserInfoManager.setCoins(UserInfoManager.getCoins() + coins)
                            val coinsMultiple = bodyData.optString("coinsMultiple")
                            val musicSelectedRightAlert = MusicSelectedRightAlert(activity, coins, coinsMultiple)
                            musicSelectedRightAlert.setCloseButtonClickedListener {
                                MusicHelper.startCoinsGotMusic(activity)
                                requireView().findViewById<LottieAnimationView>(R.id.coinsGotAnimationView).playAnimation()
                                startCoinsTextViewAnim()
                                refreshView()
                            }
                            musicSelectedRightAlert.setWatchVideoButtonClickedListener {
                                activity.showRewardVideoAd({
                                    activity.getCoins(TaskType.MUSIC, TaskId.MUSIC, true) {
                                        MusicHelper.startCoinsGotMusic(activity)
                                        requireView().findViewById<LottieAnimationView>(R.id.coinsGotAnimationView).playAnimation()
                                        startCoinsTextViewAnim()
                                        refreshView()
                                    }
                                }, Constants.adPlacementRewardVideo)
                            }
                            musicSelectedRightAlert.setOwnerActivity(activity)
                            activity.showDialog(musicSelectedRightAlert)
                        } else {
                            // 答案错误
                            MusicHelper.pauseRemoteMusic()
                            MusicHelper.startSelectErrorMusic(activity)
                            val musicSelectedErrorAlert = MusicSelectedErrorAlert(activity)
                            musicSelectedErrorAlert.setCloseButtonClickedListener {
                                refreshView()
                            }
                            // Watching the video sends the revive request; refreshView runs
                            // whatever the code, and only a code of 0 shows the success toast.
                            musicSelectedErrorAlert.setWatchVideoButtonClickedListener {
                                activity.showRewardVideoAd({
                                    MusicRequestHelper.resetErrorMusic(musicId, object : BaseCallback() {
                                        override fun onResponseSucceed(data: ResultData) {
                                            if (data.code == 0) {
                                                Toast.makeText(
                                                    activity, "复活成功，继续猜歌吧~", Toast.LENGTH_LONG
                                                ).show()
                                            }
                                            refreshView()
                                        }
                                    })
                                }, Constants.adPlacementRewardVideo)
                            }
                            musicSelectedErrorAlert.setOwnerActivity(activity)
                            activity.showDialog(musicSelectedErrorAlert)
                        }

                    }
                })
                // Runs right after the request is sent, before any response, and checks the count
                // before it is raised: taps 1 to 5 read 0 to 4, so the sixth, eleventh and later
                // such taps find 5, 10 and so on and trigger the video.
                if (getMusicSelectedCount() != 0 && getMusicSelectedCount() % 5 == 0) {
                    Toast.makeText(activity, "看视频继续猜歌~", Toast.LENGTH_LONG).show()
                    activity.showRewardVideoAd({}, Constants.adPlacementRewardVideo)
                }
                setMusicSelectedCount(getMusicSelectedCount() + 1)
            }
        }

        override fun getItemCount(): Int {
            return musicDataList.size
        }

    }

    /**
     * One answer choice as the text shown on its button and sent back when chosen.
     */
    data class MusicData(val name: String)

}
