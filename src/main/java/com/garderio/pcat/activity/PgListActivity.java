/*
 * Shows a list page from AppConfig.pg_list in a WebView and reloads it with a JSON query built
 * from the user's coordinates, city and an optional invite flag. The four tab views, the
 * pull-to-refresh listener and the first load each rebuild that query with their own "flag" and
 * "sort" values. Page script gets a JavaScriptInterface object. A local "selectPg" broadcast
 * carries a chosen entry's coordinates, id and address back to the caller as the activity result
 * and closes the screen. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;

import java.util.HashMap;
import java.util.Map;

public class PgListActivity extends  BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	private LinearLayout ll_fh;
	private TextView tv_tj, tv_jg, tv_jl, tv_hp,tv_title;
	private WebView wv_ypg;
	private UserInfo user;
	private ImageView iv_fh;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Query map shared by the initial tjpg load, the tab handlers and the sort dialog's callback;
	 * each user clears it before refilling it, so no key from an earlier request leaks into the
	 * next URL.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Only null versus non-null matters: any non-null extra sends "inviteFlag":"1", and when it is
	 * null the key is left out.
	 */
	private String inviteFlag = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The user is cached here for getCity, while the coordinates are read again from
		// AppContext on every request.
		user = AppContext.getInstance().getUserInfo();
		setContentView(R.layout.activity_pglist);
		initView();
		// Every registration here must be matched by the unregister in onDestroy, or the receiver
		// stays in LocalBroadcastManager after the activity is gone.
		registerBoradcastReceiver();
	}
	
	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("selectPg");
		// 注册广播 (本应用内: JavaScriptInterface 发送)
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * The RESULT_OK intent goes to the activity that started this one for a result; finish follows
	 * so the selection returns at once.
	 */
	public void Result(Intent data) {
		setResult(RESULT_OK, data); // 返回上一页面，由其OnActivityResult方法处理
		finish();
	}

	/*
	 * 消息广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 动态接收广播
			if(intent.getAction().equals("selectPg")){
				Intent data = new Intent();
				// Absent extras are copied as null values, so the caller must handle missing
				// coordinates, id or address.
				data.putExtra("xpoint", intent.getStringExtra("xpoint")).putExtra("ypoint", intent.getStringExtra("ypoint"))
				.putExtra("id", intent.getStringExtra("id"))
				.putExtra("address", intent.getStringExtra("address"));
				Result(data);
			}
		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView() {
		// Read before any URL is built, because every query below checks it.
		inviteFlag = this.getIntent().getStringExtra("inviteFlag");
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_tj = (TextView) findViewById(R.id.tv_tj);
		tv_jg = (TextView) findViewById(R.id.tv_jg);
		tv_jl = (TextView) findViewById(R.id.tv_jl);
		tv_hp = (TextView) findViewById(R.id.tv_hp);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_ypg = (WebView) findViewById(R.id.wv_ypg);
		tv_title.setText("订牌馆");
		tv_tj.setOnClickListener(this);
		tv_jg.setOnClickListener(this);
		tv_jl.setOnClickListener(this);
		tv_hp.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		// 支持javascript
		wv_ypg.getSettings().setJavaScriptEnabled(true);
		wv_ypg.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，保证每次进来都刷新
		// Exposed to page script under the global name "JavaScriptInterface".
		wv_ypg.addJavascriptInterface(new JavaScriptInterface(this, wv_ypg),
				"JavaScriptInterface");
		// Returning true consumes the long press, so the WebView's default long-press handling
		// never runs.
		wv_ypg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});
		wv_ypg.setWebViewClient(new WebViewClient() {

			@SuppressWarnings("deprecation")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A dialog is shown at each page start; onPageFinished dismisses it through the
				// static ApiClient.dialog field.
				ApiClient.getDialog(PgListActivity.this.context, "加载中...").show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("TAG", "getContentHeight:" + view.getContentHeight()
						+ "Height:" + view.getHeight());
				ApiClient.dialog.dismiss();
				// When the bundled fallback page has loaded, history is cleared so the WebView
				// holds no earlier entries to go back to.
				if (url.contains("file:///android_asset/")) {
					view.clearHistory();
				}
			}

			// 控制webview加载的链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true from openLink means the app handled the url itself; false lets
				// the WebView load it.
				return openLink(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时不继续加载
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				L.d("tag", "进入方法了--------------------------------");
				// 当网页加载失败时,加载本地页面
				view.loadUrl("file:///android_asset/index.html");
			}

		});
		wv_ypg.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				L.d("tag", "进入方法了--------------------------------"
						+ newProgress);
			}
		});

		// With no network nothing is loaded at all; only the tip is shown and the WebView stays
		// empty.
		if (AppContext.getInstance().isNetworkConnected()) {
			String s = this.getIntent().getStringExtra("tjpg");
			// Only an exact "tjpg" value of "1" highlights tv_tj and loads flag 0; a missing or
			// any other value loads flag 2 with no tab styled.
			if(s == null || !s.equals("1")){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("flag",2);
				map.put("ypoint", AppContext.getInstance().getUserInfo()
						.getLot());
				// The JSON key "xpoint" carries getLat and "ypoint" carries getLot, the same
				// pairing used in every query here.
				map.put("xpoint", AppContext.getInstance().getUserInfo()
						.getLat());
				if(inviteFlag != null){
					map.put("inviteFlag", "1");
				}
				if(user.getCity()!=null){
					map.put("areName", user.getCity());
				}
				// The URL is pg_list + "?v=" + the raw JSON, e.g.
				// ?v={"flag":2,"ypoint":…,"xpoint":…,"areName":…}, and key order follows HashMap
				// iteration.
				wv_ypg.loadUrl(AppConfig.pg_list + "?v="
						+ JSON.toJSONString(map));
			}else{
				tv_tj.setBackground(getResources().getDrawable(
						R.drawable.corners_bgr));
				tv_tj.setTextColor(getResources().getColor(
						R.color.menu_check));
				tv_jg.setBackground(null);
				tv_jg.setTextColor(Color.parseColor("#ffffff"));
				tv_jl.setBackground(null);
				tv_jl.setTextColor(Color.parseColor("#ffffff"));
				tv_hp.setBackground(null);
				tv_hp.setTextColor(Color.parseColor("#ffffff"));
				map.clear();
				map.put("flag", 0);
				if(inviteFlag != null){
					map.put("inviteFlag", "1");
				}
				map.put("ypoint", AppContext.getInstance().getUserInfo()
						.getLot());
				map.put("xpoint", AppContext.getInstance().getUserInfo()
						.getLat());
				if(user.getCity()!=null){
					map.put("areName", user.getCity());
				}
				wv_ypg.loadUrl(AppConfig.pg_list + "?v="
						+ JSON.toJSONString(map));
			}
		} else {
			Toasts.showTips(PgListActivity.this, R.drawable.tips_error,
					getResources().getString(R.string.check_network));
		}
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		// All four progress colours are the same resource, so the spinner shows a single colour.
		swipeRefreshLayout.setColorScheme(R.color.menu_check, R.color.menu_check, R.color.menu_check, R.color.menu_check);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("flag",2);
				map.put("ypoint", AppContext.getInstance().getUserInfo()
						.getLot());
				map.put("xpoint", AppContext.getInstance().getUserInfo()
						.getLat());
				if(inviteFlag != null){
					map.put("inviteFlag", "1");
				}
				if(user.getCity()!=null){
					map.put("areName", user.getCity());
				}
				wv_ypg.loadUrl(AppConfig.pg_list + "?v="
						+ JSON.toJSONString(map));
				// The spinner is stopped as soon as loadUrl is called, not when the page finishes,
				// and the loading dialog from onPageStarted takes over.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
	@Override
	public void onRefresh() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag",2);
		map.put("ypoint", AppContext.getInstance().getUserInfo().getLot());
		map.put("xpoint", AppContext.getInstance().getUserInfo().getLat());
		if(inviteFlag != null){
			map.put("inviteFlag", "1");
		}
		if(user.getCity()!=null){
			map.put("areName", user.getCity());
		}
		wv_ypg.loadUrl(AppConfig.pg_list + "?v="
				+ JSON.toJSONString(map));
	}
	/**
	 * Holds the index last picked in the distance dialog: 0 for the first item, 1 for the second.
	 */
	private int juFlag;
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tj:
			tv_tj.setBackground(getResources().getDrawable(
					R.drawable.corners_bgr));
			tv_tj.setTextColor(getResources().getColor(
					R.color.menu_check));
			tv_jg.setBackground(null);
			tv_jg.setTextColor(Color.parseColor("#ffffff"));
			tv_jl.setBackground(null);
			tv_jl.setTextColor(Color.parseColor("#ffffff"));
			tv_hp.setBackground(null);
			tv_hp.setTextColor(Color.parseColor("#ffffff"));
			map.clear();
			map.put("flag", 0);
			if(inviteFlag != null){
				map.put("inviteFlag", "1");
			}
			map.put("ypoint", AppContext.getInstance().getUserInfo()
					.getLot());
			map.put("xpoint", AppContext.getInstance().getUserInfo()
					.getLat());
			if(user.getCity()!=null){
				map.put("areName", user.getCity());
			}
			wv_ypg.loadUrl(AppConfig.pg_list + "?v="
					+ JSON.toJSONString(map));
			break;
		case R.id.tv_jg:
			// Unlike tv_tj and tv_jl, this tab is highlighted with a plain white colour rather
			// than a drawable.
			tv_jg.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_jg.setTextColor(getResources().getColor(
					R.color.menu_check));
			tv_tj.setBackground(null);
			tv_tj.setTextColor(Color.parseColor("#ffffff"));
			tv_jl.setBackground(null);
			tv_jl.setTextColor(Color.parseColor("#ffffff"));
			tv_hp.setBackground(null);
			tv_hp.setTextColor(Color.parseColor("#ffffff"));
			// show() does not block: the flag-1 request below loads at once, and a later pick
			// replaces it with a second load.
			new AlertDialog.Builder(this)
					.setTitle("距离排序")
					.setSingleChoiceItems(
							new String[] { "由高到低", "由低到高" },
							0,
							new DialogInterface.OnClickListener() {// 这里的0代表默认选第一项，即item。
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Picking "由低到高" gives which = 1, so the reload sends "sort":1
									// with "flag":2.
									juFlag = which;
									map.clear();
									map.put("sort",
											which);
									map.put("flag", 2);
									if(inviteFlag != null){
										map.put("inviteFlag", "1");
									}
									if(user.getCity()!=null){
										map.put("areName", user.getCity());
									}
									map.put("ypoint",
											AppContext
											.getInstance()
											.getUserInfo()
											.getLot());
									map.put("xpoint",
											AppContext
											.getInstance()
											.getUserInfo()
											.getLat());
									wv_ypg.loadUrl(AppConfig.pg_list
											+ "?v="
											+ JSON.toJSONString(map));
								}
							}).show();
			// Runs right after the dialog appears, before any choice, so the list first reloads
			// with flag 1 and no sort key.
			map.clear();
			map.put("flag",1);
			map.put("ypoint", AppContext.getInstance().getUserInfo().getLot());
			map.put("xpoint", AppContext.getInstance().getUserInfo().getLat());
			if(inviteFlag != null){
				map.put("inviteFlag", "1");
			}
			if(user.getCity()!=null){
				map.put("areName", user.getCity());
			}
			wv_ypg.loadUrl(AppConfig.pg_list + "?v="
					+ JSON.toJSONString(map));
			break;
		case R.id.tv_jl:
			tv_jl.setBackground(getResources().getDrawable(
					R.drawable.corners_bgl));
			tv_jl.setTextColor(getResources().getColor(
					R.color.menu_check));
			tv_tj.setBackground(null);
			tv_tj.setTextColor(Color.parseColor("#ffffff"));
			tv_jg.setBackground(null);
			tv_jg.setTextColor(Color.parseColor("#ffffff"));
			tv_hp.setBackground(null);
			tv_hp.setTextColor(Color.parseColor("#ffffff"));
			map.clear();
			// The sort value here is the string "1", so the JSON holds "sort":"1", whereas the
			// dialog sends a number.
			map.put("sort", "1");
			map.put("flag", 2);
			if(inviteFlag != null){
				map.put("inviteFlag", "1");
			}
			if(user.getCity()!=null){
				map.put("areName", user.getCity());
			}
			map.put("ypoint", AppContext.getInstance().getUserInfo()
					.getLot());
			map.put("xpoint", AppContext.getInstance().getUserInfo()
					.getLat());
			wv_ypg.loadUrl(AppConfig.pg_list + "?v="
					+ JSON.toJSONString(map));
			break;
		case R.id.tv_hp:
			tv_hp.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_hp.setTextColor(getResources().getColor(
					R.color.menu_check));
			tv_tj.setBackground(null);
			tv_tj.setTextColor(Color.parseColor("#ffffff"));
			tv_jg.setBackground(null);
			tv_jg.setTextColor(Color.parseColor("#ffffff"));
			tv_jl.setBackground(null);
			tv_jl.setTextColor(Color.parseColor("#ffffff"));
			map.clear();
			// This tab uses flag 3 with the number 0 as sort.
			map.put("sort", 0);
			map.put("flag", 3);
			if(inviteFlag != null){
				map.put("inviteFlag", "1");
			}
			if(user.getCity()!=null){
				map.put("areName", user.getCity());
			}
			map.put("ypoint", AppContext.getInstance().getUserInfo()
					.getLot());
			map.put("xpoint", AppContext.getInstance().getUserInfo()
					.getLat());
			wv_ypg.loadUrl(AppConfig.pg_list + "?v="
					+ JSON.toJSONString(map));
			break;
		case R.id.ll_fh:
			// finish only schedules the close, so the alpha change on the next line still runs.
			finish();
			ll_fh.getBackground().setAlpha(100);
			break;
		
		default:
			break;
		}
	
	}


	
}
