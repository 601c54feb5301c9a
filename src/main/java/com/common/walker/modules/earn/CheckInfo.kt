package com.common.walker.modules.earn

enum class CheckStatus {
    NOT_CHECKED,
    CHECKED
}

/**
 * One day of the check-in cycle (an entry of sign_info). day is 1-based; taskId and taskType are
 * sent back when checking in.
 */
data class CheckInfo(
    val day: Int,
    val isCheck: CheckStatus,
    val coins: Int,
    val taskId: Int,
    val taskType: Int,
    val doubleCoinsEnable: Boolean
)
