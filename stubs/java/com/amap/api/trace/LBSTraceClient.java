// Stand-in for the AMap trace SDK (com.amap.api.trace.LBSTraceClient). Trace correction snaps points to roads on the
// map maker's servers; with no road network here the corrected trace is the recorded points in order. Distance is
// the great-circle length in metres; waiting time is the seconds spent between points less than 5 m apart. The
// callbacks come on the main looper.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import stubs.amap.Places;

public class LBSTraceClient {
    public static final int TYPE_AMAP = 1;

    private static LBSTraceClient instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LBSTraceClient() {
    }

    public static synchronized LBSTraceClient getInstance(Context context) {
        if (instance == null) instance = new LBSTraceClient();
        return instance;
    }

    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordinateType,
                                    final TraceListener listener) {
        final List<TraceLocation> points = new ArrayList<>(locations);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (points.size() < 2) {
                    listener.onRequestFailed(lineID, "a trace needs at least two points");
                    return;
                }
                List<LatLng> line = new ArrayList<>();
                double metres = 0;
                long waitMs = 0;
                for (int i = 0; i < points.size(); i++) {
                    TraceLocation p = points.get(i);
                    line.add(new LatLng(p.getLatitude(), p.getLongitude()));
                    if (i == 0) continue;
                    TraceLocation q = points.get(i - 1);
                    double d = Places.distance(q.getLatitude(), q.getLongitude(), p.getLatitude(), p.getLongitude());
                    metres += d;
                    if (d < 5 && p.time > q.time) waitMs += p.time - q.time;
                }
                listener.onTraceProcessing(lineID, 0, line);
                listener.onFinished(lineID, line, (int) Math.round(metres), (int) (waitMs / 1000));
            }
        });
    }

    public void stopTrace() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stopTrace();
        synchronized (LBSTraceClient.class) {
            if (instance == this) instance = null;
        }
    }
}
