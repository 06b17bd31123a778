/*
 * Lists four application forms and opens the matching form screen when its row is tapped. All four
 * rows share one click handler that switches on the view id.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvavan.R;

/**
 * 申请合作: the four applications (venue, teacher, event, agent).
 */
public class SqhzActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqhz);
		((TextView) findViewById(R.id.tv_title)).setText("申请合作");
		findViewById(R.id.rl_pgrz).setOnClickListener(this);
		findViewById(R.id.rl_mssq).setOnClickListener(this);
		findViewById(R.id.rl_hdsq).setOnClickListener(this);
		findViewById(R.id.rl_qydl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids without a case fall through and nothing opens. Adding a row needs both a listener in
		// onCreate and a case here.
		switch (v.getId()) {
		case R.id.rl_pgrz:
			startActivity(new Intent(this, PgrzActivity.class));
			break;
		case R.id.rl_mssq:
			startActivity(new Intent(this, MssqActivity.class));
			break;
		case R.id.rl_hdsq:
			startActivity(new Intent(this, HdsqActivity.class));
			break;
		case R.id.rl_qydl:
			startActivity(new Intent(this, QydlActivity.class));
			break;
		}
	}
}
