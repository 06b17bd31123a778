/*
 * Shows a list of play invitations in a WebView page and lets the user switch between three play
 * types and three personal lists, filter the list, and refresh it. Every list view is loaded the
 * same way: the user's coordinates and id go into a map, which is serialised to JSON and appended
 * to AppConfig.py_list as the v query parameter. The fields type and flagNum record the current
 * play type and the last selection, so refresh and filter can rebuild the same request. A local
 * broadcast reporting a deletion switches the page to the user's own published list.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.model.PlayType;
import com.garderio.pcat.model.ypyInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PyListActivity extends BaseActivity implements OnClickListener,
		OnGestureListener {

	private Button bt_fbyy;
	private LinearLayout ll_fh, ll_wdyy, ll_wdfb, ll_wdyq;
	private TextView tv_qt, tv_pk, tv_mj, tv_title, tv_right,tv_yqnum;
	private WebView wv_ypy;
	private ListView lv_ypy;
	private List<ypyInfo> list = new ArrayList<ypyInfo>();
	private List<PlayType> typeList;
	private ArrayList<String> typeId = new ArrayList<String>();
	private ArrayList<String> typeName = new ArrayList<String>();
	/**
	 * Last selection passed to click, from 1 to 6; it starts at 1 to match the play type that
	 * initData loads first.
	 */
	private int flagNum = 1;
	private final int maxNum = 3;
	/**
	 * Used only by the broadcast receiver; the other methods build their own local maps, so this
	 * one is cleared before each reuse.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private GestureDetector gestureDetector;
	private SwipeRefreshLayout swipeRefreshLayout;
	private String typePk = "2d638dc423184042be1377d9c7c30c4b";
	private String typeMj = "4853fd76e5754146b75049e09edb5c02";
	private String typeQt = "06311bfdf09c48b3a722a9dc85c92097";
	/**
	 * Play id sent with the current list and passed to the filter screen; it changes only for
	 * selections 1 to 3.
	 */
	private String type = typePk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// initView must run before registering the receiver and before initData, because both use
		// wv_ypy and tv_title.
		setContentView(R.layout.activity_pylist);
		gestureDetector = new GestureDetector(this, this);
		initView();	
		registerBoradcastReceiver();
		initData();
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
             if(intent.getAction().equals("delYy")){
            	 // If the delFlag extra is missing, this defaults to true and the deletion is
            	 // treated as successful.
            	 if(intent.getBooleanExtra("delFlag", true)){//删除成功后 切换到 我的发布
            		 Toasts.showTips(PyListActivity.this, R.drawable.yes, "删除成功");
            		 // Clearing removes keys left over from an earlier use, such as pubshFlag, so
            		 // the request carries only the four keys set below.
            		 map.clear();
            		 map.put("ypoint", AppContext.getInstance().getUserInfo().getLot());
	   					 map.put("xpoint", AppContext.getInstance().getUserInfo().getLat());
	   					 map.put("memberId",
	   								AppContext.getInstance().getUserInfo().getId());
	   					 map.put("pubshFlag", "1");
	   					 // flagNum is not changed here, so a later swipe refresh reloads whatever
	   					 // click last selected rather than this list.
	   					 wv_ypy.loadUrl(AppConfig.py_list + "?v=" + JSON.toJSONString(map));
	   					tv_title.setText("我的发布");
            	 }else{
            		 Toasts.showTips(PyListActivity.this, R.drawable.no, "删除失败");
            	 }
             }
		}
	};
	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("delYy");
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering in onDestroy matches the registration done in onCreate, so deletion
		// broadcasts stop reaching a destroyed page.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
	}

	private void initView() {
		bt_fbyy = (Button) findViewById(R.id.bt_fbyy);
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("约牌友");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("筛选");
		ll_wdyy = (LinearLayout) findViewById(R.id.ll_wdyy);
		ll_wdfb = (LinearLayout) findViewById(R.id.ll_wdfb);
		ll_wdyq = (LinearLayout) findViewById(R.id.ll_wdyq);
		tv_qt = (TextView) findViewById(R.id.tv_qt);
		tv_pk = (TextView) findViewById(R.id.tv_pk);
		tv_mj = (TextView) findViewById(R.id.tv_mj);
		wv_ypy = (WebView) findViewById(R.id.wv_ypy);
		tv_yqnum = (TextView) findViewById(R.id.tv_yqnum);
		
		tv_qt.setOnClickListener(this);
		tv_pk.setOnClickListener(this);
		tv_mj.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		bt_fbyy.setOnClickListener(this);
		ll_wdyy.setOnClickListener(this);
		ll_wdfb.setOnClickListener(this);
		ll_wdyq.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorScheme(R.color.menu_check, R.color.menu_check, R.color.menu_check, R.color.menu_check);
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Rebuilds the current list from flagNum; the spinner is hidden right away,
				// because loading progress is shown by the dialog in the WebViewClient.
				click(flagNum);
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		//启动JS支持  
		wv_ypy.getSettings().setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE, each load goes to the network instead of using cached copies, so
		// refreshed lists are current.
		wv_ypy.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//每次都加载
		
		// Page scripts can call this bridge through the global name JavaScriptInterface.
		wv_ypy.addJavascriptInterface(new JavaScriptInterface(this, wv_ypy),"JavaScriptInterface");
		
		wv_ypy.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes long presses, so the WebView's own long-press handling
				// never runs.
				return true;
			}
		});
		
		wv_ypy.setWebViewClient(new WebViewClient() {
			public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start opens a loading dialog; onPageFinished closes it through
				// ApiClient.dialog.
				ApiClient.getDialog(context, "加载中...").show();
			}
			
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("TAG", "getContentHeight:"+view.getContentHeight()+"Height:"+view.getHeight());
				ApiClient.dialog.dismiss();
				// Clearing history on asset pages, such as the error page, leaves no earlier page
				// to go back to.
				if(url.contains("file:///android_asset/")){
					view.clearHistory();
				}
			};
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
					String url) {
				// Returning true below means the WebView never follows links by itself. Pages from
				// the app load in place, and anything else goes to an external viewer; if no app
				// can handle it, the link is only logged.
				if (isAppPage(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						L.d("tag", "no activity for " + url);
					}
				}
				return true;
			};
			
			public void onReceivedSslError(android.webkit.WebView view,
                    android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
				  // Cancelling the handler stops the load whenever the certificate check fails.
				  handler.cancel(); // 证书无效时不加载
			};
			
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				L.d("tag", "进入方法了--------------------------------");
			    // Any load error replaces the page with the bundled index.html.
			    view.loadUrl("file:///android_asset/index.html"); 
			}
		});
		
		wv_ypy.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				L.d("tag", "进入方法了--------------------------------"+newProgress);
			}
		});
		
		// Without a network, only a tip is shown and nothing is loaded; a later swipe refresh
		// calls click, which does not check the network.
		if (AppContext.getInstance().isNetworkConnected()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ypoint", AppContext.getInstance().getUserInfo().getLot());
			map.put("xpoint", AppContext.getInstance().getUserInfo().getLat());
			map.put("memberId", AppContext.getInstance().getUserInfo().getId());
			//普通友约
	 		map.put("playId", typePk);
			wv_ypy.loadUrl(AppConfig.py_list+"?v="+JSON.toJSONString(map));
		} else {
			Toasts.showTips(this, R.drawable.tips_error,
					this.getResources().getString(R.string.check_network));
		}

	}
	
	private boolean isAppPage(String url) {
		if (url == null) {
			return false;
		}
		if (url.startsWith("file:///android_asset/")) {
			return true;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(AppConfig.py_list);
		String scheme = target.getScheme();
		return scheme != null
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& target.getHost() != null
				&& target.getHost().equalsIgnoreCase(base.getHost());
	}

	@Override
	protected void onResume() {
		// The badge count is fetched on every resume, so it updates after returning from other
		// screens.
		getYqNum();
		super.onResume();
	}
	
	public void getYqNum(){
		Map<String, Object> map = new HashMap<String, Object>();
		// This request takes memberId from getLoginName, unlike the page requests, which use
		// getId.
		map.put("memberId",
				AppContext.getInstance().getUserInfo().getLoginName());
		ApiClient.requestNetHandle(context, AppConfig.inviteNum_url, map, "", new ResultListener() {
			@Override
			public void onSuccess(String json) {
				// A reply of exactly "0" hides the badge. INVISIBLE keeps its layout space, and
				// any other reply is shown as the count.
				if(json.equals("0")){
					tv_yqnum.setVisibility(View.INVISIBLE);
				}else{
					tv_yqnum.setText(json);
					tv_yqnum.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNullData(String msg) {
				
			}

			@Override
			public void onFailure(String msg) {
				
			}
		});
	}

	@SuppressLint("NewApi")
	public void click(int num) {
		// flagNum is stored first, so even a value outside 1 to 6 is remembered; for such a value
		// only the title is reset and nothing loads.
		flagNum = num;
		tv_title.setText("约牌友");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ypoint", AppContext.getInstance().getUserInfo().getLot());
		map.put("xpoint", AppContext.getInstance().getUserInfo().getLat());
		map.put("memberId", AppContext.getInstance().getUserInfo().getId());
		// Selections 1 to 3 set type, add playId and highlight one tab while clearing the other
		// two. Selections 4 to 6 leave type and the tab styles unchanged, send no playId, and add
		// one flag key set to "1" instead.
		if (num == 1) {
			//普通友约
	 		type = typePk;
			tv_pk.setBackground(getResources().getDrawable(
					R.drawable.corners_bgl));
			tv_pk.setTextColor(getResources().getColor(R.color.menu_check));
			tv_qt.setBackground(null);
			tv_qt.setTextColor(Color.parseColor("#ffffff"));
			tv_mj.setBackground(null);
			tv_mj.setTextColor(Color.parseColor("#ffffff"));
			map.put("playId", typePk);
			wv_ypy.loadUrl(AppConfig.py_list+"?v="+JSON.toJSONString(map));
		} else if (num == 2) {
			//麻将
			type = typeMj;
			tv_mj.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_mj.setTextColor(getResources().getColor(R.color.menu_check));
			tv_qt.setBackground(null);
			tv_qt.setTextColor(Color.parseColor("#ffffff"));
			tv_pk.setBackground(null);
			tv_pk.setTextColor(Color.parseColor("#ffffff"));
			map.put("playId", typeMj);
			wv_ypy.loadUrl(AppConfig.py_list+"?v="+JSON.toJSONString(map));
		} else if (num == 3) {
			//其他
			type = typeQt;
			tv_qt.setBackground(getResources().getDrawable(
					R.drawable.corners_bgr));
			tv_qt.setTextColor(getResources().getColor(R.color.menu_check));
			tv_pk.setBackground(null);
			tv_pk.setTextColor(Color.parseColor("#ffffff"));
			tv_mj.setBackground(null);
			tv_mj.setTextColor(Color.parseColor("#ffffff"));
			map.put("playId", typeQt);
			wv_ypy.loadUrl(AppConfig.py_list+"?v="+JSON.toJSONString(map));
		}else if(num==4){
			//我的报名
			map.put("signFlag", "1");
			wv_ypy.loadUrl(AppConfig.py_list+"?v="+JSON.toJSONString(map));
			tv_title.setText("我的报名");
		}else if(num==5){
			//我的发布
			map.put("pubshFlag", "1");
			wv_ypy.loadUrl(AppConfig.py_list+"?v="+JSON.toJSONString(map));
			tv_title.setText("我的发布");
		}else if(num==6){
			map.put("singMeFlag", "1");
			wv_ypy.loadUrl(AppConfig.py_list+"?v="+JSON.toJSONString(map));
			tv_title.setText("我的邀请");
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_qt:
			click(3);
			break;
		case R.id.tv_pk:
			click(1);
			break;
		case R.id.tv_mj:
			click(2);
			break;
		case R.id.ll_wdyy://我的报名
			click(4);
			break;
		case R.id.ll_wdfb://我的发布
			click(5);
			break;
		case R.id.ll_wdyq://我的邀请
			click(6);
			break;
		case R.id.bt_fbyy:
			Intent intent = new Intent(this, FbyyActivity.class);
			// typeName and typeId are passed to the publish screen as they are, without being
			// filled in here.
			intent.putStringArrayListExtra("typeName", typeName).putStringArrayListExtra("typeId", typeId);
			this.startActivity(intent);
			break;
		case R.id.ll_fh:
			this.finish();
			break;
		case R.id.tv_right:
			Intent filterIntent = new Intent(this,ShaiXuanActivity.class);
			filterIntent.putExtra("typeId", type);
			// Request code 1 is the one that onActivityResult checks to apply the filter.
			this.startActivityForResult(filterIntent, 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK, such as backing out of the filter screen, leaves the
		// current page unchanged.
		if(resultCode == RESULT_OK){
			if(requestCode==1){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ypoint", AppContext.getInstance().getUserInfo().getLot());
				map.put("xpoint", AppContext.getInstance().getUserInfo().getLat());
				map.put("memberId", AppContext.getInstance().getUserInfo().getId());
		 		// The filter keeps the play type from the last tab choice and adds the four values
		 		// returned by the filter screen; any extra the screen did not set comes back as
		 		// null.
		 		map.put("playId", type);
				//筛选
				map.put("gender", data.getStringExtra("gender"));
				map.put("paymentType", data.getStringExtra("paymentType"));
				map.put("playChildId", data.getStringExtra("playChildId"));
				map.put("timeFlag", data.getStringExtra("timeFlag"));
				wv_ypy.loadUrl(AppConfig.py_list+"?v="+JSON.toJSONString(map));
			}
			
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * These OnGestureListener callbacks return false, which reports each gesture as not handled.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float beginX = e1.getX();
		float endX = e2.getX();
		float beginY = e1.getY();
		float endY = e2.getY();
		float minMove = 100;// 最小滑动距离
		float endVelocity = velocityY;

		if (endY - beginY > minMove // 下滑
		) {
			endVelocity = Math.abs(endVelocity / 4);

		}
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
