// Stand-in for the WeChat OpenSDK's WXMediaMessage (WeChat share: a service, so a plain
// stand-in): the shared message.
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
        int TYPE_URL = 5;

        int type();
    }
}
