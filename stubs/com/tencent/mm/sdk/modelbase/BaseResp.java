// Stand-in for the WeChat SDK's response (errCode 0 = done, -2 = cancelled by the user).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
