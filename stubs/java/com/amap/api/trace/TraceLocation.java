// Stand-in for the AMap trace SDK (com.amap.api.trace.TraceLocation): one recorded point of a trace.
package com.amap.api.trace;

public class TraceLocation {
    private double latitude;
    private double longitude;
    /**
     * Unlike the SDK's TraceLocation, this stub has no getters for speed, bearing or time.
     */
    private float speed;
    private float bearing;
    long time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
