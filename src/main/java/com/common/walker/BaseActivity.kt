package com.common.walker

import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.prinotec.cnframework.HBActivity

/**
 * Base of the app's activities. The status bar is styled once the activity is created; a screen
 * whose top is dark overrides setStatusBarColor.
 */
open class BaseActivity : HBActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor()
    }

    /**
     * Dark status bar text, for the light screens.
     */
    open fun setStatusBarColor() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }
}
