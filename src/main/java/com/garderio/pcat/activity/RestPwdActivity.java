/*
 * Changes the logged-in user's password. The form is checked locally, and the old password is
 * compared with the one cached in AppContext's user info. Only then is the update sent, together
 * with the member id. On success the new password is written into the cached user and saved, so
 * the next change compares against it. The back row only finishes the screen.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class RestPwdActivity extends BaseActivity {
	private LinearLayout ll_fh;
	private Button bt_sub;
	private TextView tv_title;
	private EditText et_pwd, et_pwd2,et_oldPwd;

	/**
	 * A new dialog is built for each request in sub; onSuccess and onFailure dismiss it.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restpwd);
		context = this;
		initView();
	}

	private void initView() {
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("重置密码");
		et_oldPwd = (EditText) findViewById(R.id.et_oldPwd);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		bt_sub = (Button) findViewById(R.id.bt_sub);
		bt_sub.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sub:
			sub();
			break;
		case R.id.ll_fh:
			finish();
			break;
		}
	}

	/**
	 * 修改密码
	 */

	public void sub() {
		// The checks stop at the first failure, so each tap shows at most one toast; the old
		// password is compared locally only after these pass.
		if (!StringUtils.isNotNull(et_oldPwd.getText())) {
			Toast.makeText(this, "请输入旧密码！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_pwd.getText())) {
			Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_pwd2.getText())) {
			Toast.makeText(this, "请再次输入新密码！", Toast.LENGTH_SHORT).show();
		} else if (!(et_pwd2.getText().toString().equals(et_pwd.getText()
				.toString()))) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		
		} else {
			// The network check runs before the old password is compared, so an offline user never
			// learns whether it was right.
			if (!AppContext.getInstance().isNetworkConnected()) {
				Toast.makeText(this, "网络链接异常!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Requires a logged-in user, because the cached user info and its password are
			// dereferenced with no null checks.
			String password = AppContext.getInstance().getUserInfo().getPassWord().toString();
			if (!et_oldPwd.getText().toString().equals(password)) {
				Toast.makeText(this, "旧密码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
				// A wrong old password clears the field so it has to be typed again, and no
				// request is sent.
				et_oldPwd.setText(null);
			}else{
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("...");
				Map<String, Object> params = new HashMap<String, Object>();
				// Captured as final so onSuccess can copy the new password into the cached user.
				final String pwd = et_pwd.getText().toString();
				params.put("memberId", AppContext.getInstance().getUserInfo().getId());
				params.put("passWord", pwd);
				params.put("oldPassWord", et_oldPwd.getText().toString());
				ApiClient.requestNetHandle(this, AppConfig.updUserInfo_url, params, "",
						new ResultListener() {

							@Override
							public void onSuccess(String json) {
								progressDialog.dismiss();
								L.d("TAG", json);

								Toasts.showTips(context, R.drawable.yes, "修改成功");
								// Saving the updated user keeps later local old-password checks in
								// step with the new password on the server.
								UserInfo user = AppContext.getInstance().getUserInfo();
								user.setPassWord(pwd);
								AppContext.getInstance().saveUserInfo(user);
								
							}

							@Override
							public void onNullData(String msg) {

							}

							@Override
							public void onFailure(String msg) {
								L.d("TAG", msg);
								// The server message is shown and the screen stays open, so the
								// user can edit the form and try again.
								progressDialog.dismiss();
								Toast.makeText(RestPwdActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						});
			}
		}
	}


}
