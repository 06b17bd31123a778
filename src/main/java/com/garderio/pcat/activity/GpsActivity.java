/*
 * Shows a driving route to a destination in a WebView and can hand the trip off to an installed
 * map app. onCreate reads the destination coordinate pair "jwd" and its name "brandName" from the
 * launching intent. It fills the route URL with the user's stored position and loads the URL only
 * when the network is connected. The page client shows a loading dialog at each page start and
 * dismisses it when the page finishes, and it falls back to a bundled asset page on load errors.
 * The submit button calls daoh, which lists the supported map apps found on the device and
 * launches a route intent in the one the user picks.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class GpsActivity extends BaseActivity
{
	private TextView tv_title;
	private LinearLayout ll_fh;
	private WebView wv_gps;
	private Button bt_sub;
	/**
	 * Template whose START, END and DESTNAME tokens are replaced once in onCreate; the field is
	 * overwritten with the result, so a second replace would find no tokens.
	 */
	private String url="http://m.amap.com/navi/?start=START&dest=END&destName=DESTNAME&naviBy=car&key=YOUR_AMAP_KEY";
	private String start;
	private String dest;
	private String destName;
	/**
	 * Read when the activity object is constructed, before onCreate runs; both the web route and
	 * the app routes take the user's position from it.
	 */
	UserInfo user = AppContext.getInstance().getUserInfo();
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dh_webview);
		context=this;
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("导航");
		ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
		ll_fh.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				GpsActivity.this.finish();
			}
		});
		bt_sub=(Button) findViewById(R.id.bt_sub);
		bt_sub.setOnClickListener(this);
		// daoh splits this value at its first comma, so it must hold two comma-separated
		// coordinates.
		dest=getIntent().getStringExtra("jwd");
		destName=getIntent().getStringExtra("brandName");
		L.d("TAG", dest);
		// Origin in getLot-then-getLat order: getLot 116.4 and getLat 39.9 give "116.4,39.9".
		start=user.getLot()+","+user.getLat();
		// Tokens are replaced literally; a null dest or destName makes String.replace throw.
		url=url.replace("START", start).replace("END", dest).replace("DESTNAME", destName);
		wv_gps = (WebView) findViewById(R.id.wv_detail);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// setMargins takes pixels, so the 70 at the bottom is not density-scaled.
		layoutParams.setMargins(0, 0, 0, 70);
		wv_gps.setLayoutParams(layoutParams);
		wv_gps.getSettings().setJavaScriptEnabled(true);
		wv_gps.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Page script can reach this object under the global name "JavaScriptInterface".
		wv_gps.addJavascriptInterface(new JavaScriptInterface(GpsActivity.this, wv_gps), "JavaScriptInterface");
		wv_gps.setOnLongClickListener(new View.OnLongClickListener()
		{
			
			@Override
			public boolean onLongClick(View v)
			{
				// Returning true consumes every long press, so the WebView's own long-press
				// handling never runs.
				return true;
			}
		});
		wv_gps.setWebViewClient(new WebViewClient()
		{
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// A dialog is shown at each page start; onPageFinished closes it through the
				// static ApiClient.dialog.
				ApiClient.getDialog(context, "加载中...").show();
			}
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				L.d("TAG", "getContentHeight:"+view.getContentHeight()+"Height:"+view.getHeight());
				ApiClient.dialog.dismiss();
				// Once the fallback asset page has loaded, history is cleared so Back cannot
				// return to the URL that failed.
				if (url.contains("file:///android_asset/"))
				{
					view.clearHistory();
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every navigation stays inside this WebView instead of opening another app;
				// returning true marks it as handled.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// Cancelling stops the load of any page whose certificate has an error.
				handler.cancel(); // 拒绝无效证书
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				L.d("tag", "进入方法了--------------------------------");
				// The bundled index.html replaces the failed page, and its onPageFinished then
				// clears history.
				view.loadUrl("file:///android_asset/index.html");
			}
			
		});
		wv_gps.setWebChromeClient(new WebChromeClient()
		{
			
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{// 载入进度改变而触发
				super.onProgressChanged(view, newProgress);
				L.d("tag", "进入方法了--------------------------------"+newProgress);

			}
			
		});
		// Without a network connection the route page is never requested; only a tip is shown.
		if(AppContext.getInstance().isNetworkConnected())
			wv_gps.loadUrl(url);
		else
			Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_sub:
			daoh();
			break;
		}
		
	}
	public void daoh()
	{
		final List<String> list=new ArrayList<String>();
		// Entries are added only for apps found by package name, so a dialog index maps straight
		// to a list entry.
		if (isInstallByread("com.baidu.BaiduMap"))
		{
			list.add("百度地图");
		}
		if (isInstallByread("com.autonavi.minimap"))
		{
			list.add("高德地图");
		}
		final String[] items;
		if (list.size()==0) {
			// Placeholder entry so the dialog is not empty; list stays empty, so clicking it
			// starts nothing.
			items=new String[]{"请下载百度地图或高德地图"};
		}else{
			items=list.toArray(new String[list.size()]);
		}
		// Splits dest at the first comma: "116.4,39.9" gives lot "116.4" and lat "39.9".
		final String lot=dest.substring(0,dest.indexOf(","));
		final String lat=dest.substring(dest.indexOf(",")+1, dest.length());
		 // Overwrites start in getLat-then-getLot order, for example "39.9,116.4", for the route
		 // intent below.
		 start=user.getLat()+","+user.getLot();
		new AlertDialog.Builder(this) 
		.setTitle("导航") 
        .setItems(items, new DialogInterface.OnClickListener() { 
 
 
            @Override 
            public void onClick(DialogInterface dialog, int which) { 
				try
				{
					// 未安装地图应用时只显示提示项，不启动导航
					if (items.length>0 && !list.isEmpty()) {
						Intent intent=null;
						if (list.get(which).equals("百度地图"))
						{
							// The destination here is written lat first, then lot, matching the
							// reordered start.
							intent=Intent.getIntent("intent://map/direction?origin=latlng:"+start+"|name:我的位置&destination=latlng:"+lat+","+lot+"|name:"+destName+"&mode=driving&src=examplecorp|pcat#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						}else if (list.get(which).equals("高德地图"))
						{
							L.d("TAG", "androidamap://route?sourceApplication=牌猫&slat="+user.getLat()+"&slon="+user.getLot()+"&sname=我的位置&dlat="+lat+"&dlon="+lot+"&dname="+destName+"&dev=0&m=0&t=2");
							intent=Intent.getIntent("androidamap://route?sourceApplication=牌猫&slat="+user.getLat()+"&slon="+user.getLot()+"&sname=我的位置&dlat="+lat+"&dlon="+lot +"&dname="+destName+"&dev=0&m=0&t=2");
						}
						// The intent was chosen by the label at index which.
						GpsActivity.this.startActivity(intent); // 启动调用 
					}
				}
				catch (URISyntaxException e) 
				{ 
				        // A malformed intent URI is only printed; nothing is shown to the user.
				        e.printStackTrace(); 
				} 
            } 
    	}) 
    	.setNegativeButton("取消", null) 
		.show(); 
	}
	
}
