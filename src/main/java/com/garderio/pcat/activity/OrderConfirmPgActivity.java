/*
 * Confirms an order for a package. The unit price comes from the "tcPrice" extra and is multiplied
 * by a quantity that the plus and minus views adjust. Brand details for "brandId" fill the name,
 * address, head image and the phone number used by the dial button. Submitting posts the brand,
 * member, quantity, package and remark. It then opens OrderPayActivity with the returned order
 * number and the total, and finishes. initData runs from onCreate and again from onResume, so the
 * first launch sends the detail request twice.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.Brand;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class OrderConfirmPgActivity extends BaseActivity{
	private TextView tv_title,tv_name,tv_price,tv_totalprice,tv_address,tv_num,tv_tcfw;
	private LinearLayout ll_fh,ll_jia,ll_jian;
	private ImageView  iv_head,iv_dh;
	private ImageLoader imageLoader;
	private String title;
	private EditText et_bz;
	private Button bt_sub;

	private String  brandId;

	/**
	 * Kept alongside tv_num; the plus and minus branches reparse tv_num instead of trusting this
	 * field.
	 */
	private int proNum = 1; // 产品数量 默认是一
	/**
	 * Stays empty until the detail reply supplies a phone, so dialing earlier opens the dialer
	 * with "tel:".
	 */
	private String tel = ""; // 品格电话
	/**
	 * Recomputed through mul whenever the quantity changes, and sent to the pay screen.
	 */
	private double totalPrice = 0; // 总价
	private double price = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmpg);
		context = this;
		title = getIntent().getStringExtra("title");
		imageLoader = ImageLoader.getInstance();
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单确认");
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name  = (TextView) findViewById(R.id.tv_name);
		tv_address  = (TextView) findViewById(R.id.tv_address);
		tv_price  = (TextView) findViewById(R.id.tv_price);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_totalprice  = (TextView) findViewById(R.id.tv_totalprice);
		tv_tcfw  = (TextView) findViewById(R.id.tv_fwtc);
		et_bz  = (EditText) findViewById(R.id.et_bz);
		bt_sub = (Button) findViewById(R.id.bt_sub);
		iv_dh = (ImageView) findViewById(R.id.iv_dh);
		ll_jia = (LinearLayout) findViewById(R.id.ll_jia);
		ll_jian = (LinearLayout) findViewById(R.id.ll_jian);

		ll_fh.setOnClickListener(this);
		bt_sub.setOnClickListener(this);
		iv_dh.setOnClickListener(this);
		ll_jia.setOnClickListener(this);
		ll_jian.setOnClickListener(this);

		initData();
	}

	private void initData() {
		brandId = getIntent().getStringExtra("brandId");

		tv_tcfw.setText(getIntent().getStringExtra("tcmc"));

		// A missing "tcPrice" extra makes parseDouble throw. The unit price shows the raw double
		// while the total is formatted: 88 shows "￥88.0" and a total of "88.00". "#.00" drops the
		// leading zero, so 0.5 becomes ".50".
		price = Double.parseDouble(getIntent().getStringExtra("tcPrice"));
		totalPrice=mul(price,proNum);
		tv_price.setText("￥"+price);
		tv_totalprice.setText("共计：￥"+new DecimalFormat("#.00").format(totalPrice));

		Map<String, Object> map = new HashMap<>();
		map.put("id", brandId);

		ApiClient.requestNetHandle(context, AppConfig.detailPg_url, map, null, new ResultListener() {
			@Override
			public void onSuccess(String json) {

				Brand brand = JSON.parseObject(json, Brand.class);

				if (StringUtils.isNotNull(brand.getHead())) {
					imageLoader.displayImage(AppConfig.mainUrl + brand.getHead(), iv_head);
				}
				if (StringUtils.isNotNull(brand.getName())) {
					tv_name.setText(brand.getName());
				}
				if (StringUtils.isNotNull(brand.getAddress())) {
					tv_address.setText(brand.getAddress());
				}
				if (StringUtils.isNotNull(brand.getBrandPhone())) {
					tel=brand.getBrandPhone();
				}
			}

			@Override
			public void onNullData(String msg) {

			}

			@Override
			public void onFailure(String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Multiplies through BigDecimal, built from the exact binary value of d1, and rounds the
	 * product back to a double once.
	 */
	public static double mul(double d1,int d2){
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        return b1.multiply(b2).doubleValue();
    }
	
	@Override
	public void onClick(View v) {
		UserInfo user = AppContext.getInstance().getUserInfo();
		switch (v.getId()) {
		case R.id.ll_fh:
			finish();
			break;
		case R.id.bt_sub:// 确定下单
			Map<String, Object> map = new HashMap<>();
			map.put("brandId", brandId);

			// A missing member id stops the order with a toast before any request is sent.
			if(user.getId() == null){
				Toast.makeText(context,"信息失效，请重新登陆",Toast.LENGTH_LONG).show();
				return;
			}else{
				map.put("memberId", user.getId());
			}

			map.put("mealNum", proNum);
			// brandMeals comes from the "tcfw" extra, while the displayed package name comes from
			// "tcmc".
			map.put("brandMeals", getIntent().getStringExtra("tcfw"));
			map.put("remark", et_bz.getText());

			ApiClient.requestNetHandle(this, AppConfig.pg_yy, map, "", new ResultListener() {
				@Override
				public void onSuccess(String json) {
					// The reply must be a JSON object containing "orderNo"; without it, get
					// returns null and toString throws.
					Map<String,Object> reply =(Map<String, Object>) JSON.parse(json);
					Toasts.showTips(context, R.drawable.yes, "下单成功");

					startActivity(new Intent(OrderConfirmPgActivity.this, OrderPayActivity.class)
							.putExtra("orderType", "牌馆订单")
							.putExtra("orderName", title.substring(0, title.length() - 2)+getIntent().getStringExtra("tcmc"))
							.putExtra("orderNum", reply.get("orderNo").toString())
							.putExtra("price", totalPrice+""));
					finish();
				}

				@Override
				public void onFailure(String msg) {
					L.d("TAG", msg);
					Toasts.showTips(context, R.drawable.no, "下单失败");
				}

				@Override
				public void onNullData(String msg) {
					Toasts.showTips(context, R.drawable.no, "下单失败");
				}
			});

			break;
			
		case R.id.iv_dh:
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.ll_jian:// 点击减的时候
			// 取出输入内容在转换成int类型
			proNum = Integer.parseInt(tv_num.getText().toString())-1;
			if(proNum < 1){
				proNum = 1;
				tv_num.setText("1");
			}else{
				tv_num.setText(proNum+"");
				totalPrice = mul(price,proNum);
				tv_totalprice.setText("共计：￥"+new DecimalFormat("#.00").format(totalPrice));
			}
			break;
		case R.id.ll_jia:// 点击加的时候
			// There is no upper bound on the quantity.
			proNum = Integer.parseInt(tv_num.getText().toString())+1;
			tv_num.setText(proNum+"");
			totalPrice = mul(price,proNum);
			tv_totalprice.setText("共计：￥"+new DecimalFormat("#.00").format(totalPrice));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the unit price and recomputes the total with the current proNum, so a count set
		// before leaving the screen stays consistent with tv_num.
		initData();
	}
	
}
