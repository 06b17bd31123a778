/*
 * Hosts the shop in a WebView, either as a product catalogue filtered by category or as one
 * product's detail page with a quantity picker and order button. onCreate first calls initView,
 * then reads the "flag" extra (0 for the catalogue, anything else for a detail page) and the
 * product extras, builds the base url, and finally calls initData, which configures the WebView
 * and makes the first load. In catalogue mode, the three category tabs and pull-to-refresh share
 * typeFlag. selectType stores the chosen category id, restyles the tabs and loads url with
 * {"typeId": id} as JSON. Refresh reloads with whichever id is stored. In detail mode, url already
 * carries the product id and refresh reloads it unchanged.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//商城商品详情
public class WebProductActivity extends BaseActivity implements View.OnClickListener,GestureDetector.OnGestureListener{

	private LinearLayout ll_fh,ll_btn,ll_menu,ll_jia,ll_jian;
	
	private TextView tv_title,tv_num,tv_pk,tv_mj,tv_qt;
	
	private WebView wv_detail;
	
	private Button bt_sub;
	
	/**
	 * 0 selects the catalogue, anything else the detail page; refresh and the first load both
	 * branch on it.
	 */
	private int flag;
	
	private SwipeRefreshLayout swipeRefreshLayout;//下拉刷新控件
	
	private ArrayList<String> typeId=new ArrayList<String>();
	private ArrayList<String> typeName=new ArrayList<String>();
	
	private String title,url;
	
	/**
	 * Order quantity, starting at 1; the minus and plus buttons keep it in step with tv_num, and
	 * it is passed to the order screen.
	 */
	private int proNum=1;
	
	/**
	 * Shared parameter map, cleared before each catalogue load so only the current typeId is sent.
	 */
	private Map<String, Object> map=new HashMap<String, Object>();
	
	private GestureDetector gestureDetector;//用户手势动作监听
	
	/**
	 * Category ids sent as typeId; selectType picks the tab style by comparing against these with
	 * equals.
	 */
	private String typePk="806663ddfaae4785b0c63c481391168f";
	private String typeMj="2f150a77b5bf4f5f88a3e26a06259777";
	private String typeQt="636cfeb24ebb4496ac381afbebbc7cfe";
	
	/**
	 * Current category, defaulting to the first tab so the first catalogue load and any refresh
	 * before a tab click use it.
	 */
	private String typeFlag=typePk;
	
	private String proName,proPrice,proId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_productweb);
		
		// The activity itself is the listener; dispatchTouchEvent feeds every touch to this
		// detector.
		gestureDetector = new GestureDetector(this,this);//GestureDetector.OnGestureListener接口
		
		// Views must be bound before the extras are handled, because the detail branch below
		// changes ll_btn and ll_menu.
		initView();
		
        Intent intent = getIntent();
		// The launching Intent must carry an extras bundle; a bundle without "flag" gives 0 and
		// opens the catalogue.
		flag=intent.getExtras().getInt("flag");
		
		proName=intent.getStringExtra("proName");
		proPrice=intent.getStringExtra("price");
		proId=intent.getStringExtra("proId");
		
		if(flag==0)//商城
		{
			title="逛商城";
			url=AppConfig.product_url;
		}else{//商品详情
			// A local map, separate from the field, so the detail URL is built once: proId "P1"
			// gives product_detail_url?v={"productId":"P1"}.
			Map<String, String> map = new HashMap<String, String>();
			map.put("productId", intent.getStringExtra("proId"));//商品编号
			title="商品详情";
			url=AppConfig.product_detail_url+"?v="+JSON.toJSONString(map);
			
			// Detail mode shows the quantity and order bar and hides the category tabs.
			ll_btn.setVisibility(View.VISIBLE);
			ll_menu.setVisibility(View.GONE);
		}
		tv_title.setText(title);
		
		// Runs last because initData loads url, which is only set above.
		initData();
	}

	private void initView() {
		ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
		ll_btn=(LinearLayout) findViewById(R.id.ll_btn);
		tv_title=(TextView) findViewById(R.id.tv_title);
		ll_menu=(LinearLayout) findViewById(R.id.ll_menu);
		bt_sub=(Button) findViewById(R.id.bt_sub);
		
		wv_detail=(WebView) findViewById(R.id.wv_detail);
		
		ll_jia=(LinearLayout) findViewById(R.id.ll_jia);
		ll_jian=(LinearLayout) findViewById(R.id.ll_jian);	
		tv_num=(TextView) findViewById(R.id.tv_num);
		
		tv_pk=(TextView) findViewById(R.id.tv_pk);
		tv_mj=(TextView) findViewById(R.id.tv_mj);
		tv_qt=(TextView) findViewById(R.id.tv_qt);
		
		tv_pk.setOnClickListener(this);
		tv_mj.setOnClickListener(this);
		tv_qt.setOnClickListener(this);
		
		ll_jia.setOnClickListener(this);
		ll_jian.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		bt_sub.setOnClickListener(this);
		
		swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		// All four colour slots use the same colour, so the refresh spinner does not change colour
		// as it spins.
		swipeRefreshLayout.setColorScheme(R.color.menu_check, R.color.menu_check, R.color.menu_check, R.color.menu_check);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A catalogue refresh reuses typeFlag, so the selected tab stays selected; the
				// spinner is stopped as soon as the load is requested, not when the page arrives.
				if(flag==0){
					map.clear();
					map.put("typeId", typeFlag);
					wv_detail.loadUrl(url+"?v="+JSON.toJSONString(map));
					swipeRefreshLayout.setRefreshing(false);
				}else{
					wv_detail.loadUrl(url);
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		wv_detail.getSettings().setJavaScriptEnabled(true);
		wv_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Pages reach the bridge by the name "JavaScriptInterface".
		wv_detail.addJavascriptInterface(new JavaScriptInterface(WebProductActivity.this,wv_detail), "JavaScriptInterface");//将js接口添加到wv_detail中
		// 禁止长按弹窗
		wv_detail.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long press keeps the WebView's own popup from appearing.
				return true;
			}
		});
		
		wv_detail.setWebViewClient(new WebViewClient(){	

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog shown here is the one closed through ApiClient.dialog when the page
				// finishes.
				ApiClient.getDialog(context,"加载中...").show();
			}
			
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("TAG", "getContentHeight:"+view.getContentHeight()+"Height:"+view.getHeight());		
				ApiClient.dialog.dismiss();
				// After the local fallback page loads, history is cleared so Back skips the failed
				// remote page.
				if (url.contains("file:///android_asset/")){
		            view.clearHistory();
		        }
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return openLink(view, url);
			}
			
			//证书校验失败时取消加载
	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	            // Certificate errors stop the load.
	            handler.cancel();
	        }
	        
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	super.onReceivedError(view, errorCode, description, failingUrl);
	        	L.d("tag", "进入方法了--------------------------------");
	        	// Any load error swaps in the bundled asset page.
	        	view.loadUrl("file:///android_asset/index.html");
	        }
	        
		});
		
		// 添加client对象
		wv_detail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				L.d("tag", "进入方法了--------------------------------"+newProgress);				
			}
		});
		
		if(AppContext.getInstance().isNetworkConnected()){
			if(flag==0){
				// The catalogue's first load goes through selectType so the first tab is also
				// highlighted.
				selectType(typeFlag);
			}else{
				wv_detail.loadUrl(url);
			}
		}else{
			Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
		}
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sub:
			//跳转确认订单
			startActivity(new Intent(this,OrderConfirmProActivity.class)
			.putExtra("proName", proName)
			.putExtra("proNum", proNum)
			.putExtra("proPrice", proPrice)
			.putExtra("proId", proId)
			);
			break;

		case R.id.ll_jian:
			// The count is read back from the displayed text, so tv_num must hold an integer; "1"
			// gives 0, which is raised back to 1, while "3" gives 2.
			proNum=Integer.parseInt(tv_num.getText().toString())-1;
			if(proNum<1){
				proNum=1;
				tv_num.setText("1");
			}else{				
				tv_num.setText(proNum+"");
			}
			
			break;
			
		case R.id.ll_jia:
			// No upper limit: "5" becomes 6.
			proNum=Integer.parseInt(tv_num.getText().toString())+1;
			tv_num.setText(proNum+"");
			break;
			
		case R.id.tv_pk:
			//牌客
			selectType(typePk);
			break;
			
		case R.id.tv_mj:
			//名将
			selectType(typeMj);
			break;
			
		case R.id.tv_qt:
			//其他
			selectType(typeQt);
			break;
			
		case R.id.ll_fh:					
			finish();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void selectType(String flag){
		// Stored before loading so a later pull-to-refresh repeats this category.
		typeFlag=flag;
		
		if(typeFlag.equals(typePk)){
			tv_pk.setBackground(getResources().getDrawable(R.drawable.corners_bgl));
			tv_pk.setTextColor(getResources().getColor(R.color.menu_check));
			
			tv_qt.setBackground(null);
			tv_qt.setTextColor(Color.parseColor("#ffffff"));
			tv_mj.setBackground(null);
			tv_mj.setTextColor(Color.parseColor("#ffffff"));
			
			map.clear();
			map.put("typeId", typeFlag);
			wv_detail.loadUrl(url+"?v="+JSON.toJSONString(map));
			
		}else if(typeFlag.equals(typeMj)){
			tv_mj.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_mj.setTextColor(getResources().getColor(R.color.menu_check));
			
			tv_qt.setBackground(null);
			tv_qt.setTextColor(Color.parseColor("#ffffff"));
			tv_pk.setBackground(null);
			tv_pk.setTextColor(Color.parseColor("#ffffff"));
			
			map.clear();
			map.put("typeId", typeFlag);
			wv_detail.loadUrl(url+"?v="+JSON.toJSONString(map));
		}else{
			tv_qt.setBackground(getResources().getDrawable(R.drawable.corners_bgr));
			tv_qt.setTextColor(getResources().getColor(R.color.menu_check));
			
			tv_pk.setBackground(null);
			tv_pk.setTextColor(Color.parseColor("#ffffff"));
			tv_mj.setBackground(null);
			tv_mj.setTextColor(Color.parseColor("#ffffff"));
			
			map.clear();
			map.put("typeId", typeFlag);
			wv_detail.loadUrl(url+"?v="+JSON.toJSONString(map));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each touch first but its result is ignored, so every event still
		// reaches the views through super.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// deltaX is positive when the finger moved left and deltaY when it moved up; a move over
		// 100 pixels picks a direction, with horizontal checked before vertical.
		float  deltaX = e1.getX() - e2.getX();//按下和抬起时的x(横向)坐标差
		float  deltaY = e1.getY() - e2.getY();//按下和抬起时的y(纵向)坐标差
		
		float mXDistance = 100;
		float mYDistance = 100;
		float mXSpeed = 0;
		float mYSpeed = 0;
		
		if (deltaX > mXDistance && Math.abs(velocityX) > mXSpeed) {//检测向左滑动
			
		}else if (deltaX < -mXDistance && Math.abs(velocityX) > mXSpeed) {//检测向右滑动
		
		}else if (deltaY > mYDistance && Math.abs(velocityY) > mYSpeed) {//检测向上滑动
			
		}else if(deltaY < -mYDistance){//检测向下滑动
			Math.abs(velocityY/4);
		}
		// Returning false leaves the fling unconsumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
