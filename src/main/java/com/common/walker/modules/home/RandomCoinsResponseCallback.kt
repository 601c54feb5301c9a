/*
 * Applies the server's random-coin list to the home screen's bubbles. Each entry is matched to a
 * bubble by its position. Unclaimed entries fill in and show their bubble, and all other entries
 * hide and clear it. The bubble's tag then holds the RandomCoins that RandomCoinsClickListener
 * reads on a tap. After the loop, the bubble animation starts if any entry was unclaimed and is
 * cancelled otherwise.
 */
package com.common.walker.modules.home

import android.view.View
import android.widget.TextView
import com.common.walker.R
import com.common.walker.common.utils.AnimationUtil
import com.common.walker.request.BaseCallback
import com.common.walker.request.ResultData
import org.json.JSONArray

class RandomCoinsResponseCallback(private val adapter: HomeFragment.HomeAdapter): BaseCallback() {

    override fun onResponseSucceed(data: ResultData) {
        // The cast throws unless data holds a JSONArray; an empty array changes no bubble and
        // cancels the animation.
        val coins = (data.data as JSONArray)
        var hasFound = false
        for (i in 0 until coins.length()) {
            // optInt yields 0 for a missing or non-numeric key, so an entry without coins or
            // status falls into the hide branch.
            val taskId = coins.getJSONObject(i).optInt("task_id")
            val taskType = coins.getJSONObject(i).optInt("task_type")
            val coinNumber = coins.getJSONObject(i).optInt("coins")
            val position = coins.getJSONObject(i).optInt("position")
            val status = coins.getJSONObject(i).optInt("status")
            val isDouble = coins.getJSONObject(i).optInt("is_double")
            // Unclaimed coins are shown in their bubble, all others are hidden
            if (status == 0 && coinNumber > 0) {
                // This is set even when no bubble exists for the position, so the animation can
                // start with no bubble shown.
                hasFound = true
                // Entries whose position has no bubble in the map are skipped.
                val randomCoinsBubble = adapter.randomCoinsBubbleMap[position]
                if (randomCoinsBubble != null) {
                    randomCoinsBubble.tag = HomeFragment.RandomCoins(taskId, taskType, coinNumber, position, status, isDouble)
                    randomCoinsBubble.background = adapter.homeFragment.activity.getDrawable(R.drawable.ic_bubble_coins)
                    randomCoinsBubble.text = coinNumber.toString()
                    // Fades in only a bubble that is not yet visible, so a refresh doesn't replay
                    // the fade on a bubble already showing.
                    if (randomCoinsBubble.visibility != View.VISIBLE) AnimationUtil.fadeInAnim(randomCoinsBubble)
                }
            } else {
                val randomCoinsBubble = adapter.randomCoinsBubbleMap[position]
                if (randomCoinsBubble != null) {
                    // INVISIBLE keeps the bubble's layout space, and clearing the tag makes later
                    // taps on it do nothing.
                    randomCoinsBubble.visibility = View.INVISIBLE
                    randomCoinsBubble.text = null
                    randomCoinsBubble.tag = null
                }
            }
        }
        if (hasFound) {
            adapter.startRandomCoinBubbleAnimation()
        } else {
            adapter.cancelRandomCoinBubbleAnimation()
        }
    }
}
