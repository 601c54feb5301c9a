// Hand-written stand-in for what the kotlin-android-extensions plugin generated for
// res/layout/activity_main.xml: each view the code names, found by its id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.common.walker.R
import com.common.walker.modules.home.view.NoScrollViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Every read runs findViewById again, with nothing cached. The !! turns a null result into a
 * NullPointerException instead of returning null. That happens when the property is read before
 * setContentView, or when the current layout has no view with this id.
 */
val Activity.viewPager: NoScrollViewPager get() = findViewById<NoScrollViewPager>(R.id.viewPager)!!
val Activity.bottomNavigationView: BottomNavigationView get() = findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!
val Activity.splashAdContainer: FrameLayout get() = findViewById<FrameLayout>(R.id.splashAdContainer)!!
val Activity.newerRedPaperFrameLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.newerRedPaperFrameLayout)!!
/**
 * The result is cast to LottieAnimationView when stored in the property. The view with this id
 * must therefore be that class or a subclass, or the read throws ClassCastException.
 */
val Activity.newerRedPaperProgress: LottieAnimationView get() = findViewById<LottieAnimationView>(R.id.newerRedPaperProgress)!!
val Activity.newerRedPaperTextView: TextView get() = findViewById<TextView>(R.id.newerRedPaperTextView)!!
