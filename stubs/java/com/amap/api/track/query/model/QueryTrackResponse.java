// Stand-in for the AMap track SDK (com.amap.api.track.query.model.QueryTrackResponse): the type of an OnTrackListener callback the
// app implements but never triggers.
package com.amap.api.track.query.model;

public class QueryTrackResponse {
    private QueryTrackResponse() {
    }
}
