// Stand-in for the WeChat app: answers pay requests unpaid (-2) to <package>.wxapi.WXPayEntryActivity unless a test calls setPaid(true);
// a paid request is also told to the merchant, as WeChat does: a pay notice posted to the notifyUrl of the request's extData.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXApiStandIn implements IWXAPI {
    /** The intent extra that carries the answer's errCode to the entry activity. */
    private static final String ERR_CODE = "wxapi_resp_errcode";
    private static boolean paid;

    /** Test hook: whether the next pay requests are paid (errCode 0) or cancelled (-2, the default). */
    public static void setPaid(boolean p) {
        paid = p;
    }

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    /** The app sends only pay requests. */
    @Override
    public boolean sendReq(BaseReq req) {
        if (paid) {
            notifyPaid((PayReq) req);
        }
        context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ERR_CODE, paid ? 0 : -2));
        return true;
    }

    /** The pay notice form (out_trade_no, result_code SUCCESS, total_fee in fen), sent before the app hears the result. */
    private static void notifyPaid(final PayReq req) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject ext = new JSONObject(req.extData);
                    HttpURLConnection c = (HttpURLConnection) new URL(ext.getString("notifyUrl")).openConnection();
                    c.setDoOutput(true);
                    OutputStream out = c.getOutputStream();
                    out.write(("out_trade_no=" + URLEncoder.encode(req.transaction, "UTF-8") + "&result_code=SUCCESS&total_fee="
                            + Math.round(Double.parseDouble(ext.getString("price")) * 100)).getBytes("UTF-8"));
                    out.close();
                    c.getInputStream().close();
                } catch (Exception e) {
                    // no notice reached the merchant: the order stays unpaid
                }
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (!intent.hasExtra(ERR_CODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(ERR_CODE, -2);
        handler.onResp(resp);
        return true;
    }
}
