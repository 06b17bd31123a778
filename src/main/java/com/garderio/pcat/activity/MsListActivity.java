/*
 * Shows a list page in a WebView, chosen by one of four tab text views. Each tab writes a flag (0
 * to 3) and options into a shared map, turns the map into JSON with fastjson, and loads
 * AppConfig.ms_list with that JSON as the v parameter. The current flag is kept in a field so the
 * swipe-to-refresh listener can rebuild the request for the selected tab. A WebViewClient shows a
 * loading dialog during page loads and falls back to a local asset page on load errors. A
 * JavaScript bridge is exposed to the page.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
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

import calreno.android.base.view.SelfPullRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class MsListActivity extends BaseActivity implements View.OnClickListener,
		GestureDetector.OnGestureListener {

	private LinearLayout ll_fh;
	private TextView tv_title, tv_pf, tv_qb, tv_tj, tv_jb;
	private WebView wv_yms;
	/**
	 * Read once, when the activity is constructed, so later changes to the user's city are not
	 * seen by this screen.
	 */
	private UserInfo user = AppContext.getInstance().getUserInfo();
	/**
	 * Flag of the selected tab: 0 for tv_qb, 1 for tv_jb, 2 for tv_pf, 3 for tv_tj. onRefresh
	 * reuses it.
	 */
	private int flag;
	private SelfPullRefreshLayout my_pullRefreshLayout;

	/**
	 * Query parameters reused for every load. Tab clicks clear it first, but onRefresh does not,
	 * so keys from the last load carry over.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_mslist);
		// initView looks up views by id, so it must run after setContentView has inflated the
		// layout.
		initView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView() {

		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("拜名师");
		tv_pf = (TextView) findViewById(R.id.tv_pf);
		tv_qb = (TextView) findViewById(R.id.tv_qb);
		tv_jb = (TextView) findViewById(R.id.tv_jb);
		tv_tj = (TextView) findViewById(R.id.tv_tj);
		wv_yms = (WebView) findViewById(R.id.wv_yms);
		tv_pf.setOnClickListener(this);
		tv_qb.setOnClickListener(this);
		tv_jb.setOnClickListener(this);
		tv_tj.setOnClickListener(this);
		ll_fh.setOnClickListener(this);

		wv_yms.getSettings().setJavaScriptEnabled(true);
		wv_yms.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes the bridge under the name "JavaScriptInterface", so page scripts call its
		// methods through that global name.
		wv_yms.addJavascriptInterface(new JavaScriptInterface(this, wv_yms),
				"JavaScriptInterface");

		// Swallow long presses so the WebView shows no context menu
		wv_yms.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		wv_yms.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Pairs with the dismiss in onPageFinished. Each page start opens a dialog, and
				// the finish callback closes the one stored in ApiClient.dialog.
				ApiClient.getDialog(context, "加载中...").show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d(
						"TAG",
						"getContentHeight:"
								+ view.getContentHeight() + "Height:"
								+ view.getHeight());
				ApiClient.dialog.dismiss();
				// Once the local fallback page has loaded, the back/forward history is wiped, so
				// going back does not return to the page that failed.
				if (url.contains("file:///android_asset/")) {
					view.clearHistory();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Link handling is left to openLink; its boolean tells the WebView whether the
				// navigation was handled.
				return openLink(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error stops the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				L.d("tag", "进入方法了--------------------------------");
				view.loadUrl("file:///android_asset/index.html");
			}

		});

		wv_yms.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				L.d("tag", "进入方法了--------------------------------"
						+ newProgress);
			}
		});

		// Without a connection no page is loaded at all; only a tip is shown.
		if (AppContext.getInstance().isNetworkConnected()) {
			String tjms = getIntent().getStringExtra("tjms");
			// An intent extra tjms of "1" opens directly on the tv_tj tab (flag 3), styled as
			// selected. This request carries no sort or areName.
			if (tjms != null && tjms.equals("1")) {
				tv_tj.setBackground(getResources().getDrawable(
						R.drawable.corners_bgr));
				tv_tj.setTextColor(getResources().getColor(R.color.menu_check));
				tv_pf.setBackground(null);
				tv_pf.setTextColor(Color.parseColor("#ffffff"));
				tv_qb.setBackground(null);
				tv_qb.setTextColor(Color.parseColor("#ffffff"));
				tv_jb.setBackground(null);
				tv_jb.setTextColor(Color.parseColor("#ffffff"));

				map.clear();
				map.put("flag", 3);
				wv_yms.loadUrl(AppConfig.ms_list + "?v="
						+ JSON.toJSONString(map));
				flag = 3;
			} else {
				// The map is still empty here, so no clear is needed. The default is the tv_qb tab
				// (flag 0) with sort 1 and the city when known.
				map.put("flag", 0);
				if (user.getCity() != null) {
					map.put("areName", user.getCity());
				}
				map.put("sort", 1);
				flag = 0;
				wv_yms.loadUrl(AppConfig.ms_list + "?v=" + JSON.toJSONString(map));
			}
		} else {
			Toasts.showTips(this, R.drawable.tips_error,getResources().getString(R.string.check_network));
		}
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorScheme(R.color.menu_check, R.color.menu_check, R.color.menu_check, R.color.menu_check);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Example: after a tv_tj click the map holds only flag 3. Refresh then
						// adds sort 1 but skips areName, giving {"flag":3,"sort":1}. After a tv_qb
						// click it stays {flag 0, sort 1, areName city}.
						map.put("flag", flag);
						if (user.getCity() != null && flag != 3) {
							map.put("areName", user.getCity());
						}
						map.put("sort", 1);
						wv_yms.loadUrl(AppConfig.ms_list + "?v="
								+ JSON.toJSONString(map));
						// The spinner is stopped right after the load is requested, not when the
						// page finishes.
						swipeRefreshLayout.setRefreshing(false);
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each tab case gives its own view the selected look, resets the other three to white text
		// with no background, rebuilds the map from scratch, loads the list and records the flag.
		switch (v.getId()) {
		case R.id.ll_fh:
			// ll_fh closes the screen.
			finish();
			break;
		case R.id.tv_pf:

			tv_pf.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_pf.setTextColor(getResources().getColor(R.color.menu_check));
			tv_qb.setBackground(null);
			tv_qb.setTextColor(Color.parseColor("#ffffff"));
			tv_jb.setBackground(null);
			tv_jb.setTextColor(Color.parseColor("#ffffff"));
			tv_tj.setBackground(null);
			tv_tj.setTextColor(Color.parseColor("#ffffff"));
			map.clear();
			map.put("flag", 2);
			map.put("sort", 1);
			if (user.getCity() != null) {
				map.put("areName", user.getCity());
			}
			wv_yms.loadUrl(AppConfig.ms_list + "?v=" + JSON.toJSONString(map));
			flag = 2;
			break;

		case R.id.tv_qb:
			tv_qb.setBackground(getResources().getDrawable(
					R.drawable.corners_bgl));
			tv_qb.setTextColor(getResources().getColor(R.color.menu_check));
			tv_pf.setBackground(null);
			tv_pf.setTextColor(Color.parseColor("#ffffff"));
			tv_jb.setBackground(null);
			tv_jb.setTextColor(Color.parseColor("#ffffff"));
			tv_tj.setBackground(null);
			tv_tj.setTextColor(Color.parseColor("#ffffff"));
			map.clear();
			map.put("flag", 0);
			map.put("sort", 1);
			if (user.getCity() != null) {
				map.put("areName", user.getCity());
			}
			flag = 0;
			wv_yms.loadUrl(AppConfig.ms_list + "?v=" + JSON.toJSONString(map));
			break;

		case R.id.tv_jb:
			tv_jb.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_jb.setTextColor(getResources().getColor(R.color.menu_check));
			tv_pf.setBackground(null);
			tv_pf.setTextColor(Color.parseColor("#ffffff"));
			tv_qb.setBackground(null);
			tv_qb.setTextColor(Color.parseColor("#ffffff"));
			tv_tj.setBackground(null);
			tv_tj.setTextColor(Color.parseColor("#ffffff"));
			map.clear();
			map.put("flag", 1);
			map.put("sort", 1);
			if (user.getCity() != null) {
				map.put("areName", user.getCity());
			}
			wv_yms.loadUrl(AppConfig.ms_list + "?v=" + JSON.toJSONString(map));
			flag = 1;
			break;

		case R.id.tv_tj:
			tv_tj.setBackground(getResources().getDrawable(
					R.drawable.corners_bgr));
			tv_tj.setTextColor(getResources().getColor(R.color.menu_check));
			tv_pf.setBackground(null);
			tv_pf.setTextColor(Color.parseColor("#ffffff"));
			tv_qb.setBackground(null);
			tv_qb.setTextColor(Color.parseColor("#ffffff"));
			tv_jb.setBackground(null);
			tv_jb.setTextColor(Color.parseColor("#ffffff"));
			map.clear();
			// Unlike the other tabs, this request has no sort or areName key.
			map.put("flag", 3);
			wv_yms.loadUrl(AppConfig.ms_list + "?v=" + JSON.toJSONString(map));
			flag = 3;
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false means the touch-down is not consumed, so the other gesture callbacks get
		// no events from a detector that uses this listener.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are not handled; false leaves the event unconsumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolls are ignored and left unconsumed, so other views can still handle them.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Single taps are not consumed; clicks go through the OnClickListener in onClick instead.
		return false;
	}
}
