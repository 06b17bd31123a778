// Stand-in for the WeChat SDK's response (errCode 0 = done, -2 = cancelled by the user); it travels to the app's entry activity as Intent extras.
package com.tencent.mm.sdk.modelbase;

import android.content.Intent;

public class BaseResp {
    public static final int ERR_OK = 0, ERR_USER_CANCEL = -2;
    static final String KEY_ERRCODE = "wxapi_resp_errcode", KEY_ERRSTR = "wxapi_resp_errstr",
            KEY_TRANSACTION = "wxapi_resp_transaction";

    public int errCode;
    public String errStr;
    public String transaction;

    public void toIntent(Intent intent) {
        intent.putExtra(KEY_ERRCODE, errCode).putExtra(KEY_ERRSTR, errStr).putExtra(KEY_TRANSACTION, transaction);
    }

    /** The response carried by the intent, or null if it carries none. */
    public static BaseResp fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(KEY_ERRCODE)) {
            return null;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(KEY_ERRCODE, ERR_USER_CANCEL);
        resp.errStr = intent.getStringExtra(KEY_ERRSTR);
        resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
        return resp;
    }
}
