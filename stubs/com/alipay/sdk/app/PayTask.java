// Stand-in for the Alipay SDK's pay task: records orders in ORDERS, answers unpaid (6001) unless a test calls setPaid(true) (9000);
// a paid order is also told to the merchant, as Alipay does: a pay notice posted to the order's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    /** Every order string paid for, oldest first. */
    public static final List<String> ORDERS = new ArrayList<String>();
    private static volatile boolean paid;

    /** Test hook: whether the next payments succeed (9000) or are cancelled (6001, the default). */
    public static void setPaid(boolean p) {
        paid = p;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the real one; call it off the main thread. */
    public String pay(String orderInfo) {
        synchronized (ORDERS) {
            ORDERS.add(orderInfo);
        }
        if (paid) {
            notifyPaid(orderInfo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** The pay notice form (out_trade_no, trade_status TRADE_SUCCESS, total_fee in yuan) for the order string's notify_url. */
    private static void notifyPaid(String orderInfo) {
        String url = field(orderInfo, "notify_url");
        if (url.isEmpty()) {
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(("out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8") + "&trade_status=TRADE_SUCCESS&total_fee="
                    + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")).getBytes("UTF-8"));
            out.close();
            c.getInputStream().close();
        } catch (Exception e) {
            // no notice reached the merchant: the order stays unpaid
        }
    }

    private static String field(String orderInfo, String key) {
        Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : "";
    }
}
