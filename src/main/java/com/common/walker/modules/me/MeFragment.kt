/*
 * Builds the "me" tab: a header with the user's avatar, name and invite code, coin and money
 * totals, today's walking stats with a chart that can be expanded, a menu list and a bottom
 * express ad. Views are filled in onViewCreated and then kept current by EventBus events delivered
 * on the main thread. Coin changes rewrite the totals, rate changes recompute the step stats, and
 * user-info changes redraw the header. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroyView, so the handlers, which call requireView, follow the view's
 * lifetime. The ad loads asynchronously, and the one last shown is held until it is replaced or
 * the view is destroyed.
 */
package com.common.walker.modules.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.common.walker.MainActivity
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.common.walker.common.AdEnableEvent
import com.common.walker.common.CoinsChangedEvent
import com.common.walker.common.CommonUtils
import com.common.walker.common.OnItemClickListener
import com.common.walker.common.SingleTopIntent
import com.common.walker.common.StepToCoinsRateChangedEvent
import com.common.walker.common.UserInfoChangedEvent
import com.common.walker.modules.home.alert.DoubleCoinsModeAlert
import com.common.walker.modules.home.view.SportLineChart
import com.common.walker.modules.login.WeixinLoginAlert
import com.common.walker.modules.withdraw.WithdrawActivity
import com.common.walker.request.BaseCallback
import com.common.walker.request.ResultData
import com.common.walker.request.UserRequestHelper
import com.common.walker.walk.WalkManager
import com.gyf.barlibrary.ImmersionBar
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDisplayUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : Fragment() {

    /**
     * Holds the ad currently shown in adContainer, or null before any load succeeds; each new ad
     * releases the previous one first.
     */
    private var expressAd: HBExpressAd? = null
    /**
     * Set in onAttach and used by every click handler, dialog, analytics call and ad call, so none
     * of them may run before the fragment is attached.
     */
    private lateinit var activity: MainActivity

    /**
     * Backs the menu list; the click handler indexes this same list by adapter position, so items
     * must only be added or reordered here, never in the adapter alone.
     */
    private val meDataList = ArrayList<MeData>()


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is hosted by any other activity,
        // because showDialog and updateDisturbInterstitialAdsConfig are MainActivity members.
        activity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Registration sits here and unregistration in onDestroyView, so subscribers live exactly
        // as long as the view does; registering the same instance twice without unregistering
        // makes EventBus throw.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdEnableEvent) {
        // Ads can become enabled after the view was built, so this loads the bottom ad again;
        // onSucceed releases any ad already shown before showing the new one.
        loadExpressAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A logged-in user goes to personal info; anyone else gets the login dialog instead, so
        // this region doubles as the login entry.
        requireView().findViewById<View>(R.id.userClickRegion)
            ?.setOnClickListener {
                if (UserInfoManager.isLogin()) {
                    startActivity(
                        SingleTopIntent(
                            activity, PersonalInfoActivity::class.java
                        )
                    )
                } else {
                    activity.showDialog(WeixinLoginAlert(activity))
                }
            }
        // The coins and money blocks both open the withdraw screen.
        requireView().findViewById<RelativeLayout>(R.id.coinsLayout)
            ?.setOnClickListener {
                startActivity(
                    SingleTopIntent(
                        activity, WithdrawActivity::class.java
                    )
                )
            }
        requireView().findViewById<RelativeLayout>(R.id.moneyLayout)
            ?.setOnClickListener {
                startActivity(
                    SingleTopIntent(
                        activity, WithdrawActivity::class.java
                    )
                )
            }
        requireView().findViewById<ImageView>(R.id.settingButton)
            ?.setOnClickListener {
                startActivity(
                    SingleTopIntent(
                        activity, PersonalInfoActivity::class.java
                    )
                )
            }

        // Tapping the card toggles the chart, and with ads off it is toggled once at start, which
        // flips whatever visibility the layout gave the chart.
        requireView().findViewById<ConstraintLayout>(R.id.sportInfoCardLayout)
            ?.setOnClickListener {
                expandSportCardInfo()
            }
        if (!HBAdConfigManager.getAdEnable()) {
            expandSportCardInfo()
        }

        // Cleared first because onViewCreated runs again whenever the view is recreated, and the
        // list field outlives the view; without this each recreation would append duplicate items.
        meDataList.clear()
        meDataList.add(MeData(MeDataType.WITHDRAW, R.drawable.ic_withdraw, "去变现"))
        meDataList.add(MeData(MeDataType.FEED_BACK, R.drawable.ic_feedback, "反馈"))
        // The fourth argument is shown by the item and matches the text copied to the clipboard
        // when it is tapped.
        meDataList.add(
            MeData(
                MeDataType.CUSTOMER_SERVICE,
                R.drawable.ic_customer_service,
                "联系我们",
                "123456789"
            )
        )

        val adapter = MeAdapter(meDataList)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onClick(view: View, position: Int) {
                // Dispatch is by item type, not by position, so the order of items in meDataList
                // can change without breaking the handlers.
                when (meDataList[position].type) {
                    MeDataType.WITHDRAW -> {
                        startActivity(
                            SingleTopIntent(
                                activity, WithdrawActivity::class.java
                            )
                        )
                    }
                    MeDataType.FEED_BACK -> {
                        startActivity(
                            SingleTopIntent(
                                activity, FeedbackActivity::class.java
                            )
                        )
                    }
                    MeDataType.CUSTOMER_SERVICE -> {
                        // Copies the contact number to the clipboard under the label passed to
                        // newPlainText, then confirms with a long toast.
                        val cm = activity.getSystemService(
                            Context.CLIPBOARD_SERVICE
                        ) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("QQ", "123456789"))

                        Toast.makeText(activity, "QQ号复制成功", Toast.LENGTH_LONG).show()
                    }
                    MeDataType.DOUBLE_COINS_MODE -> {
                        // A checked item means the mode is on: turning it off asks for
                        // confirmation and sends 0 only from the dialog's callback, while turning
                        // it on sends 1 at once. Either way, only a result code of 0 refreshes the
                        // interstitial config and reloads user info, and the reload is what checks
                        // or unchecks the item through UserInfoChangedEvent and refreshView.
                        if (meDataList[position].checked) {
                            activity.showDialog(DoubleCoinsModeAlert(activity, true) {
                                UserRequestHelper.switchDoubleCoinsMode(0,
                                    object : BaseCallback() {
                                        override fun onResponseSucceed(resultData: ResultData) {
                                            if (resultData.code == 0) {
                                                activity.updateDisturbInterstitialAdsConfig()
                                                UserInfoManager.updateUserInfo()
                                            }
                                        }
                                    })
                            })
                        } else {
                            UserRequestHelper.switchDoubleCoinsMode(1,
                                object : BaseCallback() {
                                    override fun onResponseSucceed(resultData: ResultData) {
                                        if (resultData.code == 0) {
                                            activity.updateDisturbInterstitialAdsConfig()
                                            UserInfoManager.updateUserInfo()
                                        }
                                    }
                                })
                        }
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.meRecyclerView)
            ?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.meRecyclerView)
            ?.adapter = adapter
        // Coins are a number turned into text, while money is set as returned; CoinsChangedEvent
        // repeats these two lines later.
        requireView().findViewById<TextView>(R.id.coinsTextView)?.text =
            UserInfoManager.getCoins().toString()
        requireView().findViewById<TextView>(R.id.moneyTextView)?.text = UserInfoManager.getMoney()
        refreshStepInfo()
        refreshView()

        // The ad is loaded only when its placement is enabled; otherwise adContainer stays as the
        // layout leaves it until an AdEnableEvent arrives.
        if (HBExpressAdManager.isAdPlacementEnable("walk_me_bottom_express")) {
            loadExpressAd()
        }
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        HBAnalytics.logEvent(activity, "me_fragment", "viewed")
        // The tab's views were made at launch: today's steps are read again as the tab shows.
        refreshStepInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CoinsChangedEvent) {
        // Runs only while the fragment is registered, so requireView has a view here.
        requireView().findViewById<TextView>(R.id.coinsTextView)?.text =
            UserInfoManager.getCoins().toString()
        requireView().findViewById<TextView>(R.id.moneyTextView)?.text = UserInfoManager.getMoney()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StepToCoinsRateChangedEvent) {
        refreshStepInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoChangedEvent) {
        refreshView()
    }

    /**
     * Redraws everything that depends on login state, and runs at creation and on each
     * UserInfoChangedEvent.
     */
    private fun refreshView() {
        if (meDataList.isNotEmpty()) {
            // Marks the last menu item from the user's double-coins flag, which counts as on only
            // when it equals exactly 1; null user info counts as off. The whole list is then
            // redrawn.
            meDataList.last().checked =
                UserInfoManager.getUserInfo()?.doubleCoinsModeEnable == 1
            requireView().findViewById<RecyclerView>(R.id.meRecyclerView)?.adapter?.notifyDataSetChanged()
        }

        if (UserInfoManager.isLogin()) {
            // Loads the avatar with corners rounded by 27 dp converted to pixels, since
            // RoundedCorners takes a pixel radius, and falls back to the default logo on error.
            // The disk cache strategy ALL keeps both the source and the transformed image.
            Glide.with(activity)
                .load(UserInfoManager.getUserInfo()?.avatar)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(
                            HBDisplayUtil.dp2Px(activity, 27f).toInt()
                        )
                    )
                )
                .error(R.drawable.ic_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(requireView().findViewById<ImageView>(R.id.userLogo))
            requireView().findViewById<TextView>(R.id.inviteCodeTextView)?.text =
                "邀请码：${UserInfoManager.getUserInfo()?.invitationCode}"
            requireView().findViewById<TextView>(R.id.userNameTextView)?.text =
                UserInfoManager.getUserInfo()?.nickName
            // The name and settings button replace the login prompt; the else branch swaps them
            // back, so the two branches must keep these three views in opposite states.
            requireView().findViewById<TextView>(R.id.userNameTextView)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.loginTextView)?.visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.settingButton)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.userLogo)
                ?.setImageResource(R.drawable.ic_user_logo)
            requireView().findViewById<TextView>(R.id.inviteCodeTextView)?.text = "步步升，步步赚钱"
            requireView().findViewById<TextView>(R.id.userNameTextView)?.visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.settingButton)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.loginTextView)?.visibility = View.VISIBLE
        }
    }

    /**
     * Toggles the card: if the chart is GONE it becomes visible, the expand prompt and divider are
     * hidden and the chart is redrawn; otherwise the prompt and divider return and the chart is
     * hidden.
     */
    private fun expandSportCardInfo() {
        if (requireView().findViewById<SportLineChart>(R.id.sportChart)?.visibility == View.GONE) {
            requireView().findViewById<SportLineChart>(R.id.sportChart)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.expandLayout)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.expandLine)?.visibility = View.GONE
            requireView().findViewById<SportLineChart>(R.id.sportChart)?.updateSportChart()
        } else {
            requireView().findViewById<LinearLayout>(R.id.expandLayout)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.expandLine)?.visibility = View.VISIBLE
            requireView().findViewById<SportLineChart>(R.id.sportChart)?.visibility = View.GONE
        }
    }

    private fun loadExpressAd() {
        // Width passed to the ad in dp: the screen width minus a 24 dp margin on each side. For a
        // 1080 px screen where 24 dp converts to 72 px, 1080 - 144 = 936 px goes to px2Dp.
        val adWidth = HBDisplayUtil.px2Dp(
            activity,
            HBDisplayUtil.screenWidth(activity) - HBDisplayUtil.dp2Px(activity, 24f) * 2
        )
        HBAnalytics.logEvent(activity, "ad", "walk_me_bottom_express", "load")
        HBExpressAdManager.loadAd(activity, "walk_me_bottom_express",
            object : HBAdLoadListener<HBExpressAd> {
                override fun onFailed(message: String) {
                    Log.d(TAG, "message $message")
                    HBAnalytics.logEvent(activity, "ad", "walk_me_bottom_express", "ad_failed")
                }

                override fun onSucceed(ad: HBExpressAd) {
                    // The load is asynchronous, so the view may be gone when it finishes; this
                    // returns early instead of letting requireView below throw.
                    view?.findViewById<FrameLayout>(R.id.adContainer) ?: return
                    requireView().findViewById<FrameLayout>(R.id.container)?.visibility = View.VISIBLE
                    // Clears the container and releases the old ad before taking the new one, so
                    // repeated loads never stack views or leave an earlier ad unreleased.
                    requireView().findViewById<FrameLayout>(R.id.adContainer)?.removeAllViews()
                    expressAd?.release()
                    // Kept so the ad can be released in onDestroyView
                    expressAd = ad
                    expressAd?.show(requireView().findViewById<FrameLayout>(R.id.adContainer),
                        object : HBExpressAdListener {
                            override fun onAdFailed(message: String) {
                                // Uses view? rather than requireView because this callback can
                                // fire after the view is destroyed; on failure the whole container
                                // is hidden.
                                view?.findViewById<FrameLayout>(R.id.container)?.visibility = View.GONE
                                Log.d(TAG, "message: $message")
                                // Every ad callback logs twice: once under a category carrying the
                                // ad's type, and once under the plain "ad" category.
                                HBAnalytics.logEvent(
                                    activity,
                                    "ad_${ad.adType}",
                                    "walk_me_bottom_express",
                                    "failed"
                                )
                                HBAnalytics.logEvent(activity,
                                    "ad",
                                    "walk_me_bottom_express",
                                    "failed")
                            }

                            override fun onAdClicked() {
                                Log.d(TAG, "广告被点击")
                                HBAnalytics.logEvent(
                                    activity,
                                    "ad_${ad.adType}",
                                    "walk_me_bottom_express",
                                    "clicked"
                                )
                                HBAnalytics.logEvent(activity,
                                    "ad",
                                    "walk_me_bottom_express",
                                    "clicked")
                            }

                            override fun onAdViewed() {
                                Log.d(TAG, "广告展示")
                                HBAnalytics.logEvent(
                                    activity,
                                    "ad_${ad.adType}",
                                    "walk_me_bottom_express",
                                    "viewed"
                                )
                                HBAnalytics.logEvent(activity,
                                    "ad",
                                    "walk_me_bottom_express",
                                    "viewed")
                            }

                        },
                        activity
                    )
                }
            },
            HBAdParams(adWidth,
                0f))
    }

    /**
     * Derives distance, time and calories from today's step count, with distance and calories
     * formatted to two decimals, so 3.456 shows as "3.46". getTimeByStep is called once for hours
     * and again for minutes.
     */
    private fun refreshStepInfo() {
        requireView().findViewById<TextView>(R.id.kilometreTextView)?.text =
            String.format("%.2f", CommonUtils.getDistanceByStep(WalkManager.getTodayStep()))
        requireView().findViewById<TextView>(R.id.hourTextView)?.text =
            CommonUtils.getTimeByStep(WalkManager.getTodayStep()).hour.toString()
        requireView().findViewById<TextView>(R.id.minTextView)?.text =
            CommonUtils.getTimeByStep(WalkManager.getTodayStep()).min.toString()
        requireView().findViewById<TextView>(R.id.calorieTextView)?.text =
            String.format("%.2f", CommonUtils.getCalorieByStep(WalkManager.getTodayStep()))

        // A hidden chart is not redrawn; expandSportCardInfo redraws it when it is opened.
        if (requireView().findViewById<SportLineChart>(R.id.sportChart)?.visibility == View.VISIBLE) {
            requireView().findViewById<SportLineChart>(R.id.sportChart)?.updateSportChart()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops events from reaching handlers that call requireView after the
        // view is gone.
        EventBus.getDefault().unregister(this)
        // Releases the ad last shown, but expressAd keeps pointing to it.
        expressAd?.release()
    }

    companion object {
        val TAG = "MeFragment"
    }
}
