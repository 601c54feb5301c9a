/*
 * Holds a response's integer code, message text and payload of any type.
 */
package com.common.walker.request

data class ResultData(
    val code: Int,
    val msg: String,
    val data: Any
)
