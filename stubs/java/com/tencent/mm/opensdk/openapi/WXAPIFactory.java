// Stand-in for the WeChat OpenSDK's WXAPIFactory (WeChat sign-in and share: a service, so a plain
// stand-in). Its IWXAPI reports WeChat installed and answers sendReq as the WeChat app would: on
// the main thread it starts WeChat's own screen (package com.tencent.mm), then the app's
// "<package>.wxapi.WXEntryActivity" (or, when the app declares it under another package, the
// declared activity whose name ends in ".wxapi.WXEntryActivity")
// with the response in the intent extras, where handleIntent reads it and hands it to onResp.
//   SendAuth.Req        -> SendAuth.Resp, errCode 0, state as asked, and the auth code
//                          "code-<state>-<nonce>-<user>": <nonce> 12 hex digits, new each time;
//                          <user> the signed-in WeChat user, system property "walker.wx.user"
//                          (default "wxuser1"); '-' in state or user is written as '_', so the code
//                          splits on '-' into exactly four parts.
//   SendMessageToWX.Req -> SendMessageToWX.Resp, errCode 0, the request's transaction (shared).
// sendReq returns false (and answers nothing) for a request failing its checkArgs, for another
// kind of request, and when the app declares no WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public final class WXAPIFactory {
    private static final String TAG = "WXApiStandIn";
    private static final String ENTRY = ".wxapi.WXEntryActivity";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs()) {
                Log.w(TAG, "sendReq: bad request");
                return false;
            }
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Req authReq = (SendAuth.Req) req;
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.state = authReq.state;
                authResp.code = "code-" + part(authReq.state) + "-"
                        + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "-"
                        + part(System.getProperty("walker.wx.user", "wxuser1"));
                authResp.lang = "zh_CN";
                authResp.country = "CN";
                resp = authResp;
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
            } else {
                Log.w(TAG, "sendReq: unsupported request type " + req.getType());
                return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            resp.openId = req.openId;

            ComponentName entry = entryActivity();
            if (entry == null) {
                Log.w(TAG, "sendReq: the app declares no " + ENTRY);
                return false;
            }
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            extras.putString("_mmessage_appPackage", context.getPackageName());
            extras.putString("_wxapi_appid", appId);
            final Intent intent = new Intent();
            intent.setComponent(entry);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // WeChat's own screen comes to the front first (the app goes to the background), then
            // WeChat hands its answer to the app's entry activity
            final Intent weixin = new Intent(Intent.ACTION_MAIN).setPackage("com.tencent.mm")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(weixin);
                    context.startActivity(intent);
                }
            });
            return true;
        }

        private static String part(String value) {
            return value == null ? "" : value.replace('-', '_');
        }

        /** The app's <package>.wxapi.WXEntryActivity, or the declared activity ending so. */
        private ComponentName entryActivity() {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ComponentName own = new ComponentName(packageName, packageName + ENTRY);
            try {
                packageManager.getActivityInfo(own, 0);
                return own;
            } catch (PackageManager.NameNotFoundException e) {
                // declared under another package name: look among the declared activities
            }
            try {
                PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        if (activity.name.endsWith(ENTRY)) {
                            return new ComponentName(packageName, activity.name);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "package not found: " + packageName, e);
            }
            return null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_command_type") || !extras.containsKey("_wxapi_baseresp_errcode")) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp();
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
