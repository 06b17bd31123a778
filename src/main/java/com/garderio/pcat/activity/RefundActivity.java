/*
 * Collects a refund request for an order. The user picks a reason from a list chosen by the type
 * extra, types an explanation, and taps the title-bar button to submit. commit posts the member
 * id, the explanation and the orderId extra to refund_url. On success it opens
 * RefundResultActivity and closes itself.
 */
package com.garderio.pcat.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;

import java.util.HashMap;
import java.util.Map;

public class RefundActivity extends BaseActivity {

	private TextView tv_title, tv_right;
	private TextView tv_txt1;
	private LinearLayout ll_fh, ll_tk;
	private EditText et_fk;
	private TextView tv_ly;
	private int jb=0;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the feedback layout: the extra text line is hidden, the reason row is shown and
		// the input gets a refund-explanation hint.
		setContentView(R.layout.activity_feedback);
		context = this;
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("申请退款");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("提交");
		tv_txt1 = (TextView) findViewById(R.id.tv_txt1);
		tv_txt1.setVisibility(View.GONE);
		type = getIntent().getStringExtra("type");
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		ll_tk = (LinearLayout) findViewById(R.id.ll_tk);
		tv_ly = (TextView) findViewById(R.id.tv_ly);
		ll_tk.setVisibility(View.VISIBLE);
		et_fk = (EditText) findViewById(R.id.et_fk);
		et_fk.setHint("退款说明");

		tv_right.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		ll_tk.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_right:
			commit();
			break;
		case R.id.ll_fh:
			finish();
			break;
		case R.id.ll_tk:
			// A type of pro gives the five goods reasons and any other type the five service
			// reasons. jb keeps the last chosen position, starting at 0, so the dialog reopens on
			// it.
			final String[] reasons = type.equals("pro")?new String[] { "收到商品破损", "商品错发/漏发", "收到商品与描述不符", "商品质量问题", "未按约定时间发货" }:
				new String[] { "预约不上/商品缺货", "买错了/买多了", "计划有变/没时间消费", "商家更换/更改了套餐项目", "其他" };
			new AlertDialog.Builder(this).setTitle("请选择退款原因")
					.setSingleChoiceItems(reasons, jb, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							jb = which;
							tv_ly.setText(reasons[which]);
						}

					}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * [提交] 申请退款
	 */
	private void commit() {
		// tv_ly only gets text once a reason is picked, so this check makes the choice required.
		if (!StringUtils.isNotNull(tv_ly.getText())) {
			Toast.makeText(RefundActivity.this, "请选择退款原因！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_fk.getText())) {
			Toast.makeText(RefundActivity.this, "请输入退款说明！", Toast.LENGTH_SHORT).show();
		} else {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("applyMemberId", AppContext.getInstance().getUserInfo().getId());
			// The reason key carries the typed explanation from et_fk; no images are attached, so
			// imgs is an empty string.
			map.put("reason", et_fk.getText());
			map.put("orderId", getIntent().getStringExtra("orderId"));
			map.put("imgs", "");

			ApiClient.requestNetHandle(context, AppConfig.refund_url, map, null, new ResultListener() {

				@Override
				public void onSuccess(String message) {
					startActivity(new Intent(RefundActivity.this, RefundResultActivity.class));
					finish();
				}

				@Override
				public void onNullData(String message) {
				}

				@Override
				public void onFailure(String message) {
					// The server's message is not shown; every failure gets the same fixed network
					// tip.
					Toasts.showTips(context, R.drawable.no, "提交失败，请检查您的网络");
				}
			});
		}
	}

}
