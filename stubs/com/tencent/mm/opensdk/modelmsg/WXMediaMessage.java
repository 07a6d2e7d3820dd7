// Stand-in for the WeChat SDK (com.tencent.mm.opensdk); the WeChat app is not here (see WXAPIFactory).
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String description;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }
}
