/*
 * Shows the signed-in user's bookings in one WebView, which switches between three server list
 * pages by tab. onCreate inflates the layout and then initView configures the WebView. It enables
 * JavaScript, turns off caching, adds a bridge object and sets a client that shows a loading
 * dialog when a page starts and closes it when the page finishes. If the network is up, the first
 * list then loads. Each tab click restyles the tabs so only the chosen one is highlighted, refills
 * the shared parameter map and loads that tab's URL with the map sent as JSON in the v parameter.
 * A failed load falls back to a bundled asset page.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.model.ypyInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WdyyListActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_fh;	
	private RelativeLayout rl_btn;
	
	private List<ypyInfo> list=new ArrayList<ypyInfo>();
	
	private ListView lv_ypy;	
	private TextView tv_title,tv_right,tv_pk,tv_mj,tv_qt;
	private WebView wv_ypy;
	
	/**
	 * Parameter map reused for every load; each load clears it first, so the coordinates added by
	 * the middle tab do not carry over into the other tabs' requests.
	 */
	private Map<String, Object> map=new HashMap<String, Object>();
	
	/**
	 * Read once when the activity object is built, so a later change to the app-wide user is not
	 * seen here; every load calls getId on it.
	 */
	UserInfo user = AppContext.getInstance().getUserInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initView because the page-start callback builds its loading dialog from
		// context.
		context = this;
		setContentView(R.layout.activity_pylist);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
		rl_btn=(RelativeLayout) findViewById(R.id.rl_btn);
		rl_btn.setVisibility(View.GONE);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的预约");
		
		tv_pk=(TextView) findViewById(R.id.tv_pk);
		tv_pk.setText("名师");
		
		tv_mj=(TextView) findViewById(R.id.tv_mj);
		tv_mj.setText("牌馆");
		
		tv_qt=(TextView) findViewById(R.id.tv_qt);
		tv_qt.setText("牌友");
		
		wv_ypy=(WebView) findViewById(R.id.wv_ypy);
		
		tv_qt.setOnClickListener(this);
		tv_pk.setOnClickListener(this);
		tv_mj.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		
		// JavaScript lets pages call the bridge added below; with no cache, each tab switch
		// fetches the list fresh from the server.
		wv_ypy.getSettings().setJavaScriptEnabled(true);
		wv_ypy.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);		
		// Page scripts reach the bridge by the name "JavaScriptInterface", so that string must
		// match what the pages call.
		wv_ypy.addJavascriptInterface(new JavaScriptInterface(WdyyListActivity.this,wv_ypy), "JavaScriptInterface");//将js接口添加到wv_ypy中		
		
		// 禁止长按弹窗
		wv_ypy.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView never shows its own popup
				// for it.
				return true;
			}
		});
		
		
		wv_ypy.setWebViewClient(new WebViewClient(){	
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start shows a new dialog, and onPageFinished closes it through the
				// static ApiClient.dialog field, so show and dismiss are paired through that
				// shared field.
				ApiClient.getDialog(context,"加载中...").show();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("TAG", "getContentHeight:"+view.getContentHeight()+"Height:"+view.getHeight());		
				ApiClient.dialog.dismiss();
				// When the bundled fallback page finishes, history is cleared so Back cannot
				// return to the remote URL that just failed.
				if (url.contains("file:///android_asset/")){
		            view.clearHistory();
		        }
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// BaseActivity's openLink decides each navigation, and its result tells the
				// WebView whether the app handled the URL itself.
				return openLink(view, url);
			}
			
			//证书校验失败时取消加载
	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	            // Any certificate error aborts the load instead of continuing.
	            handler.cancel();
	        }
	        
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	super.onReceivedError(view, errorCode, description, failingUrl);
	        	L.d("tag", "进入方法了--------------------------------");
	        	// Loading the bundled page here triggers onPageFinished again, which then clears
	        	// history for this asset URL.
	        	view.loadUrl("file:///android_asset/index.html");
	        }
	        
		});
		
		// 添加client对象
		wv_ypy.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				L.d("tag", "进入方法了--------------------------------"+newProgress);				
			}

		});
		
		// The first load uses the same parameters as the first tab's click.
		if(AppContext.getInstance().isNetworkConnected()){
			map.clear();
			map.put("memberId", user.getId());
			map.put("signFlag", "1");
			// For a user whose id is "7", the request ends in ?v={"memberId":"7","signFlag":"1"};
			// the JSON text is appended as-is after "?v=".
			wv_ypy.loadUrl(AppConfig.ms_list+"?v="+JSON.toJSONString(map));
		}else{
			Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
		}
		
	}
	
	private void initData() {
		list.add(new ypyInfo("姓名1"));
		
		list.add(new ypyInfo("姓名2"));
		
		list.add(new ypyInfo("姓名3"));
		
		list.add(new ypyInfo("姓名4"));
		
		list.add(new ypyInfo("姓名5"));
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.tv_pk:
			//我的预约--名师预约
			tv_pk.setBackground(getResources().getDrawable(R.drawable.corners_bgl));
			tv_pk.setTextColor(getResources().getColor(R.color.menu_check));
			
			tv_qt.setBackground(null);
			tv_qt.setTextColor(Color.parseColor("#ffffff"));
			tv_mj.setBackground(null);
			tv_mj.setTextColor(Color.parseColor("#ffffff"));
			
			map.clear();
			map.put("memberId", user.getId());//用户id
			map.put("signFlag", "1");
			
			wv_ypy.loadUrl(AppConfig.ms_list+"?v="+JSON.toJSONString(map));
			break;
			
		case R.id.tv_mj:
			//我的预约--牌馆预约
			tv_mj.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_mj.setTextColor(getResources().getColor(R.color.menu_check));
			
			tv_qt.setBackground(null);
			tv_qt.setTextColor(Color.parseColor("#ffffff"));
			tv_pk.setBackground(null);
			tv_pk.setTextColor(Color.parseColor("#ffffff"));
			
			map.clear();
			map.put("memberId", user.getId());//用户id
			map.put("signFlag", "1");
			//经纬度
			map.put("ypoint", AppContext.getInstance().getUserInfo().getLot());//经度
			map.put("xpoint", AppContext.getInstance().getUserInfo().getLat());//纬度
			
			wv_ypy.loadUrl(AppConfig.pg_list+"?v="+JSON.toJSONString(map));
			break;
			
		case R.id.tv_qt:
			//我的预约--牌友预约
			tv_qt.setBackground(getResources().getDrawable(R.drawable.corners_bgr));
			tv_qt.setTextColor(getResources().getColor(R.color.menu_check));
			
			tv_pk.setBackground(null);
			tv_pk.setTextColor(Color.parseColor("#ffffff"));
			tv_mj.setBackground(null);
			tv_mj.setTextColor(Color.parseColor("#ffffff"));
			
			map.clear();
			map.put("memberId", user.getId());//用户id
			map.put("signFlag", "1");
			
			wv_ypy.loadUrl(AppConfig.py_list+"?v="+JSON.toJSONString(map));
			break;
			
		// The back arrow closes this screen.
		case R.id.ll_fh:
			finish();
			break;
		default:
			break;
		}
	}

}
