package com.common.walker.modules.home

import androidx.annotation.Keep

/**
 * One level of the breakthrough list (/api/task/stormPass). adType is the typeId of the
 * AdPlacementType the level is passed with (BreakthroughAdHelper).
 */
@Keep
data class BreakthroughInfo(
    val adType: Int
)
