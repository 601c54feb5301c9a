/*
 * Keeps the full generic List<HomeFragment.NewsData> type so Gson can deserialize it.
 */
package com.common.walker.modules.home

import com.google.gson.reflect.TypeToken

class NewsListTypeToken : TypeToken<List<HomeFragment.NewsData>>() {
}
