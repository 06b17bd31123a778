/*
 * Lets the user edit one text value passed in through the "gxqm" extra, with the screen heading
 * taken from the "title" extra. Pressing the right-hand text runs sub(). When the title is exactly
 * "个性签名", the text is saved to the server and the cached user info is updated before the screen
 * returns it. For any other title the text goes straight back to the caller. Back finishes without
 * setting a result.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;

import java.util.HashMap;
import java.util.Map;

/** 
 * 功能：更新签名/描述页
 */
public class GxqmActivity extends BaseActivity {

	private LinearLayout ll_fh;
	private TextView tv_title,tv_right;
	private EditText et_gxqm;
	private String title= "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gxqm);
		
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		et_gxqm = (EditText) findViewById(R.id.et_gxqm);
		
		//页面赋值
		et_gxqm.setText(getIntent().getStringExtra("gxqm"));
		// The title is both the heading and the switch in sub() that decides whether the text is
		// saved on the server or only returned.
		title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		tv_right.setText("确定");
		
		ll_fh.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fh:
			finish();
			break;
		case R.id.tv_right:
			sub();
			break;
		default:
			break;
		}
	}

	private void sub() {
		// Empty input is rejected before either branch runs, and the toast names the field using
		// the title.
		if (StringUtils.isNotNull(et_gxqm.getText())) {
			if (title.equals("个性签名")) {
				// length() counts the characters in the field, so exactly 50 passes and 51 is
				// refused.
				if (et_gxqm.length() > 50) {
					Toast.makeText(this, "个性签名不能超过50字", Toast.LENGTH_SHORT).show();
				} else {
					//修改个性签名
					final String gxqm = et_gxqm.getText().toString();
					//请求接口
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("memberId", AppContext.getInstance().getUserInfo().getId());
					map.put("signed", gxqm);
					// The result is set and the screen closed only in onSuccess, so after a
					// failure the typed text stays on screen for another try; onNullData does
					// nothing.
					ApiClient.requestNetHandle(context, AppConfig.updUserInfo_url, map, "", new ResultListener() {
						@Override
						public void onSuccess(String json) {
							Toasts.showTips(GxqmActivity.this, R.drawable.yes, "修改成功");
							//重置信息
							UserInfo userInfo = AppContext.getInstance().getUserInfo();
							// Writing the new signature into the cached UserInfo and saving it
							// means later reads of AppContext's user info see the change.
							userInfo.setSigned(gxqm);
							AppContext.getInstance().saveUserInfo(userInfo);
							// The caller reads the new text from the "gxqm" extra.
							GxqmActivity.this.setResult(RESULT_OK, new Intent().putExtra("gxqm", gxqm));
							finish();
						}
						@Override
						public void onNullData(String msg) {
						}
						@Override
						public void onFailure(String msg) {
							Toasts.showTips(GxqmActivity.this, 0, msg);
						}
					});
				}
			} else {
				// Other titles skip the network call and the 50-character limit; the caller
				// decides what to do with the text.
				setResult(RESULT_OK, new Intent().putExtra("gxqm", et_gxqm.getText().toString()));
				finish();
			}
		} else {
			Toast.makeText(this, "请输入"+title+"!", Toast.LENGTH_SHORT).show();
		}
	}
}
