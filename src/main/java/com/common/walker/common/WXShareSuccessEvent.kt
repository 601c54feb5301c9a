package com.common.walker.common

/**
 * EventBus event. Posted when WeChat reports a successful share.
 */
class WXShareSuccessEvent
