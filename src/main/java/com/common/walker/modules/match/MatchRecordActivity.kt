/*
 * Shows the user's past match entries with summary totals. On creation it sets up the toolbar and
 * a RecyclerView whose inner adapter reads the shared matchRecordList. It then requests the
 * records. On a code-0 response it refills that list from the JSON "list" array through Gson,
 * refreshes the adapter and fills four summary TextViews. MatchRecord is the Gson-mapped row model
 * and implements Parcelable by hand, so its parcel write order and read order must stay aligned.
 */
package com.common.walker.modules.match

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.walker.BaseActivity
import com.common.walker.R
import com.common.walker.common.CommonUtils
import com.common.walker.modules.home.view.FullyLinearLayoutManager
import com.common.walker.request.BaseCallback
import com.common.walker.request.MatchRequestHelper
import com.common.walker.request.ResultData
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import org.json.JSONObject

class MatchRecordActivity : BaseActivity() {
    /**
     * The adapter reads this list by reference, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private val matchRecordList: MutableList<MatchRecord> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_record)

        val toolbarTitle: TextView = findViewById(R.id.toolbarTitle)
        toolbarTitle.text = "参赛记录"
        findViewById<ImageView>(R.id.toolbarBack).setOnClickListener {
            finish()
        }
        // The layout manager and adapter are attached before the request, so the list starts with
        // zero rows and needs only a notify once data arrives.
        findViewById<RecyclerView>(R.id.recordRecyclerView).layoutManager = FullyLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recordRecyclerView).adapter = MatchRecordAdapter()

        MatchRequestHelper.getMatchRecordList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                // Any non-zero code is ignored, so the list and summary fields keep their previous
                // contents.
                if (resultData.code == 0) {
                    // The cast assumes the payload is a JSONObject and throws ClassCastException
                    // for any other type.
                    val data = resultData.data as JSONObject
                    matchRecordList.clear()
                    // Gson maps each element by its @SerializedName keys, so the JSON key "period"
                    // fills stage.
                    matchRecordList.addAll(
                        Gson().fromJson(
                            data.optString("list"),
                            object : TypeToken<List<MatchRecord>>() {}.type
                        )
                    )
                    // A full refresh is used because the whole list was replaced at once.
                    findViewById<RecyclerView>(R.id.recordRecyclerView).adapter?.notifyDataSetChanged()

                    // optInt yields 0 when a key is missing or not numeric, so an absent total is
                    // shown as the formatted 0.
                    findViewById<TextView>(R.id.totalCoins).text = CommonUtils.formatString(data.optInt("totalCoinCount"))
                    findViewById<TextView>(R.id.matchCount).text = CommonUtils.formatString(data.optInt("signUpCount"))
                    findViewById<TextView>(R.id.matchMaxReward).text = CommonUtils.formatString(data.optInt("mostHighCoins"))
                    findViewById<TextView>(R.id.matchMaxSteps).text = CommonUtils.formatString(data.optInt("mostHighSteps"))
                }
            }
        })
    }

    override fun setStatusBarColor() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    inner class MatchRecordAdapter: RecyclerView.Adapter<MatchRecordAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_match_record, parent, false))
        }

        /**
         * The count follows the shared list, so it stays 0 until the first successful response.
         */
        override fun getItemCount() = matchRecordList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val itemData = matchRecordList[position]
            // The suffix is appended to the raw period value, so period "12" is shown as "12期".
            holder.stage.text = "${itemData.stage}期"
            holder.totalCoins.text = CommonUtils.formatString(itemData.totalCoins)
            holder.receiveNum.text = CommonUtils.formatString(itemData.totalUserCount)
            holder.rewardCoins.text = CommonUtils.formatString(itemData.coins)
            // Only the value 1 takes the first branch. Any other value, including 0 or an unknown
            // code, gets the "已达标" text and the yellow color.
            if (itemData.status == 1) {
                // 未达标
                holder.descTextView.text = "未达标"
                // The inner adapter uses the enclosing activity's resources.
                holder.descTextView.setTextColor(resources.getColor(R.color.text_color_9B9B9B))
            } else {
                holder.descTextView.text = "已达标"
                holder.descTextView.setTextColor(resources.getColor(R.color.text_color_yellow1))
            }
        }

        /**
         * The five TextViews are looked up once per holder, so binding only sets text and color.
         */
        inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
            val stage: TextView = view.findViewById(R.id.stage)
            val descTextView: TextView = view.findViewById(R.id.descTextView)
            val totalCoins: TextView = view.findViewById(R.id.totalCoins)
            val receiveNum: TextView = view.findViewById(R.id.receiveNum)
            val rewardCoins: TextView = view.findViewById(R.id.rewardCoins)
        }

    }

    /**
     * The lint suppression covers the hand-written CREATOR companion below.
     */
    @SuppressLint("ParcelCreator")
    data class MatchRecord(
        /**
         * 期数
         */
        @SerializedName("period")
        val stage: String,
        /**
         * 奖励总量
         */
        @SerializedName("totalCoins")
        val totalCoins: Int,
        /**
         * 达标人数
         */
        @SerializedName("totalUserCount")
        val totalUserCount: Int,
        /**
         * 我的奖励
         */
        @SerializedName("coins")
        val coins: Int,
        /**
         * 状态 1: 未达标，其他: 已达标
         */
        @SerializedName("status")
        val status: Int): Parcelable {
        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks
         * up when it unparcels.
         */
        companion object CREATOR: Parcelable.Creator<MatchRecord> {
            override fun createFromParcel(parcel: Parcel): MatchRecord {
                // The reads mirror writeToParcel: one string, then totalCoins, totalUserCount,
                // coins and status. readString()!! throws if the stage string comes back null.
                return MatchRecord(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<MatchRecord?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * This write order defines the parcel layout. A new field must be added at the same
         * position here and in createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(stage)
            dest.writeInt(totalCoins)
            dest.writeInt(totalUserCount)
            dest.writeInt(coins)
            dest.writeInt(status)
        }

        /**
         * Returns 0 because the parcel carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

    }
}
