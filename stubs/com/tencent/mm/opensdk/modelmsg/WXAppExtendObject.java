// Stand-in for the WeChat SDK (com.tencent.mm.opensdk); the WeChat app is not here (see WXAPIFactory).
package com.tencent.mm.opensdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
}
