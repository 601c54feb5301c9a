package com.common.walker.modules.me

/**
 * What a row of the Me list does when tapped (MeFragment's click handler).
 */
enum class MeDataType {
    WITHDRAW,
    FEED_BACK,
    CUSTOMER_SERVICE,
    DOUBLE_COINS_MODE
}
