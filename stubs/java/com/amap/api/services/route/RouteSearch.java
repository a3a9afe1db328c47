// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch): plans a route with no road network —
// the straight line from the start through the pass-by points to the end. Distance is the great-circle length,
// duration that distance at a steady speed (driving 40 km/h, walking 4.5 km/h). Results arrive on the main looper
// with code 1000, as the SDK's *Asyn calls do.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import stubs.amap.Places;

public class RouteSearch {
    static final double DRIVE_METRES_PER_SECOND = 40 / 3.6;
    static final double WALK_METRES_PER_SECOND = 4.5 / 3.6;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedByPoints;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<LatLonPoint> points = new ArrayList<>();
                points.add(query.fromAndTo.from);
                if (query.passedByPoints != null) points.addAll(query.passedByPoints);
                points.add(query.fromAndTo.to);
                List<DriveStep> steps = new ArrayList<>();
                double metres = 0;
                for (int i = 1; i < points.size(); i++) {
                    steps.add(new DriveStep(legOf(points.get(i - 1), points.get(i))));
                    metres += length(points.get(i - 1), points.get(i));
                }
                List<DrivePath> paths = new ArrayList<>();
                paths.add(new DrivePath((float) metres, Math.round(metres / DRIVE_METRES_PER_SECOND), steps));
                if (listener != null) {
                    listener.onDriveRouteSearched(new DriveRouteResult(paths, query.fromAndTo.from, query.fromAndTo.to),
                            AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LatLonPoint from = query.fromAndTo.from, to = query.fromAndTo.to;
                double metres = length(from, to);
                List<WalkStep> steps = new ArrayList<>();
                steps.add(new WalkStep(legOf(from, to)));
                List<WalkPath> paths = new ArrayList<>();
                paths.add(new WalkPath((float) metres, Math.round(metres / WALK_METRES_PER_SECOND), steps));
                if (listener != null) {
                    listener.onWalkRouteSearched(new WalkRouteResult(paths, from, to), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /**
     * Each step holds only its two end points, whereas the SDK's steps carry the road's shape
     * points. A path drawn from these steps is therefore one straight segment per leg, and a null
     * passedByPoints gives a single step.
     */
    private static List<LatLonPoint> legOf(LatLonPoint a, LatLonPoint b) {
        List<LatLonPoint> leg = new ArrayList<>();
        leg.add(a);
        leg.add(b);
        return leg;
    }

    private static double length(LatLonPoint a, LatLonPoint b) {
        return Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }
}
