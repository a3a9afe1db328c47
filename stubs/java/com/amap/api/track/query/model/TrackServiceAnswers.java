// Stand-in internals for the AMap track SDK: the answer AMapTrackClient gives with no track service to reach.
package com.amap.api.track.query.model;

public final class TrackServiceAnswers {
    private TrackServiceAnswers() {
    }

    public static HistoryTrackResponse unreachable() {
        return new HistoryTrackResponse(-1, "track service not reachable from this machine", null);
    }
}
