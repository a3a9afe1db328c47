// Stand-in for the AMap track SDK (com.amap.api.track.query.entity.HistoryTrack): a terminal's points in a time window.
package com.amap.api.track.query.entity;

import java.util.List;

public class HistoryTrack {
    private final List<Point> points;

    HistoryTrack(List<Point> points) {
        this.points = points;
    }

    public List<Point> getPoints() {
        return points;
    }
}
