// Stand-in for the WeChat OpenSDK's IWXAPI (WeChat sign-in and share: a service, so a plain
// stand-in). See WXAPIFactory for how the stand-in answers.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
