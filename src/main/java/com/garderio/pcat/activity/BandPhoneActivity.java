/*
 * Binds a new phone number to the account. bt_resend checks the number, starts a 60-second
 * countdown on the button and requests an SMS code. bt_sub sends the number and the typed code to
 * the register endpoint. On success, it saves the number as the cached user's login name and opens
 * GrzlActivity. The screen reuses the activity_forget layout and sets its own title.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

@SuppressLint("HandlerLeak")
public class BandPhoneActivity extends BaseActivity{
	private LinearLayout ll_fh;
	private TextView tv_title;
	private EditText et_phone,et_yzm;
	private Button bt_sub,bt_resend;
	private String code;
	/**
	 * Created anew on each submit and dismissed in both result callbacks.
	 */
	ProgressDialog progressDialog;
	/**
	 * Seconds left in the resend countdown; it is reset to 60 when the countdown ends.
	 */
	private int time=60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		context=this;
		initView();
	}
	private void initView() {
		ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定手机");
		et_phone=(EditText) findViewById(R.id.et_phone);
		et_yzm=(EditText) findViewById(R.id.et_yzm);
		bt_sub=(Button) findViewById(R.id.bt_sub);
		bt_resend=(Button) findViewById(R.id.bt_resend);
		bt_sub.setOnClickListener(this);
		bt_resend.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sub:
			register();
			break;
		case R.id.bt_resend:
			// An invalid number only shows a tip, and the button stays clickable.
			if (!StringUtils.isMobileNum(et_phone.getText().toString())) {
				Toasts.showTips(this, R.drawable.tips_error, "请填写正确的手机号码!");
			} else {
				// The countdown starts and the button is disabled before the request is sent, so
				// the button stays locked for the full countdown even if sending fails.
				bt_resend.setTextColor(getResources().getColor(R.color.btn_bg));
				handler.sendEmptyMessage(0);
				bt_resend.setClickable(false);
				requestData(et_phone.getText().toString());
			}
			break;
		case R.id.ll_fh:
			finish();
			break;
		default:
			break;
		}
	}
	// 重新获取按钮的倒计时
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Each message lowers time by one and posts the next one 1000 ms later. The first
			// message, at 60, shows "(59)" at once. The message that takes time from 1 to 0 shows
			// "(0)", and the one after that restores the label, color and clickability, so the
			// button is locked for about 60 seconds.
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
		};
	};
	public void requestData(String phone) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", phone);
		// The new number must be free, as for registering: the server sends the code that register() passes on.
		ApiClient.requestNetHandle(this, AppConfig.register_msg_url, map, "", new ResultListener() {

			@Override
			public void onSuccess(String json) {
				Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNullData(String msg) {
			}

			@Override
			public void onFailure(String msg) {
				Toasts.showTips(context, R.drawable.tips_error, msg);
			}
		});
	}
	public void register() {
		// Phone, code and network are checked in that order; the first one that fails shows a
		// toast and stops the submit.
		if (!StringUtils.isNotNull(et_phone.getText())) {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!StringUtils.isNotNull(et_yzm.getText())) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!AppContext.getInstance().isNetworkConnected()) {
			Toast.makeText(this, "网络链接异常!", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("...");
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("loginName", et_phone.getText());
		params.put("code", et_yzm.getText());
		ApiClient.requestNetHandle(this, AppConfig.register_url, params, "", new ResultListener() {
			
			@Override
			public void onSuccess(String json) {
				progressDialog.dismiss();
				L.d("TAG",json);
				Toasts.showTips(context, R.drawable.yes,"修改成功");
				// The cached UserInfo is updated and then saved, so later reads in the app see the
				// new number.
				AppContext.getInstance().getUserInfo().setLoginName(et_phone.getText().toString());
				AppContext.getInstance().saveUserInfo(AppContext.getInstance().getUserInfo());
				// Opens the personal-info screen and closes this one, so Back does not return
				// here.
				startActivity(new Intent(BandPhoneActivity.this,GrzlActivity.class));
				finish();
			}
			
			@Override
			public void onNullData(String msg) {
			}
			
			@Override
			public void onFailure(String msg) {
				L.d("TAG",msg);
				progressDialog.dismiss();
				Toast.makeText(BandPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}
}
