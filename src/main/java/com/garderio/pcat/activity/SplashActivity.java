/*
 * Shows no layout of its own: it picks the next screen from the stored "first_open" flag and the
 * chat login state. It then finishes, so Back leaves the app instead of returning here.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.garderio.pcat.adapter.Preference;
import com.garderio.pcat.application.AppContext;

/**
 * 启动页: the guide until it has been seen once, then where the guide leads.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A flag that was never saved reads as false, so a fresh install always gets the guide.
		if (!Preference.getBoolPreferences(this, "first_open")) {
			startActivity(new Intent(this, ExplainPage.class));
		} else if (DemoHXSDKHelper.getInstance().isLogined()) {
			AppContext.getInstance().setIsOpen(true);
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}
}
