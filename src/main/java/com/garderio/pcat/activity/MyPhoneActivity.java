/*
 * Shows the logged-in user's login name as the phone number. One row opens YzPwdActivity and the
 * back row closes the screen.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.application.AppContext;

/**
 * 我的手机号
 */
public class MyPhoneActivity extends BaseActivity {

	private LinearLayout ll_fh;
	private TextView tv_phone;
	private TextView tv_title;
	private RelativeLayout rl_band;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myphone);
		ll_fh = (LinearLayout) this.findViewById(R.id.ll_fh);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("手机号");
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		rl_band = (RelativeLayout) this.findViewById(R.id.rl_band);
		// Set only in onCreate, so returning from YzPwdActivity does not refresh the shown number.
		tv_phone.setText(AppContext.getInstance().getUserInfo().getLoginName());
		ll_fh.setOnClickListener(this);
		rl_band.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_band:
			// Opens YzPwdActivity without finishing, so going back returns here.
			startActivity(new Intent(MyPhoneActivity.this,YzPwdActivity.class));
			break;
		case R.id.ll_fh:
			finish();
			break;

		}
	}
}
