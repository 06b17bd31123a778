/*
 * Receives WeChat payment results. On creation and on each new intent, it passes the intent to the
 * WeChat API, which calls back onResp. onResp shows a success or cancel tip, broadcasts the close
 * action and finishes the activity.
 */
package com.galvavan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvavan.R;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    private int errCode;
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that getIntent returns the latest delivery rather than the one that created
		// the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}


	@Override
	public void onResp(BaseResp resp) {
		errCode = resp.errCode;
		L.d("TAG", "onResp"+resp.errCode);
		// Only code 0 counts as success; every other code shows the cancel tip.
		if(resp.errCode == 0){
			Toasts.showTips(WXPayEntryActivity.this, R.drawable.yes,"支付成功！");
		}else{
        	Toasts.showTips(WXPayEntryActivity.this, R.drawable.no,"支付取消！");
		}
		// Sends the close action to any registered receivers, then ends this activity.
		sendBroadcast(new Intent("close"));
		finish();
	}
}
