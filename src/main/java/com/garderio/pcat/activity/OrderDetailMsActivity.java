/*
 * Loads one appointment order by the "id" and "type" extras and fills the detail views from the
 * server's flat JSON map. The display depends on two things: the status code, and whether
 * totalPrice is exactly "0.00", which marks a free order. The phone number and address are
 * revealed only for statuses 1, 2 and 3. The status stored from the response drives the submit
 * button: 0 opens payment, 1 confirms viewing through a dialog and then reloads, and 3 opens the
 * review screen. onResume calls onCreate again, so the view setup and the request repeat on every
 * resume.
 */
package com.garderio.pcat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailMsActivity extends BaseActivity {

	private LinearLayout ll_fh;
	private TextView tv_title;
	private ImageLoader imageLoader;
	private ImageView iv_head;
	private TextView tv_name; // 名字
	private String teacherId;// 用于查看详情
	private TextView tv_dh;// 电话
	private String tel; //电话号码
	private TextView tv_price;// 价格
	private TextView tv_ordernum;// 订单号
	private TextView tv_time; // 订单下单时间
	private TextView yy_time; //预约时间
	private TextView tv_status;// 状态
	private TextView tv_address;// 名师所在地址
	private TextView tv_bz;// 备注信息;
	private Button btn_sub;// 确认
	private TextView zhanshixiangmu; //名字后跟的展示项目
	private LinearLayout lin_beizhu;//备注布局
	private TextView lin_tips; //确认提示
	private View xian; //分割线

	/**
	 * Parsed from totalPrice and passed as the payment amount for status 0.
	 */
	private double price = 0.0;// 价格
	/**
	 * Placeholder address shown whenever the status does not reveal the real one.
	 */
	private String address = "预约后查看名师地址";// 名师所在地址
	private String btn_txt = "待付款";
	/**
	 * Stays "0" until a response arrives, so a button press before then takes the payment path.
	 */
	private String status = "0";// 状态
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_orderdetailms);
		initView();
		initData();
	}

	private void initView() {
		// The same id is the request key, the displayed order number and the order number passed
		// to payment and review.
		orderId = getIntent().getStringExtra("id");
		
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("预约详情");
		imageLoader = ImageLoader.getInstance();
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_dh = (TextView) findViewById(R.id.tv_dh);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_time = (TextView) findViewById(R.id.tv_time);
		yy_time = (TextView) findViewById(R.id.yy_time);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_address = (TextView) findViewById(R.id.tv_address);
	 
		tv_bz = (TextView) findViewById(R.id.tv_bz);
		btn_sub = (Button) findViewById(R.id.btn_sub);
		zhanshixiangmu = (TextView) findViewById(R.id.zhanshixiangmu);
		lin_beizhu = (LinearLayout) findViewById(R.id.lin_beizhu);
		lin_tips = (TextView) findViewById(R.id.lin_tips);
		xian = findViewById(R.id.xian);
		
		tv_dh.setOnClickListener(this);
		btn_sub.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}

	private void initData() {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", orderId);
		
		map.put("type", getIntent().getStringExtra("type"));
		
		// 订单号
		tv_ordernum.setText(orderId);

		ApiClient.requestNetHandle(context, AppConfig.orderDetail_url, map,
				null, new ResultListener() {

					@Override
					public void onSuccess(String json) {
						Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
								.create();
						
						// Every value is read as a string, so the status and "0.00" checks below
						// are string comparisons.
						Map<String, Object> map = gson.fromJson(json,
								new TypeToken<Map<String, String>>() {
								}.getType());
						
						// 状态
						status = map.get("status").toString();
						Log.i("TAG", status);
						
						// 用于查看详情
						teacherId = map.get("teacherId").toString();
						
						// 头像
						if(StringUtils.isNotNull(map.get("head"))) {
							// "head" is a path appended to the main base URL.
							imageLoader.displayImage(AppConfig.mainUrl
									+ map.get("head"), iv_head);
						}

						// 展示项目和名字
						if(StringUtils.isNotNull(map.get("skillName"))) {
							zhanshixiangmu.setText(map.get("skillName").toString());
						} else {
							zhanshixiangmu.setText("");
						}
						if(StringUtils.isNotNull(map.get("name"))) {
							tv_name.setText(map.get("name").toString());
						}
						
						// Only the exact text "0.00" counts as free; "0" or "0.0" would be treated
						// as paid.
						if (map.get("totalPrice") != null) {
							if (map.get("totalPrice").equals("0.00")) {
								tv_dh.setText("预约后查看联系电话");
								lin_beizhu.setVisibility(View.GONE);
								xian.setVisibility(View.GONE);
							}
						}
						
						// 预约时间
						if (map.get("totalPrice") != null) {
							if (map.get("totalPrice").equals("0.00")) {	//免费订单不显示时间
								yy_time.setText("请提前致电名师确定时间");
							}
						}
						
						
						// 名师电话
						if(status.equals("1") || status.equals("2")
								|| status.equals("3")) {//预约后查看手机
						        if(StringUtils.isNotNull(map.get("mobile"))) {
						        	tel = map.get("mobile").toString();
						        	tv_dh.setText(tel);
						        } else {
						        	tel = "";
						        	tv_dh.setText("暂无信息");
						        }
						} else {
							tv_dh.setText("预约后查看联系电话");
							if (map.get("totalPrice") != null) {
								if (map.get("totalPrice").equals("0.00")) {
									tv_dh.setText("预约后查看联系电话");
								}
							}
						}

						// 价格
						if(StringUtils.isNotNull(map.get("totalPrice"))) {
							// For example "50.00" gives price 50.0 and the text "￥50.00/次", and
							// "0.00" is then replaced by "免费".
							price = Double.parseDouble(map.get("totalPrice").toString());
							tv_price.setText("￥" + map.get("totalPrice") + "/次");
							if (map.get("totalPrice") != null) {
								if (map.get("totalPrice").equals("0.00")) {
									tv_price.setText("免费");
								}
							}
						}

						// 状态和订单按钮
						if(StringUtils.isNotNull(map.get("status"))) {
							status = map.get("status").toString();
							if (status.equals("0")) {
								tv_status.setText("待付款");
								btn_sub.setText("付款");
							} else if (status.equals("1")) {
								tv_status.setText("已预约");
								btn_sub.setText("确认观看");
								lin_tips.setVisibility(View.VISIBLE);
							} else if (status.equals("2")) {
								tv_status.setText("已评价");
								btn_sub.setVisibility(View.GONE);
							} else if (status.equals("3")) {
								// Status 3 reads as "watched" for free orders and "received" for
								// paid ones.
								if (map.get("totalPrice") != null && map.get("totalPrice").equals("0.00")) {
									tv_status.setText("已观看");
									yy_time.setText("已观看！");
								} else {
									tv_status.setText("已确认收货");
								}
								btn_sub.setText("评价");
								lin_tips.setVisibility(View.VISIBLE);
							} else if (status.equals("4") || status.equals("7")) {
								tv_status.setText("退款审核中");
								btn_sub.setVisibility(View.GONE);
							} else if (status.equals("5")) {
								tv_status.setText("退款成功");
								btn_sub.setVisibility(View.GONE);
							} else if (status.equals("6") || status.equals("8")){
								tv_status.setText("退款失败");
								btn_sub.setVisibility(View.GONE);
							} else {
								tv_status.setText(status);
								btn_sub.setText(btn_txt);
							}
						}

						// 下单时间
						if(StringUtils.isNotNull(map.get("addTime"))) {
							// Drops the last two characters of addTime, so a value ending in ".0"
							// loses that suffix; a value shorter than two characters throws
							// StringIndexOutOfBoundsException.
							String time = map.get("addTime").toString();
							tv_time.setText(time.substring(0,
									time.length() - 2));
						}

						// 所在地址
						if (map.get("totalPrice") != null) {
							if (map.get("totalPrice").equals("0.00")) {
								tv_address.setText("预约后查看名师地址");
							}
						}
						if(status.equals("1") || status.equals("2")
								|| status.equals("3")) {
							if(StringUtils.isNotNull(map.get("address"))) {
								tv_address.setText(map.get("address").toString());
							} else {
								tv_address.setText("暂无填写");
							}
						} else {
							tv_address.setText(address);
							if (map.get("totalPrice") != null) {
								if (map.get("totalPrice").equals("0.00")) {
									tv_address.setText("预约后查看名师地址");
								}
							}
						}
						

						// 备注
						if(StringUtils.isNotNull(map.get("remark"))) {
							tv_bz.setText(map.get("remark").toString());
						}

					}

					@Override
					public void onNullData(String msg) {
						L.d("tag", msg);
					}

					@Override
					public void onFailure(String msg) {
						L.d("tag", msg);
						Toasts.showTips(context, R.drawable.no, msg);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			// teacherId is null until a response has arrived, which makes the URL end in
			// "teacherId=null".
			startActivity(new Intent(context, WebViewActivity.class)
					.putExtra("url", AppConfig.ms_detail + "?teacherId=" + teacherId)
					.putExtra("title", tv_name.getText() + "详情")
					.putExtra("flag", "1")
					.putExtra("id", teacherId));
			break;
		case R.id.tv_dh: // 点击打开拨号界面
			// ACTION_DIAL only opens the dialer prefilled with the number, so no call permission
			// is involved; a null tel dials an empty "tel:".
			Intent dh_intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + (tel == null ? "" : tel)));  
			dh_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			startActivity(dh_intent);  
			break;
		case R.id.btn_sub: // 提交按钮
			// The branches use the status from the latest response; statuses 7 and 8, which the
			// display maps to refund labels, fall to the final else here.
			if (status.equals("0")) {
				startActivity(new Intent(this, OrderPayActivity.class)//付款
				.putExtra("orderName", "预约名师" + tv_name.getText())
				.putExtra("orderType", "名师订单")
				.putExtra("orderNum", orderId)
				.putExtra("price", price + ""));
			} else if (status.equals("1")) {//观看
				new AlertDialog.Builder(context)
				.setTitle("系统提示") 
				.setMessage("确认观看吗?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("orderId", orderId);
						// The label "名师订单确认收货" is passed as ApiClient's fourth argument.
						ApiClient.requestNetHandle(context, AppConfig.orderSh_url, map, "名师订单确认收货",
								new ResultListener() {

									@Override
									public void onSuccess(String json) {
										Toasts.showTips(context, R.drawable.yes, "观看成功！");
										// Refetching updates the status, so the button switches to
										// the review action once the server has moved the order to
										// status 3.
										initData();
									}

									@Override
									public void onNullData(String msg) {
										
									}

									@Override
									public void onFailure(String msg) {
										Toasts.showTips(context, R.drawable.no, "观看失败！");
									}
								});
					}
				})
				.setNegativeButton("取消", null)
				.show();
			} else if (status.equals("2")) {
				tv_status.setText("已评价");
				btn_sub.setVisibility(View.GONE);
			} else if (status.equals("3")) {//评价
				// orderType "1" and the teacher id as pjObj identify what is being reviewed.
				startActivity(new Intent(this, PjActivity.class)
				.putExtra("orderId", orderId)
				.putExtra("orderType", "1")
				.putExtra("pjObj", teacherId));
			} else if (status.equals("4")) {
				tv_status.setText("退款审核中");
				btn_sub.setVisibility(View.GONE);
			} else if (status.equals("5")) {
				tv_status.setText("退款成功");
				btn_sub.setVisibility(View.GONE);
			} else if (status.equals("6")) {
				tv_status.setText("退款失败");
				btn_sub.setVisibility(View.GONE);
			} else {
				tv_status.setText(status);
				btn_sub.setText(btn_txt);
			}
			break;
		case R.id.ll_fh:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-running onCreate inflates the layout again, rebinds every view and refetches the
		// order, so changes made on the payment or review screens show up when the user returns.
		OrderDetailMsActivity.this.onCreate(null);
	}

}
