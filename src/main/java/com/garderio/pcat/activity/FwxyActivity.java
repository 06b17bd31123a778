/*
 * Displays a web page in the shared web layout, taking both the title and the address from the
 * intent extras.
 */
package com.garderio.pcat.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvavan.R;

/**
 * 服务协议: shows the agreement page given by the extras "title" and "url".
 */
public class FwxyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.wv_web);
		// A plain WebViewClient keeps followed links loading inside this WebView instead of
		// handing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
