// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.MyLocationStyle): how the map shows and refreshes
// the device position.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private BitmapDescriptor myLocationIcon;
    /**
     * Defaults to LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER here, while the SDK defaults to
     * LOCATION_TYPE_LOCATION_ROTATE, which also centres the view on the device.
     */
    private int myLocationType = LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER;
    private int strokeColor;
    private int radiusFillColor;
    private long interval = 1000;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }

    public long getInterval() {
        return interval;
    }
}
