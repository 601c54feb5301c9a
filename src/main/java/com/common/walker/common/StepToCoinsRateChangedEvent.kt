package com.common.walker.common

/**
 * EventBus event. Posted after UserInfoManager's steps-to-coins rate changed.
 */
class StepToCoinsRateChangedEvent
