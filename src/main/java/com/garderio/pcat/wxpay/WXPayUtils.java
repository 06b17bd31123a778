package com.garderio.pcat.wxpay;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付. The result comes back to com.galvavan.wxapi.WXPayEntryActivity.
 */
public class WXPayUtils {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	public WXPayUtils(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);
	}

	/**
	 * Sends the pay request to WeChat; the order number is the request's transaction, and the order
	 * details travel as JSON in extData.
	 */
	public void wxPay(String orderNum, String orderName, String price, String notifyUrl, String orderType) {
		JSONObject order = new JSONObject();
		order.put("orderNum", orderNum);
		order.put("orderName", orderName);
		order.put("price", price);
		order.put("notifyUrl", notifyUrl);
		order.put("orderType", orderType);

		PayReq req = new PayReq();
		req.transaction = orderNum;
		req.extData = order.toJSONString();
		api.sendReq(req);
	}
}
