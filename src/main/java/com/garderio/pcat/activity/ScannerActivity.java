/*
 * A scan screen built on CaptureActivity. After the back row and the viewfinder and preview views
 * are wired up, each decoded text is treated as a login name and looked up on the user-info
 * endpoint. If the parse yields a user, UserInfoActivity opens for that login name and the scanner
 * closes; if it yields null, an error tip appears and the scanner stays open. Null-data and
 * failure responses do nothing.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.Toasts;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;
import com.zxing.view.ZViewfinderView;

import java.util.HashMap;
import java.util.Map;

public class ScannerActivity extends CaptureActivity {
	private LinearLayout ll_fh;
	private TextView tv_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner);
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("将二维码放入框内，即可自动扫描");

		ll_fh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Hands the viewfinder overlay and the camera preview surface to CaptureActivity; this has
		// to follow setContentView because both views come from this layout.
		init((ZViewfinderView) findViewById(R.id.viewfinder_view),
				(SurfaceView) findViewById(R.id.preview_view));
		CameraManager.get().setFramingRect(null);
		setOnScannerResult(new OnScannerResult() {

			@Override
			public void result(String content) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The decoded text is sent as the login name exactly as scanned.
				map.put("loginName", content);
				ApiClient.requestNetHandle(ScannerActivity.this,
						AppConfig.userinfo_url, map, "",
						new ResultListener() {
							@Override
							public void onSuccess(String json) {
								UserInfo user = JSON.parseObject(json,
										UserInfo.class);
								if (user != null) {
									// The next screen gets the login name from the parsed user,
									// not the scanned text.
									startActivity(new Intent()
											.setClass(
													ScannerActivity.this,
													UserInfoActivity.class)
											.putExtra("loginName",
													user.getLoginName()));
									// Finishing here means Back from the user screen does not
									// return to the camera.
									ScannerActivity.this
											.finish();
								} else {
									Toasts.showTips(ScannerActivity.this,
											R.drawable.no,
											"该账号不存在！请扫描正确的二维码！");
								}
							}

							@Override
							public void onNullData(String msg) {
							}

							@Override
							public void onFailure(String msg) {
							}
						});
			}
		});
	}
}
