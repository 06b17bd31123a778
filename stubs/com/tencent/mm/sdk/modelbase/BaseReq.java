// Stand-in for the WeChat SDK's base request (something the app asks WeChat to do).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
