// Stand-in for the AMap track SDK (com.amap.api.track.query.model.ParamErrorResponse): the type of an OnTrackListener callback the
// app implements but never triggers.
package com.amap.api.track.query.model;

public class ParamErrorResponse {
    private ParamErrorResponse() {
    }
}
