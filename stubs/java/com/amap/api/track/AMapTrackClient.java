// Stand-in for the AMap track SDK (com.amap.api.track.AMapTrackClient). Vehicle tracks live on the map maker's track
// service, which this machine cannot reach: every history query is answered, on the main looper, as a failed
// request (not success, no track), the answer the app gets when the service is unreachable.
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.TrackServiceAnswers;

public class AMapTrackClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AMapTrackClient(Context context) {
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(TrackServiceAnswers.unreachable());
            }
        });
    }
}
