package com.common.walker.common

/**
 * EventBus event. Posted after UserInfoManager's coin total changed.
 */
class CoinsChangedEvent
