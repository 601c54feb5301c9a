/*
 * Receives WeChat SDK results and turns them into login, account-bind or share outcomes for the
 * app. Intents from onCreate and onNewIntent go to the SDK, which calls back onResp. onResp
 * branches on the response type and on the state tag set when the auth request was sent. Login and
 * bind codes go to the server through the shared request service, and successes are broadcast as
 * EventBus events. The activity usually finishes at the end of onResp. The bind path instead
 * leaves finishing to its network callbacks or to its dialog buttons.
 */
package com.welratia.runner.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.Toast

import com.common.walker.BaseActivity
import com.common.walker.UserInfoManager
import com.common.walker.common.DebugLog
import com.common.walker.common.LoginEvent
import com.common.walker.common.UserInfoChangedEvent
import com.common.walker.common.WXManager
import com.common.walker.common.WXShareSuccessEvent
import com.common.walker.common.view.SimpleAlert
import com.common.walker.request.BaseCallback
import com.common.walker.request.LoginRequest
import com.common.walker.request.RequestManager
import com.common.walker.request.ResultData
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {

    /**
     * Retrofit service for the login and bind endpoints, created once when the activity instance
     * is constructed.
     */
    val request = RequestManager.getRetrofit().create(LoginRequest::class.java)

    /**
     * Any touch ends the activity, yet the event is still passed on to the default dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        finish()
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The SDK parses the launching intent and calls back onReq or onResp on this handler.
        WXManager.getWxApi().handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Same hand-off when an already running instance receives a new intent.
        WXManager.getWxApi().handleIntent(intent, this)
    }

    override fun onResp(baseResp: BaseResp?) {
        val errorCode: Int? = baseResp?.errCode
        // A null response counts as a failure, the same as any code other than ERR_OK.
        if (errorCode == null || errorCode != BaseResp.ErrCode.ERR_OK) {
            if (baseResp is SendAuth.Resp) {
                // Only the two known state tags show a failure toast; any other tag fails
                // silently.
                when (baseResp.state) {
                    "wx_login" -> Toast.makeText(this, "微信登录失败", Toast.LENGTH_LONG).show()
                    "wx_bind" -> Toast.makeText(this, "微信绑定失败", Toast.LENGTH_LONG).show()
                }
            } else if (baseResp is SendMessageToWX.Resp) {
                // Only shares whose transaction string contains the timeline type constant, as
                // text, report an outcome; other share types end with no toast.
                if (baseResp.transaction.contains(WXManager.WX_SHARE_TYPE_TIMELINE.toString()))
                    Toast.makeText(this, "分享失败~", Toast.LENGTH_LONG).show()
            }
        } else if (baseResp is SendAuth.Resp) {
            DebugLog.d("WXEntryActivity", "resp.code:" + baseResp.code + ", resp.state:" + baseResp.state + ", resp.url:" + baseResp.url)
            // An unknown state sends no request and falls through to finish.
            when (baseResp.state) {
                "wx_login" -> requestLogin(baseResp.code)
                "wx_bind" -> {
                    // Stay open: the bind callback may show a dialog and finishes the activity itself.
                    requestBind(baseResp.code)
                    return
                }
            }
        } else if (baseResp is SendMessageToWX.Resp) {
            if (baseResp.transaction.contains(WXManager.WX_SHARE_TYPE_TIMELINE.toString())) {
                Toast.makeText(this, "分享成功~", Toast.LENGTH_LONG).show()
                EventBus.getDefault().post(WXShareSuccessEvent())
            }
        }
        // On the login path this runs right after the request is enqueued, so the activity
        // finishes before the login response arrives.
        finish()
    }

    override fun onReq(baseReq: BaseReq?) {

    }

    private fun requestBind(code: String) {
        request.weixinBind(code).enqueue(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                // Response code 0 means bound, 8090 means the account is already bound elsewhere,
                // and anything else is a failure.
                when (resultData.code) {
                    0 -> {
                        Toast.makeText(this@WXEntryActivity, "微信绑定成功~", Toast.LENGTH_LONG).show()
                        EventBus.getDefault().post(UserInfoChangedEvent())
                    }
                    8090 -> {
                        // The cast throws ClassCastException if data is not a JSONObject.
                        val data = resultData.data as JSONObject
                        val alert = SimpleAlert(
                                this@WXEntryActivity,
                                "该微信号已被其他账号绑定，继续绑定将会丢失其他账户数据",
                                "继续绑定", "取消"
                        )
                        // Confirming starts a forced bind with the weixin_id from this response
                        // and closes the activity without waiting for that request's result.
                        alert.setConfirmListener {
                            forceBind(data.optString("weixin_id"))
                            this@WXEntryActivity.finish()
                        }
                        alert.setCancelListener {
                            this@WXEntryActivity.finish()
                        }
                        this@WXEntryActivity.showDialog(alert)
                        // Returning here skips the finish below, so the activity stays alive under
                        // the dialog until a button closes it.
                        return
                    }
                    else -> Toast.makeText(this@WXEntryActivity, "微信绑定失败", Toast.LENGTH_LONG).show()
                }

                finish()
            }

            override fun onResponseFailed() {
                Toast.makeText(this@WXEntryActivity, "微信绑定失败", Toast.LENGTH_LONG).show()
                finish()
            }
        })
    }

    private fun requestLogin(code: String) {
        request.weixinLogin(code).enqueue(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                // The cast runs before the code check, so data that is not an object throws even
                // when the code signals failure.
                val data = resultData.data as JSONObject
                val token = data.optString("token")
                // Login succeeds only when code is 0 and the token is non-empty; optString yields
                // an empty string when the key is missing.
                if (resultData.code == 0 && token.isNotEmpty()) {
                    // The token is stored before LoginEvent is posted and before the user info
                    // refresh starts.
                    UserInfoManager.setToken(token)
                    EventBus.getDefault().post(LoginEvent())
                    UserInfoManager.updateUserInfo()
                    Toast.makeText(this@WXEntryActivity, "微信登录成功~", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@WXEntryActivity, "微信登录失败", Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponseFailed() {
                Toast.makeText(this@WXEntryActivity, "微信登录失败", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * A null weixinId does nothing: no request and no toast.
     */
    fun forceBind(weixinId: String?) {
        weixinId?.let {
            request.forceBindWeixin(weixinId).enqueue(object : BaseCallback() {
                override fun onResponseSucceed(resultData: ResultData) {
                    if (resultData.code == 0) {
                        Toast.makeText(this@WXEntryActivity, "绑定成功", Toast.LENGTH_LONG).show()
                        EventBus.getDefault().post(UserInfoChangedEvent())
                    } else {
                        Toast.makeText(this@WXEntryActivity, "绑定失败", Toast.LENGTH_LONG).show()
                    }
                }

                override fun onResponseFailed() {
                    Toast.makeText(this@WXEntryActivity, "绑定失败", Toast.LENGTH_LONG).show()
                }
            })
        }
    }
}
