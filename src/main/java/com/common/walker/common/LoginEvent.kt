package com.common.walker.common

/**
 * EventBus event. Posted after a WeChat login stored a new token.
 */
class LoginEvent
