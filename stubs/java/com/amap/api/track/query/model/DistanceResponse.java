// Stand-in for the AMap track SDK (com.amap.api.track.query.model.DistanceResponse): the type of an OnTrackListener callback the
// app implements but never triggers.
package com.amap.api.track.query.model;

public class DistanceResponse {
    private DistanceResponse() {
    }
}
