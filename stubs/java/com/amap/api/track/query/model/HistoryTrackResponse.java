// Stand-in for the AMap track SDK (com.amap.api.track.query.model.HistoryTrackResponse): success flag and track.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.HistoryTrack;

public class HistoryTrackResponse {
    private final int errorCode;
    private final String errorMsg;
    private final HistoryTrack historyTrack;

    HistoryTrackResponse(int errorCode, String errorMsg, HistoryTrack historyTrack) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.historyTrack = historyTrack;
    }

    public boolean isSuccess() {
        return errorCode == 10000;
    }

    public HistoryTrack getHistoryTrack() {
        return historyTrack;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }
}
