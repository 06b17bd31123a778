/*
 * Shows the member's orders in a WebView by loading the order list page with a query built from
 * memberId and a type code (1, 0 or 2). The three tab views, pull-to-refresh and the delete
 * broadcast all go through selectType, which restyles the tabs, records the type in orderType and
 * reloads the page. The WebViewClient keeps asset pages and same-host http(s) links inside the
 * WebView and hands every other URL to an ACTION_VIEW intent. A load error replaces the page with
 * a bundled asset page. The "delOrder" receiver is registered in onCreate and unregistered in
 * onDestroy, and reloads the current type after a successful delete.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import java.util.HashMap;
import java.util.Map;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_fh;
	private TextView tv_title,tv_ms,tv_pg,tv_pro;
	private WebView order_webView;
	/**
	 * Overwritten by the "orderType" extra and by every selectType call, then reused by refresh
	 * and by the delete receiver so they reload the tab chosen last.
	 */
	private int orderType = 1;//1名师，0品格，2产品
	private SwipeRefreshLayout swipeRefreshLayout;
	 /**
	  * Shared by every selectType call and cleared first each time, so the query only ever holds
	  * memberId and orderType.
	  */
	 private Map<String,Object> map = new HashMap<String, Object>();
	 private String memberId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Read before initView, because initView can call selectType, which puts memberId into the
		// query.
		memberId = AppContext.getInstance().getUserInfo().getId();
		setContentView(R.layout.activity_order);
		initView();
		registerBoradcastReceiver();
	}
	
	/**
	 * Uses LocalBroadcastManager with the single action "delOrder", so only broadcasts sent inside
	 * this app process reach mBroadcastReceiver.
	 */
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("delOrder");  
        //注册广播 (本应用内: JavaScriptInterface 发送)
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the same receiver instance that registerBoradcastReceiver added, so no
		// broadcast reaches the activity after it is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_ms = (TextView) findViewById(R.id.tv_ms);
		tv_pg = (TextView) findViewById(R.id.tv_pg);
		tv_pro = (TextView) findViewById(R.id.tv_pro);
		
		// The extra is read as a string and parsed. If extras exist but "orderType" is missing or
		// not a number, parseInt throws NumberFormatException. Without extras the default of 1
		// stays.
		if (getIntent() != null && getIntent().getExtras() != null) {
			orderType = Integer.parseInt(getIntent().getStringExtra("orderType"));
		}
		
		order_webView = (WebView) findViewById(R.id.order_webview);
		tv_title.setText("我的订单");
		ll_fh.setOnClickListener(this);
		tv_ms.setOnClickListener(this);
		tv_pg.setOnClickListener(this);
		tv_pro.setOnClickListener(this);
		
		order_webView.getSettings().setJavaScriptEnabled(true); // 设置支持JS
		order_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置不使用缓存
		// Page scripts reach this object under the name "JavaScriptInterface".
		order_webView.addJavascriptInterface(new JavaScriptInterface(this, order_webView), "JavaScriptInterface");
		order_webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shows a loading dialog at the start of every page load; onPageFinished dismisses
				// ApiClient.dialog.
				ApiClient.getDialog(context,"加载中...").show();

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("TAG","getContentHeight:"+view.getContentHeight()+"Height:"+view.getHeight());
				ApiClient.dialog.dismiss();
				// Asset pages, such as the fallback page loaded in onReceivedError, clear the
				// back/forward history once they finish, leaving no earlier entries behind them.
				if (url.contains("file:///android_asset/")) {
					view.clearHistory();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so the WebView only loads a URL through the explicit
				// loadUrl. For example, an https link on the order page's host stays in the
				// WebView, while "tel:123" has no http scheme and goes to ACTION_VIEW.
				if (isAppPage(url)) {
					view.loadUrl(url);// true，表示由自己的WebView来加载
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						L.d("TAG", "no activity for " + url);
					}
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书错误时不加载页面内容
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				L.d("tag","进入方法了--------------------------------");
				// Any load error swaps in the bundled index page. Its URL has the asset prefix, so
				// onPageFinished then clears the history.
				view.loadUrl("file:///android_asset/index.html");
			}
		});
		order_webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view,int newProgress){
				super.onProgressChanged(view, newProgress);
				L.d("tag","进入方法了--------------------------------"+newProgress);
					
				}
			

		});

		// 加载信息页面，根据类型加载响应页面
		if(AppContext.getInstance().isNetworkConnected()){
			// Only this first load checks connectivity. Tab clicks, refresh and the delete
			// receiver call selectType without the check.
			selectType(orderType);
		}else{
			Toasts.showTips(this,R.drawable.tips_error, getResources().getString(R.string.check_network));
		}

		// 下拉刷新设置
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorScheme(R.color.menu_check, R.color.menu_check, R.color.menu_check, R.color.menu_check);//设置跳动颜色条颜色资源  
	    //设置下拉刷新的显示view，以及处理刷新的监听事件  
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){  
	        @Override  
	        public void onRefresh() {  
	            // Refreshing is switched off as soon as the load is started, not when the page
	            // finishes.
	            selectType(orderType);  
	            swipeRefreshLayout.setRefreshing(false);  
	        }  
	    });  
		
	}
	
	
	
	/**
	 * Returns true for any asset URL, or for an http/https URL whose host equals the host of
	 * AppConfig.orderBrand_list_url, ignoring case. Port and path are ignored, and a subdomain of
	 * that host does not match. A null URL or a URL without a host, such as a mailto: link,
	 * returns false.
	 */
	private static boolean isAppPage(String url) {
		if (url == null) {
			return false;
		}
		if (url.startsWith("file:///android_asset/")) {
			return true;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(AppConfig.orderBrand_list_url);
		String scheme = target.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost());
	}

	@Override
	@SuppressLint("NewApi") 
	public void onClick(View v) {
		// The tab ids map to the codes 1, 0 and 2 listed on orderType; ll_fh closes the activity.
		switch (v.getId()) {
		case R.id.tv_ms:
			// 名师订单点击事件
			selectType(1);
			break;
		case R.id.tv_pg:
			// 品格订单点击事件
			selectType(0);
			break;
		case R.id.tv_pro:
			// 产品订单点击事件
			selectType(2);
			break;
		case R.id.ll_fh:
			finish();
			break;
		default:
			break;
		}
	}
	

	@SuppressLint("NewApi") 
	private void selectType(int type){
		// Stored before branching so that later reloads reuse this tab.
		orderType= type;
		if (type == 1){//名师订单
			// The chosen tab gets a background and menu_check text, and the other two lose their
			// background and get white text. The outer tabs use the corners_bgl and corners_bgr
			// drawables.
			tv_ms.setBackground(getResources().getDrawable(R.drawable.corners_bgl));
	        // 字体颜色
	        tv_ms.setTextColor(getResources().getColor(R.color.menu_check));
	        // 赋值品格订单
	        tv_pg.setBackground(null);
	        // 品格订单字体颜色
	        tv_pg.setTextColor(Color.parseColor("#ffffff"));
	        // 赋值产品订单
	        tv_pro.setBackground(null);
	        // 产品订单字体颜色
	        tv_pro.setTextColor(Color.parseColor("#ffffff"));


			// 请求网络
			map.clear();
			map.put("memberId", memberId);
			map.put("orderType", orderType);
			order_webView.loadUrl(AppConfig.orderBrand_list_url+"?v="+JSON.toJSONString(map));
		}else if (type == 0){// 品格订单
			// 赋值品格订单
			tv_pg.setBackgroundColor(Color.parseColor("#ffffff"));
			// This middle tab is highlighted with a plain white background colour rather than a
			// drawable.
			tv_pg.setTextColor(getResources().getColor(R.color.menu_check));
			// 赋值名师订单
			tv_ms.setBackground(null);
			// 名师订单字体颜色
			tv_ms.setTextColor(Color.parseColor("#ffffff"));
			// 赋值产品订单
			tv_pro.setBackground(null);
			// 产品订单字体颜色
			tv_pro.setTextColor(Color.parseColor("#ffffff"));

			// 请求网络
			map.clear();
			map.put("memberId", memberId);
			map.put("orderType", orderType);
			order_webView.loadUrl(AppConfig.orderBrand_list_url+"?v="+JSON.toJSONString(map));
		}else{// 产品订单
			tv_pro.setBackground(getResources().getDrawable(R.drawable.corners_bgr));
			tv_pro.setTextColor(getResources().getColor(R.color.menu_check));
			// 赋值名师订单
			tv_ms.setBackground(null);
			// 名师订单字体颜色
			tv_ms.setTextColor(Color.parseColor("#ffffff"));
			// 赋值品格订单
			tv_pg.setBackground(null);
			// 品格订单字体颜色
			tv_pg.setTextColor(Color.parseColor("#ffffff"));

			// 请求网络
			map.clear();
			map.put("memberId", memberId);
			map.put("orderType", orderType);
			order_webView.loadUrl(AppConfig.orderBrand_list_url+"?v="+JSON.toJSONString(map));
		}

	}
	  /**
     * 删除订单广播接收者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        	// The context here is the receiver's parameter, not the activity field.
        	if (intent.getAction().equals("delOrder")) {
        		
        		// A missing "delFlag" defaults to true, so a bare "delOrder" broadcast counts as a
        		// success and reloads the list.
        		boolean delFlag = intent.getBooleanExtra("delFlag", true);
				if (delFlag) {
					Toasts.showTips(context,R.drawable.yes, "删除成功");
					selectType(orderType);
				}else{
					Toasts.showTips(context,R.drawable.no, "删除失败");
				}
			}
        }
    };
	

}
