// Stand-in for the AMap location client: Android's last known location (GPS, then network) with the address its extras carry, or an error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            listener.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Posts one fix to the main looper per call; the AMap client instead keeps locating at its
     * option's interval until stopped.
     */
    public void startLocation() {
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (l == null) {
            l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (l == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_NO_LOCATION, "定位失败");
        }
        AMapLocation al = new AMapLocation(l);
        Bundle x = l.getExtras();
        if (x != null) {
            al.setAddress(x.getString("province"), x.getString("city"), x.getString("address"));
        }
        return al;
    }
}
