// Stand-in for the WeChat OpenSDK's SendMessageToWX (WeChat share: a service, so a plain
// stand-in): the share request and WeChat's answer.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.ConstantsAPI;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }

        @Override
        public boolean checkArgs() {
            return message != null && message.mediaObject != null;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
            if (message != null) {
                bundle.putString("_wxobject_title", message.title);
                bundle.putString("_wxobject_description", message.description);
            }
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
