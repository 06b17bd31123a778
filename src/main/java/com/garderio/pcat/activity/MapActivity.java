/*
 * Locates the device through SelfMapUtils and returns the position with an address to the calling
 * screen as a result. The location handler stores "lng,lat" in lnglat and fills the address box
 * only if it is still empty. 确定 returns both values once lnglat is set.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.galvavan.R;
import com.garderio.pcat.util.SelfMapUtils;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;

/**
 * 地图定位: picks the current location and an address, returned as "lnglat" ("lng,lat") and "address".
 */
public class MapActivity extends BaseActivity {

	private TextView tv_lnglat;
	private EditText et_address;
	private String lnglat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		((TextView) findViewById(R.id.tv_title)).setText("地图定位");
		tv_lnglat = (TextView) findViewById(R.id.tv_lnglat);
		et_address = (EditText) findViewById(R.id.et_address);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("确定");
		tv_right.setOnClickListener(this);
		new SelfMapUtils(this).startLocation(new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// Only a fix comes here (SelfMapUtils toasts a failure and sends nothing).
				AMapLocation location = (AMapLocation) msg.obj;
				// Longitude comes first: a fix at 116.39, 39.9 gives "116.39,39.9".
				lnglat = location.getLongitude() + "," + location.getLatitude();
				tv_lnglat.setText(lnglat);
				// An address the user has already typed is kept, and a fix without an address
				// leaves the box as it is.
				if (StringUtils.isEmpty(et_address.getText().toString()) && location.getAddress() != null) {
					et_address.setText(location.getAddress());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// lnglat stays null until the first fix arrives, so confirming earlier shows 定位失败 and
		// keeps this screen open.
		if (lnglat == null) {
			Toasts.showTips(this, R.drawable.tips_error, "定位失败");
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("lnglat", lnglat).putExtra("address", et_address.getText().toString()));
		finish();
	}
}
