/*
 * Resets a password in two steps: request an SMS code for a phone number, then submit the phone,
 * code and new password. Tapping resend checks the number, disables the button and starts a
 * per-second countdown in the Handler. It then asks the server for a code and records the reply
 * against that phone. resetPassword() runs the field checks in a fixed order and sends the reset
 * request only when all pass. On success it shows a tip and closes the activity.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;

import java.util.HashMap;
import java.util.Map;

/**
 * Current Class 找回密码
 */
@SuppressLint("HandlerLeak")
public class ForgetPwdActivity extends BaseActivity {

	private LinearLayout ll_fh;
	private TextView tv_title;
	private EditText et_phone, et_yzm, et_pwd, et_pwd2;
	private Button bt_sub, bt_resend;
	ProgressDialog progressDialog;
	/**
	 * Rebuilt on every code request, so it only ever holds the phone number requested last.
	 */
	private Map<String, String> codeByPhone;
	private String code = null;
	/**
	 * Seconds left before resend is allowed again; it is reset to 60 when the countdown ends.
	 */
	private int time = 60;
	// 验证码重发按钮的倒计时
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message subtracts one and schedules the next one 1000 ms later. Starting from
			// 60, the button shows 59 down to 0 over about 60 seconds. The next message finds time
			// at 0, resets it and re-enables the button.
			if (time > 0) {
				time--;
				handler.sendEmptyMessageDelayed(0, 1000);
				bt_resend.setText("重新获取(" + time + ")");
			} else {
				time = 60;
				bt_resend.setText("重新获取");
				bt_resend.setTextColor(getResources().getColor(R.color.white));
				bt_resend.setClickable(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		context = this;
		initView();

	}

	/**
	 * 初始化对象
	 */
	private void initView() {
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("忘记密码");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		bt_sub = (Button) findViewById(R.id.bt_sub);
		bt_resend = (Button) findViewById(R.id.bt_resend);
		bt_sub.setOnClickListener(this);
		bt_resend.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sub:// 注册
			resetPassword();
			break;
		case R.id.bt_resend:// 获取验证码
					// An invalid number shows a tip and does not start the countdown or the
					// request.
					if(StringUtils.isMobileNum(et_phone.getText().toString())){
						bt_resend.setTextColor(getResources().getColor(R.color.btn_bg));
						handler.sendEmptyMessage(0);
						// Disabled until the Handler's else branch re-enables it, so repeated taps
						// cannot start overlapping countdowns.
						bt_resend.setClickable(false);
						requestData(et_phone.getText().toString());
					}else{
						Toasts.showTips(this,R.drawable.tips_error,"请填写正确的手机号码!");
					}
			break;
		case R.id.ll_fh:
			finish();
			break;
		}
	}

	public void requestData(String phone) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", phone);
		codeByPhone = new HashMap<String, String>();
		if (AppContext.getInstance().isNetworkConnected()) {
			ApiClient.requestNetHandle(this, AppConfig.resetPassword_msg_url,
					map, "", new ResultListener() {

						@Override
						public void onSuccess(String json) {
							// An empty reply leaves the previous code untouched; onNullData
							// ignores the reply entirely.
							if (!StringUtils.isEmpty(json)) {
								code = json;
								codeByPhone.put(phone, code);
							}
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							L.d("TAG", msg);
						}

					});
		} else {
			Toasts.showTips(this, 0,
					this.getResources().getString(R.string.check_network));
		}

	}

	/**
	 * 注册，修改用户信息
	 */
	public void resetPassword() {
		// The checks run in order and only the first failure shows a toast: phone, code, code
		// match, password, repeated password, then equality of the two passwords.
		if (!StringUtils.isNotNull(et_phone.getText())) {
			Toast.makeText(this, "请输入账号！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_yzm.getText())) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
		} else if (code != null && !code.equals(et_yzm.getText().toString()) && code.equals(codeByPhone.get(et_phone.getText().toString()))) {
			Toast.makeText(this, "验证码错误，请重新输入！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_pwd.getText())) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_pwd2.getText())) {
			Toast.makeText(this, "请再次输入密码！", Toast.LENGTH_SHORT).show();
		} else if (!et_pwd2.getText().toString().equals(et_pwd.getText().toString())) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {

			// The request is skipped when offline, after all field checks have passed.
			if (!AppContext.getInstance().isNetworkConnected()) {
				Toast.makeText(this, "网络链接异常!", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", et_phone.getText());
			params.put("passWord", et_pwd.getText());
			params.put("code", et_yzm.getText());

			ApiClient.requestNetHandle(this, AppConfig.resetPassword_url,
					params, "", new ResultListener() {
						@Override
						public void onSuccess(String json) {
							L.d("TAG", json);
							Toasts.showTips(ForgetPwdActivity.this, R.drawable.yes, "修改成功");
							ForgetPwdActivity.this.finish();
						}

						@Override
						public void onNullData(String msg) {

						}

						@Override
						public void onFailure(String msg) {
							L.d("TAG", msg);
							// The server's message is shown as is, and the form stays open so the
							// user can retry.
							Toast.makeText(ForgetPwdActivity.this, msg,
									Toast.LENGTH_SHORT).show();

						}
					});
		}
	}
}
