package com.common.walker.modules.home

import android.view.View
import com.common.walker.common.SingleTopIntent
import com.common.walker.modules.news.NewsActivity
import com.prinotec.cnframework.analytics.HBAnalytics

class NewsItemClickListener(private val adapter: HomeFragment.HomeAdapter, private val data: Any): View.OnClickListener {

    override fun onClick(v: View?) {
        // The reader starts at the page after the feed's current one; the feed's counter stays as it is.
        // The cast throws unless data is a NewsData.
        adapter.homeFragment.startActivity(SingleTopIntent(adapter.homeFragment.activity, NewsActivity::class.java).putExtra("EXTRA_KEY_URL", (data as HomeFragment.NewsData).url).putExtra("EXTRA_KEY_PAGE_INDEX", adapter.homeFragment.currentNewsPageIndex + 1))
        HBAnalytics.logEvent(adapter.homeFragment.activity, "walk_news", "home_fragment", "list_clicked")
    }
}
