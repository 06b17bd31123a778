/*
 * Shows a confirmation screen for buying one product and places the order. The product id, name,
 * price string and count come from the launching intent; the count defaults to 1, and the total is
 * the price times the count. The buyer picks an address in AddAddressActivity under request code
 * 1, and the address that comes back fills `info`. An order can only be sent once `info` is set.
 * On success the response text becomes the order number handed to OrderPayActivity.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.AddrssInfo;
import com.garderio.pcat.util.Toasts;

import java.util.HashMap;
import java.util.Map;

public class OrderConfirmProActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_fh;
	private LinearLayout ll_create_address;
	private LinearLayout ll_address;
	private TextView tv_title;
	
	//商品信息
	private String proId;
	private String proName;
	private String proPrice;
	private int proNum;
	private double sumPirce;
	private TextView tv_proname;
	private TextView tv_proprice;
	private TextView tv_pronum;
	private EditText et_beizhu;
	
	private TextView tv_xia_order;
	private TextView tv_price;
	
	/**
	 * Null until onActivityResult stores an address, and reuqestXOrder refuses to send while it is
	 * null; it holds the address id sent as addrId.
	 */
	private AddrssInfo info;
	
	private TextView tv_sh_name;
	private TextView tv_sh_phone;
	private TextView tv_sh_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmpro);
		context=this;
		initView();
		initData();
	}
	public void initView() {
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		ll_create_address = (LinearLayout) findViewById(R.id.ll_create_address);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单确认");
		tv_proname = (TextView) findViewById(R.id.tv_proname);
		tv_proprice = (TextView) findViewById(R.id.tv_proprice);
		tv_pronum = (TextView) findViewById(R.id.tv_pronum);
		et_beizhu = (EditText) findViewById(R.id.et_beizhu);
		
		tv_xia_order = (TextView) findViewById(R.id.tv_xia_order);
		
		tv_price = (TextView) findViewById(R.id.tv_price);
		
		tv_sh_name = (TextView) findViewById(R.id.tv_sh_name);
		tv_sh_phone = (TextView) findViewById(R.id.tv_sh_phone);
		tv_sh_address = (TextView) findViewById(R.id.tv_sh_address);
		
		
		tv_xia_order.setOnClickListener(this);
		ll_create_address.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
	}
	
	public void initData() {
		Intent intent = getIntent();
		proId = intent.getStringExtra("proId");
		proPrice = intent.getStringExtra("proPrice");
		proName = intent.getStringExtra("proName");
		// A missing "proNum" extra counts as 1.
		proNum = intent.getIntExtra("proNum", 1);
		
		tv_proname.setText(proName);
		tv_proprice.setText("￥" + proPrice);
		tv_pronum.setText(proNum + "");
		
		// proPrice must parse as a double: null throws NullPointerException and other text throws
		// NumberFormatException; e.g. "12.5" with count 2 shows "总计：￥ 25.0".
		tv_price.setText("总计：￥ " + (Double.parseDouble(proPrice) * proNum));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ll_fh:
			finish();
			break;
		case R.id.ll_create_address:
			// Request code 1 must match the check in onActivityResult, or the chosen address is
			// ignored.
			startActivityForResult(new Intent(OrderConfirmProActivity.this, AddAddressActivity.class), 1);
			break;
		case R.id.tv_xia_order:
			reuqestXOrder();
			break;
		}
	}
	
	//下单
	public void reuqestXOrder() {
		// Without an address only a toast is shown and no request is made.
		if(info == null) {
			Toast.makeText(OrderConfirmProActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", AppContext.getInstance().getUserInfo().getId());
		map.put("productCount", proNum);
		map.put("productId", proId);
		map.put("addrId", info.getId());
		map.put("remark", et_beizhu.getText());
		ApiClient.requestNetHandle(OrderConfirmProActivity.this, AppConfig.product_order_url, map, "",
				new ResultListener() {

					@Override
					public void onSuccess(String json) {
						Toasts.showTips(context, R.drawable.yes, "下单成功");
						// The raw response body is passed as the order number, and the price is
						// recomputed exactly as in initData, so the payment screen shows the same
						// total.
						startActivity(new Intent(OrderConfirmProActivity.this, OrderPayActivity.class).
						   putExtra("orderType", "商城订单")
						   .putExtra("orderName", proName)
						   .putExtra("orderNum", json)
						   .putExtra("price", (Double.parseDouble(proPrice) * proNum) + ""));
						// Finishing drops this screen from the back stack once the order exists.
						finish();
					}

					@Override
					public void onNullData(String msg) {
						
					}

					@Override
					public void onFailure(String msg) {
						Toasts.showTips(context, R.drawable.no, "下单失败");
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result must carry a Serializable AddrssInfo under "address".
		if(resultCode == RESULT_OK && requestCode == 1) { //地址信息添加成功
			info = (AddrssInfo) data.getExtras().getSerializable("address");
			ll_address.setVisibility(View.VISIBLE);
			tv_sh_name.setText(info.getReceiveName());
			tv_sh_phone.setText(info.getReceiveTel());
			// District and street text are joined with no separator.
			tv_sh_address.setText(info.getQu() + info.getAddress());
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the intent and rewrites only the product views, including after onCreate and
		// after returning from AddAddressActivity; the address views stay as set.
		initData();
	}
}
