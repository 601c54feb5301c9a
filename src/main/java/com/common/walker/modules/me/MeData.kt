package com.common.walker.modules.me

/**
 * One row of the Me list: an icon, a title and an optional text on the right. checked is the
 * switch state of a DOUBLE_COINS_MODE row.
 */
data class MeData(
    val type: MeDataType,
    val iconRes: Int,
    val title: String,
    val desc: String? = null
) {
    var checked: Boolean = false
}
