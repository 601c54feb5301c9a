/*
 * Sends music-quiz requests through a MusicRequest instance created from RequestManager's
 * Retrofit. Answers are trimmed and MD5-hashed before they leave the device, so the server
 * receives a 32-character lowercase hex digest, not the typed text. Login state decides between
 * the authenticated and visitor submit endpoints, while fetching and resetting use one endpoint
 * each. Every call is queued asynchronously, and the raw response goes to the caller's callback.
 */
package com.common.walker.request

import com.common.walker.UserInfoManager
import okhttp3.ResponseBody
import retrofit2.Callback
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MusicRequestHelper {

    @JvmField
    val request: MusicRequest =
        RequestManager.getRetrofit().create(MusicRequest::class.java)

    fun getCurrentMusicInfo(callback: Callback<ResponseBody>) {
        request.getCurrentMusicInfo().enqueue(callback)
    }

    fun commitMusicAnswer(
        id: Int,
        answer: String,
        passNum: Int,
        wrongNum: Int,
        callback: Callback<ResponseBody>
    ) {
        // Trimming first makes "abc " and "abc" produce the same digest.
        val hashedAnswer = encode(answer.trim())
        if (UserInfoManager.isLogin()) {
            request.commitMusicAnswer(
                id,
                hashedAnswer,
                passNum,
                wrongNum
            ).enqueue(callback)
        } else {
            request.commitVisitorMusicAnswer(
                id,
                hashedAnswer,
                passNum,
                wrongNum
            ).enqueue(callback)
        }
    }

    fun resetErrorMusic(id: Int, callback: Callback<ResponseBody>) {
        request.resetErrorMusic(id).enqueue(callback)
    }

    /**
     * MD5加密
     *
     * @param string 被加密的字符串
     * @return 加密后的字符串
     */
    private fun encode(string: String): String {
        var hash = ""
        try {
            // If MD5 is unavailable, the exception is printed and the initial empty hash is
            // returned.
            val digest = MessageDigest.getInstance("MD5")
            // String.toByteArray in Kotlin encodes with UTF-8, so the same answer hashes alike on
            // every device.
            val bytes = digest.digest(string.toByteArray())
            val hex = StringBuilder(bytes.size * 2)
            for (b in bytes) {
                // Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff" instead
                // of a sign-extended value.
                var h = "${Integer.toHexString(b.toInt() and 0xFF)}"
                if (h.length < 2) {
                    // Pads single digits, so the byte 0x0A becomes "0a" and every byte contributes
                    // exactly two characters.
                    h = "0$h"
                }
                hex.append(h)
            }
            hash = hex.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return hash
    }
}
