package com.common.walker.modules.withdraw

/**
 * One withdraw option of the grid: money is the amount in yuan as the server names it ("0.3"),
 * coins its price in coins as text.
 */
data class WithdrawData(
    val money: String,
    val coins: String,
    val newerOnly: Boolean,
    val cashType: Int,
    val enable: Boolean,
    var isSelected: Boolean
)
