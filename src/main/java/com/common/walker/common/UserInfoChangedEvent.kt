package com.common.walker.common

/**
 * EventBus event. Posted after the user info was replaced (a refresh, a login or a logout).
 */
class UserInfoChangedEvent
