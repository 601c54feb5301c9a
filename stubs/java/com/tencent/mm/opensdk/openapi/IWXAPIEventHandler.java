// Stand-in for the WeChat OpenSDK's IWXAPIEventHandler (WeChat sign-in and share: a service, so a
// plain stand-in): told of WeChat's requests and answers by IWXAPI.handleIntent.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
