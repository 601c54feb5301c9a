package com.common.walker.modules.home.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical LinearLayoutManager for lists placed inside a scrolling page: given an unbounded
 * height, the list measures and lays out all of its rows, so the page scrolls them with the rest.
 */
class FullyLinearLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }
}
