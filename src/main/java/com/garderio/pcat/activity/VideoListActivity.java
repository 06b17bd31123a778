/*
 * Loads the page given in the "url" extra into a WebView with JavaScript on, caching off and a
 * JavaScriptInterface bridge. A loading dialog is shown at each page start and dismissed at
 * finish. Link navigation goes through openLink. On any load error the view switches to the
 * bundled index.html and clears its history once that asset page finishes. When offline, nothing
 * is loaded and only a tip is shown.
 */
package com.garderio.pcat.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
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
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;

public class VideoListActivity extends BaseActivity {

	private LinearLayout ll_fh;
	private TextView tv_title;
	private WebView wv_detail;
	/**
	 * Loaded through openLink only when the network is connected.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videolist);
		context = this;
		initView();
	}

	private void initView() {
		url = getIntent().getStringExtra("url");
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_fh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("名师视频");
		wv_detail = (WebView) findViewById(R.id.wv_detail);
		wv_detail.getSettings().setJavaScriptEnabled(true);
		wv_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Page scripts reach the Java object under the name "JavaScriptInterface".
		wv_detail.addJavascriptInterface(new JavaScriptInterface(this, wv_detail), "JavaScriptInterface");
		wv_detail.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes long presses, so the WebView shows no selection or
				// context menu.
				return true;
			}
		});
		wv_detail.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// onPageFinished dismisses the dialog held in ApiClient.dialog, which pairs with
				// the dialog shown here for each load.
				ApiClient.getDialog(context, "加载中...").show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.d("TAG", "getContentHeight:" + view.getContentHeight() + "Height:" + view.getHeight());
				ApiClient.dialog.dismiss();
				// After the fallback asset page loads, clearing history drops earlier entries, so
				// back cannot return to the page that failed.
				if (url.contains("file:///android_asset/"))
					view.clearHistory();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning openLink's result decides whether the WebView loads the URL itself:
				// true means it was already handled.
				return openLink(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				L.d("tag", "进入方法了--------------------------------");
				// Replaces the failed content with the bundled page; its onPageFinished then
				// clears the history.
				view.loadUrl("file:///android_asset/index.html");
			}

		});
		wv_detail.setWebChromeClient(new WebChromeClient() {
			// 监听加载进度
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				L.d("tag", "进入方法了--------------------------------" + newProgress);
			}
		});
		if (AppContext.getInstance().isNetworkConnected()) {
			openLink(wv_detail, url);
		} else {
			Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
		}
	}
}
