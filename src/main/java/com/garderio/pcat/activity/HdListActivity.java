/*
 * Opens the events web page with JavaScript enabled and the app's JavaScriptInterface bridge,
 * passing optional filters to the server in the query. Link taps go through BaseActivity.openLink,
 * which keeps own-server and bundled pages in this view and hands other addresses to the system.
 */
package com.garderio.pcat.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.js.JavaScriptInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 赛事列表: the events page; with the extra "memberId" the member's own events.
 */
public class HdListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		String title = getIntent().getStringExtra("title");
		String memberId = getIntent().getStringExtra("memberId");
		((TextView) findViewById(R.id.tv_title)).setText(title != null ? title : "我的赛事");
		WebView webView = (WebView) findViewById(R.id.wv_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptInterface(this, webView), "JavaScriptInterface");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return openLink(view, url);
			}
		});
		// The filters travel as one JSON object in the v parameter. With memberId "12" and no
		// flag, the address ends in ?v={"memberId":"12"}. With neither extra, it ends in ?v={}.
		Map<String, Object> map = new HashMap<String, Object>();
		if (memberId != null) {
			map.put("memberId", memberId);
		}
		if (getIntent().getStringExtra("flag") != null) {
			map.put("flag", getIntent().getStringExtra("flag"));
		}
		webView.loadUrl(AppConfig.hd_list + "?v=" + JSON.toJSONString(map));
	}
}
