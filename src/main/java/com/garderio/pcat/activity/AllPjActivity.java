/*
 * Shows a review-details web page in a WebView and puts a count fetched from the server into the
 * title. The page address comes from the "url" intent extra. Both the first load in onCreate and
 * each pull-to-refresh call openLink and then getData. A custom WebViewClient shows a loading
 * dialog while a page loads and cancels loads that hit certificate errors. On a load error it
 * falls back to a bundled asset page, whose history is then cleared. A bridge object is exposed to
 * the page's JavaScript under the name "JavaScriptInterface".
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;

import java.util.HashMap;
import java.util.Map;

public class AllPjActivity extends BaseActivity {
	private String url;
	private WebView wv_detail;
	private LinearLayout ll_fh;
	private TextView tv_title;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Intent extras that gate getData: the count request is sent only when both are non-null, and
	 * only id goes into the request.
	 */
	private String id,flag;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_webview);
		context=this;
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("评价详情");
		ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
		ll_fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AllPjActivity.this.finish();
			}
		});
		url=getIntent().getStringExtra("url");
		id=getIntent().getStringExtra("id");
		flag=getIntent().getStringExtra("flag");
		wv_detail=(WebView) findViewById(R.id.wv_detail);
		wv_detail.getSettings().setJavaScriptEnabled(true);
		wv_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_detail.addJavascriptInterface(new JavaScriptInterface(AllPjActivity.this, wv_detail), "JavaScriptInterface");
		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		wv_detail.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// 使用自己的WebViewClient处理相关事件
		wv_detail.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog shown here is closed in onPageFinished through the static
				// ApiClient.dialog field, not through this returned reference.
				ApiClient.getDialog(context, "加载中...").show();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("TAG", "getContentHeight:" + view.getContentHeight() + "Height:" + view.getHeight());
				ApiClient.dialog.dismiss();
				// When the fallback error page finishes, clearing history stops Back from
				// returning to the URL that failed.
				if (url.contains("file:///android_asset/")) {
					view.clearHistory();
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// openLink's boolean becomes this method's result; true tells the WebView the app
				// handled the URL and it should not load it itself.
				return openLink(view, url);
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 网页https安全处理：证书无效时不继续加载
				handler.cancel();
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				L.d("tag", "进入方法了--------------------------------");
				// Every reported load error swaps in the bundled page, which in turn triggers the
				// history clearing in onPageFinished.
				view.loadUrl("file:///android_asset/index.html");
			}
		});
		// 设置WebChromeClient类 记录加载进度
		wv_detail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				L.d("tag", "进入方法了--------------------------------" + newProgress);
			}
		});
		// Connectivity is checked only here; when offline nothing is loaded until the user pulls
		// to refresh, and that path does no check.
		if (AppContext.getInstance().isNetworkConnected()) {
			openLink(wv_detail, url);
			getData();
		} else {
			Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
		}
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorScheme(R.color.menu_check, R.color.menu_check, R.color.menu_check, R.color.menu_check);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				openLink(wv_detail, url);
				getData();
				// The spinner is stopped right after the requests are issued, without waiting for
				// them to finish; the loading dialog from onPageStarted shows page progress
				// instead.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
	private void getData() {
		if (id != null && flag != null) {
			Map<String, Object> params = new HashMap<>();
			params.put("id", id);
			ApiClient.requestNetHandle(context, AppConfig.PjTotle, params, "", new ResultListener() {
				@Override
				public void onSuccess(String json) {
					// The raw response body goes inside full-width parentheses, so a body of "12"
					// gives the title "评价详情（12）".
					tv_title.setText("评价详情（" + json + "）");
				}
				@Override
				public void onNullData(String msg) {
					Log.i("TAG", "---" + msg);
				}
				@Override
				public void onFailure(String msg) {
					Log.i("TAG", "----" + msg);
				}
			});
		}
	}
}
