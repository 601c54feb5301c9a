package com.common.walker.common

/**
 * EventBus event. Asks the Earn tab to reload its task lists.
 */
class RefreshTaskEvent
