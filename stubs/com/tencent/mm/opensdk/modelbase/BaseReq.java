// Stand-in for the WeChat SDK (com.tencent.mm.opensdk); the WeChat app is not here (see WXAPIFactory).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
