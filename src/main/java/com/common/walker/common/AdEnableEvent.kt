package com.common.walker.common

/**
 * EventBus event. Posted when the ad switch has been read and ads are enabled.
 */
class AdEnableEvent
