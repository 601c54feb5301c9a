/*
 * Sends a message to RequestManager.print, pretty-printed through Gson when it parses as JSON and
 * unchanged otherwise.
 */
package com.common.walker.request

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

/**
 * 日志输出，可尝试解析并打印 Json
 */
class JsonPrettyLogger {

    fun log(message: String) {
        // `or` evaluates both checks; text with a bracket that fails to parse falls through to the
        // plain print below.
        if (message.contains("{") or message.contains("[")) {
            try {
                val gson = GsonBuilder().setPrettyPrinting().create()
                val mJson = gson.toJson(JsonParser.parseString(message))
                RequestManager.print(" \n$mJson")
                return
            } catch (e: Exception) {
                // If exception thrown then message is not JSON
            }
        }
        RequestManager.print(message)
    }
}
