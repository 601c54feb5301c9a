// Hand-written stand-in for what the kotlin-android-extensions plugin generated for
// res/layout/activity_withdraw.xml: each view the code names, found by its id.
package kotlinx.android.synthetic.main.activity_withdraw

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.common.walker.R

/**
 * Each read looks the view up again from the activity's content view. The !! turns an id missing
 * from the current layout into a NullPointerException.
 */
val Activity.toolbar: RelativeLayout get() = findViewById<RelativeLayout>(R.id.toolbar)!!
val Activity.toolbarBack: ImageView get() = findViewById<ImageView>(R.id.toolbarBack)!!
val Activity.toolbarTitle: TextView get() = findViewById<TextView>(R.id.toolbarTitle)!!
val Activity.menu: TextView get() = findViewById<TextView>(R.id.menu)!!
val Activity.coinCountTextView: TextView get() = findViewById<TextView>(R.id.coinCountTextView)!!
val Activity.currentMoneyTextView: TextView get() = findViewById<TextView>(R.id.currentMoneyTextView)!!
/**
 * A TextSwitcher alternates between its two child views each time it gets new text. Its factory or
 * two TextView children must be in place before the first setText.
 */
val Activity.noticeTextSwitcher: TextSwitcher get() = findViewById<TextSwitcher>(R.id.noticeTextSwitcher)!!
val Activity.withdrawMoneyGrid: RecyclerView get() = findViewById<RecyclerView>(R.id.withdrawMoneyGrid)!!
val Activity.needCoinsTextView: TextView get() = findViewById<TextView>(R.id.needCoinsTextView)!!
/**
 * A ConstraintLayout Group draws nothing itself. Changing its visibility changes the visibility of
 * every view it references, so one call shows or hides the whole set.
 */
val Activity.playViewGroup: Group get() = findViewById<Group>(R.id.playViewGroup)!!
val Activity.playVideoDescTextView: TextView get() = findViewById<TextView>(R.id.playVideoDescTextView)!!
val Activity.playViewCountTextView: TextView get() = findViewById<TextView>(R.id.playViewCountTextView)!!
val Activity.withdrawButton: TextView get() = findViewById<TextView>(R.id.withdrawButton)!!
