// Stand-in for the Umeng share SDK's platform enum (only the platforms ShareUtil names).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
