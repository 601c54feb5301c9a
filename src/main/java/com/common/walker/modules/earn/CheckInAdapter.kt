package com.common.walker.modules.earn

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.common.walker.Constants
import com.common.walker.R
import com.common.walker.common.OnItemClickListener
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager

/**
 * The row of check-in days on the Earn tab. Each day gets an equal share of the measured row
 * width, so all days fit without scrolling. Today's unchecked day pulses until it is checked.
 */
class CheckInAdapter(val data: List<CheckInfo>) :
    RecyclerView.Adapter<CheckInAdapter.ViewHolder>() {

    private var listener: OnItemClickListener? = null
    private var recyclerViewWidth = 0
    private var currentCheckDay = 1
    private var todayAnimator: ValueAnimator? = null

    fun setRecyclerViewWidth(width: Int) {
        recyclerViewWidth = width
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * day is 1-based, as the server's current_day.
     */
    fun setCurrentCheckDay(day: Int) {
        currentCheckDay = day
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_earn_check_in, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val checkInfo = data[position]
        if (recyclerViewWidth > 0 && data.isNotEmpty()) {
            holder.itemView.layoutParams.width = recyclerViewWidth / data.size
        }
        holder.itemView.setOnClickListener {
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                listener?.onClick(it, holder.adapterPosition)
            }
        }
        val isToday = checkInfo.day == currentCheckDay
        holder.dayTextView.text = if (isToday) "今天" else "${checkInfo.day}天"
        holder.coinsTextView.scaleX = 1f
        holder.coinsTextView.scaleY = 1f
        if (checkInfo.isCheck == CheckStatus.CHECKED) {
            holder.coinsTextView.setBackgroundResource(R.drawable.earn_check_in_checked)
            // Today's checked day can still be doubled by a video, the same condition the tap checks.
            holder.coinsTextView.text =
                if (isToday && checkInfo.doubleCoinsEnable && HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) "翻倍" else "已签"
        } else {
            holder.coinsTextView.setBackgroundResource(
                if (isToday) R.drawable.earn_check_in_today else R.drawable.earn_check_in_unchecked
            )
            holder.coinsTextView.text = "+${checkInfo.coins}"
            if (isToday) {
                startTodayAnimation(holder.coinsTextView)
            }
        }
    }

    private fun startTodayAnimation(view: View) {
        todayAnimator?.cancel()
        todayAnimator = ValueAnimator.ofFloat(1f, 1.1f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 800
            addUpdateListener {
                view.scaleX = it.animatedValue as Float
                view.scaleY = it.animatedValue as Float
            }
        }
        todayAnimator?.start()
    }

    /**
     * Stops today's pulse; the next bind of an unchecked today starts a new one.
     */
    fun cancelAnimation() {
        todayAnimator?.cancel()
        todayAnimator = null
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coinsTextView: TextView = view.findViewById(R.id.checkInCoinsTextView)
        val dayTextView: TextView = view.findViewById(R.id.checkInDayTextView)
    }
}
