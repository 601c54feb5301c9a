/*
 * Binds a list of Task items into rows that show a title, description, coin reward, icon, optional
 * progress and a status button. Rows are reused, so each bind first resets the button and then
 * styles it for the item's status. Claimable buttons share one looping scale animator, which
 * starts the first time one is needed. Countdown buttons each keep a CountDownTimer in the view
 * tag, which posts a refresh event through EventBus when it ends. The owner stops both the
 * animator and the timers through cancelAnimation.
 */
package com.common.walker.modules.earn

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.common.walker.R
import com.common.walker.common.OnItemClickListener
import com.common.walker.common.RefreshTaskEvent
import com.prinotec.cnframework.HBApplication

import org.greenrobot.eventbus.EventBus

/**
 * The adapter reads data directly by index, and the list's size drives both getItemCount and the
 * last-row check.
 */
class TaskAdapter(val data: List<Task>) :
    RecyclerView.Adapter<TaskAdapter.BaseViewHolder>() {

    /**
     * Set through setOnItemClickListener; while it is null, row clicks do nothing.
     */
    private var listener: OnItemClickListener? = null
    /**
     * One animator is shared by all claimable buttons; null means it is not running, so
     * startTaskButtonAnimation creates it only once.
     */
    private var taskButtonAnimator: ValueAnimator? = null
    /**
     * Buttons that the animator scales on every frame; a button is in this set only while it is
     * bound to a claimable item.
     */
    private var canGetButtons: MutableSet<TextView> = mutableSetOf()
    /**
     * Buttons whose tag holds a timer, tracked so cancelAnimation can find and cancel those
     * timers.
     */
    private var countDownButtons: MutableSet<TextView> = mutableSetOf()

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is NormalViewHolder -> {
                holder.taskTitle.text = data[position].title
                holder.taskDesc.text = data[position].desc
                holder.taskCoins.text = "+${data[position].coins}"

                // The click reports the position captured when this row was bound.
                holder.itemView.setOnClickListener {
                    if (position != RecyclerView.NO_POSITION) {
                        listener?.onClick(it, position)
                    }
                }

                // A recycled button may still be animated or counting down for its previous item.
                // So it is removed from both sets, its scale is reset to 1 and its tagged timer is
                // cancelled before the new state is applied; otherwise old frames or ticks would
                // overwrite this row.
                canGetButtons.remove(holder.button)
                holder.button.scaleX = 1f
                holder.button.scaleY = 1f
                countDownButtons.remove(holder.button)
                holder.button.tag?.let { if (it is CountDownTimer) it.cancel() }
                when (data[position].status) {
                    TaskStatus.TODO -> {
                        holder.button.setBackgroundResource(R.drawable.bg_task_todo)
                        holder.button.setTextColor(
                            HBApplication.getContext().resources.getColor(R.color.task_todo_color)
                        )
                        when (data[position].id) {
                            else -> holder.button.text = "去完成"
                        }
                    }
                    // The button joins canGetButtons before the start call, so the shared animator
                    // also scales it; binding more claimable rows never creates a second animator.
                    TaskStatus.CAN_GET -> {
                        holder.button.setBackgroundResource(R.drawable.bg_task_can_get)
                        holder.button.setTextColor(
                            HBApplication.getContext().resources.getColor(R.color.task_can_get_color)
                        )
                        holder.button.text = "立即领取"
                        //保存并执行动画
                        canGetButtons.add(holder.button)
                        startTaskButtonAnimation()
                    }
                    TaskStatus.DONE,
                    TaskStatus.WAITING_TODO,
                    TaskStatus.CD -> {
                        // A nonzero seconds value makes any of these three statuses show a
                        // countdown instead of a fixed label.
                        if (data[position].seconds != 0) {
                            //倒计时
                            holder.button.setBackgroundResource(R.drawable.bg_task_todo)
                            holder.button.setTextColor(
                                HBApplication.getContext().resources.getColor(R.color.task_todo_color)
                            )
                            countDownButtons.add(holder.button)
                            // The timer runs for seconds * 1000 ms and ticks once a second. For
                            // seconds = 125, a tick with 65000 ms left shows 65000 / 60000 = 1
                            // minute and 65 % 60 = 5 seconds, zero-padded to 1:05.
                            val timer = object : CountDownTimer(data[position].seconds * 1000.toLong(), 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    val s = (millisUntilFinished / 1000) % 60.toLong()
                                    holder.button.text =
                                        "${millisUntilFinished / (60 * 1000)}:${if (s < 10) 0 else ""}$s"
                                }

                                // When the countdown ends, a RefreshTaskEvent is posted so
                                // subscribers can reload the tasks with fresh statuses.
                                override fun onFinish() {
                                    //刷新
                                    EventBus.getDefault().post(RefreshTaskEvent())
                                }
                            }
                            timer.start()
                            // Storing the timer in the tag lets the next bind of this view, or
                            // cancelAnimation, find it and cancel it.
                            holder.button.tag = timer
                        } else {
                            if (data[position].status == TaskStatus.DONE) {
                                holder.button.setBackgroundResource(R.drawable.bg_task_done)
                                holder.button.setTextColor(
                                    HBApplication.getContext().resources.getColor(R.color.task_done_color)
                                )
                                holder.button.text = "已完成"
                            } else {
                                holder.button.setBackgroundResource(R.drawable.bg_task_todo)
                                holder.button.setTextColor(
                                    HBApplication.getContext().resources.getColor(R.color.task_todo_color)
                                )
                                holder.button.text = "待完成"
                            }
                        }
                    }
                    else -> {
                    }
                }
                //根据task_id设置图标，最后一项隐藏bottomLine。
                holder.taskIcon.setImageResource(data[position].id.getDrawableId())
                // The last row hides its divider. INVISIBLE keeps the row height unchanged, and
                // the else branch restores the divider on recycled views.
                if (position == data.size - 1) {
                    holder.bottomLine.visibility = View.INVISIBLE
                } else {
                    holder.bottomLine.visibility = View.VISIBLE
                }
                //设置进度条
                if (data[position].progressTotal == 0) {
                    holder.progressBar.visibility = View.GONE
                    holder.progressDesc.visibility = View.GONE
                } else {
                    holder.progressBar.visibility = View.VISIBLE
                    holder.progressDesc.visibility = View.VISIBLE
                    holder.progressBar.max = data[position].progressTotal
                    holder.progressBar.progress = data[position].progressDone
                    // The text is done/total, and the span colors only the done part: for 3/10 it
                    // covers index 0 to 1, the 3.
                    val spannableString = SpannableString("${data[position].progressDone}/${data[position].progressTotal}")
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFFFB100")), 0,
                        "${data[position].progressDone}".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.progressDesc.text = spannableString
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Every row uses NormalViewHolder whatever viewType is. attachToRoot is false because
        // RecyclerView adds the view itself.
        val viewHolder = NormalViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false)
        )
        return viewHolder
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    private fun startTaskButtonAnimation() {
        if (taskButtonAnimator != null) return
        // The scale swings between 1 and 1.1 and reverses every 800 ms without end. Each frame
        // applies the same value to every button in canGetButtons.
        taskButtonAnimator = ValueAnimator.ofFloat(1f, 1.1f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 800
            addUpdateListener {
                canGetButtons.forEach { button ->
                    button.scaleX = it.animatedValue as Float
                    button.scaleY = it.animatedValue as Float
                }
            }
        }
        taskButtonAnimator?.start()
    }

    /**
     * Cancels the shared animator and sets it to null so a later claimable bind can start a new
     * one. It also empties the animated set and cancels the timer in each tracked countdown
     * button's tag.
     */
    fun cancelAnimation() {
        taskButtonAnimator?.cancel()
        taskButtonAnimator = null
        canGetButtons.clear()
        for (button in countDownButtons) {
            button.tag?.let { if (it is CountDownTimer) it.cancel() }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Looks up the child views once per inflated row, so binds reuse these references instead of
     * searching again.
     */
    class NormalViewHolder(view: View) : BaseViewHolder(view) {
        val taskTitle: TextView = view.findViewById(R.id.taskTitle)
        val taskDesc: TextView = view.findViewById(R.id.taskDesc)
        val taskIcon: ImageView = view.findViewById(R.id.taskIcon)
        val taskCoins: TextView = view.findViewById(R.id.taskCoins)
        val button: TextView = view.findViewById(R.id.button)
        val bottomLine: View = view.findViewById(R.id.bottomLine)
        val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
        val progressDesc: TextView = view.findViewById(R.id.progressDesc)
    }
}
