package com.garderio.pcat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

/**
 * @Description 所有界面的基类: click listener for the screens' views, back button, installed-app check.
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
}
