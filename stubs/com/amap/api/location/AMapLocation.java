// Stand-in for the AMap location result: a position plus its address, or an error code when there is none.
package com.amap.api.location;

import android.location.Location;

/**
 * Wraps a copied Location with province, city and address, or an error code and message with no
 * position.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0, ERROR_CODE_NO_LOCATION = 1;

    private int errorCode;
    private String errorInfo = "success";
    private String province, city, address;

    AMapLocation(Location l) {
        super(l);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(String province, String city, String address) {
        this.province = province;
        this.city = city;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
