/*
 * Shows the order the caller passed in (type, name, number, price) and starts a payment for it
 * through WeChat or Alipay. Tapping rl_wx or rl_zhi sets payType and swaps the selection icons,
 * and bt_sub then runs the matching path. The Alipay path opens OrderActivity only on result 9000
 * and closes this screen either way. The WeChat path opens OrderActivity and closes right after
 * starting the payment.
 */
package com.garderio.pcat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.R;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.pay.AliPayResult;
import com.garderio.pcat.pay.AliPayUtils;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;
import com.garderio.pcat.wxpay.WXPayUtils;

import calreno.android.base.extend.SelfHandler;

/**
 * 订单支付页面
 */
public class OrderPayActivity extends BaseActivity {
	
	private RelativeLayout rl_wx,rl_zhi;
	private LinearLayout ll_fh;
	private TextView tv_title,
					 tv_lx,tv_mc,tv_ordernum,tv_money;
	private ImageView iv_wx,iv_zhi;
	private Button bt_sub;
	/**
	 * payType 0 selects WeChat and 1 selects Alipay; it starts at 0, so WeChat is used unless
	 * rl_zhi was tapped.
	 */
	private int payType =0 ,ypg=0;
	private String orderName,orderNum,orderType,price;
	ProgressDialog progressDialog ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_orderpay);
		
		progressDialog = new ProgressDialog(this);
		
		initView();
		initData();
	}
	
	private void initView() {
		ll_fh = (LinearLayout) this.findViewById(R.id.ll_fh);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("订单支付");
		
		tv_lx = (TextView) this.findViewById(R.id.tv_lx);
		tv_mc = (TextView) this.findViewById(R.id.tv_mc);
		tv_ordernum = (TextView) this.findViewById(R.id.tv_ordernum);
		tv_money = (TextView) this.findViewById(R.id.tv_money);
		iv_wx = (ImageView) this.findViewById(R.id.iv_wx);
		iv_zhi = (ImageView) this.findViewById(R.id.iv_zhi);
		bt_sub = (Button) this.findViewById(R.id.bt_sub);
		rl_wx = (RelativeLayout) this.findViewById(R.id.rl_wx);
		rl_zhi = (RelativeLayout) this.findViewById(R.id.rl_zhi);
		
		bt_sub.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rl_zhi.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		// All four extras are read as strings, and price keeps the caller's text and goes
		// unchanged to either payment path.
		if (intent != null) {
			orderType = intent.getStringExtra("orderType");
			tv_lx.setText(orderType);
			
			orderName = intent.getStringExtra("orderName");
			tv_mc.setText(orderName);
			
			orderNum = intent.getStringExtra("orderNum");
			tv_ordernum.setText(orderNum);
			
			price = intent.getStringExtra("price");
			tv_money.setText(price);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sub:
			if (payType ==1) {
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("打开支付宝中…");
				progressDialog.show();
				// The handler receives the Alipay result as message what 1, with the raw result
				// string in obj.
				AliPayUtils.pay(this, new SelfHandler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							try {
								AliPayResult payResult = new AliPayResult((String) msg.obj);
								String resultStatus = payResult.getResultStatus();
								// Only resultStatus 9000 counts as paid; any other status is shown
								// as cancelled, and the screen closes in both cases.
								if (TextUtils.equals(resultStatus, "9000")) {
									Toasts.showTips(OrderPayActivity.this, R.drawable.yes,  "支付成功");
									// orderType picks OrderActivity's tab: 牌馆订单 gives 0, 商城订单
									// gives 2, and anything else gives 1. A null orderType throws
									// here.
									startActivity(new Intent(OrderPayActivity.this, OrderActivity.class)
										.putExtra("orderType", orderType.equals("牌馆订单")?"0": orderType.equals("商城订单")?"2":"1"));
									finish();
								} else {
									Toasts.showTips(OrderPayActivity.this, R.drawable.no,  "支付取消！");
								}
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}, orderNum, "订单支付",orderName, price);
			}else if (payType ==0) {
		        // WeChat is tried only when package com.tencent.mm is installed, as checked by
		        // isInstallByread.
		        if (isInstallByread("com.tencent.mm")) {
		        	progressDialog.setCanceledOnTouchOutside(false);
		        	progressDialog.setMessage("打开微信中…");
		        	progressDialog.show();
		    		L.d("NEW","微信支付:"+orderNum);
		    		WXPayUtils wxPayUtils = new WXPayUtils(context);
		        	wxPayUtils.wxPay(orderNum, orderName, price, AppConfig.mainUrl+"/shop/order/payWxCorrection.html",orderType);
		        	// The order list opens right after wxPay is called, without waiting for a
		        	// payment result.
		        	startActivity(new Intent(this, OrderActivity.class)
		        	.putExtra("orderType", orderType.equals("牌馆订单")?"0": orderType.equals("商城订单")?"2":"1"));
		        	finish();
				}else {
					Toast.makeText(context, "请先安装微信应用", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.rl_wx:
			payType = 0;
			iv_wx.setImageResource(R.drawable.yes);
			iv_zhi.setImageResource(R.drawable.iconfont_weixuanze);
			break;
		case R.id.rl_zhi:
			payType = 1;
			iv_wx.setImageResource(R.drawable.iconfont_weixuanze);
			iv_zhi.setImageResource(R.drawable.yes);
			break;
		case R.id.ll_fh:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the progress dialog when the payment app takes the foreground or the screen
		// closes, so it is not left showing.
		progressDialog.dismiss();
	}
}
