/*
 * Wraps the WeChat SDK for three actions: an authorization request for login, the same request for
 * bind, and inviting friends by sharing a webpage whose details come from the server. The login
 * and bind requests differ only in their state string. Sharing runs from the server info to a
 * Glide image load, then to thumbnail bytes, and finally to a SendMessageToWX request, so the
 * request leaves only after the image arrives. Each SDK call goes through getWxApi, which asks the
 * factory for an API object every time it is called.
 */
package com.common.walker.common

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.common.walker.Constants
import com.common.walker.R
import com.common.walker.UserInfoManager
import com.common.walker.common.view.SimpleAlert
import com.common.walker.request.BaseCallback
import com.common.walker.request.ResultData
import com.common.walker.request.TaskRequestHelper
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.analytics.reportException
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONObject

import java.io.ByteArrayOutputStream

object WXManager {

    const val WX_REQUEST_SCOPE_USERINFO = "snsapi_userinfo"

    const val WX_REQUEST_STATE_LOGIN = "wx_login"

    const val WX_REQUEST_STATE_BIND = "wx_bind"

    const val WX_SHARE_TYPE_SESSION = 100

    const val WX_SHARE_TYPE_TIMELINE = 101

    /**
     * If WeChat is installed, the share fields come from the server response; if not, a dialog
     * shows the user's invitation code instead.
     */
    fun inviteFriend(context: Context, shareType: Int) {
        if (getWxApi().isWXAppInstalled) {
            TaskRequestHelper.getWXShareInfo(object : BaseCallback() {
                override fun onResponseSucceed(resultData: ResultData) {
                    val data = resultData.data as JSONObject
                    val url = data.optString("url")
                    // Missing keys become empty strings through optString, and the share still
                    // goes ahead with them.
                    val title = data.optString("title")
                    val description = data.optString("description")
                    val imageUrl = data.optString("img_url")

                    share(context, shareType, url, title, description, imageUrl)
                }
            })
        } else {
            val userInfo = UserInfoManager.getUserInfo()
            val dialog = SimpleAlert(
                context,
                "好友下载“${context.getString(R.string.app_name)}”并输入您的邀请码：${userInfo?.invitationCode}，您即可获得金币。",
                "确定"
            )
            dialog.show()
        }
    }

    /**
     * Differs from tryToLogin only in the state value, WX_REQUEST_STATE_BIND, which is the only
     * field that tells the two requests apart.
     */
    fun tryToBind(context: Context) {
        // The app id is registered before the installed check and before the request is sent.
        getWxApi().registerApp(Constants.wxAppId)
        if (getWxApi().isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = WX_REQUEST_SCOPE_USERINFO
            req.state = WX_REQUEST_STATE_BIND
            getWxApi().sendReq(req)
        } else {
            Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_LONG).show()
        }
    }

    fun tryToLogin(context: Context) {
        getWxApi().registerApp(Constants.wxAppId)
        if (getWxApi().isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = WX_REQUEST_SCOPE_USERINFO
            req.state = WX_REQUEST_STATE_LOGIN
            getWxApi().sendReq(req)
        } else {
            Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * If scaling or compression fails, the exception is reported and an empty array is returned;
     * the stream is closed either way.
     */
    private fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        val output = ByteArrayOutputStream()
        var result: ByteArray
        try {
            // 将Bitmap缩成150x150的缩略图，压缩成JPEG编码（质量80%），不超过微信分享缩略图32KB的上限
            Bitmap.createScaledBitmap(bitmap, 150, 150, true).compress(Bitmap.CompressFormat.JPEG, 80, output)
            result = output.toByteArray()
        } catch (e: Exception) {
            result = ByteArray(0)
            reportException(e)
        } finally {
            output.close()
        }
        return result
    }

    /**
     * Calls the factory on every use instead of keeping one object.
     */
    fun getWxApi(): IWXAPI =
        WXAPIFactory.createWXAPI(HBApplication.context, Constants.wxAppId)

    private fun share(
        context: Context,
        shareType: Int,
        webpageUrl: String,
        title: String,
        description: String,
        imageUrl: String
    ) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webpageUrl
        val message = WXMediaMessage(webpage)
        message.title = title
        message.description = description
        Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Runs only once Glide delivers the bitmap, so the request is built and sent
                    // from this callback.
                    message.thumbData = bitmapToByteArray(resource)
                    val req = SendMessageToWX.Req()
                    // The transaction id joins the share type, the word webpage and the current
                    // millis, e.g. "100webpage" followed by the timestamp, which keeps each
                    // request's id distinct.
                    req.transaction = "${shareType}webpage${System.currentTimeMillis()}"
                    req.message = message
                    // A shareType other than the two constants leaves scene at its default.
                    when (shareType) {
                        WX_SHARE_TYPE_SESSION -> {
                            req.scene = SendMessageToWX.Req.WXSceneSession
                        }
                        WX_SHARE_TYPE_TIMELINE -> {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline
                        }
                    }
                    getWxApi().sendReq(req)
                }
            })
    }
}
