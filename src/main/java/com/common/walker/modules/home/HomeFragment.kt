/*
 * Shows the home tab as a RecyclerView. Row 0 is a header with today's step count, a claim button,
 * four random-coin bubbles and a double-coins countdown, and the rows after it are paged news
 * items with express ads spliced in. News pages come from NewsRequestHelper into newsList, and ads
 * from the ad SDK are inserted at every fifth news slot or parked in standbyAdsList for the next
 * page. The inner HomeAdapter reads newsList directly, shifted by one for the header, and owns the
 * header's animators and timer. Step changes reach the header through a ContentObserver on the
 * MMKV_TODAY_STEP key, and EventBus events refresh coins and ads. onDestroyView undoes these
 * registrations and destroys every ad the fragment holds.
 */
package com.common.walker.modules.home

import android.animation.ValueAnimator
import android.content.Context
import android.database.ContentObserver
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.common.walker.Constants
import com.common.walker.MainActivity
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.common.walker.common.AdEnableEvent
import com.common.walker.common.UserInfoChangedEvent
import com.common.walker.common.utils.AnimationUtil
import com.common.walker.common.view.GlideRoundTransform
import com.common.walker.modules.earn.TaskId
import com.common.walker.modules.earn.TaskType
import com.common.walker.modules.home.alert.GetCoinsLimitAlert
import com.common.walker.request.BaseCallback
import com.common.walker.request.MatchRequestHelper
import com.common.walker.request.NewsRequestHelper
import com.common.walker.request.ResultData
import com.common.walker.request.TaskRequestHelper
import com.common.walker.walk.WalkManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.analytics.reportException
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBDeviceUtil
import com.prinotec.cnframework.utils.HBDisplayUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.IOException
import kotlin.math.floor
import kotlin.random.Random

class HomeFragment : Fragment() {

    companion object {
        const val TAG = "HomeFragment"
        const val INC_STEP_COINS = 100 // 步数增量超过此值才可领取步数金币
    }

    /**
     * Set in onAttach. Every other method assumes it is already assigned, since reading a lateinit
     * before then throws.
     */
    internal lateinit var activity: MainActivity
    private var stepObserver: ContentObserver? = null
    private var ttAdNative: TTAdNative? = null
    /**
     * Ads that arrived with no free news slot. requestNews takes from the front of this list
     * before asking for new ads.
     */
    private val standbyAdsList = mutableListOf<TTNativeExpressAd>() // 广告备份
    /**
     * Holds mixed rows: NewsData items and TTNativeExpressAd objects. Adapter position p maps to
     * index p - 1 because row 0 is the header.
     */
    private val newsList = mutableListOf<Any>()
    /**
     * The page last requested. It is advanced before a load-more request, rolled back if that
     * request fails, and reset to 1 by a refresh.
     */
    internal var currentNewsPageIndex = 1
    private val homeAdapter = HomeAdapter()
    private val handler = Handler()
    /**
     * Set by the scroll listener and cleared in both response callbacks of requestNews.
     */
    private var isLoadingMore = false
    /**
     * Stays 0 until the first successful response, so a load-more attempt before then takes the
     * no-more-pages path in requestNews (1 >= 0).
     */
    private var totalNewsPageCount = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a MainActivity. The fragment relies on that
        // activity's requestCoinsInfo, getCoins and showDialog.
        activity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view hierarchy exists.
        EventBus.getDefault().register(this)
        // onChange is delivered through handler, so the header's step text and button are redrawn
        // on that handler's looper whenever the stored step value changes.
        stepObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                homeAdapter.refreshStepInfo()
            }
        }
        // Watches the MMKV_TODAY_STEP key. The same observer instance must later be passed to
        // unregisterObserver, which is why it is kept in a field.
        HBMMKV.registerObserver(activity, stepObserver!!, "MMKV_TODAY_STEP")
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdEnableEvent) {
        // Re-fetches the bubbles and retries loadExpressAd, which returns early while ads are
        // disabled.
        homeAdapter.requestRandomCoins()
        loadExpressAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getExtraLayoutSpace returns a full screen height, so rows beyond the viewport are laid
        // out in advance. Together with the prefetch count of 20 and the 20-view cache, this keeps
        // news and ad views bound ahead of scrolling.
        val mLayoutManager = object : LinearLayoutManager(activity) {
            override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
                return HBDisplayUtil.screenWithOutNavigationBarHeight(activity)
            }
        }
        mLayoutManager.initialPrefetchItemCount = 20
        view.findViewById<RecyclerView>(R.id.homeRecyclerView)?.layoutManager = mLayoutManager
        view.findViewById<RecyclerView>(R.id.homeRecyclerView)?.adapter = homeAdapter
        view.findViewById<RecyclerView>(R.id.homeRecyclerView)?.setItemViewCacheSize(20)
        view.findViewById<RecyclerView>(R.id.homeRecyclerView)?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager: LinearLayoutManager = view
                        .findViewById<RecyclerView>(R.id.homeRecyclerView)?.layoutManager
                        as LinearLayoutManager
                    // Fires when the last visible row is within 5 of the end and the list is
                    // moving down. isLoadingMore blocks repeat requests until a response clears it;
                    // past the last page only a refresh does.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 5
                        && dy > 0 && !isLoadingMore) {
                        isLoadingMore = true
                        requestNews(false)
                    }
                }

            })
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            ?.setColorSchemeResources(R.color.colorPrimary)
        // A pull refresh reloads page 1 and posts UserInfoChangedEvent. This fragment also
        // receives that event and uses it to refresh the double-coins view and the bubbles.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            requestNews(true)
            EventBus.getDefault().post(UserInfoChangedEvent())
        }
        // News and ads are requested independently, and whichever arrives second finds the other
        // already in place. Ads that land before any news wait in standbyAdsList.
        requestNews(true)
        loadExpressAd()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoChangedEvent) {
        homeAdapter.refreshDoubleCoinsView()
        homeAdapter.requestRandomCoins()
    }

    private fun loadExpressAd() {
        // Nothing is requested while ads are disabled; an AdEnableEvent later calls this again.
        if (!HBAdConfigManager.adEnable) {
            return
        }
        // The ad loader is created once and reused for every later request.
        if (ttAdNative == null) {
            ttAdNative = TTAdSdk.getAdManager().createAdNative(HBApplication.context)
        }
        HBAnalytics.logEvent(activity, "ad", "news_home", "preload")
        val mExpressWidth: Float = HBDisplayUtil.screenWidth(activity) - 2 *
                HBDisplayUtil.dp2Px(activity, 10f)
        val expressViewWidth = HBDisplayUtil.px2Dp(activity, mExpressWidth)
        // Asks for up to three ads per request, tied to the device id.
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId("YOUR_AD_CODE_ID")
            .setSupportDeepLink(true)
            .setAdCount(3)
            .setOrientation(TTAdConstant.VERTICAL)
            .setExpressViewAcceptedSize(expressViewWidth, 0f)
            .setUserID(HBDeviceUtil.getDeviceId())
            .setImageAcceptedSize(expressViewWidth.toInt(), 320)
            .build()
        ttAdNative?.loadNativeExpressAd(adSlot, object :
            TTAdNative.NativeExpressAdListener {
            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // An empty or null result leaves both lists untouched.
                if (ads.isNullOrEmpty()) {
                    Log.d(TAG, "新闻广告返回为空")
                    return
                }
                // The loop bound is the size before any insertion, and each insertion shifts later
                // rows by one. With 10 news items and 3 ads, i = 0 puts the first ad ahead of the
                // first item. At i = 5 the loop now finds the fifth item and puts the second ad
                // ahead of it. The list grows to 12, but the loop stops at i = 9, so the third ad
                // goes to standbyAdsList. Slots that already hold an ad fail the NewsData check
                // and are skipped.
                val newsListSize = newsList.size
                val newAdsList = mutableListOf<TTNativeExpressAd>().apply { addAll(ads) }
                for (i in 0 until newsListSize) {
                    if (i % 5 == 0 && newsList[i] is NewsData) {
                        // When ads run out before the slots do, a new ad request is issued for
                        // that slot.
                        if (newAdsList.isNullOrEmpty()) {
                            loadExpressAd()
                        } else {
                            newsList.add(i, newAdsList.removeAt(0))
                        }
                    }
                }
                // Leftover ads are kept for the next news page instead of being destroyed.
                standbyAdsList.addAll(newAdsList)
                homeAdapter.notifyDataSetChanged()
                HBAnalytics.logEvent(activity, "ad", "news_home", "loaded")
            }

            // Failures are only logged. The next attempt comes from requestNews or an
            // AdEnableEvent.
            override fun onError(code: Int, message: String) {
                Log.d(TAG, "新闻广告 onError, code:$code, message:$message")
                HBAnalytics.logEvent(activity, "ad", "news_home", "error")
            }
        })
    }

    /**
     * Loads one news page. With refresh = true it restarts at page 1 and replaces the list;
     * otherwise the next page is appended. The old list is cleared only inside the success
     * callback, so a failed refresh keeps the rows already shown.
     */
    private fun requestNews(refresh: Boolean) {
        if (refresh) {
            currentNewsPageIndex = 1
        } else {
            if (currentNewsPageIndex >= totalNewsPageCount) {
                // This early return clears the spinner but keeps isLoadingMore, so further scrolls
                // show no more toasts until a refresh clears it.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(false)
                Toast.makeText(activity, "没有更多了哦~", Toast.LENGTH_LONG).show()
                return
            }
            // Incremented before the request so the callback and the next scroll see the new page;
            // onResponseFailed undoes it for load-more.
            currentNewsPageIndex++
        }
        val previousList = mutableListOf<Any>().apply { add(newsList) }
        NewsRequestHelper.getNewsList(currentNewsPageIndex, object : BaseCallback() {
            override fun onResponseSucceed(data: ResultData) {
                val resultData = data.data as JSONObject
                // totalPage decides when load-more stops. optInt gives 0 if the key is absent,
                // which sends every later load-more into the no-more-pages branch.
                totalNewsPageCount = resultData.optInt("totalPage")
                if (refresh) {
                    // Ads in the old list are detached and destroyed before clearing because a
                    // refresh does not reuse them. Standby ads are kept.
                    newsList.forEach {
                        if (it is TTNativeExpressAd) {
                            it.setExpressInteractionListener(null)
                            it.destroy()
                        }
                    }
                    newsList.clear()
                }
                // Gson maps the list array onto NewsData by field name.
                val requestNewsList: List<NewsData> =
                    Gson().fromJson(resultData.optString("list"), object : TypeToken<List<NewsData>>() {}.type)
                newsList.addAll(requestNewsList)
                val newsListSize = newsList.size
                // Ads are spread over the whole list again, so any row at a multiple of five that
                // still holds a news item gets an ad, old rows included. Standby ads are consumed
                // from the front.
                for (i in 0 until newsListSize) {
                    if (i % 5 == 0 && newsList[i] is NewsData) {
                        if (standbyAdsList.isNullOrEmpty()) {
                            loadExpressAd()
                        } else {
                            newsList.add(i, standbyAdsList.removeAt(0))
                        }
                    }
                }
                homeAdapter.notifyDataSetChanged()
                // Preloads each new cover at 120 x 80 dp with the RESOURCE disk strategy, so
                // images are fetched before their rows scroll into view.
                requestNewsList.forEach {
                    Glide.with(activity).load(it.coverImgUrl).apply(
                        RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    ).preload(HBDisplayUtil.dp2Px(activity, 120f).toInt(),
                        HBDisplayUtil.dp2Px(activity, 80f).toInt())
                }
                // isLoadingMore is cleared only after the list is updated. This keeps the scroll
                // listener from firing another page request for the same position.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(false)
                isLoadingMore = false
            }

            override fun onResponseFailed() {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(false)
                isLoadingMore = false
                // Rolling back the page index lets the next scroll retry the same page.
                if (!refresh) currentNewsPageIndex--
            }

        })
    }

    /**
     * True when the list cannot scroll further up, and also when the view or list is gone (null !=
     * true).
     */
    fun isHomePageTopVisible(): Boolean {
        return view?.findViewById<RecyclerView>(R.id.homeRecyclerView)
            ?.canScrollVertically(-1) != true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the header animators and the countdown before the ad objects are destroyed.
        homeAdapter.release()
        // Each ad's interaction listener is cleared before destroy, because the listener set in
        // onBindViewHolder refers to a view holder of this view.
        newsList.forEach {
            if (it is TTNativeExpressAd) {
                it.setExpressInteractionListener(null)
                it.destroy()
            }
        }
        newsList.clear()
        standbyAdsList.forEach {
            it.setExpressInteractionListener(null)
            it.destroy()
        }
        standbyAdsList.clear()
        EventBus.getDefault().unregister(this)
        // If the observer was never created, the elvis return skips unregistration. It is the last
        // step, so nothing else is skipped.
        HBMMKV.unregisterObserver(activity, stepObserver ?: return)
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        // Each resume refreshes coin info and the double-coins view and reports today's steps; the
        // report's outcome is ignored.
        activity.requestCoinsInfo()
        homeAdapter.refreshDoubleCoinsView()
        MatchRequestHelper.reportSteps(WalkManager.todayStep, object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
            }

            override fun onResponseFailed() {
            }
        })
        HBAnalytics.logEvent(activity, "home_fragment", "viewed")
    }

    @Keep
    data class NewsData(
        val title: String,
        val time: String,
        val src: String,
        val views: String,
        val coverImgUrl: String,
        val url: String
    )

    /**
     * Parsed from getRandomCoinsInfo. position selects one of the four header bubbles (0 to 3),
     * and the whole object sits in that bubble's tag until it is claimed.
     */
    data class RandomCoins(
        val taskId: Int,
        val taskType: Int,
        val coins: Int,
        val position: Int, // 金币气泡的位置
        val status: Int,
        val doubleCoinsEnable: Int
    )

    /**
     * Adapter over newsList with one extra header row at position 0. It reads the fragment's list
     * directly, so every change to newsList must be followed by a notify call, as requestNews and
     * loadExpressAd do.
     */
    inner class HomeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var hasShowNetworkErrorAlert = false
        private val breakthroughList = mutableListOf<BreakthroughInfo>()
        private val breakthroughAdapter = BreakthroughAdapter(breakthroughList)
        internal var headerView: View? = null
        private var matchImageViewAnimator: ValueAnimator? = null
        private var doubleCoinsModeTimer: CountDownTimer? = null
        private var getCoinButtonScaleAnimator: ValueAnimator? = null
        private val randomCoinBubbleAnimators = mutableListOf<ValueAnimator>()
        /**
         * Keys 0 to 3 match RandomCoins.position. Values are null until the header view exists.
         */
        internal val randomCoinsBubbleMap = mutableMapOf<Int, TextView?>()
        /**
         * Gives code holding the adapter access to the enclosing fragment.
         */
        val homeFragment: HomeFragment get() = this@HomeFragment

        inner class HomeHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

        inner class HomeNewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val watchCountTextView: TextView = itemView.findViewById<TextView>(R.id.watchCountTextView)
            val descImageView: ImageView = itemView.findViewById<ImageView>(R.id.descImageView)
            val titleTextView: TextView = itemView.findViewById<TextView>(R.id.titleTextView)
            val dateTextView: TextView = itemView.findViewById<TextView>(R.id.dateTextView)
            val newTitle: TextView = itemView.findViewById<TextView>(R.id.newTitle)
        }

        inner class HomeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adContainer: FrameLayout = itemView.findViewById<FrameLayout>(R.id.adContainer)
        }

        override fun getItemCount(): Int {
            // One more than the list, for the header; with an empty list only the header is shown.
            return newsList.size + 1
        }

        /**
         * Returns 0 for the header, 1 for a NewsData row and 2 for anything else in newsList,
         * which is an ad.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return 0
            }
            val newsData = newsList[position - 1]
            return if (newsData is NewsData) {
                1
            } else {
                2
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> {
                    // The header view is kept in headerView and rewired each time a header holder
                    // is created, so all header methods act on the latest instance. Before this
                    // runs they do nothing, since every lookup goes through headerView?.
                    headerView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_home_header, parent, false)
                    initHomeHeaderView()
                    Log.d(TAG, "onCreateViewHolder HomeHeaderViewHolder()")
                    HomeHeaderViewHolder(headerView!!)
                }
                1 -> {
                    Log.d(TAG, "onCreateViewHolder HomeNewsViewHolder()")
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_news, parent, false)
                    HomeNewsViewHolder(itemView)
                }
                else -> {
                    Log.d(TAG, "onCreateViewHolder HomeAdViewHolder()")
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_news_ad, parent, false)
                    HomeAdViewHolder(itemView)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The header is filled by initHomeHeaderView and the refresh methods, not here.
            if (position == 0) {
                return
            }
            val data = newsList[position - 1]
            Log.d(TAG, "onBindViewHolder data:$data, position:$position")
            // Both the data and the holder are type-checked, so a recycled holder of the other
            // kind binds nothing.
            if (data is TTNativeExpressAd && holder is HomeAdViewHolder) {
                data.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                    }

                    override fun onAdShow(view: View?, type: Int) {
                    }

                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                    }

                    // The rendered ad view replaces whatever the recycled container showed before.
                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        holder.adContainer.removeAllViews()
                        holder.adContainer.addView(view ?: return)
                    }
                })
                // Choosing a dislike reason empties the container, but the ad stays in newsList.
                data.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                    override fun onSelected(position: Int, value: String?) {
                        holder.adContainer.removeAllViews()
                    }

                    override fun onCancel() {
                    }
                })
                // Rendering reports back through the listener set above, and the view is added
                // only on success.
                data.render()
            } else if (data is NewsData && holder is HomeNewsViewHolder) {
                holder.watchCountTextView.text = data.views
                holder.titleTextView.text = data.title
                holder.dateTextView.text = data.time
                holder.newTitle.text = data.src
                // The cover is rounded with a 6 dp radius and cached as the transformed resource.
                Glide.with(activity).load(data.coverImgUrl).transform(
                    GlideRoundTransform(HBDisplayUtil.dp2Px(activity, 6f).toInt())
                ).diskCacheStrategy(
                    DiskCacheStrategy.RESOURCE
                ).into(holder.descImageView)
                holder.itemView.setOnClickListener(NewsItemClickListener(this, data))
            }
        }

        /**
         * Wires a newly created header: click listeners, the walker animation, the bubbles and the
         * step text. It also preloads an interstitial for the step withdraw placement when that
         * placement is enabled. The double-coins group is hidden when ads are disabled.
         */
        private fun initHomeHeaderView() {
            headerView?.findViewById<TextView>(R.id.withdrawButton)
                ?.setOnClickListener(OpenWithdrawClickListener(this))
            headerView?.findViewById<LottieAnimationView>(R.id.walkerAnimationView)
                ?.setRenderMode(RenderMode.HARDWARE)
            headerView?.findViewById<LottieAnimationView>(R.id.walkerAnimationView)
                ?.playAnimation()
            headerView?.findViewById<View>(R.id.doubleCoinsBg)
                ?.setOnClickListener(DoubleCoinsClickListener(this))
            requestRandomCoins()
            refreshStepInfo()
            if (HBInterstitialAdManager.isAdPlacementEnable(Constants.adPlacementInterstitialStepWithdraw)) {
                HBInterstitialAdManager.preloadAd(activity, Constants.adPlacementInterstitialStepWithdraw)
            }
            if (!HBAdConfigManager.adEnable) {
                headerView?.findViewById<Group>(R.id.doubleCoinsGroup)?.visibility = View.GONE
            }
        }

        fun refreshStepInfo() {
            headerView?.findViewById<TextView>(R.id.todayStepCount)?.text = WalkManager.todayStep.toString()
            // The button turns into a claim button only when the increment is strictly greater
            // than INC_STEP_COINS. Otherwise it shows the idle text with a keep-going click.
            if (WalkManager.todayStepInc > INC_STEP_COINS) {
                // Coins are the step increment divided by stepToCoinsRate, rounded down. The span
                // colors only those digits, which start at index 3 after the two-character prefix
                // and a space. For example, an increment of 1050 at a rate of 10 gives "领取 105 金币"
                // with indices 3 to 6 colored.
                val label = "领取 ${floor(WalkManager.todayStepInc / UserInfoManager.stepToCoinsRate).toInt()} 金币"
                val buttonText: Spannable = SpannableString(label)
                buttonText.setSpan(ForegroundColorSpan(Color.parseColor("#FFE234")), 3,
                    floor(WalkManager.todayStepInc / UserInfoManager.stepToCoinsRate).toInt().toString().length + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                headerView?.findViewById<Button>(R.id.mainButton)?.text = buttonText
                headerView?.findViewById<Button>(R.id.mainButton)
                    ?.setOnClickListener(WithdrawButtonClickListener(this))
                startMainButtonAnimation()
            } else {
                headerView?.findViewById<Button>(R.id.mainButton)?.text = "加油赚钱"
                headerView?.findViewById<Button>(R.id.mainButton)
                    ?.setOnClickListener(KeepGoingClickListener(this))
                cancelMainButtonAnimation()
            }
        }

        fun requestRandomCoins() {
            // The lookups are redone on each call because headerView can be replaced. Each bubble
            // gets a click listener that claims whatever RandomCoins sits in its tag.
            randomCoinsBubbleMap[0] = headerView?.findViewById(R.id.coinLeftTop)
            randomCoinsBubbleMap[1] = headerView?.findViewById(R.id.coinLeftBottom)
            randomCoinsBubbleMap[2] = headerView?.findViewById(R.id.coinRightTop)
            randomCoinsBubbleMap[3] = headerView?.findViewById(R.id.coinRightBottom)
            randomCoinsBubbleMap.forEach {
                it.value?.setOnClickListener { bubble ->
                    // 气泡的 tag 中保存着待领取的金币信息
                    val randomCoins = bubble.tag as? RandomCoins ?: return@setOnClickListener
                    getRandomCoins(bubble, randomCoins)
                }
            }
            TaskRequestHelper.getRandomCoinsInfo(object : BaseCallback() {
                override fun onResponseSucceed(resultData: ResultData) {
                    val randomCoinsList: List<RandomCoins> = Gson().fromJson(
                        (resultData.data as JSONObject).optString("list"),
                        object : TypeToken<List<RandomCoins>>() {}.type)
                    // Entries whose position has no bubble are skipped. Bubbles missing from the
                    // response keep their previous text, tag and visibility.
                    randomCoinsList.forEach {
                        val bubble = randomCoinsBubbleMap[it.position] ?: return@forEach
                        bubble.text = it.coins.toString()
                        bubble.tag = it
                        bubble.visibility = View.VISIBLE
                    }
                    // The bobbing animation restarts after every successful fetch.
                    startRandomCoinBubbleAnimation()
                }

                override fun onResponseFailed() {
                }
            })
        }

        fun refreshDoubleCoinsView() {
            // With ads disabled, every double-coins view is hidden and the method returns without
            // touching the countdown text.
            if (!HBAdConfigManager.adEnable) {
                headerView?.findViewById<View>(R.id.doubleCoinsBg)?.visibility = View.INVISIBLE
                headerView?.findViewById<ImageView>(R.id.videoPlayImageView)?.visibility = View.INVISIBLE
                headerView?.findViewById<ImageView>(R.id.doubleCoinsTextView1)?.visibility = View.INVISIBLE
                headerView?.findViewById<ImageView>(R.id.doubleCoinsTextView2)?.visibility = View.INVISIBLE
                headerView?.findViewById<TextView>(R.id.doubleCoinsCountdown)?.visibility = View.INVISIBLE
                return
            }
            headerView?.findViewById<View>(R.id.doubleCoinsBg)?.visibility = View.VISIBLE
            headerView?.findViewById<ImageView>(R.id.videoPlayImageView)?.visibility = View.VISIBLE
            // Double-coins mode counts as active only when the flag is 1 and seconds remain. A
            // missing userInfo counts as inactive.
            if (UserInfoManager.userInfo?.doubleCoinsModeEnable == 1 &&
                (UserInfoManager.userInfo?.doubleCoinsModeSeconds ?: 0) > 0
            ) {
                headerView?.findViewById<ImageView>(R.id.doubleCoinsTextView1)?.visibility = View.INVISIBLE
                headerView?.findViewById<ImageView>(R.id.doubleCoinsTextView2)?.visibility = View.VISIBLE
                headerView?.findViewById<TextView>(R.id.doubleCoinsCountdown)?.visibility = View.VISIBLE
                // Any earlier timer is cancelled first, so repeated refreshes never leave two
                // countdowns writing the same text.
                doubleCoinsModeTimer?.cancel()
                doubleCoinsModeTimer = object : CountDownTimer(
                    (UserInfoManager.userInfo?.doubleCoinsModeSeconds?.times(1000))?.toLong() ?: 0, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Formats the remaining time as mm:ss, so 125 seconds left shows 02:05.
                        val seconds = millisUntilFinished / 1000
                        headerView?.findViewById<TextView>(R.id.doubleCoinsCountdown)?.text =
                            String.format("%02d:%02d", seconds / 60, seconds % 60)
                    }

                    override fun onFinish() {
                        // When the countdown ends, coin info is requested again from the activity.
                        activity.requestCoinsInfo()
                    }
                }
                doubleCoinsModeTimer?.start()
            } else {
                headerView?.findViewById<ImageView>(R.id.doubleCoinsTextView1)?.visibility = View.VISIBLE
                headerView?.findViewById<ImageView>(R.id.doubleCoinsTextView2)?.visibility = View.INVISIBLE
                headerView?.findViewById<TextView>(R.id.doubleCoinsCountdown)?.visibility = View.INVISIBLE
                doubleCoinsModeTimer?.cancel()
            }
        }

        /**
         * Claims coins for the steps gained since the last claim. With checkLimit, an increment
         * above the per-claim limit first shows GetCoinsLimitAlert, whose confirm button dismisses
         * it and runs GetStepCoinsAction instead of claiming here.
         */
        fun getStepCoins(checkLimit: Boolean = true) {
            // Read once, so the same increment is both claimed and later added to lastGetCoinsStep
            // even if more steps arrive meanwhile.
            val incStep = WalkManager.todayStepInc
            if (incStep > GetCoinsLimitHelper.getOnceStepsWithdrawLimit() && checkLimit) {
                GetCoinsLimitAlert(
                    activity, GetCoinsLimitAlert.LimitType.STEPS_LIMIT,
                    floor(incStep / UserInfoManager.stepToCoinsRate).toInt()
                ).apply {
                    setConfirmButtonClickedListener {
                        dismiss()
                        GetStepCoinsAction(this@HomeAdapter, this)()
                    }
                }.also {
                    activity.showDialog(it)
                }
                return
            }
            activity.getCoins(TaskType.STEP_WITHDRAW_COINS, TaskId.STEP_WITHDRAW_COINS, false,
                null, null, incStep, null, false) {
                // The claimed steps are added to the step count of the last claim once the coins
                // are granted; a failed claim leaves them to claim again.
                WalkManager.lastGetCoinsStep += incStep
                refreshStepInfo()
            }
        }

        /**
         * Claims one bubble. With checkLimit, a limited amount shows the alert first, and its
         * confirm button runs GetRandomCoinsAction. Otherwise a click sound plays, the bubble
         * fades and the claim is sent.
         */
        fun getRandomCoins(view: View, randomCoins: RandomCoins, checkLimit: Boolean = true) {
            if (GetCoinsLimitHelper.isLimitToGetRandomCoins(randomCoins.coins) && checkLimit) {
                GetCoinsLimitAlert(activity,
                    GetCoinsLimitAlert.LimitType.RANDOM_COINS_LIMIT, randomCoins.coins).apply {
                    setConfirmButtonClickedListener {
                        dismiss()
                        GetRandomCoinsAction(this@HomeAdapter, view, randomCoins, this)()
                    }
                }.also {
                    it.show()
                }
                return
            }
            // If the sound fails to load or prepare, the error is reported and the claim still
            // goes ahead.
            try {
                val player = MediaPlayer()
                player.setAudioStreamType(AudioManager.STREAM_MUSIC)
                player.setDataSource(activity, Uri.parse("android.resource://${activity.packageName}/${R.raw.sound_button_click}"))
                player.prepare()
                // The player releases itself after playback, so no reference to it is kept.
                player.setOnCompletionListener(MediaPlayer.OnCompletionListener { mediaPlayer -> mediaPlayer.release() })
                val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val volume: Float = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
                player.setVolume(volume, volume)
                player.start()
            } catch (e: IOException) {
                reportException(e)
            }
            AnimationUtil.fadeOutAnim(view)
            // Clearing the tag makes further taps on this bubble return early in its click
            // listener. A bubble can therefore be claimed at most once until the next fetch
            // refills its tag.
            view.tag = null
            activity.getCoins(TaskType.RANDOM_COINS, TaskId.RANDOM_COINS,
                false, randomCoins.position, null, null, null, false, AddTodayRandomCoins)
            HBAnalytics.logEvent(activity, "random_coins", "clicked", "position_${randomCoins.position}")
        }

        /**
         * Each bubble bobs forever between a 1 px and a 4 dp vertical offset, 800 ms each way. A
         * random start delay under 800 ms keeps the four bubbles out of step.
         */
        internal fun startRandomCoinBubbleAnimation() {
            randomCoinBubbleAnimators.forEach { it.cancel() }
            randomCoinsBubbleMap.forEach { entry ->
                val animator = ValueAnimator.ofFloat(1f, HBDisplayUtil.dp2Px(activity, 4f))
                animator.repeatCount = ValueAnimator.INFINITE
                animator.repeatMode = ValueAnimator.REVERSE
                animator.startDelay = Random.nextLong(800)
                animator.duration = 800
                animator.addUpdateListener { entry.value?.translationY = it.animatedValue as Float }
                animator.start()
                randomCoinBubbleAnimators.add(animator)
            }
        }

        internal fun cancelRandomCoinBubbleAnimation() {
            randomCoinBubbleAnimators.forEach { it.cancel() }
        }

        /**
         * Pulses the claim button between 100% and 110% scale, 800 ms each way. Any earlier pulse
         * is cancelled first, so only one animator drives the button.
         */
        private fun startMainButtonAnimation() {
            getCoinButtonScaleAnimator?.cancel()
            getCoinButtonScaleAnimator = ValueAnimator.ofFloat(1f, 1.1f)
            getCoinButtonScaleAnimator!!.repeatCount = ValueAnimator.INFINITE
            getCoinButtonScaleAnimator!!.repeatMode = ValueAnimator.REVERSE
            getCoinButtonScaleAnimator!!.duration = 800
            getCoinButtonScaleAnimator!!.addUpdateListener {
                val scale = it.animatedValue as Float
                headerView?.findViewById<Button>(R.id.mainButton)?.apply {
                    scaleX = scale
                    scaleY = scale
                }
            }
            getCoinButtonScaleAnimator!!.start()
        }

        private fun cancelMainButtonAnimation() {
            getCoinButtonScaleAnimator?.cancel()
        }

        /**
         * Stops the animators and the timer the adapter holds. It is called from onDestroyView so
         * none of them keeps running against a destroyed view.
         */
        fun release() {
            cancelRandomCoinBubbleAnimation()
            cancelMainButtonAnimation()
            headerView?.findViewById<LottieAnimationView>(R.id.walkerAnimationView)?.cancelAnimation()
            breakthroughAdapter.cancelAnimation()
            matchImageViewAnimator?.cancel()
            doubleCoinsModeTimer?.cancel()
        }
    }

}
