// Stand-in for the Alipay SDK's pay task: no network; records orders in ORDERS, answers unpaid (6001) unless a test calls setPaid(true) (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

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
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
