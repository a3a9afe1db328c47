// Stand-in for the AMap track SDK (com.amap.api.track.query.model.HistoryTrackRequest): which service's terminal,
// and the time window (ms).
package com.amap.api.track.query.model;

public class HistoryTrackRequest {
    final long serviceId, terminalId, startTime, endTime;

    public HistoryTrackRequest(long serviceId, long terminalId, long startTime, long endTime) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
