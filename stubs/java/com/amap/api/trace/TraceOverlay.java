// Stand-in for the AMap trace SDK (com.amap.api.trace.TraceOverlay): the state of a trace shown on a map (status,
// distance, waiting time), kept as the app sets it.
package com.amap.api.trace;

import com.amap.api.maps.AMap;

public class TraceOverlay {
    public static final int TRACE_STATUS_PROCESSING = 1;
    public static final int TRACE_STATUS_FINISH = 2;
    public static final int TRACE_STATUS_FAILURE = 3;

    private int traceStatus;
    private int distance;
    private int waitTime;

    public TraceOverlay(AMap map) {
    }

    public void setTraceStatus(int status) {
        this.traceStatus = status;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }
}
