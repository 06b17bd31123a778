/*
 * Asks the logged-in user for their login password before phone binding. The back container closes
 * the screen, and the next button compares the typed text with the password in the stored user
 * info. A match opens BandPhoneActivity and finishes this screen, so going back does not return
 * here. An empty or wrong entry only shows a short toast.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.util.StringUtils;

/**
 * 类说明: 绑定手机，输入密码页面
 */
public class YzPwdActivity extends BaseActivity {
	/** 密码输入框 **/
	private EditText et_pwd;
	/** 下一步按钮 **/
	private Button bt_next;
	/** 标题名 **/
	private TextView tv_title;
	/** 返回键容器 **/
	private LinearLayout ll_fh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd);
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定手机");
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fh:
			finish();
			break;
		case R.id.bt_next:
			// The empty check runs first, so an empty field gets the login-password prompt rather
			// than the wrong-password message. The comparison uses String.equals, so it is exact
			// and case-sensitive.
			if (StringUtils.isNotNull(et_pwd.getText())) {
				if (et_pwd.getText().toString().equals(AppContext.getInstance().getUserInfo().getPassWord())) {
					startActivity(new Intent(YzPwdActivity.this, BandPhoneActivity.class));
					finish();
				} else {
					Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入登录密码！", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

}
