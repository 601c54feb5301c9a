/*
 * Shows a paged news feed in a RecyclerView and mixes native express ads into it. requestNews
 * fetches one page at a time, appending parsed NewsData to the shared newsList, or replacing it on
 * refresh. It then fills every fifth news position with an ad taken from standbyAdsList.
 * loadExpressAd fetches ads and inserts them using the same position rule, parking any spares in
 * that standby list. NewsAdapter reads newsList directly, picking a news or ad row by the
 * element's type. Ads are destroyed when a refresh clears the list and again in onDestroy.
 */
package com.common.walker.modules.news

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.common.walker.MainActivity
import com.common.walker.R
import com.common.walker.common.SingleTopIntent
import com.common.walker.common.view.GlideRoundTransform
import com.common.walker.request.BaseCallback
import com.common.walker.request.NewsRequestHelper
import com.common.walker.request.ResultData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDeviceUtil
import com.prinotec.cnframework.utils.HBDisplayUtil
import kotlinx.android.synthetic.main.fragment_news.*
import org.json.JSONObject

class NewsFragment : Fragment() {

    companion object {
        const val TAG = "NewsFragment"
    }

    /**
     * Set by the cast in onAttach, so this fragment can only be hosted by MainActivity; any other
     * host throws ClassCastException there.
     */
    private lateinit var activity: MainActivity

    /**
     * Guards against overlapping page requests from repeated scroll events; it is reset on
     * success, on failure and on the no-more-pages return.
     */
    private var isLoadingMore = false
    /**
     * Zero until the first successful response, so a load-more before then hits the "no more"
     * branch in requestNews.
     */
    private var totalNewsPageCount = 0

    private var ttAdNative: TTAdNative? = null
    /**
     * Ads that were loaded but found no free slot; requestNews takes from the front of this list
     * before asking for new ads.
     */
    private val standbyAdsList = mutableListOf<TTNativeExpressAd>()
    /**
     * Holds NewsData and TTNativeExpressAd elements in display order; the adapter indexes it
     * directly, so each change is followed by notifyDataSetChanged.
     */
    private val newsList = mutableListOf<Any>()
    private val newsAdapter = NewsAdapter()

    /**
     * Page numbers start at 1; a refresh resets the index to 1 and a load-more advances it by one.
     */
    private var currentNewsPageIndex = 1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = context as MainActivity
    }

    @Keep
    data class NewsData(val title: String,
                        val time: String,
                        val src: String,
                        val views: String,
                        val coverImgUrl: String,
                        val url: String)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asking for one extra screen of layout space binds items just below the viewport early,
        // so ads start rendering before they scroll into view.
        val layoutManager = object : LinearLayoutManager(this.activity) {
            override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                return HBDisplayUtil.screenWithOutNavigationBarHeight(this@NewsFragment.activity)
            }
        }
        layoutManager.initialPrefetchItemCount = 20
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = newsAdapter
        recyclerView?.setItemViewCacheSize(20)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                // Fires once the last visible row is within five of the end. dy > 0 limits this to
                // downward scrolls, and the flag keeps repeated callbacks from starting a second
                // request.
                if (lastVisibleItemPosition >= totalItemCount - 5) {
                    if (dy > 0 && !isLoadingMore) {
                        isLoadingMore = true
                        requestNews(false)
                    }
                }
            }
        })

        swipeRefreshLayout?.setColorSchemeResources(R.color.colorPrimary)
        swipeRefreshLayout?.setOnRefreshListener {
            requestNews(true)
        }
        // The first page is requested at the same time as the ads; whichever finishes second
        // places the ads, because both run the same insertion loop.
        requestNews(true)

        loadExpressAd()
    }

    private fun loadExpressAd() {
        if (!HBAdConfigManager.adEnable) {
            return
        }
        if (ttAdNative == null) {
            ttAdNative = TTAdSdk.getAdManager().createAdNative(HBApplication.context)
        }
        HBAnalytics.logEvent(this.activity, "ad", "news_home", "preload")
        // Ad width in dp is the screen width minus a 10 dp margin on each side. For example, a
        // 1080 px screen at density 3 gives (1080 − 60) / 3 = 340 dp.
        val width = HBDisplayUtil.px2Dp(this.activity, HBDisplayUtil.screenWidth(this.activity) - HBDisplayUtil.dp2Px(this.activity, 10f) * 2)
        val adSlot = AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setOrientation(TTAdConstant.VERTICAL)
                .setExpressViewAcceptedSize(width, 0f)
                .setUserID(HBDeviceUtil.getDeviceId())
                .setImageAcceptedSize(width.toInt(), 320)
                .build()
        ttAdNative?.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                Log.d(TAG, "新闻广告 onError, code:$code, message:$message")
                HBAnalytics.logEvent(this@NewsFragment.activity, "ad", "news_home", "error")
            }

            override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>?) {
                if (list.isNullOrEmpty()) {
                    Log.d(TAG, "新闻广告返回为空")
                    return
                }
                // The bound is taken before any insert, so items that inserts push past the
                // original size are not visited. With 10 news items and 3 ads, ads go in at 0 and
                // 5 (n4 has shifted to index 5), and the third ad goes to standbyAdsList.
                val listSize = newsList.size
                val adsList = mutableListOf<TTNativeExpressAd>()
                adsList.addAll(list)
                // Put an ad at every fifth position that holds a news item
                for (i in 0 until listSize) {
                    if (i % 5 != 0) {
                        continue
                    }
                    // Skipping positions that already hold an ad keeps a later pass from stacking
                    // a second ad there.
                    if (newsList[i] !is NewsData) {
                        continue
                    }
                    if (adsList.isEmpty()) {
                        loadExpressAd()
                    } else {
                        newsList.add(i, adsList.removeAt(0))
                    }
                }
                standbyAdsList.addAll(adsList)
                newsAdapter.notifyDataSetChanged()
                HBAnalytics.logEvent(this@NewsFragment.activity, "ad", "news_home", "loaded")
            }
        })
    }

    /**
     * needRefresh true reloads page 1 and replaces the list; false appends the next page, or stops
     * with a toast once the last known page has been reached.
     */
    private fun requestNews(needRefresh: Boolean) {
        if (needRefresh) {
            currentNewsPageIndex = 1
        } else {
            if (currentNewsPageIndex >= totalNewsPageCount) {
                swipeRefreshLayout?.isRefreshing = false
                isLoadingMore = false
                Toast.makeText(this.activity, "没有更多了哦~", Toast.LENGTH_LONG).show()
                return
            }
            currentNewsPageIndex++
        }
        NewsRequestHelper.getNewsList(currentNewsPageIndex, object : BaseCallback() {
            override fun onResponseSucceed(data: ResultData) {
                val resultData = data.data as JSONObject
                totalNewsPageCount = resultData.optInt("totalPage")
                if (needRefresh) {
                    // Ads leaving the list on refresh are detached and destroyed first, because
                    // after clear() nothing else references them. Standby ads are kept for reuse.
                    newsList.forEach {
                        if (it is TTNativeExpressAd) {
                            it.setExpressInteractionListener(null)
                            it.destroy()
                        }
                    }
                    newsList.clear()
                }
                val listType = object : TypeToken<List<NewsData>>() {}.type
                val list: List<NewsData> = Gson().fromJson(resultData.optString("list"), listType)
                newsList.addAll(list)
                val listSize = newsList.size
                // This pass covers the whole list, not only the new page. After page one becomes
                // [ad, n0..n3, ad, n4..n9], appending a second page skips the ads at 0 and 5, and
                // index 10 (n8) gets the next ad.
                for (i in 0 until listSize) {
                    if (i % 5 != 0) {
                        continue
                    }
                    if (newsList[i] !is NewsData) {
                        continue
                    }
                    if (standbyAdsList.isEmpty()) {
                        loadExpressAd()
                    } else {
                        newsList.add(i, standbyAdsList.removeAt(0))
                    }
                }
                newsAdapter.notifyDataSetChanged()
                // Fetches each new cover at 120×80 dp into Glide's disk cache ahead of binding;
                // only the newly fetched page is preloaded.
                list.forEach {
                    val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    Glide.with(this@NewsFragment.activity)
                            .load(it.coverImgUrl)
                            .apply(requestOptions)
                            .preload((HBDisplayUtil.dp2Px(this@NewsFragment.activity, 120f)).toInt(), HBDisplayUtil.dp2Px(this@NewsFragment.activity, 80f).toInt())
                }
                swipeRefreshLayout?.isRefreshing = false
                isLoadingMore = false
            }

            override fun onResponseFailed() {
                swipeRefreshLayout?.isRefreshing = false
                isLoadingMore = false
                // Undoes the increment made before the request, so the next load-more asks for the
                // same page again.
                if (!needRefresh) currentNewsPageIndex--
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The dark status-bar font is reapplied on every resume, not only when the fragment is
        // first shown.
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    override fun onDestroy() {
        super.onDestroy()
        (newsList.filterIsInstance<TTNativeExpressAd>() + standbyAdsList).forEach {
            it.setExpressInteractionListener(null)
            it.destroy()
        }
    }

    inner class NewsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A row is filled only when the element type matches the holder type, which
         * getItemViewType guarantees for the same position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val data = newsList[position]
            Log.d(TAG, "onBindViewHolder data:$data, position:$position")
            // Each bind installs a fresh listener and calls render() again. The rendered view
            // arrives asynchronously in onRenderSuccess.
            if (data is TTNativeExpressAd && holder is AdViewHolder) {
                data.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        Log.d(TAG, "news ad onAdClicked")
                        HBAnalytics.logEvent(this@NewsFragment.activity, "ad", "news_home", "clicked")
                    }

                    override fun onAdShow(view: View, type: Int) {
                        Log.d(TAG, "news ad onAdShow")
                        HBAnalytics.logEvent(this@NewsFragment.activity, "ad", "news_home", "viewed")
                    }

                    override fun onRenderFail(view: View, msg: String, code: Int) {
                        Log.d(TAG, "news ad onRenderFail msg:$msg, code:$code")
                        HBAnalytics.logEvent(this@NewsFragment.activity, "ad", "news_home", "render_fail")
                    }

                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        // Recycled ad holders may still contain a previous ad's view, so the
                        // container is emptied before the new one is added.
                        holder.adContainer.removeAllViews()
                        holder.adContainer.addView(view)
                        Log.d(TAG, "news ad onRenderSuccess width:$width, height:$height")
                        HBAnalytics.logEvent(this@NewsFragment.activity, "ad", "news_home", "render_success")
                    }

                })
                data.render()
            } else if (data is NewsData && holder is NewsViewHolder) {
                holder.watchCountTextView.text = data.views
                holder.titleTextView.text = data.title
                holder.dateTextView.text = data.time
                holder.newTitle.text = data.src
                Glide.with(this@NewsFragment.activity)
                        .load(data.coverImgUrl)
                        .transform(GlideRoundTransform((HBDisplayUtil.dp2Px(this@NewsFragment.activity, 6f)).toInt()))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(holder.descImageView)
                holder.itemView.setOnClickListener {
                    val intent = SingleTopIntent(this@NewsFragment.activity, NewsActivity::class.java)
                            .putExtra(NewsActivity.EXTRA_KEY_URL, data.url)
                    // The reader starts at the page after this one; requestNews's counter stays as it is.
                    startActivity(intent.putExtra(NewsActivity.EXTRA_KEY_PAGE_INDEX, currentNewsPageIndex + 1))
                }
            }
        }

        /**
         * Type 1 gets the news layout; any other type, meaning an ad element, gets the ad layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                Log.d(TAG, "onCreateViewHolder HomeNewsViewHolder()")
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
                return NewsViewHolder(view)
            }
            Log.d(TAG, "onCreateViewHolder HomeAdViewHolder()")
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news_ad, parent, false)
            return AdViewHolder(view)
        }

        override fun getItemCount(): Int {
            return newsList.size
        }

        /**
         * Everything that is not NewsData is treated as an ad row, matching the two element types
         * newsList can contain.
         */
        override fun getItemViewType(position: Int): Int {
            if (newsList[position] is NewsData) {
                return 1
            }
            return 2
        }

        inner class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val watchCountTextView: TextView = view.findViewById(R.id.watchCountTextView)
            val descImageView: ImageView = view.findViewById(R.id.descImageView)
            val titleTextView: TextView = view.findViewById(R.id.titleTextView)
            val dateTextView: TextView = view.findViewById(R.id.dateTextView)
            val newTitle:TextView=view.findViewById(R.id.newTitle)
        }

        inner class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val adContainer: FrameLayout = view.findViewById(R.id.adContainer)
        }

    }
}
