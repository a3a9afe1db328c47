// Stand-in for the AMap 3D map SDK (com.amap.api.maps.utils.overlay.SmoothMoveMarker): a marker of its own that
// moves along points over the total duration (seconds); the moving is MovingPointOverlay's.
package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.List;

public class SmoothMoveMarker {
    private final Marker marker;
    private final MovingPointOverlay mover;

    public SmoothMoveMarker(AMap map) {
        marker = map.addMarker(new MarkerOptions().position(new LatLng(0, 0)));
        marker.setAnchor(0.5f, 0.5f);
        mover = new MovingPointOverlay(map, marker);
    }

    public Marker getMarker() {
        return marker;
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        marker.setIcon(descriptor);
    }

    public void setPosition(LatLng position) {
        marker.setPosition(position);
    }

    public void setRotate(float rotate) {
        marker.setRotateAngle(rotate);
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    public void setPoints(List<LatLng> points) {
        mover.setPoints(points);
    }

    public void setTotalDuration(int seconds) {
        mover.setTotalDuration(seconds);
    }

    public void startSmoothMove() {
        mover.startSmoothMove();
    }

    public void stopMove() {
        mover.stopMove();
    }

    public void removeMarker() {
        mover.stopMove();
        marker.remove();
    }
}
