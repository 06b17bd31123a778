package com.garderio.pcat.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.util.L;

/**
 * @Description 所有界面的基类: click listener for the screens' views, back button, installed-app check, links of the web screens.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	protected Context context = this;

	@Override
	public void onClick(View v) {
	}

	/** 返回 (android:onClick="back" in the title bars). */
	public void back(View view) {
		finish();
	}

	/** Whether the app with this package name is installed. */
	public boolean isInstallByread(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Loads a page of the app's own server (mainUrl's scheme, host and port) or a bundled page in the view, which carries
	 * JavaScriptInterface; hands any other address to the system (tel:, outside sites). For shouldOverrideUrlLoading.
	 */
	public boolean openLink(WebView view, String url) {
		Uri uri = Uri.parse(url), own = Uri.parse(AppConfig.mainUrl);
		if (url.startsWith("file:///android_asset/") || own.getScheme().equalsIgnoreCase(uri.getScheme())
				&& own.getHost().equalsIgnoreCase(uri.getHost()) && own.getPort() == uri.getPort()) {
			view.loadUrl(url);
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				L.d("TAG", "no activity for " + url);
			}
		}
		return true;
	}
}
