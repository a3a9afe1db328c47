/*
 * Shows the live position of the vehicle for one special-line order on an AMap map, together with
 * the route stops, the boarding station, the user's own location and the vehicle's past track.
 * initPage reads the order number, sets up the map and the my-location layer, and makes a first
 * vehicle-GPS request. When that request succeeds, the activity polls driver info every 10 s. If
 * driver info comes back null, it switches to polling vehicle GPS every 30 s. Each driver-info
 * result updates the shared coordinate and text fields, and refreshViews then redraws the markers,
 * the planned drive route and the corrected history track from those fields. Location fixes and
 * the two toggle buttons add the walking route to the boarding station.
 */
package cn.ixmelia.phone.specialline.order.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseMapActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.specialline.order.server.OrderService;
import cn.ixmelia.phone.specialline.order.bean.CoordinateBean;
import cn.ixmelia.phone.specialline.order.bean.DriverInfoBusds;
import cn.ixmelia.phone.specialline.order.bean.GPSRoutevia;
import cn.ixmelia.phone.specialline.order.bean.LatLngBusds;
import cn.ixmelia.phone.specialline.order.bean.VehicleGPS;

import com.amap.overlay.DrivingRouteOverlay;
import com.amap.overlay.WalkRouteOverlay;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专线订单-车辆GPS
 */
public class DriverGPSActivity extends BaseMapActivity implements
        AMap.OnMyLocationChangeListener, TraceListener {

    /**
     * Log tag for the trace callbacks.
     */
    private final String Tag = "drivergps";
    /**
     * Created on first use by either loader and then reused by every later poll.
     */
    private OrderService orderserver;
    private VehicleGPS vehicleGPS;
    private TipDialog tipDialog;
    private ProgressDialog progressDialog;//请求web数据显示的进度条

    /**
     * Holds the weak-GPS banner that refreshViews shows or hides.
     */
    private TextView tv_tip_weakgps;
    @TAInject
    private TextView btn_left;
    @TAInject
    private ImageView btn_right;

    @TAInject
    private TextView tv_carLocation;
    @TAInject
    private TextView tv_upStation;

    /**
     * The car, boarding-station and own-location markers are removed and re-added on each update,
     * because their icons are inflated views.
     */
    private Marker carMarker;
    private Marker upStationMarker;
    private Marker myMarker;

    /**
     * Coordinates are kept as latitude and longitude strings and are parsed with
     * Double.parseDouble wherever a LatLng or LatLonPoint is needed. The own-location fix is
     * stored the same way, so it can be handled like the server coordinates.
     */
    private CoordinateBean carCoordinate = null;
    private CoordinateBean startCoordinate = null;
    private CoordinateBean endCoordinate = null;
    private CoordinateBean upCoordinate = null;
    private CoordinateBean myCoordinate = null;

    private TextView tv_drivername;
    private TextView tv_remarks;
    private TextView tv_car_num;

    @TAInject
    private ImageView iv_dial;
    @TAInject
    private ImageView tv_plus;
    @TAInject
    private ImageView tv_subduce;

    /**
     * Unlike the other markers, the start and end markers are created once and then only moved.
     */
    private Marker startMarker;
    private Marker endMarker;

    /**
     * Overlay of the planned drive route. While it is null, the next drive route that is drawn
     * frames the camera.
     */
    private DrivingRouteOverlay leftRouteOverlay;
    private WalkRouteOverlay walkRouteOverlay;

    private TraceOverlay historyTraceOverlay;
    private Polyline historyPolyline;
    /**
     * Line id passed to queryProcessedTrace, which hands it back to the trace callbacks.
     */
    private int myLineID = 1001;
    LBSTraceClient traceClient;

    private String orderno;
    private DriverInfoBusds driverInfoBusds;
    /**
     * Fallback poll. The task posts its next run before it loads, so polling continues every 30 s
     * until something calls removeCallbacks.
     */
    Handler vehicleHandler = new Handler();
    Runnable vehicleRefreshTask = new Runnable() {
        @Override
        public void run() {
            vehicleHandler.postDelayed(this, 30000);
            loadVehicleGps(orderno);
        }
    };

    //司机位置轮询
    Handler driverHandler = new Handler();
    /**
     * Delay in milliseconds between driver-info polls, so 10000 gives one request every 10 s.
     */
    private int driverLatLngTimes = 10000;//默认10秒刷新
    /**
     * Reschedules itself before each load. A failed or slow request therefore does not stop the
     * loop; only removeCallbacks does.
     */
    Runnable driverRefreshTask = new Runnable() {
        @Override
        public void run() {
            driverHandler.postDelayed(this, driverLatLngTimes);
            loadDriverInfo(orderno);
        }
    };

    /**
     * These display fields are overwritten on every successful driver-info poll and read by
     * refreshViews, the marker builders and the info-window adapter.
     */
    public String weakGpsTip;
    public String upStationName;
    public String arrivalFlag;
    private List<GPSRoutevia> routevialist;
    public String carTitle;
    public String travelStatus;

    /**
     * Reused buffer of track points, cleared and refilled by each drawHistoryTrack call.
     */
    private List<CoordinateBean> coordinateBeans;

    /**
     * Lets fitMapBounds frame the camera once only, on the first refresh.
     */
    private boolean firstShow = true;

    @Override
    public void initPage(Bundle savedInstanceState) {
        // A layout inflation failure is only logged, and setup continues.
        try {
            setContentView(R.layout.drivergps);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTitleAndButtonIcons("车辆GPS", R.drawable.back, 0);
        readOrderNo();
        // Without an order number there is nothing to query, so the page closes before the map or
        // any polling is started.
        if (StringUtils.isEmpty(orderno)) {
            finish();
            return;
        }
        try {
            setupMap(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The my-location layer is enabled before the first request. A fix that arrives early then
        // sets myCoordinate, and fitMapBounds can include it.
        enableMyLocation();
        loadVehicleGps(orderno);
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location == null) {
            return;
        }
        if (myCoordinate == null) {
            myCoordinate = new CoordinateBean();
        }
        myCoordinate.latitude = String.valueOf(location.getLatitude());
        myCoordinate.longitude = String.valueOf(location.getLongitude());
        if (myMarker != null) {
            myMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            updateMyMarker();
        }
        if (tv_upStation != null && tv_upStation.isSelected()) {
            searchWalkRoute();
        }
    }

    /**
     * 激活我的位置图层
     */
    private void enableMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        myLocationStyle.strokeColor(getResources().getColor(R.color.alltransparent));
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.alltransparent));
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_currentlocation));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
    }

    /**
     * Does nothing until the first location fix has set myCoordinate. Any old marker is removed
     * before a new one is added, so only one own-location marker is on the map.
     */
    private void updateMyMarker() {
        if (myCoordinate == null) {
            return;
        }
        View myMarkerView = LayoutInflater.from(mContext).inflate(R.layout.gps_map_mymarker, null);
        if (myMarker != null) {
            myMarker.remove();
        }
        myMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(myCoordinate.latitude), Double.parseDouble(myCoordinate.longitude)))
                .icon(BitmapDescriptorFactory.fromView(myMarkerView)));
    }

    /**
     * The info panel inside the marker view is shown only while the boarding-station button is
     * selected. The station name line is hidden when upStationName is empty, so only the panel
     * itself shows.
     */
    private void updateUpStationMarker() {
        if (upCoordinate == null) {
            return;
        }
        View upStationView = LayoutInflater.from(mContext).inflate(R.layout.gps_map_upstationmarker, null);
        View mapInfoLayout;
        TextView mapupstation;
        mapInfoLayout = upStationView.findViewById(R.id.ll_mapinfo);
        if (tv_upStation != null && tv_upStation.isSelected()) {
            mapInfoLayout.setVisibility(View.VISIBLE);
            mapupstation = upStationView.findViewById(R.id.tv_sub);
            if (StringUtils.isNotEmpty(upStationName)) {
                mapupstation.setVisibility(View.VISIBLE);
                mapupstation.setText(upStationName);
            } else {
                mapupstation.setVisibility(View.GONE);
            }
        } else {
            mapInfoLayout.setVisibility(View.GONE);
        }
        if (upStationMarker != null) {
            upStationMarker.remove();
        }
        upStationMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(upCoordinate.latitude), Double.parseDouble(upCoordinate.longitude)))
                .icon(BitmapDescriptorFactory.fromView(upStationView)));
    }

    /**
     * Returns early only when startCoordinate is null. Both coordinates are set together from the
     * first and last via points in applyVehicleGps.
     */
    private void updateStartEndMarkers() {
        if (startCoordinate == null) {
            return;
        }
        if (startMarker == null) {
            startMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude)))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_special_startstation)));
        } else {
            startMarker.setPosition(new LatLng(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude)));
        }
        if (endMarker == null) {
            endMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude)))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_special_endstation)));
        } else {
            endMarker.setPosition(new LatLng(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude)));
        }
    }

    /**
     * The title panel in the car marker is visible only while the car-location button is selected.
     * If carTitle is empty, the panel shows whatever text the layout has by default.
     */
    private void updateCarMarker() {
        if (carCoordinate == null) {
            return;
        }
        View carView = LayoutInflater.from(mContext).inflate(R.layout.gps_map_carmarker, null);

        View mapInfoLayout = carView.findViewById(R.id.rl_mapinfo);
        if (tv_carLocation != null && tv_carLocation.isSelected()) {
            mapInfoLayout.setVisibility(View.VISIBLE);
            TextView mapcarinfo = (TextView) carView.findViewById(R.id.tv_title);
            if (StringUtils.isNotEmpty(carTitle)) {
                mapcarinfo.setText(carTitle);
            }
        } else {
            mapInfoLayout.setVisibility(View.GONE);
        }
        if (carMarker != null) {
            carMarker.remove();
        }
        carMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(carCoordinate.latitude), Double.parseDouble(carCoordinate.longitude)))
                .icon(BitmapDescriptorFactory.fromView(carView)));
    }

    /**
     * 查询步行路线
     */
    private void searchWalkRoute() {
        if (myCoordinate == null) {
            return;
        }
        if (upCoordinate == null) {
            return;
        }
        LatLonPoint mylocation = new LatLonPoint(Double.parseDouble(myCoordinate.latitude), Double.parseDouble(myCoordinate.longitude));
        LatLonPoint upLatLng = new LatLonPoint(Double.parseDouble(upCoordinate.latitude), Double.parseDouble(upCoordinate.longitude));
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mylocation, upLatLng);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 3);
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
                                             int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
                // A success code with an empty path list draws nothing and shows no toast. A null
                // result or a null path list shows the failure toast.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            WalkPath walkPath = result.getPaths().get(0);
                            // The previous walking overlay is kept until the new one is drawn and
                            // only then removed. This keeps the route from blinking out between
                            // updates. Only the first route frames the camera; the routes of later
                            // fixes leave it where the user put it.
                            WalkRouteOverlay tempOverlay = walkRouteOverlay;

                            walkRouteOverlay = new WalkRouteOverlay(mContext, aMap,
                                    walkPath, result.getStartPos(),
                                    result.getTargetPos());
                            if (walkRouteOverlay != null) {
                                walkRouteOverlay.setNodeIconVisibility(false);
                                walkRouteOverlay.addToMap();
                                if (tempOverlay == null) {
                                    walkRouteOverlay.zoomToSpan();
                                }
                            }

                            if (tempOverlay != null) {
                                tempOverlay.removeFromMap();
                            }
                        } else if (result != null && result.getPaths() == null) {
                            MyApplication.showToast("地图信息检索失败");
                        }

                    } else {
                        MyApplication.showToast("地图信息检索失败");
                    }
                } else {
                    MyApplication.showToast("地图信息检索失败");
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult,
                                            int i) {

            }
        });
        routeSearch.calculateWalkRouteAsyn(query);

    }

    private void searchDriveRoute() {
        if (endCoordinate == null) {
            return;
        }
        // When the route is hidden, the overlay is set to null, so the next route drawn after the
        // status changes will frame the camera again.
        if ("3".equals(travelStatus)) {
            //状态为3时隐藏路径规划
            if (leftRouteOverlay != null) {
                leftRouteOverlay.removeFromMap();
                leftRouteOverlay = null;
            }
            return;
        }
        List<LatLonPoint> passedByPoints = null;
        // This count is computed here but nothing later in the method reads it.
        int count = 0;
        if (driverInfoBusds != null && driverInfoBusds.veheiletrack != null) {
            count = driverInfoBusds.veheiletrack.size();
        }

        LatLonPoint startLatLng = null;
        LatLonPoint endLatLng = null;

        // The start point falls back in order: the current car position, then the origin of the
        // first via point, then startCoordinate. The end point is the origin of the last via
        // point, or endCoordinate. For example, with no car position and three via points, the
        // route runs from via 1 to via 3.
        if (carCoordinate != null) {
            startLatLng = new LatLonPoint(Double.parseDouble(carCoordinate.latitude), Double.parseDouble(carCoordinate.longitude));
        }
        if (startLatLng == null && routevialist != null && routevialist.size() > 0) {
            startLatLng = new LatLonPoint(Double.parseDouble(routevialist.get(0).origin.latitude), Double.parseDouble(routevialist.get(0).origin.longitude));
        }
        if (startLatLng == null && startCoordinate != null) {
            startLatLng = new LatLonPoint(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude));
        }

        if (routevialist != null && routevialist.size() > 0) {
            endLatLng = new LatLonPoint(Double.parseDouble(routevialist.get(routevialist.size() - 1).origin.latitude), Double.parseDouble(routevialist.get(routevialist.size() - 1).origin.longitude));
        }
        if (endLatLng == null && endCoordinate != null) {
            endLatLng = new LatLonPoint(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude));
        }

        if (startLatLng == null || endLatLng == null) {
            return;
        }

        // 行程中，从所有未到站的途经点开始进行路径规划
        if (routevialist != null && routevialist.size() > 0) {
            passedByPoints = new ArrayList<>();
            for (GPSRoutevia routevia : routevialist) {
                if (routevia != null && "0".equals(routevia.travelstatus)) {
                    passedByPoints.add(new LatLonPoint(Double.parseDouble(routevia.origin.latitude), Double.parseDouble(routevia.origin.longitude)));
                }
            }
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startLatLng, endLatLng);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, passedByPoints, null, "");
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            DrivePath drivePath = result.getPaths().get(0);
                            // Only the first route frames the camera; the routes of later polls
                            // leave it where the user put it.
                            boolean firstRoute = leftRouteOverlay == null;
                            // Here the old overlay is removed before the new one is added, unlike
                            // the walking route, which swaps them the other way round.
                            if (leftRouteOverlay != null) {
                                leftRouteOverlay.removeFromMap();
                            }
                            leftRouteOverlay = new DrivingRouteOverlay(mContext, aMap, drivePath,
                                    result.getStartPos(),
                                    result.getTargetPos(), null);
                            // Width 13 is wider than the default overlay line, and the node and
                            // waypoint icons are hidden so only the line shows.
                            leftRouteOverlay.setRouteWidth(13);
                            leftRouteOverlay.setNodeIconVisibility(false);
                            leftRouteOverlay.setThroughPointIconVisibility(false);
                            leftRouteOverlay.addToMap();
                            if (firstRoute) {
                                leftRouteOverlay.zoomToSpan();
                            }
                        } else if (result != null && result.getPaths() == null) {
                            MyApplication.showToast("地图信息检索失败");
                        }

                    } else {
                        MyApplication.showToast("地图信息检索失败");
                    }
                } else {
                    MyApplication.showToast("地图信息检索失败");
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult,
                                            int i) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult,
                                            int i) {
            }
        });
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Turns the vehicle track from the latest driver info into TraceLocation points and asks the
     * trace service to correct them. The corrected line is drawn later in onFinished, not here.
     * The second empty check repeats the first on the local copy of the list.
     */
    private void drawHistoryTrack() {
        if (driverInfoBusds == null || driverInfoBusds.veheiletrack == null || driverInfoBusds.veheiletrack.size() <= 0) {
            return;
        }
        List<LatLngBusds> veheiletrack = driverInfoBusds.veheiletrack;
        if (veheiletrack == null || veheiletrack.size() <= 0) {
            return;
        }

        if (coordinateBeans == null) {
            coordinateBeans = new ArrayList<>();
        } else {
            coordinateBeans.clear();
        }
        for (LatLngBusds latLng : veheiletrack) {
            coordinateBeans.add(new CoordinateBean(latLng));
        }
        if (coordinateBeans == null || coordinateBeans.size() <= 0) {
            return;
        }

        // The trace client and the overlay are created on first use. The overlay must exist before
        // queryProcessedTrace, because all three trace callbacks call it without a null check.
        if (traceClient == null) {
            traceClient = LBSTraceClient.getInstance(getApplicationContext());
        }
        if (historyTraceOverlay == null) {
            historyTraceOverlay = new TraceOverlay(aMap);
        }
        List<TraceLocation> list = new ArrayList<>();
        for (CoordinateBean latLng : coordinateBeans) {
            TraceLocation traceLocation = new TraceLocation();
            // If a field fails to parse, only that point is affected. The fields set before the
            // bad value are kept, the rest keep their defaults, and the point is still added to
            // the list.
            try {
                traceLocation.setLatitude(Double.parseDouble(latLng.latitude));
                traceLocation.setLongitude(Double.parseDouble(latLng.longitude));
                traceLocation.setSpeed(Float.valueOf(latLng.speed));
                traceLocation.setBearing(Float.valueOf(latLng.direction));
                // loc_time is scaled by 1000 into milliseconds, so a value of 60 becomes 60000.
                traceLocation.setTime(Long.valueOf(latLng.loc_time)*1000);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            list.add(traceLocation);
        }
        // 将轨迹点转换为经纬度列表（结果未使用）
        convertTraceLocations(list);
        // 请求纠偏后的轨迹，结果在回调中绘制到地图
        traceClient.queryProcessedTrace(myLineID, list, LBSTraceClient.TYPE_AMAP, DriverGPSActivity.this);
    }

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
        if (segments == null) {
            return;
        }
        LogUtils.logDebug(Tag, "pro" + index + "  size:" + segments.size());
        historyTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_PROCESSING);
    }

    @Override
    public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitTime) {
        if (linepoints == null) {
            return;
        }
        if (historyPolyline != null) {
            historyPolyline.remove();
        }
        PolylineOptions mOverlayOptions = new PolylineOptions().addAll(linepoints)
                .width(15).color(getResources().getColor(R.color.common_text_gray));
        historyPolyline = aMap.addPolyline(mOverlayOptions);
        LogUtils.logInfo(Tag, "onFinished  size:" + linepoints.size());
        historyTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
        historyTraceOverlay.setDistance(distance);
        historyTraceOverlay.setWaitTime(waitTime);
    }

    @Override
    public void onRequestFailed(int lineID, String errorInfo) {
        LogUtils.logInfo(Tag, "onRequestFailed  info:" + errorInfo);
        historyTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FAILURE);
    }

    @Override
    protected void onDestroy() {
        if (driverHandler != null) {
            driverHandler.removeCallbacksAndMessages(null);
        }
        if (vehicleHandler != null) {
            vehicleHandler.removeCallbacksAndMessages(null);
        }
        if (traceClient != null) {
            traceClient.stopTrace();
            traceClient.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void setupMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.mMapView);
        if (mMapView == null) {
            return;
        }
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setInfoWindowAdapter(infoWindowAdapter);
        }
    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                // The pending driver poll is cancelled first, because a successful vehicle-GPS
                // reload posts it again. Without this, two polling loops would run at once.
                driverHandler.removeCallbacks(driverRefreshTask);
                loadVehicleGps(orderno);
                break;
            case R.id.iv_dial: {
                if (vehicleGPS != null) {
                    callDriver(vehicleGPS.driverphone);
                }
                break;
            }
            case R.id.tv_carLocation: {
                // Selecting the button makes updateCarMarker show the title panel. The marker is
                // rebuilt in both branches, so its icon matches the new selected state.
                tv_carLocation.setSelected(true);
                if (aMap != null && carCoordinate != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(carCoordinate.latitude),
                            Double.parseDouble(carCoordinate.longitude))));
                }
                if (carMarker == null) {
                    updateCarMarker();
                } else {
                    updateCarMarker();
                }
                break;
            }
            case R.id.tv_plus: {
                if (aMap != null) {
                    aMap.moveCamera(CameraUpdateFactory.zoomIn());
                }
                break;
            }
            case R.id.tv_subduce: {
                if (aMap != null) {
                    aMap.moveCamera(CameraUpdateFactory.zoomOut());
                }
                break;
            }
            case R.id.tv_upStation: {

                // Selecting this button turns on the station panel in updateUpStationMarker. It
                // also makes every later location fix re-plan the walking route.
                tv_upStation.setSelected(true);
                if (aMap != null && upCoordinate != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(upCoordinate.latitude),
                            Double.parseDouble(upCoordinate.longitude))));
                }
                if (myMarker == null) {
                    updateMyMarker();
                } else {
                    updateMyMarker();
                }
                if (upStationMarker == null) {
                    updateUpStationMarker();
                } else {
                    updateUpStationMarker();
                }
                searchWalkRoute();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills the driver name, remark and plate text views from the vehicle-GPS result.
     */
    private void showVehicleInfo(VehicleGPS vehicleGPS) {
        tv_drivername.setText(vehicleGPS.drivername);
        tv_remarks.setText(vehicleGPS.explain);
        tv_car_num.setText(vehicleGPS.vehicleno);
    }

    private void readOrderNo() {
        Intent intent = getIntent();
        orderno = intent.getStringExtra("orderno");
    }

    /**
     * Fetches the order's vehicle GPS data, which holds the boarding coordinate, the via points
     * and the driver's coordinate. It is the first load and also the fallback poll. The dialog
     * callbacks are empty, so the request shows no progress indicator.
     */
    private void loadVehicleGps(String orderno) {
        if (orderserver == null) {
            orderserver = new OrderService();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, orderserver);
        }
        orderserver.queryVehicleGps(orderno, new HttpCallback() {

            @Override
            protected void dialogDissmiss(String str) {
            }

            @Override
            protected void dialogShow(String str) {
            }

            @Override
            protected void handleSuccessMessage(Object object) {
                applyVehicleGps((VehicleGPS) object);
            }

            protected void applyVehicleGps(VehicleGPS object) {
                // The null check comes after the assignment, so a null result still clears
                // vehicleGPS, which makes the dial button do nothing.
                vehicleGPS = object;
                if (vehicleGPS != null) {
                    upCoordinate = new CoordinateBean(vehicleGPS.departcoordinate);
                }
                if (vehicleGPS == null) {
                    return;
                }
                // startCoordinate and endCoordinate come from the first and last via points and
                // are set only from this response. Driver-info polls never change them.
                if (vehicleGPS.routevialist != null && vehicleGPS.routevialist.size() > 0) {
                    startCoordinate = new CoordinateBean(vehicleGPS.routevialist.get(0).origin);
                    endCoordinate = new CoordinateBean(vehicleGPS.routevialist.get(vehicleGPS.routevialist.size() - 1).origin);
                }

                if (StringUtils.isNotEmpty(vehicleGPS.drivercoordinate)) {
                    carCoordinate = new CoordinateBean(vehicleGPS.drivercoordinate);
                }
                // Only a result with a via list switches polling. It stops the vehicle loop and
                // starts driver polling after 1 s. A result with no via list leaves whatever loop
                // is running unchanged.
                if (vehicleGPS != null && vehicleGPS.routevialist != null) {
                    showVehicleInfo(vehicleGPS);
                    vehicleHandler.removeCallbacks(vehicleRefreshTask);
                    //轮询司机位置
                    driverHandler.postDelayed(driverRefreshTask, 1000);
                }
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleFailMessage(String str) {
                // The error dialog closes the activity when dismissed, so polling is also stopped
                // here.
                showErrorDialog(str);
                vehicleHandler.removeCallbacks(vehicleRefreshTask);
            }

        });
    }

    /**
     * Polls live driver info for the order. The same callbacks either feed the redraw or, when the
     * response is empty, hand polling back to loadVehicleGps.
     */
    private void loadDriverInfo(String orderno) {
        if (orderserver == null) {
            orderserver = new OrderService();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, orderserver);
        }
        orderserver.queryDriverInfo(orderno, new HttpCallback() {

            @Override
            protected void dialogDissmiss(String str) {
            }

            @Override
            protected void dialogShow(String str) {
            }

            @Override
            protected void handleSuccessMessage(Object object) {
                applyDriverInfo((DriverInfoBusds) object);
            }

            protected void applyDriverInfo(DriverInfoBusds object) {
                // A null response stops driver polling and starts the 30 s vehicle loop after 1 s.
                // The last drawn state stays on the map.
                if (object == null) {
                    driverHandler.removeCallbacks(driverRefreshTask);
                    //改为轮询车辆GPS信息
                    vehicleHandler.postDelayed(vehicleRefreshTask, 1000);
                } else {
                    driverInfoBusds = object;
                    routevialist = driverInfoBusds.routevialist;
                    carTitle = driverInfoBusds.veheiletopinfo;
                    travelStatus = driverInfoBusds.travelstatus;
                    weakGpsTip = driverInfoBusds.pagestopinfo;
                    upStationName = driverInfoBusds.departname;
                    arrivalFlag = driverInfoBusds.isarrival;
                    // When both are present, the last point of the track overrides veheileaddress
                    // as the car position. For example, a 20-point track puts the car at point 20.
                    if (object.veheileaddress != null) {
                        carCoordinate = new CoordinateBean(object.veheileaddress);
                    }
                    if (object.veheiletrack != null && object.veheiletrack.size() > 0) {
                        LatLngBusds latLngBusds = object.veheiletrack.get(object.veheiletrack.size() - 1);
                        carCoordinate = new CoordinateBean(latLngBusds);
                    }
                    // All the fields above must be assigned before this call, because every
                    // drawing step reads them rather than the response.
                    refreshViews();
                }
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleFailMessage(String errorstr) {
                showErrorDialog(errorstr);
                driverHandler.removeCallbacks(driverRefreshTask);
            }
        });
    }

    /**
     * Order matters here. fitMapBounds runs first, so the first frame can include the car position
     * that was just updated. The route and track requests are asynchronous and draw later, while
     * the marker updates draw immediately.
     */
    private void refreshViews() {
        if (StringUtils.isNotEmpty(weakGpsTip)) {
            tv_tip_weakgps.setText(weakGpsTip);
            tv_tip_weakgps.setVisibility(View.VISIBLE);
        } else {
            tv_tip_weakgps.setVisibility(View.GONE);
        }
        fitMapBounds();
        searchDriveRoute();
        drawHistoryTrack();
        updateStartEndMarkers();
        updateUpStationMarker();
        updateCarMarker();
    }

    /**
     * Runs only on the first refresh. It frames every coordinate known at that moment, with 100
     * pixels of padding, and does not move the camera again after that.
     */
    private void fitMapBounds() {
        if (!firstShow) {
            return;
        }
        firstShow = false;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (startCoordinate != null) {
            builder.include(new LatLng(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude)));
        }
        if (endCoordinate != null) {
            builder.include(new LatLng(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude)));
        }
        if (upCoordinate != null) {
            builder.include(new LatLng(Double.parseDouble(upCoordinate.latitude), Double.parseDouble(upCoordinate.longitude)));
        }
        if (carCoordinate != null) {
            builder.include(new LatLng(Double.parseDouble(carCoordinate.latitude), Double.parseDouble(carCoordinate.longitude)));
        }
        if (myCoordinate != null) {
            builder.include(new LatLng(Double.parseDouble(myCoordinate.latitude), Double.parseDouble(myCoordinate.longitude)));
        }
        LatLngBounds bounds = builder.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    /**
     * 显示错误提示框
     *
     * @param title 提示文字
     */
    private void showErrorDialog(String title) {
        tipDialog = new TipDialog(this, "", title, new String[]{"好"},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        tipDialog.dismiss();
                    }
                }});
        tipDialog.show();
    }


    /**
     * A null or empty number shows a toast instead of dialling.
     */
    public void callDriver(String phoneNum) {
        if (phoneNum != null && !"".equals(phoneNum)) {
            MyApplication.dial(phoneNum);
        } else {
            MyApplication.showToast("暂无电话信息");
        }
    }

    /**
     * Both the full window and the contents delegate to the same builder, so the bubble looks the
     * same either way.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return getInfoWindowView(marker);
        }
    };

    /**
     * Builds the bubble from the marker's title. The fixed car, boarding-station and
     * current-location titles each get their own style. Any other non-empty title shows with its
     * snippet as the second line. Returning null for an empty car title or an empty generic title
     * produces no custom view.
     */
    private View getInfoWindowView(Marker marker) {
        String title = marker.getTitle();
        View infoWindow = View.inflate(this,
                R.layout.gps_map_view, null);
        View mapInfoLayout = infoWindow.findViewById(R.id.rl_mapinfo);
        TextView mapcarinfo = (TextView) infoWindow
                .findViewById(R.id.tv_title);
        TextView mapupstation = (TextView) infoWindow
                .findViewById(R.id.tv_sub);
        title = StringUtils.nullToEmpty(title);
        if ("车辆位置".equals(title)) {
            if (!StringUtils.isNotEmpty(carTitle)) {
                return null;
            }
            mapInfoLayout.setBackgroundResource(R.drawable.map_bubble_white);
            mapcarinfo.setTextColor(getResources().getColor(R.color.common_text));
            mapcarinfo.setText(carTitle);
            mapupstation.setVisibility(View.GONE);

        } else if ("上车地点".equals(title)) {
            mapInfoLayout.setBackgroundResource(R.drawable.map_bubble_gray);
            mapcarinfo.setTextColor(getResources().getColor(R.color.white));
            mapupstation.setTextColor(getResources().getColor(R.color.white));
            mapcarinfo.setText("上车站");
            if (StringUtils.isNotEmpty(upStationName)) {
                mapupstation.setVisibility(View.VISIBLE);
                mapupstation.setText(upStationName);
            }
        } else if ("当前位置".equals(title)) {
            mapInfoLayout.setBackgroundResource(R.drawable.map_bubble_gray);
            mapcarinfo.setTextColor(getResources().getColor(R.color.white));
            mapcarinfo.setText("您在这里");
            mapupstation.setVisibility(View.GONE);
        } else {
            mapInfoLayout.setBackgroundResource(R.drawable.map_bubble_gray);
            if (!StringUtils.isNotEmpty(title)) {
                return null;
            }
            mapcarinfo.setTextColor(getResources().getColor(R.color.white));
            mapcarinfo.setText(title);
            if (StringUtils.isNotEmpty(marker.getSnippet())) {
                mapupstation.setTextColor(getResources().getColor(R.color.white));
                mapupstation.setText(marker.getSnippet());
                mapupstation.setVisibility(View.VISIBLE);
            } else {
                mapupstation.setVisibility(View.GONE);
            }
        }
        return infoWindow;
    }

    /**
     * 将轨迹点转换成经纬度列表
     */
    public List<LatLng> convertTraceLocations(
            List<TraceLocation> locations) {
        List<LatLng> mapList = new ArrayList<LatLng>();

        for (TraceLocation location : locations) {
            mapList.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        return mapList;
    }

}
