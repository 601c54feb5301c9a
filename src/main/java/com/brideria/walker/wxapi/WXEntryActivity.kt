/*
 * Receives the WeChat SDK's login, bind and share results and turns them into server calls, toasts
 * and EventBus events. onCreate and onNewIntent pass the intent to WXManager.wxApi.handleIntent,
 * which calls onResp on this activity. onResp sorts responses by errCode and type: a successful
 * auth response with state "wx_login" or "wx_bind" sends its code to the server through the
 * LoginRequest service, while share results and failures only show a toast. The activity finishes
 * at the end of onResp, except on the bind path, where requestBind's callbacks or dialog buttons
 * finish it.
 */
package com.brideria.walker.wxapi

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

@Suppress("DEPRECATION")
class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {

    /**
     * A single Retrofit service per activity instance, used by the login, bind and force-bind
     * calls.
     */
    private val request = RequestManager.retrofit.create(LoginRequest::class.java)

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An instance that is already running gets later SDK results here rather than in onCreate.
        WXManager.wxApi.handleIntent(intent, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WXManager.wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // A null resp gives a null errCode, so it takes the failure branch; neither type check
        // matches there, and the method only finishes.
        if (when (resp?.errCode) {
                    BaseResp.ErrCode.ERR_OK -> true
                    else -> false
                }
        ) {
            if (resp is SendAuth.Resp) {
                DebugLog.d("WXEntryActivity", "resp.state:${resp.state}, resp.url:${resp.url}")
                // The state is the one sent with the auth request; any other state just reaches
                // finish().
                when (resp.state) {
                    "wx_login" -> {
                        // Unlike the bind path, this falls through to finish() below before the
                        // server answers, so the login toasts come from the callback afterwards.
                        requestLogin(resp.code)
                    }
                    "wx_bind" -> {
                        // The bind callback finishes the activity itself
                        requestBind(resp.code)
                        return
                    }
                }
            } else if (resp is SendMessageToWX.Resp) {
                when {
                    // Only share transactions whose text contains "101" are reported; any other
                    // share result finishes silently.
                    resp.transaction.contains(101.toString()) -> {
                        Toast.makeText(this, "分享成功~", Toast.LENGTH_LONG).show()
                        EventBus.getDefault().post(WXShareSuccessEvent())
                    }
                }
            }
        } else {
            if (resp is SendAuth.Resp) {
                when (resp.state) {
                    "wx_login" -> {
                        Toast.makeText(this, "微信登录失败", Toast.LENGTH_LONG).show()
                    }
                    "wx_bind" -> {
                        Toast.makeText(this, "微信绑定失败", Toast.LENGTH_LONG).show()
                    }
                }
            } else if (resp is SendMessageToWX.Resp) {
                when {
                    resp.transaction.contains(101.toString()) -> {
                        Toast.makeText(this, "分享失败~", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        finish()
    }

    /**
     * Any touch on this activity closes it before the event is passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        finish()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Called only from the bind-conflict dialog, with the weixin_id the server returned; a null id
     * sends nothing. It never finishes the activity itself, because its caller does.
     */
    fun forceBind(weixinId: String?) {
        if (weixinId == null) {
            return
        }
        request.forceBindWeixin(weixinId).enqueue(object: BaseCallback() {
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

    private fun requestBind(code: String) {
        request.weixinBind(code).enqueue(object: BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                when (resultData.code) {
                    0 -> {
                        Toast.makeText(this@WXEntryActivity, "微信绑定成功~", Toast.LENGTH_LONG).show()
                        EventBus.getDefault().post(UserInfoChangedEvent())
                    }
                    8090 -> { // 8090:微信已被其他账号绑定
                        val json = resultData.data as JSONObject
                        val sa = SimpleAlert(this@WXEntryActivity, "该微信号已被其他账号绑定，继续绑定将会丢失其他账户数据", "继续绑定", "取消")
                        sa.setConfirmListener {
                            forceBind(json.optString("weixin_id"))
                            // finish() runs right after the request is queued, so the force-bind
                            // toast arrives after the activity has started finishing.
                            finish()
                        }
                        sa.setCancelListener {
                            finish()
                        }
                        showDialog(sa)
                        // Skips the finish() below, so the activity stays open behind the dialog
                        // until a button is pressed.
                        return
                    }
                    else -> {
                        Toast.makeText(this@WXEntryActivity, "微信绑定失败", Toast.LENGTH_LONG).show()
                    }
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
                val json = resultData.data as JSONObject
                val token = json.optString("token")
                if (resultData.code == 0) {
                    // A code of 0 with an empty token still counts as a failed login.
                    if (token.isNotEmpty()) {
                        // The token is stored before LoginEvent is posted, so subscribers to that
                        // event find it already saved.
                        UserInfoManager.setToken(token)
                        EventBus.getDefault().post(LoginEvent())
                        UserInfoManager.updateUserInfo()
                        Toast.makeText(this@WXEntryActivity, "微信登录成功~", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(this@WXEntryActivity, "微信登录失败", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(this@WXEntryActivity, "微信登录失败", Toast.LENGTH_LONG).show()
                }
            }

            override fun onResponseFailed() {
                Toast.makeText(this@WXEntryActivity, "微信登录失败", Toast.LENGTH_LONG).show()
            }
        })
    }
}
