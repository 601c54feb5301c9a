/*
 * Holds one lucky-draw entry: position, coins, fragment, task identifiers and type.
 */
package com.common.walker.modules.luckdraw

import androidx.annotation.Keep

@Keep
data class LuckDrawData(
    val position: Int,
    val coins:Int,
    val fragment: String,
    val taskId:Int,
    val taskType:Int,
    val type:Int,
)
