package com.common.walker.modules.withdraw

import com.google.gson.annotations.SerializedName

/**
 * One past withdrawal as /api/pay/history lists it, every field display text (for example
 * "微信提现", "2024-05-01 12:00", "0.3元", "审核中").
 */
data class WithdrawRecordData(
    @SerializedName("title")
    val title: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("money")
    val money: String,
    @SerializedName("operation")
    val operation: String
)
