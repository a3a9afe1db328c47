/*
 * Shows nearby cars as SmoothMoveMarker icons on an AMap and animates each one along its recent
 * track from the AMap track service. refreshTerminals makes sure there is one marker per terminal
 * id in the markers map and starts a history-track query for each terminal. Each query callback
 * animates the marker over the points of the last five seconds, then schedules the next query for
 * that terminal through trackHandler with message 101. A refreshTerminals call made within five
 * seconds of the last one is put off through refreshHandler with message 100. clearMarkers stops
 * both message loops and removes every marker from the map. Both handlers are built with no Looper
 * argument, so they must be created on a thread that has one, such as the main thread.
 */
package com.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.bean.NearByCarBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.ParamErrorResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CarTrackManager {

    private AMap map;
    private Context context;

    /**
     * Terminal id to marker; created on first use by getOrCreateMarker or getMarker, so it can
     * still be null before the first refresh.
     */
    private Map<Long,SmoothMoveMarker> markers;
    private AMapTrackClient trackClient;

    /**
     * When true, each track reply moves the marker to one random point near its current position
     * instead of the returned points.
     */
    private boolean useMockPoints = false;
    /**
     * Starts at 0, so the first refreshTerminals call is never throttled.
     */
    private long lastUpdateTime ;
    /**
     * Set to null when a refresh is put off; callbacks that arrive while it is null schedule no
     * further query, and the next real refresh creates a new one.
     */
    private Handler trackHandler;

    private Handler refreshHandler;


    /**
     * 0 makes both refreshTerminals and queryHistoryTrack return without querying.
     */
    private long serviceId;

    private List<NearByCarBean.Terminal> terminals;

    public CarTrackManager(AMap map, Context context,long serviceId,List<NearByCarBean.Terminal> terminals){
        this.map = map;
        this.context = context;
        this.trackClient = new AMapTrackClient(context);
        this.serviceId = serviceId;
        this.terminals = terminals;
    }

    public void setServiceId(long serviceId){
        this.serviceId = serviceId;
    }

    public void setTerminals(List<NearByCarBean.Terminal> terminals){
        this.terminals = terminals;
    }

    public void refreshTerminals(){
        // Clearing any pending refresh message first keeps at most one postponed refresh queued.
        initRefreshHandler();
        // Example: a call 2 s after the last query posts message 100 for 5 s later, and the
        // retried call, now 7 s after, goes ahead.
        if(System.currentTimeMillis() - lastUpdateTime < 5 * 1000){
            if(refreshHandler != null) {
                refreshHandler.sendEmptyMessageDelayed(100, 5000);
                trackHandler = null;
            }
            return;
        }
        // If the handler already exists its queued 101 messages are dropped, so each terminal is
        // queried again only from the loop below and not twice.
        initTrackHandler();
        // The timestamp is set before the guard checks, so a refresh that returns early for a
        // missing service id, map or client still counts toward the five-second throttle.
        lastUpdateTime = System.currentTimeMillis();
        if(terminals != null && terminals.size() > 0) {

            if (serviceId == 0) {
                return;
            }

            if (this.map == null) {
                return;
            }

            if(this.trackClient == null){
                return;
            }

            for (NearByCarBean.Terminal terminal : terminals){
                SmoothMoveMarker marker = getOrCreateMarker(terminal);
                // getOrCreateMarker returns null for a null terminal or tid, and such entries are
                // skipped.
                if (marker == null) {
                    continue;
                }
                marker.setVisible(true);
                queryHistoryTrack(terminal.tid);
            }
        }
    }

    /**
     * Removing the handler messages first stops pending refreshes and queries from running against
     * the cleared map. Each entry leaves the map even if its marker was already removed, and a
     * failure on one entry does not stop the others.
     */
    public synchronized void clearMarkers(){
        try {
            if (trackHandler != null) {
                trackHandler.removeCallbacksAndMessages(null);
            }
            if (refreshHandler != null) {
                refreshHandler.removeCallbacksAndMessages(null);
            }

            if (markers != null && markers.size() > 0) {
                Iterator<Map.Entry<Long, SmoothMoveMarker>> markerIt = markers.entrySet().iterator();
                while (markerIt.hasNext()) {
                    try {
                        Map.Entry<Long, SmoothMoveMarker> markerEntry = markerIt.next();
                        if (markerEntry.getValue() != null && !markerEntry.getValue().getMarker().isRemoved()) {
                            markerEntry.getValue().getMarker().remove();
                            markerEntry.getValue().getMarker().destroy();
                        }
                        markerIt.remove();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored marker when one exists, otherwise builds one with the car icon, fades it
     * in and stores it under tid.
     */
    private SmoothMoveMarker getOrCreateMarker(NearByCarBean.Terminal terminal){
        if(terminal == null || terminal.tid == null){
            return null;
        }

        if(markers == null){
            markers = new HashMap<>(20);
        }

        SmoothMoveMarker marker = getMarker(terminal.tid);
        if(marker != null){
            return marker;
        }else{
            marker = new SmoothMoveMarker(map);
            marker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.whitecar));
            try {
                // If a coordinate fails to parse, the marker is still stored with no position set.
                // A bad direction keeps the position but skips the rotation.
                marker.setPosition(new LatLng(Double.parseDouble(terminal.location.latitude), Double.parseDouble(terminal.location.longitude)));
                marker.setRotate(Float.valueOf(terminal.location.direction));
            }catch (NumberFormatException ex){
                ex.printStackTrace();
            }
            //设置透明度的变化  从完全透明到完全不透明
            marker.getMarker().setAnimation(new AlphaAnimation(0, 1));
            //开始动画
            marker.getMarker().startAnimation();
            //设置tag
            marker.getMarker().setObject(terminal.tid);
            // Stored under tid so that later refreshes and track callbacks find this same marker.
            markers.put(terminal.tid,marker);
        }
        return marker;
    }


    /**
     * Returns null for id 0 or when nothing is stored for the id.
     */
    private SmoothMoveMarker getMarker(long terminalId){
        if(terminalId == 0){
            return null;
        }
        if(markers == null){
            markers = new HashMap<>(20);
        }

        SmoothMoveMarker marker = null;
        if (markers.containsKey(terminalId) && markers.get(terminalId) != null) {
                marker = markers.get(terminalId);
        }
        return marker;
    }

    /**
     * Keeps an existing handler and only empties its queue rather than replacing it.
     */
    private void initTrackHandler(){
        if(trackHandler != null){
            trackHandler.removeCallbacksAndMessages(null);
            return;
        }

        // Message 101 carries the terminal id as a boxed Long in obj, as posted by the track
        // callback.
        trackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //轨迹回放
                if(msg.what == 101){
                    try {
                        queryHistoryTrack((Long) msg.obj);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Same reuse-and-clear pattern as initTrackHandler, for message 100.
     */
    private void initRefreshHandler(){
        if(refreshHandler != null){
            refreshHandler.removeCallbacksAndMessages(null);
            return;
        }

        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //刷新数据
                if(msg.what == 100){
                    refreshTerminals();
                }
            }
        };
    }

    /**
     * 查询终端最近的轨迹点，并让对应的车辆标记平滑移动.
     */
    private void queryHistoryTrack(final long terminalId) {

        if(terminalId == 0){
            return;
        }

        if(serviceId == 0){
            return;
        }

        // The query window is the last five seconds; a call at 100000 ms asks for 95000 to 100000.
        long startTime = System.currentTimeMillis() - 1000 * 5;
        long endTime = System.currentTimeMillis();

        HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(serviceId, terminalId, startTime, endTime);

        OnTrackListener trackListener = new OnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
                try {
                    // The marker is looked up again because clearMarkers may have removed it since
                    // the query was sent. Returning here also ends the repeat loop for this
                    // terminal.
                    SmoothMoveMarker marker = getMarker(terminalId);
                    if(marker == null){
                        return;
                    }
                    if (historyTrackResponse != null && historyTrackResponse.isSuccess()) {
                        if(historyTrackResponse.getHistoryTrack() != null) {
                            List<Point> points = historyTrackResponse.getHistoryTrack().getPoints();
                            if (points != null && points.size() > 0) {
                                List<LatLng> latLngs = new ArrayList<LatLng>();
                                // Starting the path at the drawn position makes the animation
                                // continue from where the car currently is.
                                latLngs.add(marker.getPosition());
                                if(useMockPoints) {   //为了测试才产生假点，实际时不用
                                    LatLng mockLatLng = marker.getPosition().clone();
                                    // Each coordinate shifts by 1 / 10^3 = 0.001 degrees with a
                                    // random sign.
                                    double lat = mockLatLng.latitude + (Math.random() > 0.5 ? 1 : -1) / Math.pow(10, 3);
                                    double lng = mockLatLng.longitude + (Math.random() > 0.5 ? -1 : 1) / Math.pow(10, 3);
                                    LatLng latLng = new LatLng(lat, lng);
                                    latLngs.add(latLng);
                                }else{
                                    for (Point point : points) {
                                        LatLng latLng = new LatLng(point.getLat(), point.getLng());
                                        latLngs.add(latLng);
                                    }
                                }

                                marker.setPoints(latLngs);
                                // Five seconds, matching the query window, so each move roughly
                                // ends when the next track reply is due.
                                marker.setTotalDuration(5);
                                marker.startSmoothMove();
                            }
                        }
                    }
                    // Rescheduling happens whether or not the reply had points, so the loop for a
                    // terminal keeps running while its marker exists and trackHandler is set.
                    if(trackHandler != null) {
                        // The cast applies to 5.0 - Math.random(), which lies in (4, 5]. The delay
                        // is 4000 ms, or 5000 ms only when the random value is exactly 0.
                        trackHandler.sendMessageDelayed(trackHandler.obtainMessage(101, terminalId), (long) (5.0 - Math.random()) * 1000L);
                    }
                } catch (Exception e){
                    Log.i("woxx",e.getMessage());
                }
            }

            // Only the history-track callback is used; the other methods are required by
            // OnTrackListener and do nothing.
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse response) {

            }

            @Override
            public void onCreateTerminalCallback(AddTerminalResponse response) {

            }

            @Override
            public void onParamErrorCallback(ParamErrorResponse response){

            }

            @Override
            public void onQueryTrackCallback(QueryTrackResponse queryTrackResponse) {

            }

            @Override
            public void onAddTrackCallback(AddTrackResponse addTrackResponse) {

            }

            @Override
            public void onLatestPointCallback(LatestPointResponse response) {

            }

            @Override
            public void onDistanceCallback(DistanceResponse response) {

            }
        };
        // The reply arrives later through trackListener, so this method returns before any marker
        // moves.
        trackClient.queryHistoryTrack(historyTrackRequest, trackListener);
    }
}
