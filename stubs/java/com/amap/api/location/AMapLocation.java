// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): an android Location with the address
// parts, the location type and an error code (0 = success) with its text.
package com.amap.api.location;

import android.location.Location;

/**
 * Holds a position as an android Location plus address parts, a location type and an error code
 * with its text, which start as 0 and "success"; AMapLocationClient in this package sets the
 * address and error fields directly.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int LOCATION_TYPE_GPS = 1;

    int errorCode = LOCATION_SUCCESS;
    String errorInfo = "success";
    int locationType;
    String province = "", city = "", district = "", cityCode = "", adCode = "", address = "", poiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** Copies the position; the address and error parts too when the location is one of these. */
    public AMapLocation(Location location) {
        super(location);
        if (location instanceof AMapLocation) {
            AMapLocation o = (AMapLocation) location;
            errorCode = o.errorCode;
            errorInfo = o.errorInfo;
            locationType = o.locationType;
            province = o.province;
            city = o.city;
            district = o.district;
            cityCode = o.cityCode;
            adCode = o.adCode;
            address = o.address;
            poiName = o.poiName;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }

    public String toStr() {
        return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#province=" + province + "#city=" + city
                + "#district=" + district + "#cityCode=" + cityCode + "#adCode=" + adCode + "#address=" + address
                + "#poiName=" + poiName + "#errorCode=" + errorCode + "#errorInfo=" + errorInfo
                + "#locationType=" + locationType;
    }
}
