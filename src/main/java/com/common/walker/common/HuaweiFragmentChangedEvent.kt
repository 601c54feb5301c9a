package com.common.walker.common

/**
 * EventBus event. Tells the luck-draw screens that the phone fragments changed.
 */
class HuaweiFragmentChangedEvent
