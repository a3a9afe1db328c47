// Stand-in for the AMap 3D map SDK (com.amap.api.maps.utils.overlay.MovingPointOverlay): moves a given marker along
// points at an even speed over the total duration (seconds), stepping on the main looper.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MovingPointOverlay {
    private static final long STEP_MS = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Marker marker;
    private final List<LatLng> points = new ArrayList<>();
    private double[] cumulative = new double[0];
    private long totalMs = 10000;
    private long startedAt;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            float f = Math.min(1f, (SystemClock.uptimeMillis() - startedAt) / (float) Math.max(1, totalMs));
            marker.setPosition(positionAt(f));
            if (f < 1f) handler.postDelayed(this, STEP_MS);
        }
    };

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    public Marker getObject() {
        return marker;
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public void setPoints(List<LatLng> newPoints) {
        stopMove();
        points.clear();
        points.addAll(newPoints);
        cumulative = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            cumulative[i] = cumulative[i - 1] + distance(points.get(i - 1), points.get(i));
        }
        if (!points.isEmpty()) marker.setPosition(points.get(0));
    }

    public void setTotalDuration(int seconds) {
        totalMs = seconds * 1000L;
    }

    public void startSmoothMove() {
        if (points.size() < 2) return;
        handler.removeCallbacks(step);
        startedAt = SystemClock.uptimeMillis();
        handler.post(step);
    }

    public void stopMove() {
        handler.removeCallbacks(step);
    }

    private LatLng positionAt(float fraction) {
        double total = cumulative[cumulative.length - 1];
        if (total == 0) return points.get(points.size() - 1);
        double at = total * fraction;
        for (int i = 1; i < points.size(); i++) {
            if (at <= cumulative[i]) {
                double seg = cumulative[i] - cumulative[i - 1];
                double t = seg == 0 ? 1 : (at - cumulative[i - 1]) / seg;
                LatLng a = points.get(i - 1), b = points.get(i);
                return new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
            }
        }
        return points.get(points.size() - 1);
    }

    static double distance(LatLng a, LatLng b) {
        double k = Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        return Math.hypot(a.latitude - b.latitude, (a.longitude - b.longitude) * k);
    }
}
