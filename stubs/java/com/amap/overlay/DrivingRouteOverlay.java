// Stand-in for the AMap route overlays (com.amap.overlay.DrivingRouteOverlay): a driving path drawn on the map
// stand-in, with markers for the points it passes through.
package com.amap.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends RouteOverlay {
    private final DrivePath path;
    private final List<LatLonPoint> throughPoints;
    private boolean throughPointIconVisible = true;

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        super(context, map, start, end);
        this.path = path;
        this.throughPoints = throughPoints;
    }

    public void setRouteWidth(float width) {
        routeWidth = width;
    }

    public void setThroughPointIconVisibility(boolean visible) {
        throughPointIconVisible = visible;
    }

    @Override
    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        List<LatLng> stepStarts = new ArrayList<>();
        if (start != null) points.add(start);
        for (DriveStep step : path.getSteps()) {
            List<LatLonPoint> line = step.getPolyline();
            if (!line.isEmpty()) stepStarts.add(toLatLng(line.get(0)));
            for (LatLonPoint p : line) points.add(toLatLng(p));
        }
        if (end != null) points.add(end);
        draw(points, stepStarts);
        if (throughPointIconVisible && throughPoints != null) {
            for (LatLonPoint p : throughPoints) {
                // Through points here get plain markers titled only, while the SDK sample also
                // gives each one a through-point icon.
                markers.add(map.addMarker(new MarkerOptions().position(toLatLng(p)).title("途经点")));
            }
        }
    }

    @Override
    protected int routeColor() {
        return color(0x53, 0x7E, 0xDE);
    }
}
