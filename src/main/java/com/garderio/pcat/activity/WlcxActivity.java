/*
 * One web screen serves two pages: flag "banner" loads the caller's "webUrl" extra, and any other
 * or missing flag loads the logistics page.
 */
package com.garderio.pcat.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.http.AppConfig;

/**
 * 网页: a banner's page (flag "banner", extra "webUrl") or the logistics page (flag "wlcx").
 */
public class WlcxActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		boolean banner = "banner".equals(getIntent().getStringExtra("flag"));
		((TextView) findViewById(R.id.tv_title)).setText(banner ? "详情" : "物流查询");
		WebView webView = (WebView) findViewById(R.id.wv_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, following a link would hand it to an outside browser; this one
		// keeps navigation inside the view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(banner ? getIntent().getStringExtra("webUrl") : AppConfig.wlcx_url);
	}
}
