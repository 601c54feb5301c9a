package com.common.walker.common.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that tells contentHeightListener the height of its rendered page, in pixels, each
 * time that height changes, so a container can grow to the whole page.
 */
class CustomWebView : WebView {

    var contentHeightListener: ((Int) -> Unit)? = null

    private var lastContentHeight = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // contentHeight is in CSS pixels; the scale turns it into view pixels.
        val height = (contentHeight * resources.displayMetrics.density).toInt()
        if (height > 0 && height != lastContentHeight) {
            lastContentHeight = height
            contentHeightListener?.invoke(height)
        }
    }
}
