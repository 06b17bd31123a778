/*
 * Prefills the nickname field from the caller's extra. On save, it sends the trimmed name with the
 * member id to the profile-update address. Only after the server accepts does it update the cached
 * user, persist it and finish with the new name for the caller.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 修改昵称: edits the extra "nickName", saves it on the server and returns it as "nc" (result code 1).
 */
public class UpdNickNameActivity extends BaseActivity {

	/**
	 * Shared by onCreate, which fills it, and onClick, which reads it.
	 */
	private EditText et_nc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upd_nickname);
		((TextView) findViewById(R.id.tv_title)).setText("修改昵称");
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("保存");
		tv_right.setOnClickListener(this);
		et_nc = (EditText) findViewById(R.id.et_nc);
		CharSequence nickName = getIntent().getCharSequenceExtra("nickName");
		if (nickName != null) {
			et_nc.setText(nickName);
		}
	}

	/**
	 * Only the title-bar save text is given this listener, so any click here means save.
	 */
	@Override
	public void onClick(View v) {
		final String nickName = et_nc.getText().toString().trim();
		// Trimming first means a name made only of spaces counts as empty and sends no request.
		if (StringUtils.isEmpty(nickName)) {
			Toasts.showTips(this, R.drawable.tips_error, "请输入昵称");
			return;
		}
		final UserInfo user = AppContext.getInstance().getUserInfo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", user.getId());
		map.put("memberName", nickName);
		ApiClient.requestNetHandle(context, AppConfig.updUserInfo_url, map, "", new ResultListener() {
			@Override
			public void onSuccess(String json) {
				user.setMemberName(nickName);
				AppContext.getInstance().saveUserInfo(user);
				setResult(1, new Intent().putExtra("nc", nickName));
				finish();
			}

			// An empty-data reply leaves the screen open and shows nothing.
			@Override
			public void onNullData(String msg) {
			}

			@Override
			public void onFailure(String msg) {
				Toasts.showTips(UpdNickNameActivity.this, R.drawable.tips_error, msg);
			}
		});
	}
}
