// Stand-in for the AMap route overlays (com.amap.overlay.RouteOverlay, the map maker's sample overlay code the app
// ships under this package): draws a planned route on the map stand-in as a line with start and end markers,
// optional step markers, and can zoom the camera to it and remove it again.
package com.amap.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay {
    protected final Context context;
    protected final AMap map;
    protected final LatLng start;
    protected final LatLng end;
    protected final List<Marker> markers = new ArrayList<>();
    protected final List<Polyline> lines = new ArrayList<>();
    protected final List<LatLng> routePoints = new ArrayList<>();
    protected boolean nodeIconVisible = true;
    protected float routeWidth = 18;

    protected RouteOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.map = map;
        this.start = toLatLng(start);
        this.end = toLatLng(end);
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public abstract void addToMap();

    protected abstract int routeColor();

    /** Adds the route line through the given points, the start and end markers, and step markers when visible. */
    protected void draw(List<LatLng> points, List<LatLng> stepStarts) {
        removeFromMap();
        routePoints.addAll(points);
        lines.add(map.addPolyline(new PolylineOptions().addAll(points).width(routeWidth).color(routeColor())));
        if (nodeIconVisible) {
            for (LatLng p : stepStarts) markers.add(map.addMarker(new MarkerOptions().position(p).title("step")));
        }
        if (start != null) markers.add(map.addMarker(new MarkerOptions().position(start).title("起点")));
        if (end != null) markers.add(map.addMarker(new MarkerOptions().position(end).title("终点")));
    }

    public void removeFromMap() {
        for (Marker m : markers) m.remove();
        for (Polyline l : lines) l.remove();
        markers.clear();
        lines.clear();
        routePoints.clear();
    }

    public void zoomToSpan() {
        if (start == null || end == null) return;
        LatLngBounds.Builder b = LatLngBounds.builder().include(start).include(end);
        for (LatLng p : routePoints) b.include(p);
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
    }

    protected static LatLng toLatLng(LatLonPoint p) {
        return p == null ? null : new LatLng(p.getLatitude(), p.getLongitude());
    }

    protected static int color(int r, int g, int b) {
        return Color.rgb(r, g, b);
    }
}
