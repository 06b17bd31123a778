/*
 * Sends the text the user typed as feedback to the server, together with the current member's id.
 * The title-bar button submits and the back area closes the screen.
 */
package com.garderio.pcat.activity;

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
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity{
	
	
	private TextView tv_right;
	private TextView tv_title;
	private LinearLayout ll_fh;
	private EditText et_fk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// The context field is read by the request callbacks below, so it is set before any click
		// can send.
		this.context=this;
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("意见反馈");
		
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setText("提交");
		
		ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
		et_fk=(EditText) findViewById(R.id.et_fk);

		tv_right.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fh:
			finish();
			break;
		case R.id.tv_right:
			commit();
			break;
		default:
			break;
		}
	}
	private void commit() {
		// Empty input stops the send with a prompt and nothing goes to the server.
		if(!StringUtils.isNotNull(et_fk.getText())){
			Toast.makeText(this, "请输入意见反馈！", Toast.LENGTH_SHORT).show();
		}else{
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("memberId",AppContext.getInstance().getUserInfo().getId());
			map.put("content", et_fk.getText());
			// A fixed flag value "0" is sent with every feedback.
			map.put("flag", "0");
			ApiClient.requestNetHandle(context, AppConfig.yjfk_url, map,null, new ResultListener() {
				
				@Override
				public void onSuccess(String json) {
					Toasts.showTips(context,R.drawable.yes,"非常感谢您的宝贵意见和建议，我们一定会做的更好！");
					finish();
				}
				
				@Override
				public void onNullData(String msg) {
					
				}
				
				@Override
				public void onFailure(String msg) {
					// The screen stays open after a failure, so the text can be sent again.
					Toasts.showTips(context,R.drawable.no,"提交失败，请检查您的网络");
				}
			});
		}
	}
}
