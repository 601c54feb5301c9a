// Stand-in for the WeChat OpenSDK's ConstantsAPI (WeChat sign-in and share: a service, so a plain
// stand-in): the command types of requests and responses.
package com.tencent.mm.opensdk.modelbase;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private ConstantsAPI() {
    }
}
