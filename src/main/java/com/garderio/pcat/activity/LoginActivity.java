/*
 * Signs in in two steps. The app server checks the account and password, then the chat service is
 * logged into with the same password. login() first checks the inputs and the network. The
 * server's JSON becomes a UserInfo that is saved in AppContext before the chat login, and only a
 * chat success opens MainActivity and closes this screen.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	private EditText et_phone, et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_forget:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		}
	}

	private void login() {
		final String loginName = et_phone.getText().toString().trim();
		// Unlike the login name, the password is not trimmed, so surrounding spaces count as part
		// of it.
		final String passWord = et_pwd.getText().toString();
		if (StringUtils.isEmpty(loginName)) {
			Toast.makeText(this, "请输入账号！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isEmpty(passWord)) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked after the fields, so an empty account or password is reported before any network
		// problem.
		if (!AppContext.getInstance().isNetworkConnected()) {
			Toasts.showTips(this, R.drawable.tips_error, getString(R.string.check_network));
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginName", loginName);
		map.put("passWord", passWord);
		// The reply lands in one of the three ResultListener callbacks below; only onSuccess
		// receives the JSON.
		ApiClient.requestNetHandle(this, AppConfig.login_url, map, "登录中", new ResultListener() {
			@Override
			public void onSuccess(String json) {
				UserInfo user = JSON.parseObject(json, UserInfo.class);
				// The user is saved before the chat login, so it stays saved even when that login
				// ends in onError.
				AppContext.getInstance().saveUserInfo(user);
				// The chat account uses the login name returned by the server, not the typed text,
				// together with the typed password.
				EMChatManager.getInstance().login(user.getLoginName(), passWord, new EMCallBack() {
					@Override
					public void onSuccess() {
						// These steps are posted with runOnUiThread so that setIsOpen, the
						// activity start and finish run on the UI thread, whichever thread the
						// chat callback uses.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AppContext.getInstance().setIsOpen(true);
								startActivity(new Intent(LoginActivity.this, MainActivity.class));
								finish();
							}
						});
					}

					@Override
					public void onError(int code, final String message) {
						// The chat service's error text is shown as it is, and the user stays on
						// this screen.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
			}

			@Override
			public void onNullData(String msg) {
				Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(String msg) {
				Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
