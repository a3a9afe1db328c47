// Stand-in for the AMap route overlays (com.amap.overlay.WalkRouteOverlay): a walking path drawn on the map stand-in.
package com.amap.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath path;

    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.path = path;
    }

    @Override
    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        List<LatLng> stepStarts = new ArrayList<>();
        if (start != null) points.add(start);
        for (WalkStep step : path.getSteps()) {
            List<LatLonPoint> line = step.getPolyline();
            // The step markers that draw places at each step's first point carry only a plain
            // title, while the SDK sample gives each walk step an icon and its direction and road.
            if (!line.isEmpty()) stepStarts.add(toLatLng(line.get(0)));
            for (LatLonPoint p : line) points.add(toLatLng(p));
        }
        if (end != null) points.add(end);
        draw(points, stepStarts);
    }

    @Override
    protected int routeColor() {
        return color(0x6D, 0xB7, 0x4D);
    }
}
