// Stand-in for the AMap track SDK (com.amap.api.track.query.entity.Point): one point of a terminal's track.
package com.amap.api.track.query.entity;

public class Point {
    private final double lat;
    private final double lng;

    Point(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
