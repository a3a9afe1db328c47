// Stand-in for the AMap search SDK (com.amap.api.services.route.DriveRouteResult): the planned drive paths and the
// route's start and end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult {
    private final List<DrivePath> paths;
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    DriveRouteResult(List<DrivePath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
        this.paths = paths;
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
