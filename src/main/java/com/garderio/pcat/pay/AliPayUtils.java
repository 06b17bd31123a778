/*
 * Builds the order string from the arguments and fixed seller fields, then runs the blocking
 * PayTask on a new thread. It hands the raw result text to the caller's Handler, whose Looper
 * decides which thread reads it.
 */
package com.garderio.pcat.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.garderio.pcat.http.AppConfig;

/**
 * 支付宝支付
 */
public class AliPayUtils {

	public static final int SDK_PAY_FLAG = 1;
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	/**
	 * Pays on a worker thread (PayTask blocks) and posts the result text to handler as what == 1.
	 */
	public static void pay(final Activity activity, final Handler handler, String orderNum, String subject,
			String body, String price) {
		final String orderInfo = getOrderInfo(orderNum, subject, body, price);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this worker thread until the pay flow returns its result text.
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private static String getOrderInfo(String orderNum, String subject, String body, String price) {
		// Every value sits in double quotes, with pairs joined by '&'. The notify URL is the
		// server base AppConfig.mainUrl plus a fixed path.
		return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + orderNum
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&notify_url=\"" + AppConfig.mainUrl + "/shop/order/payAliCorrection.html"
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}
}
