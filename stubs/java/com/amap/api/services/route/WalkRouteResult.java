// Stand-in for the AMap search SDK (com.amap.api.services.route.WalkRouteResult): the planned walk paths and the
// route's start and end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkRouteResult {
    private final List<WalkPath> paths;
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    WalkRouteResult(List<WalkPath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
        this.paths = paths;
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
