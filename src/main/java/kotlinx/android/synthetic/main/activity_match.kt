// Hand-written stand-in for what the kotlin-android-extensions plugin generated for
// res/layout/activity_match.xml: each view the code names, found by its id, from the activity
// (MatchActivity) or from the fragment's view (MatchFragment).
package kotlinx.android.synthetic.main.activity_match

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.common.walker.R

/**
 * These Activity versions search the whole window from the activity and return the first view
 * carrying the id. The !! throws NullPointerException when the current content view has no such
 * view.
 */
val Activity.adContainer: FrameLayout get() = findViewById<FrameLayout>(R.id.adContainer)!!
val Activity.stageTextView: TextView get() = findViewById<TextView>(R.id.stageTextView)!!
val Activity.totalCoinsTextView: TextView get() = findViewById<TextView>(R.id.totalCoinsTextView)!!
val Activity.entryPeopleNum: TextView get() = findViewById<TextView>(R.id.entryPeopleNum)!!
val Activity.entryPeopleNum2: TextView get() = findViewById<TextView>(R.id.entryPeopleNum2)!!
val Activity.desc1: TextView get() = findViewById<TextView>(R.id.desc1)!!
val Activity.step2Title: TextView get() = findViewById<TextView>(R.id.step2Title)!!
val Activity.entryButton: TextView get() = findViewById<TextView>(R.id.entryButton)!!
val Activity.entryTimeDesc: TextView get() = findViewById<TextView>(R.id.entryTimeDesc)!!
val Activity.hourTextView: TextView get() = findViewById<TextView>(R.id.hourTextView)!!
/**
 * An activity-wide lookup returns the first minTextView in the window. In MainActivity the Me
 * tab's sport card also has a view with this id (MeTest reads that one), so which view comes back
 * depends on view order. Searching from a narrower root avoids the mix-up.
 */
val Activity.minTextView: TextView get() = findViewById<TextView>(R.id.minTextView)!!
val Activity.secondTextView: TextView get() = findViewById<TextView>(R.id.secondTextView)!!
val Activity.tab1: TextView get() = findViewById<TextView>(R.id.tab1)!!
val Activity.tab2: TextView get() = findViewById<TextView>(R.id.tab2)!!
val Activity.matchRecordButton: ImageView get() = findViewById<ImageView>(R.id.matchRecordButton)!!
val Activity.matchRuleButton: ImageView get() = findViewById<ImageView>(R.id.matchRuleButton)!!

/**
 * These Fragment versions search only inside the fragment's own view, so a view with the same id
 * elsewhere in the activity is never returned. view!! throws NullPointerException if a property is
 * read before the fragment's view is created or after it is destroyed. Inside a Fragment these
 * resolve instead of the Activity versions because the receiver is a Fragment.
 */
val Fragment.adContainer: FrameLayout get() = view!!.findViewById<FrameLayout>(R.id.adContainer)!!
val Fragment.stageTextView: TextView get() = view!!.findViewById<TextView>(R.id.stageTextView)!!
val Fragment.totalCoinsTextView: TextView get() = view!!.findViewById<TextView>(R.id.totalCoinsTextView)!!
val Fragment.entryPeopleNum: TextView get() = view!!.findViewById<TextView>(R.id.entryPeopleNum)!!
val Fragment.entryPeopleNum2: TextView get() = view!!.findViewById<TextView>(R.id.entryPeopleNum2)!!
val Fragment.desc1: TextView get() = view!!.findViewById<TextView>(R.id.desc1)!!
val Fragment.step2Title: TextView get() = view!!.findViewById<TextView>(R.id.step2Title)!!
val Fragment.entryButton: TextView get() = view!!.findViewById<TextView>(R.id.entryButton)!!
val Fragment.entryTimeDesc: TextView get() = view!!.findViewById<TextView>(R.id.entryTimeDesc)!!
val Fragment.hourTextView: TextView get() = view!!.findViewById<TextView>(R.id.hourTextView)!!
val Fragment.minTextView: TextView get() = view!!.findViewById<TextView>(R.id.minTextView)!!
val Fragment.secondTextView: TextView get() = view!!.findViewById<TextView>(R.id.secondTextView)!!
val Fragment.tab1: TextView get() = view!!.findViewById<TextView>(R.id.tab1)!!
val Fragment.tab2: TextView get() = view!!.findViewById<TextView>(R.id.tab2)!!
/**
 * These two are typed as ImageView, unlike the TextView fields around them. The layout must
 * declare both ids on an ImageView or a subclass, or the read throws ClassCastException.
 */
val Fragment.matchRecordButton: ImageView get() = view!!.findViewById<ImageView>(R.id.matchRecordButton)!!
val Fragment.matchRuleButton: ImageView get() = view!!.findViewById<ImageView>(R.id.matchRuleButton)!!
