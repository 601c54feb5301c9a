/*
 * Binds each row to a level label built from its position, so the number is position + 1. The list
 * items' contents are never read; only their count matters. A single animator field pulses the row
 * at position 0. Each bind of that position replaces it, and cancelAnimation stops it.
 */
package com.common.walker.modules.home

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.walker.R

/**
 * Lists the breakthrough levels in order; the first level, the one to pass next, pulses.
 */
class BreakthroughAdapter(private val list: MutableList<BreakthroughInfo>) :
    RecyclerView.Adapter<BreakthroughAdapter.BreakthroughViewHolder>() {

    private var levelAnimator: ValueAnimator? = null

    class BreakthroughViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val levelTextView: TextView = itemView.findViewById(R.id.breakthroughLevelTextView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreakthroughViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_breakthrough, parent, false)
        return BreakthroughViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BreakthroughViewHolder, position: Int) {
        holder.levelTextView.text = "第${position + 1}关"
        // Scale is reset on every bind because a recycled view may have been the pulsing first
        // row.
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f
        if (position == 0) {
            // Cancelled before being replaced, so rebinding position 0 leaves only one running
            // animator.
            levelAnimator?.cancel()
            // Scales between 1 and 1.1, reversing every 800 ms, so one grow-and-shrink takes 1.6
            // s.
            levelAnimator = ValueAnimator.ofFloat(1f, 1.1f)
            levelAnimator!!.repeatCount = ValueAnimator.INFINITE
            levelAnimator!!.repeatMode = ValueAnimator.REVERSE
            levelAnimator!!.duration = 800
            levelAnimator!!.addUpdateListener {
                holder.itemView.scaleX = it.animatedValue as Float
                holder.itemView.scaleY = it.animatedValue as Float
            }
            levelAnimator!!.start()
        }
    }

    fun cancelAnimation() {
        // Cancel leaves the row at whatever scale it had reached; the next bind resets it to 1.
        levelAnimator?.cancel()
    }
}
