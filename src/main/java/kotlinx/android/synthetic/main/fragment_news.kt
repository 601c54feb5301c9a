// Hand-written stand-in for what the kotlin-android-extensions plugin generated for
// res/layout/fragment_news.xml: each view the code names, found in the fragment's view (null
// while the fragment has none).
package kotlinx.android.synthetic.main.fragment_news

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.common.walker.R

val Fragment.recyclerView: RecyclerView? get() = view?.findViewById<RecyclerView>(R.id.recyclerView)
val Fragment.swipeRefreshLayout: SwipeRefreshLayout? get() = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
