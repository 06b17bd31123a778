package com.garderio.pcat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位: one fix, sent to the handler as a Message whose obj is the AMapLocation. A failed fix is shown as
 * a toast and not sent.
 */
public class SelfMapUtils {
	private Context context;

	public SelfMapUtils(Context context) {
		this.context = context;
	}

	public void startLocation(final Handler handler) {
		final AMapLocationClient client = new AMapLocationClient(context);
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				client.stopLocation();
				if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					handler.sendMessage(Message.obtain(handler, 0, location));
				} else {
					Toast.makeText(context, "定位失败：" + location.getErrorInfo(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		client.startLocation();
	}
}
