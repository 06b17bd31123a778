/*
 * Opens the feedback screen or logs the user out; both rows share the one click handler.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;

/**
 * 设置: feedback and logging out.
 */
public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		((TextView) findViewById(R.id.tv_title)).setText("设置");
		findViewById(R.id.rl_yjfk).setOnClickListener(this);
		findViewById(R.id.bt_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_yjfk:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.bt_logout:
			// Logout ends the chat session first, then saveUserInfo(null) deletes the stored user,
			// so later reads get an empty one. The new-task and clear-task flags drop every screen
			// beneath the login screen, so Back cannot reach them.
			EMChatManager.getInstance().logout();
			AppContext.getInstance().saveUserInfo(null);
			startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
			break;
		}
	}
}
