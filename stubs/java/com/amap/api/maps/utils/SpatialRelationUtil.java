// Stand-in for the AMap 3D map SDK (com.amap.api.maps.utils.SpatialRelationUtil): the point of a line nearest to a
// given point, with the index of the segment's start.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {
    private SpatialRelationUtil() {
    }

    /** Nearest point on the polyline (planar in degrees, longitude scaled by cos(latitude)); index = segment start. */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty() || point == null) return null;
        if (points.size() == 1) return new Pair<>(0, points.get(0));
        double k = Math.cos(Math.toRadians(point.latitude));
        double best = Double.MAX_VALUE;
        Pair<Integer, LatLng> result = null;
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i), b = points.get(i + 1);
            double ax = a.longitude * k, ay = a.latitude, bx = b.longitude * k, by = b.latitude;
            double px = point.longitude * k, py = point.latitude;
            double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len));
            double nx = ax + t * dx, ny = ay + t * dy;
            double d = (px - nx) * (px - nx) + (py - ny) * (py - ny);
            if (d < best) {
                best = d;
                result = new Pair<>(i, new LatLng(ny, nx / k));
            }
        }
        return result;
    }
}
