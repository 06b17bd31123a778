/*
 * Runs a phone-number registration screen. The user first requests an SMS code, and the server's
 * response body is stored as the expected code. When the user submits, the form is checked locally
 * and then the account is posted to the register endpoint. onClick sends taps to requestData or
 * register, and the checkbox listener keeps the agreed flag that register reads. After a
 * successful send, the handler ticks once per second and keeps the resend button locked while time
 * counts down from 60. After a successful registration, jump opens the login screen and finishes
 * this one.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * The suppression covers the anonymous Handler subclass declared at the bottom of the class.
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity {
	private LinearLayout ll_fh;
	private Button bt_sub, bt_resend;
	private TextView tv_title, tv_fwxy;
	private CheckBox checkBox1;
	private EditText et_phone, et_pwd, et_pwd2, et_yzm;
	/**
	 * Tracks checkBox1 through its change listener; register refuses to submit while this is
	 * false.
	 */
	private boolean agreed = false;

	/**
	 * A new dialog is built for each submission in register, and every request callback dismisses
	 * it.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Stores this activity in the inherited context field, which the request callbacks use for
		// toasts and tips.
		context = this;
		initView();
	}

	private void initView() {
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");
		tv_fwxy = (TextView) findViewById(R.id.tv_fwxy);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		bt_sub = (Button) findViewById(R.id.bt_sub);
		bt_resend = (Button) findViewById(R.id.bt_resend);
		// The activity itself listens for these four views, and onClick dispatches on the view id.
		bt_sub.setOnClickListener(this);
		bt_resend.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		tv_fwxy.setOnClickListener(this);
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				agreed = isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sub:
			register();
			break;
		case R.id.bt_resend:
			// An SMS request goes out only if StringUtils.isMobileNum accepts the number;
			// otherwise an error tip is shown and nothing is sent.
			if (!StringUtils.isMobileNum(et_phone.getText().toString())) {
				Toasts.showTips(RegisterActivity.this, R.drawable.tips_error,
						"请填写正确的手机号码!");
			}else{
				requestData(et_phone.getText().toString());				
			}
			break;
		// 服务协议
		case R.id.tv_fwxy:
			startActivity(new Intent(this, FwxyActivity.class).putExtra("title",
					"用户注册协议").putExtra("url", AppConfig.fwxy_register));
			break;
		case R.id.ll_fh:
			// Opens LoginActivity without finishing this activity, so the registration screen
			// stays on the back stack.
			startActivity(new Intent(this, LoginActivity.class));
			break;
		}
	}

	/**
	 * Posts the phone as "mobile" to the SMS endpoint; when there is no network, nothing is sent
	 * and no message is shown.
	 */
	public void requestData(String phone) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", phone);
		if (AppContext.getInstance().isNetworkConnected()) {
			ApiClient.requestNetHandle(context, AppConfig.register_msg_url,
					map, "注册发送短线", new ResultListener() {

						@Override
						public void onSuccess(String json) {
							// A non-empty response starts the resend countdown and becomes the
							// value register compares et_yzm against; an empty response is dropped
							// without a toast.
							if (!StringUtils.isEmpty(json)) {
								handler.sendEmptyMessage(0);
								code = json;
								Toast.makeText(context, "发送成功",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onNullData(String msg) {
							Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onFailure(String msg) {
							Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT)
									.show();
						}

					});
		}

	}

	/**
	 * 注册
	 */

	public void register() {
		// The checks run in order and stop at the first failure, so each tap shows at most one
		// toast. If no code was ever received, code is still null, the equals check can never
		// pass, and submission stops at "wrong code".
		if (!StringUtils.isNotNull(et_phone.getText())) {
			Toast.makeText(this, "请输入账号！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_yzm.getText())) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
		} else if (!(et_yzm.getText().toString().equals(code))) {
			Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
		}else if (!StringUtils.isNotNull(et_pwd.getText())) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_pwd2.getText())) {
			Toast.makeText(this, "请再次输入密码！", Toast.LENGTH_SHORT).show();
		} else if (!(et_pwd2.getText().toString().equals(et_pwd.getText()
				.toString()))) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else if (!agreed) {
			Toast.makeText(this, "请同意服务条款", Toast.LENGTH_SHORT).show();
		} else {
			// The network check comes after validation, so form errors are reported even when
			// offline.
			if (!AppContext.getInstance().isNetworkConnected()) {
				Toast.makeText(this, "网络链接异常!", Toast.LENGTH_SHORT).show();
				return;
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("...");
			Map<String, Object> params = new HashMap<String, Object>();
			// Unlike requestData, these values are the Editable objects returned by getText rather
			// than Strings.
			params.put("loginName", et_phone.getText());
			params.put("passWord", et_pwd.getText());
			params.put("code", et_yzm.getText());
			ApiClient.requestNetHandle(this, AppConfig.register_url, params, "",
					new ResultListener() {

						@Override
						public void onSuccess(String json) {
							// All three callbacks dismiss the dialog before reporting the outcome.
							progressDialog.dismiss();
							L.d("TAG", json);
							Toasts.showTips(context, R.drawable.yes, "注册成功!");
							// The success tip is shown first, then jump replaces this screen with
							// the login screen.
							jump();
						}

						@Override
						public void onNullData(String msg) {
							L.d("TAG", msg);
							progressDialog.dismiss();
							Toast.makeText(RegisterActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(String msg) {
							L.d("TAG", msg);
							progressDialog.dismiss();
							Toast.makeText(RegisterActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Finishing after startActivity takes registration off the back stack, so Back from login does
	 * not return here.
	 */
	public void jump() {
		startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}

	/**
	 * Holds the whole response body of the last successful SMS request; it stays null until one
	 * succeeds.
	 */
	private String code;
	/**
	 * Seconds left in the resend countdown; it is set back to 60 when the countdown ends.
	 */
	private int time = 60;
	// 验证码重发倒计时
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Trace: the first message takes time from 60 to 59, locks the button, shows "(59)"
			// and reposts itself after 1000 ms. The message that finds time at 0 resets it to 60
			// and unlocks the button, so the lock lasts about 61 seconds.
			if (time > 0) {
				time--;
				bt_resend.setTextColor(getResources()
						.getColor(R.color.btn_bg));
				bt_resend.setClickable(false);
				// This delayed self-post is the only thing that keeps the countdown running from
				// one tick to the next.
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

}
