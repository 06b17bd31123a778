/*
 * A filter screen that collects four criteria and hands them back to its caller as result extras
 * when the confirm text is tapped. Three toggle views set dx and restyle themselves so that only
 * the tapped one looks selected. Two list dialogs set sj and xflx from the chosen index. The
 * remaining field opens WfListActivity for a result and keeps the returned id in wfId. Leaving
 * through the back row finishes without setting a result.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.R;

public class ShaiXuanActivity extends BaseActivity {
	private TextView tv_title, tv_right, tv_nan, tv_nv, tv_bx, et_wf, et_sj,
			et_md;
	private LinearLayout ll_fh;
	/**
	 * The gender criterion, returned as "gender": "1", "0", or "" when the third toggle is chosen
	 * or no toggle has been tapped.
	 */
	private String dx = "";
	// 筛选
	private String wfId = "";
	/**
	 * The chosen time option's index as a string, returned as "timeFlag". It stays "" until the
	 * dialog is used, and picking the first option gives "0", not "".
	 */
	private String sj = "";
	/**
	 * The chosen payment option, returned as "paymentType". The first option maps to "" and the
	 * others to their index, so the third option gives "2".
	 */
	private String xflx = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shaix_activity);
		context = this;
		initView();
	}

	private void initView() {
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("筛选");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("确认");

		tv_nan = (TextView) findViewById(R.id.tv_nan);
		tv_nv = (TextView) findViewById(R.id.tv_nv);
		tv_bx = (TextView) findViewById(R.id.tv_bx);

		et_wf = (TextView) findViewById(R.id.et_wf);
		et_sj = (TextView) findViewById(R.id.et_sj);
		et_md = (TextView) findViewById(R.id.et_md);

		ll_fh.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_nan.setOnClickListener(this);
		tv_nv.setOnClickListener(this);
		tv_bx.setOnClickListener(this);
		et_wf.setOnClickListener(this);
		et_sj.setOnClickListener(this);
		et_md.setOnClickListener(this);
	}

	/**
	 * The suppression covers View.setBackground(Drawable), which only exists from API 16.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder;
		switch (v.getId()) {
		case R.id.ll_fh:
			finish();
			break;
		case R.id.tv_nan:
			// In each toggle branch, the tapped view gets a highlight and white text, while the
			// other two have their backgrounds cleared and their text set to black.
			tv_nan.setBackgroundColor(getResources().getColor(R.color.menu_check));
			tv_nan.setTextColor(getResources().getColor(R.color.white));
			tv_nv.setBackground(null);
			tv_nv.setTextColor(getResources().getColor(R.color.black));
			tv_bx.setBackground(null);
			tv_bx.setTextColor(getResources().getColor(R.color.black));
			dx = "1";
			break;
		case R.id.tv_nv:
			tv_nv.setBackgroundResource(R.drawable.corners_bgr_check);
			tv_nv.setTextColor(getResources().getColor(R.color.white));
			tv_nan.setBackground(null);
			tv_nan.setTextColor(getResources().getColor(R.color.black));
			tv_bx.setBackground(null);
			tv_bx.setTextColor(getResources().getColor(R.color.black));
			dx = "0";
			break;
		case R.id.tv_bx:
			tv_bx.setBackgroundResource(R.drawable.corners_bgl_check);
			tv_bx.setTextColor(getResources().getColor(R.color.white));
			tv_nan.setBackground(null);
			tv_nan.setTextColor(getResources().getColor(R.color.black));
			tv_nv.setBackground(null);
			tv_nv.setTextColor(getResources().getColor(R.color.black));
			dx = "";
			break;
		case R.id.et_wf:
			// Passes the caller's "typeId" extra on as "id"; request code 1 is what
			// onActivityResult matches.
			startActivityForResult(
					new Intent(this, WfListActivity.class).putExtra("id",
							getIntent().getStringExtra("typeId")), 1);
			break;
		case R.id.et_sj:
			final String[] times = { "不限", "今天", "明天", "一周内" };
			builder = new AlertDialog.Builder(context);
			builder.setTitle("选择时间").setItems(times, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					et_sj.setText(times[which]);
					// The index is stored with no mapping: choosing the fourth option shows its
					// label and sets sj to "3".
					sj = which + "";
					dialog.cancel();
				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.et_md:
			final String[] xflxs = { "不限", "AA制", "我请客", "你请客" };
			builder = new AlertDialog.Builder(this);
			builder.setTitle("选择消费类型").setItems(xflxs, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Unlike sj, index 0 here is stored as "" rather than "0".
					if (which == 0) {
						xflx = "";
					}else {						
						xflx = which + "";
					}
					et_md.setText(xflxs[which]);
					dialog.cancel();
				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.tv_right:
			Intent intent = new Intent();
			intent.putExtra("gender", dx);
			intent.putExtra("paymentType", xflx);
			intent.putExtra("playChildId", wfId);
			intent.putExtra("timeFlag", sj);
			// setResult must come before finish so the caller receives all four values, including
			// empty ones.
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled list leaves both wfId and the field label as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The id comes from the "wfId" extra and the label from the "wfName" extra.
				wfId = data.getStringExtra("wfId");
				et_wf.setText(data.getStringExtra("wfName"));
				break;
			default:
				break;
			}
		}
	}
}
