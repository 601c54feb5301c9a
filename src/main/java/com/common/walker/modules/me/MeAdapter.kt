/*
 * Binds each MeData to a row from item_me_list: icon, title, an optional description and, for one
 * row type, a switch. Taps go to the single listener set through setOnItemClickListener. The
 * adapter never acts on a tap itself.
 */
package com.common.walker.modules.me

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.common.walker.R
import com.common.walker.common.OnItemClickListener

/**
 * The Me list. A tap anywhere on a row goes to the listener with the row's position. Only a
 * DOUBLE_COINS_MODE row shows its switch.
 */
class MeAdapter(val data: List<MeData>) : RecyclerView.Adapter<MeAdapter.ViewHolder>() {

    /**
     * Null until it is set; taps before then are ignored.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_me_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val meData = data[position]
        holder.iconImageView.setImageResource(meData.iconRes)
        holder.titleTextView.text = meData.title
        holder.descTextView.text = meData.desc ?: ""
        // Rows are recycled, so visibility is set both ways on every bind. Otherwise a reused view
        // could keep the description or switch of the row it showed before.
        holder.descTextView.visibility = if (meData.desc == null) View.GONE else View.VISIBLE
        if (meData.type == MeDataType.DOUBLE_COINS_MODE) {
            holder.switchView.visibility = View.VISIBLE
            // The switch state comes from checked on each bind. No change listener is attached
            // here.
            holder.switchView.isChecked = meData.checked
        } else {
            holder.switchView.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time, not taken from the bind call, so a row that
            // moved after binding reports where it is now. NO_POSITION, while the row is pending
            // removal or layout, is dropped.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                listener?.onClick(it, holder.adapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconImageView: ImageView = view.findViewById(R.id.meItemIcon)
        val titleTextView: TextView = view.findViewById(R.id.meItemTitle)
        val descTextView: TextView = view.findViewById(R.id.meItemDesc)
        val switchView: Switch = view.findViewById(R.id.meItemSwitch)
    }
}
