/*
 * Loads one order's details from the server, using the "id" and "type" extras, and fills the
 * screen with them. The status code in the response sets the status label and decides which of the
 * two buttons shows. The response also fills brandId, tel, price, status and code, and the click
 * handler reads these same fields. A tap that lands before the response arrives therefore sees the
 * starting values: status "0", price 0.0, and a null brandId and tel. The data reloads on each
 * onResume and on each "yzxfm" broadcast.
 */
package com.garderio.pcat.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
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

/**
 * 订单详情
 *
 */
public class OrderDetailPgActivity extends BaseActivity
{
	
	/** 返回 */
	private LinearLayout ll_fh;
	/** 标题 */
	private TextView tv_title;
	/** 头像 */
	private ImageView iv_head;
	/** 名字 */
	private TextView tv_name;
	/** 电话 */
	private ImageView iv_dh;
	/** 合计 */
	private TextView tv_money;
	/** 订单号 */
	private TextView tv_ordernum;
	/** 提交时间 */
	private TextView tv_time;
	/** 状态*/
	private TextView tv_status;
	/** 地址*/
	private TextView tv_address;
	/**备注**/
	private TextView tv_bz;
	/**按钮**/
	private Button btn_sub,btn_sub2;
	/**服务套餐**/
	private TextView tv_fwtc,tv_xfm,tv_price,tv_num;
	/**
	 * Comes from the response. It builds the brand detail URL and is passed as the review target.
	 */
	private String brandId;
	private ImageLoader imageLoader;
	private String tel;
	private String orderId;
	/**
	 * Parsed from "totalPrice" and handed to the payment screen as text, so 12.5 is sent as
	 * "12.5".
	 */
	private double price=0.00;
	/**
	 * Formatted consumption code, such as "1234-5678" built from a memberNo of "12345678".
	 */
	private String code;
	/**
	 * Status starts at "0", so before data arrives a tap on btn_sub follows the payment branch.
	 * btn_txt is only used for status codes that no branch handles.
	 */
	private String btn_txt="待付款",status="0";
	
	/**接收广播*/
	private IntentFilter myIntentFilter;
	/**
	 * Reloads the order whenever a broadcast with action "yzxfm" arrives.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("yzxfm"))
			{
				initData();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetailpg);
		context = this;
		initView();
		initData();
		// onResume calls onCreate again, so this check keeps the receiver from being registered
		// more than once.
		if(myIntentFilter==null)
			registerBoradcastReceiver();
	}
	
	/**
	 * Binds the views and routes every tappable one to this activity's onClick.
	 */
	private void initView(){
		ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		
		imageLoader = ImageLoader.getInstance();
		
		iv_head=(ImageView) findViewById(R.id.iv_head);
		tv_name=(TextView) findViewById(R.id.tv_name);
		iv_dh=(ImageView) findViewById(R.id.iv_dh);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_ordernum=(TextView) findViewById(R.id.tv_ordernum);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_status=(TextView) findViewById(R.id.tv_status);
		tv_address=(TextView) findViewById(R.id.tv_address);
		tv_bz=(TextView) findViewById(R.id.tv_bz);
		
		btn_sub=(Button) findViewById(R.id.btn_sub);
		btn_sub2=(Button) findViewById(R.id.btn_sub2);
		tv_xfm=(TextView) findViewById(R.id.tv_xfm);
		tv_fwtc=(TextView) findViewById(R.id.tv_fwtc);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_num=(TextView) findViewById(R.id.tv_num);
		
		
		// The header image, phone icon, both buttons and the back row all share the single switch
		// in onClick.
		iv_dh.setOnClickListener(this);
		btn_sub.setOnClickListener(this);
		btn_sub2.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		
	}
	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver(){
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("yzxfm");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * Requests the order and fills the views. It is called from onCreate and from the broadcast
	 * receiver.
	 */
	private void initData(){
		// Read again on each call, so a reload uses the same extras the activity was started with.
		orderId=getIntent().getStringExtra("id");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", orderId);
		params.put("type", getIntent().getStringExtra("type"));
		tv_ordernum.setText(orderId);
		ApiClient.requestNetHandle(context, AppConfig.orderDetail_url, params, null, new ResultListener()
		{
			
			@Override
			public void onSuccess(String resule)
			{
				// Every value in the response is read as a String, and a value is taken as a
				// Map<String, String>.
				Gson gs = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				Map<String, String> map = gs.fromJson(resule, new TypeToken<Map<String, String>>()
				{
				}.getType());
				// Unlike the other keys, brandId and totalPrice are read without a null check, so
				// the response must contain both.
				brandId=map.get("brandId").toString();
				tv_ordernum.setText(orderId);
				price=Double.parseDouble(map.get("totalPrice").toString());
				//共有的部分
				if (StringUtils.isNotNull(map.get("head")))
				{
					imageLoader.displayImage(AppConfig.mainUrl + map.get("head"), iv_head);
				}
				if (StringUtils.isNotNull(map.get("name")))
				{
					tv_name.setText(map.get("name").toString());
				}
				if (StringUtils.isNotNull(map.get("landline")))
				{
					tel=map.get("landline").toString();
				}
				if (StringUtils.isNotNull(map.get("address")))
				{
					tv_address.setText(map.get("address").toString());
				}
				// "0" shows payment, "1" swaps in btn_sub2 for a refund, and "3" offers a review.
				// "4"/"7" mean refund under review, "5" refund succeeded and "6"/"8" refund
				// failed.
				if (StringUtils.isNotNull(map.get("status")))
				{
					status=map.get("status").toString();
					if (status.equals("0"))
					{
						tv_status.setText("待付款");
						btn_sub.setText("付款");
						tv_xfm.setVisibility(View.GONE);
					}else if (status.equals("1"))
					{
						tv_status.setText("已付款");
						btn_sub.setVisibility(View.INVISIBLE);
						btn_sub2.setVisibility(View.VISIBLE);
					}else if (status.equals("2"))
					{
						tv_status.setText("已评价");
						btn_sub.setVisibility(View.GONE);
					}else if (status.equals("3"))
					{
						tv_status.setText("已确认消费");
						btn_sub.setText("评价");
						btn_sub.setVisibility(View.VISIBLE);
						btn_sub2.setVisibility(View.INVISIBLE);
					}else if (status.equals("4") || status.equals("7"))
					{
						tv_status.setText("退款审核中");
						btn_sub.setVisibility(View.GONE);
					}else if (status.equals("5"))
					{
						tv_status.setText("退款成功");
						btn_sub.setVisibility(View.GONE);
					}else if (status.equals("6") || status.equals("8"))
					{
						tv_status.setText("退款失败");
						btn_sub.setVisibility(View.GONE);
					}else {
						// An unknown code is shown as it is, with the default button text.
						tv_status.setText(status);
						btn_sub.setText(btn_txt);
					}
				}
				if (StringUtils.isNotNull(map.get("totalPrice")))
				{
					tv_money.setText("￥"+map.get("totalPrice").toString());
				}
				if (StringUtils.isNotNull(map.get("mealName")))
					tv_fwtc.setText(map.get("mealName").toString());
				if (StringUtils.isNotNull(map.get("mealPrice")))
					tv_price.setText("￥"+map.get("mealPrice").toString());
				if (StringUtils.isNotNull(map.get("orderNum")))
					tv_num.setText(map.get("orderNum").toString());
				//提交时间
				if (StringUtils.isNotNull(map.get("addTime"))){
					String time=map.get("addTime").toString();
					// Drops the last two characters of the time, so a 21-character value shows its
					// first 19.
					tv_time.setText(time.substring(0, time.length()-2));
				}	
				if (StringUtils.isNotNull(map.get("remark")))
					tv_bz.setText(map.get("remark").toString());
				if (StringUtils.isNotNull(map.get("memberNo")))
				{
					// Splits memberNo into two groups of four, which needs at least eight
					// characters.
					code=map.get("memberNo").toString().substring(0, 4);
					code=code+"-"+map.get("memberNo").toString().substring(4, 8);
					tv_xfm.setText("消费码："+code);
					
				}
				
			}
			@Override
			public void onNullData(String result)
			{
				L.d("tag", result);
			}
			
			@Override
			public void onFailure(String result)
			{
				Toasts.showTips(context, R.drawable.no, result);
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_head:
				// Opens the brand page in a web view. The phone number goes along as brandTel.
				startActivity(new Intent(context, WebViewActivity.class).putExtra("url", AppConfig.pg_detail + "?brandId=" + brandId).putExtra("title", tv_name.getText() + "详情").putExtra("flag", "2").putExtra("id", brandId).putExtra("brandTel", tel));
				break;
			case R.id.iv_dh:
				// Opens the dialer with the number filled in but does not place the call. If no
				// landline came back, the number reads "tel:null".
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.btn_sub:
				// The button's action depends on the status from the last load. Codes "7" and "8"
				// are not listed here, so they fall to the final branch.
				if (status.equals("0")){
					startActivity(new Intent(this,OrderPayActivity.class).putExtra("orderName", tv_name.getText()+""+tv_fwtc.getText()).putExtra("orderType", "牌馆订单").putExtra("orderNum", orderId).putExtra("price", price+""));
				}else if (status.equals("1")){
					 new AlertDialog.Builder(context)
			            .setTitle("系统提示")
			            .setMessage("确认已经消费吗?")
			            .setPositiveButton("确认", new DialogInterface.OnClickListener()
						{
							
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("orderId", orderId);
								// Posts the order id to confirm consumption. The server is
								// expected to move the order to a later status.
								ApiClient.requestNetHandle(context, AppConfig.orderSh_url, params, "名师订单确认收货", new ResultListener()
								{
									
									@Override
									public void onSuccess(String resule)
									{
										Toasts.showTips(context, R.drawable.yes, "成功！");
										// Calls onResume, which re-runs onCreate and so reloads
										// the order, bringing the new status into the label and
										// buttons.
										onResume();
									}

									@Override
									public void onNullData(String result) {
										
									}

									@Override
									public void onFailure(String result)
									{
										Toasts.showTips(context, R.drawable.no, "失败！");
									}
								});
								
								
							}
						})
			            .setNegativeButton("取消", null)    
			            .show();
				}else if (status.equals("2")){
					tv_status.setText("已评价");
					btn_sub.setVisibility(View.GONE);
				}else if (status.equals("3")){
					startActivity(new Intent(this,PjActivity.class).putExtra("orderId",orderId).putExtra("orderType","0").putExtra("pjObj", brandId));
				}else if (status.equals("4"))
				{
					tv_status.setText("退款审核中");
					btn_sub.setVisibility(View.GONE);
				}else if (status.equals("5"))
				{
					tv_status.setText("退款成功");
					btn_sub.setVisibility(View.GONE);
				}else if (status.equals("6"))
				{
					tv_status.setText("退款失败");
					btn_sub.setVisibility(View.GONE);
				}else {
					tv_status.setText(status);
					btn_sub.setText(btn_txt);
				}
				break;
			case R.id.btn_sub2:
				// The refund screen receives the order id and the fixed type "pg".
				startActivity(new Intent(context, RefundActivity.class).putExtra("orderId", orderId).putExtra("type", "pg"));
				break;
			case R.id.ll_fh:
				finish();
				break;

		}
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-runs onCreate on every resume. This inflates the layout again, rebinds the views and
		// requests the order again, so returning from payment, review or refund shows the latest
		// status.
		onCreate(null);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the receiver that onCreate registered once, so it no longer gets broadcasts
		// after the activity is gone.
		unregisterReceiver(mBroadcastReceiver);
	}


				
	
}
