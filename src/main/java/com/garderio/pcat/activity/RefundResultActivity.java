/*
 * Shows a fixed confirmation screen after a refund request, using the shared message layout with
 * the refund title. Its button and its back row both just close it.
 */
package com.garderio.pcat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.R;

public class RefundResultActivity extends BaseActivity {

	private TextView tv_title;
	private LinearLayout ll_fh;
	private Button bt_sub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);

		tv_title = (TextView)findViewById(R.id.tv_title); 
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title.setText("申请退款");
		bt_sub = (Button) findViewById(R.id.bt_sub);
		
		bt_sub.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
	
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// RefundActivity finishes after opening this screen, so closing here goes back past the
		// refund form.
		case R.id.bt_sub: 
			finish();
			break;
		case R.id.ll_fh:
			finish();
			break;
		default:
			break;
		}
	}

}
