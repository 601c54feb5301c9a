// Stand-in for the WeChat OpenSDK's WXWebpageObject (WeChat share: a service, so a plain
// stand-in): a shared web page.
package com.tencent.mm.opensdk.modelmsg;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public int type() {
        return TYPE_URL;
    }
}
