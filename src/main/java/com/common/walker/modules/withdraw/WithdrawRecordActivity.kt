/*
 * Shows past withdrawals. The RecyclerView is first bound to an empty mutable list; a single
 * history request then fills that same list and tells the adapter to redraw. The adapter holds
 * this list object, so it is refilled in place and never replaced.
 */
package com.common.walker.modules.withdraw

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.walker.BaseActivity
import com.common.walker.R
import com.common.walker.request.BaseCallback
import com.common.walker.request.RequestManager
import com.common.walker.request.ResultData
import com.common.walker.request.WithdrawRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

/**
 * Lists the user's withdrawals from /api/pay/history once, in onCreate. A reply with code≠0 leaves
 * the list empty.
 */
class WithdrawRecordActivity : BaseActivity() {

    /**
     * Given to WithdrawRecordAdapter in onCreate. Clearing or adding here changes what the adapter
     * shows once it is notified.
     */
    private val withdrawRecordList: MutableList<WithdrawRecordData> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_record)

        findViewById<TextView>(R.id.toolbarTitle).text = "提现记录"
        findViewById<View>(R.id.toolbarBack).setOnClickListener {
            finish()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.withdrawRecordRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = WithdrawRecordAdapter(withdrawRecordList)

        // Only a successful reply is handled here. The request is made once, so the list is not
        // reloaded while the screen stays open.
        RequestManager.getRetrofit().create(WithdrawRequest::class.java)
                .getWithdrawHistory()
                .enqueue(object : BaseCallback() {
                    override fun onResponseSucceed(resultData: ResultData) {
                        if (resultData.code == 0) {
                            // data must already be a parsed JSONArray. Any other value, including
                            // null, returns and leaves the list unchanged.
                            val recordJsonArray = resultData.data as? JSONArray ?: return
                            withdrawRecordList.clear()
                            // The TypeToken keeps the List element type that Gson needs. Each
                            // object's fields map to WithdrawRecordData through its SerializedName
                            // names.
                            withdrawRecordList.addAll(Gson().fromJson<List<WithdrawRecordData>>(recordJsonArray.toString(),
                                    object : TypeToken<List<WithdrawRecordData>>() {}.type))
                            // The list changed in place, so the adapter must be told before the
                            // new rows appear.
                            recyclerView.adapter?.notifyDataSetChanged()
                        }
                    }
                })
    }
}
