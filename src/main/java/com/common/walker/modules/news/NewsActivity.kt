/*
 * Shows one article in a web view header above a paged news list, with template ads mixed into the
 * list. newsList holds both NewsData and ad objects in display order, and HomeAdapter maps adapter
 * position 0 to the web view and every later position p to newsList[p - 1]. requestNews adds pages
 * of news from NewsRequestHelper, and loadExpressAd fetches ads. Both put ads at list indexes that
 * are multiples of five and hold a news item at that moment. Ads that find no slot wait in
 * standbyAdsList for the next page, and ads are destroyed on refresh and in onDestroy.
 */
package com.common.walker.modules.news

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.common.walker.BaseActivity
import com.common.walker.R
import com.common.walker.common.UserInfoChangedEvent
import com.common.walker.common.view.CustomWebView
import com.common.walker.common.view.GlideRoundTransform
import com.common.walker.modules.news.NewsFragment.NewsData
import com.common.walker.request.BaseCallback
import com.common.walker.request.NewsRequestHelper
import com.common.walker.request.ResultData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDeviceUtil
import com.prinotec.cnframework.utils.HBDisplayUtil

import org.greenrobot.eventbus.EventBus

import org.json.JSONObject

class NewsActivity : BaseActivity() {
    /**
     * Created lazily by loadExpressAd on the first load and reused for later loads.
     */
    private var ttAdNative: TTAdNative? = null

    /**
     * Ads that are loaded but not yet placed; requestNews takes from here before it asks for a new
     * load.
     */
    private val standbyAdsList = ArrayList<TTNativeExpressAd>()

    /**
     * Holds NewsData and TTNativeExpressAd entries in display order; the adapter reads it shifted
     * by one because of the web view header.
     */
    private val newsList = ArrayList<Any>()

    private val homeAdapter = HomeAdapter()

    /**
     * Page last requested; it goes up before a load-more request, back down if that request fails,
     * and is reset from the intent on refresh.
     */
    private var currentNewsPageIndex = 1

    /**
     * Stays 0 until the first response arrives, so a load-more before then always ends in the "no
     * more" branch.
     */
    private var totalNewsPageCount = 0

    /**
     * Set by the scroll listener and cleared on every exit of requestNews, so only one load-more
     * request runs at a time.
     */
    private var isLoadingMore = false

    /**
     * Returns at once when ads are disabled in the ad config; otherwise it requests up to three
     * template ads and interleaves them into newsList when they arrive.
     */
    private fun loadExpressAd() {
        if (!HBAdConfigManager.adEnable) {
            return
        }
        if (ttAdNative == null) {
            ttAdNative = TTAdSdk.getAdManager().createAdNative(HBApplication.context)
        }
        HBAnalytics.logEvent(this@NewsActivity, "ad", "news_activity", "preload")
        // Width is the screen width minus a 10 dp margin on each side, converted to dp; a 360 dp
        // screen gives 340.
        val adWidth = HBDisplayUtil.px2Dp(this, HBDisplayUtil.screenWidth(this) - HBDisplayUtil.dp2Px(this, 10F) * 2)
        val adSlot = AdSlot.Builder()
                .setCodeId("AD_CODE_ID_PLACEHOLDER")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setOrientation(TTAdConstant.VERTICAL)
                .setExpressViewAcceptedSize(adWidth, 0F) //期望模板广告view的size,单位dp
                .setUserID(HBDeviceUtil.getDeviceId())
                .setImageAcceptedSize(adWidth.toInt(), 320)
                .build()
        // The callback runs after the news request may already have filled newsList, so ads are
        // placed into whatever list exists then.
        ttAdNative?.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                Log.d(TAG, "新闻广告 onError, code:$code, message:$message")
                HBAnalytics.logEvent(this@NewsActivity, "ad", "news_activity", "error")
            }

            // A null or empty result only logs and leaves the list and standby ads unchanged.
            override fun onNativeExpressAdLoad(template: MutableList<TTNativeExpressAd>?) {
                if (template == null || template.isEmpty()) {
                    Log.d(TAG, "新闻广告返回为空")
                    return
                }
                // The bound is fixed before insertion, and each insert shifts later items right.
                // With 10 news items and 3 ads, an ad goes in at index 0, which moves n4 to index
                // 5, and a second ad goes in there. The loop then ends at index 9, so the third ad
                // goes to standby.
                val contentSize = newsList.size
                val ads = ArrayList<TTNativeExpressAd>()
                ads.addAll(template)
                // insert an ad at every fifth position that holds a news item; keep leftovers for later pages
                for (index in 0 until contentSize) {
                    if (index % 5 == 0 && newsList[index] is NewsData) {
                        if (ads.isEmpty()) {
                            // Each qualifying index that finds no ad left starts another
                            // asynchronous ad load.
                            loadExpressAd()
                        } else {
                            newsList.add(index, ads.removeAt(0))
                        }
                    }
                }
                // Ads that found no slot here are used by the next requestNews page.
                standbyAdsList.addAll(ads)
                homeAdapter.notifyDataSetChanged()
                HBAnalytics.logEvent(this@NewsActivity, "ad", "news_activity", "loaded")
            }
        })
    }

    /**
     * Loads a page of news: a refresh restarts from the page in the intent, and load-more moves to
     * the next page unless the total page count has been reached.
     */
    private fun requestNews(isRefresh: Boolean) {
        if (isRefresh) {
            // Defaults to page 1; an activity opened from a news tap gets the index passed by that
            // tap.
            currentNewsPageIndex = intent.getIntExtra(EXTRA_KEY_PAGE_INDEX, 1)
        } else {
            // Stops the spinner and clears the loading flag before returning, since no request
            // will run to do it.
            if (currentNewsPageIndex >= totalNewsPageCount) {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                isLoadingMore = false
                Toast.makeText(this@NewsActivity, "没有更多了哦~", Toast.LENGTH_LONG).show()
                return
            }
            currentNewsPageIndex ++
        }
        NewsRequestHelper.getNewsList(currentNewsPageIndex, object : BaseCallback() {
            override fun onResponseSucceed(data: ResultData) {
                val jsonObject = data.data as JSONObject
                totalNewsPageCount = jsonObject.optInt("totalPage")
                // On refresh, ads already in the list get their listener removed and are destroyed
                // before the list is cleared, so they are not kept alive.
                if (isRefresh) {
                    newsList.forEach {
                        if (it is TTNativeExpressAd) {
                            it.setExpressInteractionListener(null)
                            it.destroy()
                        }
                    }
                    newsList.clear()
                }
                // The "list" field is a JSON array string, parsed by Gson into NewsData; the new
                // items are appended after any existing entries.
                val type = object : TypeToken<List<NewsData>>() {}.type
                val list = Gson().fromJson<List<NewsData>>(jsonObject.optString("list"), type)
                newsList.addAll(list)

                // Ads are placed here in the same way as in loadExpressAd, but they come from
                // standbyAdsList. When standby runs out, a fresh ad load starts.
                val contentSize = newsList.size
                for (index in 0 until contentSize) {
                    if (index % 5 == 0 && newsList[index] is NewsData) {
                        if (standbyAdsList.isEmpty()) {
                            loadExpressAd()
                        } else {
                            newsList.add(index, standbyAdsList.removeAt(0))
                        }
                    }
                }
                homeAdapter.notifyDataSetChanged()

                // Only the newly received covers are preloaded, at 120 by 80 dp, using the same
                // disk cache strategy as the bound image.
                list.forEach {
                    Glide.with(this@NewsActivity).load(it.coverImgUrl).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).preload(HBDisplayUtil.dp2Px(this@NewsActivity, 120F).toInt(), HBDisplayUtil.dp2Px(this@NewsActivity, 80F).toInt())
                }

                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                isLoadingMore = false
            }

            // A failed load-more undoes its page increment so the same page is asked for again; a
            // failed refresh keeps the current list.
            override fun onResponseFailed() {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                isLoadingMore = false
                if (!isRefresh) currentNewsPageIndex --
            }
        })
    }

    /**
     * Builds the toolbar and list, then starts the first news request and an ad load at the same
     * time. If the activity has no intent, only the toolbar is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        findViewById<TextView>(R.id.toolbarTitle).text = "看一看"
        findViewById<ImageView>(R.id.toolbarBack).setOnClickListener {
            finish()
        }
        if (intent == null) {
            return
        }

        // Returning the usable screen height as extra layout space makes the manager lay out about
        // one extra screen of items beyond the visible area.
        val linearLayoutManager = object : LinearLayoutManager(this) {
            override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
                return HBDisplayUtil.screenWithOutNavigationBarHeight(this@NewsActivity)
            }
        }
        linearLayoutManager.initialPrefetchItemCount = 20
        findViewById<RecyclerView>(R.id.newsRecyclerView)?.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.newsRecyclerView)?.adapter = homeAdapter
        findViewById<RecyclerView>(R.id.newsRecyclerView)?.setItemViewCacheSize(20)
        findViewById<RecyclerView>(R.id.newsRecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // load more
                val visibleCount = linearLayoutManager.findLastVisibleItemPosition()
                // Fires only while scrolling down, once the last visible position is within five
                // of the end. With itemCount 21, which includes the header, it fires from position
                // 16 on.
                if (visibleCount >= linearLayoutManager.itemCount - 5 && dy > 0 && !isLoadingMore) {
                    isLoadingMore = true
                    requestNews(false)
                }
            }
        })

        //swipe refresh layout
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeResources(R.color.colorPrimary)
        // Pull-to-refresh reloads from the intent's start page and also posts a
        // UserInfoChangedEvent on the default EventBus.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            requestNews(true)
            EventBus.getDefault().post(UserInfoChangedEvent())
        }
        requestNews(true)
        loadExpressAd()
        HBAnalytics.logEvent(this@NewsActivity, "walk_news", "news_activity", "viewed")
    }

    /**
     * Destroys every ad still held, whether placed in the list or waiting in standby, after
     * clearing its interaction listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        (newsList.filterIsInstance<TTNativeExpressAd>() + standbyAdsList).forEach {
            it.setExpressInteractionListener(null)
            it.destroy()
        }
    }

    /**
     * View types are 0 for the web view header, 1 for a NewsData row and 2 for anything else in
     * newsList, which here means an ad.
     */
    inner class HomeAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            // The extra item is the web view header at position 0.
            return newsList.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return 0
            }

            return if (newsList[position - 1] is NewsData) {
                1
            } else {
                2
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news_webview, parent, false)
                return WebViewHolder(view).init()
            } else if (viewType == 1) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
                return NewsViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news_ad, parent, false)
                return AdViewHolder(view)
            }
        }

        /**
         * Position 0 is skipped because the web view holder sets itself up once in
         * onCreateViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position == 0) { return }
            val data = newsList[position - 1]
            // Each bind replaces the ad's listeners with ones that point at this holder, then
            // renders the ad again.
            if (data is TTNativeExpressAd && holder is AdViewHolder) {
                data.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                        Log.d(TAG, "news ad onAdClicked")
                        HBAnalytics.logEvent(this@NewsActivity, "ad", "news_activity", "clicked")
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        Log.d(TAG, "news ad onAdShow")
                        HBAnalytics.logEvent(this@NewsActivity, "ad", "news_activity", "viewed")
                    }

                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                        Log.d(TAG, "news ad onRenderFail msg:$msg, code:$code")
                        HBAnalytics.logEvent(this@NewsActivity, "ad", "news_activity", "render_fail")
                    }

                    // The rendered ad view replaces whatever the container held, since holders are
                    // reused across ads.
                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        holder.adContainer.removeAllViews()
                        holder.adContainer.addView(view)
                        Log.d(TAG, "news ad onRenderSuccess width:$width, height:$height")
                        HBAnalytics.logEvent(this@NewsActivity, "ad", "news_activity", "render_success")
                    }
                })
                // Choosing a dislike option only empties the container; the ad stays in newsList.
                data.setDislikeCallback(this@NewsActivity, object : TTAdDislike.DislikeInteractionCallback {
                    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                        holder.adContainer.removeAllViews()
                    }

                    override fun onCancel() {

                    }

                    override fun onShow() {
                    }
                })
                data.render()
            } else if (data is NewsData && holder is NewsViewHolder) {
                holder.watchCountTextView.text = data.views
                holder.titleTextView.text = data.title
                holder.dateTextView.text = data.time
                holder.newTitle.text = data.src
                Glide.with(this@NewsActivity).load(data.coverImgUrl).transform(GlideRoundTransform(HBDisplayUtil.dp2Px(this@NewsActivity, 6F).toInt())).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.descImageView)
                // A tap opens a new NewsActivity for this article and finishes this one. It also
                // moves this activity's page index up by one and passes it on, so the new list
                // starts at that page.
                holder.itemView.setOnClickListener {
                    startActivity(Intent(this@NewsActivity, NewsActivity::class.java).putExtra(EXTRA_KEY_URL, data.url).apply {
                        currentNewsPageIndex ++
                        putExtra(EXTRA_KEY_PAGE_INDEX, currentNewsPageIndex)
                    })
                    finish()
                    HBAnalytics.logEvent(this@NewsActivity, "walk_news", "news_activity", "list_clicked")
                }
            }
        }

        /**
         * Sets up the web view only when the intent carries a URL. With no URL, the header is
         * returned with nothing loaded and no listeners set.
         */
        private fun WebViewHolder.init(): WebViewHolder {
            HBAnalytics.logEvent(this@NewsActivity, "walk_news", "news_activity", "webview_init")
            if (intent.getStringExtra(EXTRA_KEY_URL) != null) {
                val url = intent.getStringExtra(EXTRA_KEY_URL)
                Log.d(TAG, "url:$url")
                val webSettings = webView.settings
                webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                webSettings.javaScriptCanOpenWindowsAutomatically = true
                webSettings.javaScriptEnabled = true
                webSettings.allowFileAccess = false
                webSettings.loadWithOverviewMode = true
                webSettings.useWideViewPort = true
                webSettings.domStorageEnabled = true
                // The progress bar tracks loading and hides at 100.
                webView.webChromeClient = object: WebChromeClient() {
                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        if (newProgress == 100) {
                            progressBar.visibility = View.GONE
                        } else {
                            progressBar.visibility = View.VISIBLE
                            progressBar.progress = newProgress
                        }

                    }
                }
                // The error layer is shown only for main-frame failures, so a failing sub-resource
                // such as an image does not cover the page.
                webView.webViewClient = object: WebViewClient() {
                    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                        super.onReceivedError(view, request, error)
                        if (request?.isForMainFrame == true) { networkErrorLayer.visibility = View.VISIBLE }
                    }

                    // Every navigation is loaded in this same web view instead of being handed to
                    // another app.
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        view?.loadUrl(url)
                        return true
                    }

                    // Images blocked in onPageStarted are allowed again once the page has loaded.
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        view?.settings?.blockNetworkImage = false
                        webView.settings.loadsImagesAutomatically = true
                        HBAnalytics.logEvent(this@NewsActivity, "walk_news", "news_activity", "webview_page_finished")
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)
                        view?.settings?.blockNetworkImage = true
                    }
                }
                // Sizes the header row to the web content height reported by CustomWebView, so the
                // whole article sits inline above the list.
                webView.contentHeightListener = { height ->
                    itemView.layoutParams.height = height
                    itemView.requestLayout()
                }
                webView.loadUrl(url)
                // Retry hides the error layer and reloads the original intent URL, not the last
                // page visited.
                networkErrorButton.setOnClickListener {
                    networkErrorLayer.visibility = View.INVISIBLE
                    webView.loadUrl(url)
                    HBAnalytics.logEvent(this@NewsActivity, "walk_news", "news_activity", "webview_network_error_button_clicked")
                }
            }
            return this
        }

        /**
         * Holds the views of the web view header row.
         */
        inner class WebViewHolder(view: View): RecyclerView.ViewHolder(view) {
            val webView = itemView.findViewById<CustomWebView>(R.id.webView)
            val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
            val networkErrorLayer = itemView.findViewById<View>(R.id.networkErrorLayer)
            val networkErrorButton = itemView.findViewById<Button>(R.id.networkErrorButton)
        }

        /**
         * Container into which a rendered ad view is placed on bind.
         */
        inner class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val adContainer: FrameLayout = itemView.findViewById(R.id.adContainer)
        }

        /**
         * Holds the text and cover views of one news row.
         */
        inner class NewsViewHolder(view: View): RecyclerView.ViewHolder(view) {
            val watchCountTextView = itemView.findViewById<TextView>(R.id.watchCountTextView)
            val descImageView = itemView.findViewById<ImageView>(R.id.descImageView)
            val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)
            val dateTextView = itemView.findViewById<TextView>(R.id.dateTextView)
            val newTitle = itemView.findViewById<TextView>(R.id.newTitle)
        }
    }

    /**
     * Log tag and the intent extra keys used both to read this activity's input and to open the
     * next article.
     */
    companion object {
        const val TAG = "NewsActivity"
        const val EXTRA_KEY_URL = "EXTRA_KEY_URL"
        const val EXTRA_KEY_PAGE_INDEX = "EXTRA_KEY_PAGE_INDEX"
    }
}
