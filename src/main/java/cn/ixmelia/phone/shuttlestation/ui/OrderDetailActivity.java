/*
 * Shows one shuttle-station order on an AMap map and reshapes the screen for each order status
 * code: title, top banner, station markers, route polylines, a moving car marker and info windows.
 * The presenter drives it by calling sendDetailMes with the order detail, setdpMes with live
 * driver data and setTractInfo with a recorded track. Each call may start asynchronous route
 * searches. Their callbacks refill the shared point lists (routeLinePoints, walkRouteLinePoints,
 * points) and redraw the route. Camera fitting runs through adjustCamera, which the isScaleCar and
 * isScaleStart flags hold to one fit per update, so callers clear both flags before calling it.
 * Order matters: sendDetailMes must run first, because it sets orderDetailBean and, through
 * addStartEndMarkers, startCoordinate and endCoordinate, which setdpMes and the location callbacks
 * read.
 */
package cn.ixmelia.phone.shuttlestation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseMapActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.CircleView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.view.CityCarMapHelper;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.bean.CoordinateBean;
import cn.ixmelia.phone.netcar.bean.PointVO;
import cn.ixmelia.phone.netcar.bean.TrackInfo;
import cn.ixmelia.phone.shuttlestation.bean.SDPSameShow;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;
import cn.ixmelia.phone.shuttlestation.present.ShuttlestationOrderdetailPresent;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderViewPresent;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderdetailPresent;
import cn.ixmelia.phone.shuttlestation.view.ShuttlestationOrderView;

import com.amap.overlay.WalkRouteOverlay;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.amap.api.trace.TraceListener;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is the presenter's view, the listener for the one-shot AMap location client and for
 * the map's blue-dot location changes, and a TraceListener whose callbacks are left empty.
 */
public class OrderDetailActivity extends BaseMapActivity
		implements IShuttlestationOrderdetailPresent.IShuttlestationOrderdetailView, AMapLocationListener, AMap.OnMyLocationChangeListener,TraceListener{
	/***************************************************变量区域***************************************************/
	boolean iscanvaStartEndPoint=false;
    /**
     * Created on the first showRequestDialog call and reused for every later request.
     */
    ProgressDialog progressDialog;
    /**
     * One-shot location client started by initViews once the trip is under way. onLocationChanged
     * stops it after the first fix that carries a city, and onDestroy releases it.
     */
    protected AMapLocationClient mlocationClient;
    /**
     * Remaining driving distance in metres from the latest route search. buildInfoWindow shows it
     * in kilometres with one decimal, so 2345 m is shown as 2.3.
     */
    float alldistance;
    /**
     * Driving path from the latest planDriveRoute result, which feeds the smooth-moving car
     * marker. Each successful search clears it and refills it inside the search callback.
     */
    volatile List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Sliding window of the last two driver positions. The first call adds the same position twice
     * ([a,a]), and each later call drops index 0 and appends the new one ([a,b], then [b,c]).
     * Index 0 is therefore the previous position and index 1 the current one.
     */
    List<LatLng> pointsDP = new ArrayList<LatLng>();
    /**
     * Passed to SmoothMoveMarker.setTotalDuration each time the car marker is given a new path.
     */
    private static final int moveingDuration = 0;
    /**
     * Rebuilt from scratch on every drawRoutePolyline call, so textures and points from earlier
     * draws do not carry over.
     */
    PolylineOptions polylineOptions; // 路线画笔
    /**
     * polyline and polylinetwo take turns holding the drawn route, and isCanvaOne chooses which
     * one the next draw replaces.
     */
    Polyline polyline;           // 路线画笔
    Polyline polylinetwo;           // 路线画笔
    PolylineOptions walkPolylineOptions;
    Polyline walkPolyline;
    Polyline walkPolylinetwo;
    /**
     * Points of the current driving route polyline. adjustCamera includes them in the bounds for
     * statuses 1 and 3.
     */
    List<LatLng> routeLinePoints = new ArrayList<LatLng>();
    /**
     * Walking path from the rider's location to the departure station, refilled by planWalkRoute.
     * adjustCamera uses it for statuses 1, 2 and 10.
     */
    List<LatLng> walkRouteLinePoints = new ArrayList<LatLng>();

    /**
     * Bottom order panel, inflated from the ViewStub the first time the presenter supplies its
     * sub-presenter. Its measured height sets the camera's bottom padding.
     */
    ShuttlestationOrderView shuttlestationOrderView;
    private ViewStub vt_view;
    private TextView top_title;
    /** start/end marker point*/
    private Marker startMarker,carMarker,myMarker,endMarker;
    /**
     * Remaining driving time in whole minutes, rounded up. A 125 s duration gives 2.08, which
     * becomes 3.
     */
    double alltime;
    IShuttlestationOrderdetailPresent shuttlestationOrderdetailPresent;
    /**
     * Latest order detail. Its status string selects nearly every branch in this class, and
     * setdpMes overwrites that status with the live one.
     */
    SOrderDetailBean orderDetailBean;
    /**
     * Created once and reused for every later initViews call.
     */
    protected AMapLocationClientOption mLocationOption = null;
    private WalkRouteOverlay walkRouteOverlay;
    /**
     * Removed from the map before each route redraw in planRouteFrom, and again when status 2
     * starts or clearRouteOverlay runs.
     */
    private com.amap.overlay.RouteOverlay leftRouteOverlay;
    /**
     * Carpool pick-up points parsed in setdpMes. The drive searches add them as markers and pass
     * them as route waypoints.
     */
    private ArrayList<LatLonPoint> wayPoints;
    /**
     * Markers drawn for wayPoints. They are removed through clearWayPointMarkers before a new list
     * is parsed and when the trip ends or is cancelled.
     */
    private ArrayList<Marker> wayPointMarkers;
    /**
     * The car icon, created on first use in moveCarAlongPath. canvaHandler uses its current
     * position as the start of the car-to-station search.
     */
    SmoothMoveMarker smoothMarker;
    /**
     * Latest live driver snapshot from setdpMes. It supplies the car position (terminal) and the
     * live order status to the search callbacks.
     */
    SDPSameShow dpSameShow;
    long canvaLineWaittime=0;

    /**
     * Parsed from the order's departure and arrival station coordinate strings in
     * addStartEndMarkers. myCoordinate holds the latest blue-dot fix.
     */
    CoordinateBean startCoordinate;
    CoordinateBean endCoordinate;
    CoordinateBean myCoordinate;

    /**
     * Marker titles that tell buildInfoWindow which layout to build: WINDOW_START for the
     * departure marker, WINDOW_CAR for the car.
     */
    private final String WINDOW_START = "0";
    private final String WINDOW_CAR = "1";
    /**
     * Zoom level recorded after each adjustCamera pass.
     */
    private float defalutScale;

    /**
     * Stops the countdown and clears isstart, so the next start-marker info window builds the
     * countdown again from receivingDownTime.
     */
    @Override
    protected void onStop() {
        if (circleView!=null){
            isstart=false;
            circleView.stop();
        }
        super.onStop();
    }

    /**
     * Releases the presenter first, then stops and destroys the location client and nulls it, so
     * no location callback reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (shuttlestationOrderdetailPresent!=null){
            shuttlestationOrderdetailPresent.onDestory();
        }
        if (null != mlocationClient) {
            if (mlocationClient.isStarted()) {
            	mlocationClient.stopLocation();
            }
            mlocationClient.onDestroy();
            mlocationClient = null;
        }

        super.onDestroy();
    }

    /**
     * The layout must be set before findViewById. The presenter is created before the map, so it
     * exists before any map or location callback can ask it for the route strategy.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitleAndButtonIcons("订单详情", R.drawable.back, 0);
        setContentView(R.layout.activity_order_detail);
        vt_view=findViewById(R.id.vt_view);
        initPresenter();
        setupMap(savedInstanceState);
    }

    /**
     * Reads the "isfirst" flag and the order number from the launching intent, then binds this
     * activity as the presenter's view.
     */
    private void initPresenter() {
        Intent intent = getIntent();
        isfirst = intent.getBooleanExtra("isfirst",false);
        String orderno = intent.getStringExtra("orderno");
        shuttlestationOrderdetailPresent = new ShuttlestationOrderdetailPresent(mContext,orderno);
        shuttlestationOrderdetailPresent.setIView(this);
    }

    /**
     * Returns early if the layout has no map view. The AMap instance and its listeners are set up
     * only once, when aMap is still null.
     */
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
            aMap.setInfoWindowAdapter(imageInfoWindowAdapter);
            // 行程中点击浮窗打开预估费用说明页
            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if (orderDetailBean.data.status.equals("3")) {
                        Intent intent = new Intent(OrderDetailActivity.this, WebBrowseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", UrlConfig.baseUrl + "public/www/netcar/help/netcar-estimatecost.html?price="
                                + orderDetailBean.data.predictfee + "&vttypeid=" + orderDetailBean.data.vttypeid
                                + "&citycode=" + orderDetailBean.data.departcitycode
                                + "&businesscode=" + orderDetailBean.data.businesscode);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
    }
    /**
     * Both content callbacks delegate to buildInfoWindow. The refresh interval is 100 ms while
     * status is 1, so the countdown redraws smoothly, and 1000 ms otherwise (see sendDetailMes).
     */
    AMap.ImageInfoWindowAdapter imageInfoWindowAdapter = new AMap.ImageInfoWindowAdapter() {

        @Override
        public long getInfoWindowUpdateTime() {
            return infoupdatetime;
        }

        @Override
        public View getInfoWindow(Marker argo0) {
            return buildInfoWindow(argo0);
        }

        @Override
        public View getInfoContents(Marker argo0) {
            return buildInfoWindow(argo0);
        }
    };
    /**
     * True once the countdown has been started, or once the target time could not be parsed. This
     * stops every info-window refresh from restarting the countdown.
     */
    boolean isstart=false;
    int infoupdatetime=1000;
    /**
     * Holds whichever info-window layout was built last. The start branch reuses it when it is
     * non-null, and the car branch replaces it or sets it to null.
     */
    View infoWindowLayout = null;
    private CircleView circleView;
    /**
     * Builds the info-window view for the start or car marker from the order status and the latest
     * distance and time values. It returns whatever infoWindowLayout holds at the end, which is
     * null for the car marker outside status 3.
     */
    private View buildInfoWindow(Marker marker) {
        if (WINDOW_START.equals(marker.getTitle())) {// 起点处浮窗
            Log.i("dev","marker_title:"+marker.getTitle());
            if (infoWindowLayout == null) {
                infoWindowLayout = View.inflate(this,
                        R.layout.gps_map_startaddress, null);
               circleView = (CircleView) infoWindowLayout.findViewById(R.id.cv_shuttle);
            }
            // Status 1 shows the countdown panel and hides the text panel. The countdown runs to
            // receivingDownTime, which is parsed as "yyyy-MM-dd HH:mm:ss".
            if (orderDetailBean.data.status.equals("1")){
                RelativeLayout rl_mapinfo=(RelativeLayout) infoWindowLayout.findViewById(R.id.rl_mapinfo);
                LinearLayout ll_shuttle=(LinearLayout) infoWindowLayout.findViewById(R.id.ll_shuttle);
                ll_shuttle.setVisibility(View.VISIBLE);
                rl_mapinfo.setVisibility(View.GONE);
                if (!isstart){
                    try {
                        SimpleDateFormat sf_input_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date reachondutytime=sf_input_date.parse(StringUtils.nullToEmpty(orderDetailBean.data.receivingDownTime));
                        // Milliseconds left until that time. For example, 90500 ms becomes 90
                        // seconds after the integer division below.
                        long timetocar=reachondutytime.getTime()-System.currentTimeMillis();
                        if (timetocar>0){
                            isstart=true;
                            circleView.setTimeToStart(Integer.parseInt(String.valueOf(timetocar/1000)));
                        }
                        else
                            isstart=false;

                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A parse failure marks the countdown as started, so the map's periodic
                        // refresh does not retry the parse each time.
                        isstart=true;
                    }
                }

            }else if (orderDetailBean.data.status.equals("10")){
                RelativeLayout rl_mapinfo=(RelativeLayout) infoWindowLayout.findViewById(R.id.rl_mapinfo);
                LinearLayout ll_shuttle=(LinearLayout) infoWindowLayout.findViewById(R.id.ll_shuttle);
                TextView tv_text_black=infoWindowLayout.findViewById(R.id.tv_text_black);
                tv_text_black.setText("在这里上车");
                tv_text_black.setTextColor(getResources().getColor(R.color.black_text));
                rl_mapinfo.setVisibility(View.VISIBLE);
                ll_shuttle.setVisibility(View.GONE);
            }
            else if (orderDetailBean.data.status.equals("2")){
                RelativeLayout rl_mapinfo=(RelativeLayout) infoWindowLayout.findViewById(R.id.rl_mapinfo);
                LinearLayout ll_shuttle=(LinearLayout) infoWindowLayout.findViewById(R.id.ll_shuttle);
                TextView tv_text_black=infoWindowLayout.findViewById(R.id.tv_text_black);
                tv_text_black.setText("司机已到达");
                tv_text_black.setTextColor(getResources().getColor(R.color.wyc_yellow));
                rl_mapinfo.setVisibility(View.VISIBLE);
                ll_shuttle.setVisibility(View.GONE);
            }
        }else if (WINDOW_CAR.equals(marker.getTitle())){
            infoWindowLayout=null;
            infoWindowLayout = View.inflate(this,
                    R.layout.gps_map_shuttle, null);
            RelativeLayout rl_mapinfo=(RelativeLayout) infoWindowLayout.findViewById(R.id.rl_mapinfo_2);
            TextView tv_distance=(TextView) infoWindowLayout.findViewById(R.id.tv_distance_start);
            TextView tv_time=(TextView) infoWindowLayout.findViewById(R.id.tv_time_start);
            // Metres to kilometres, then rounded half-up to one decimal through BigDecimal. For
            // example, 1550 m gives 1.55, which becomes 1.6.
            float mdistance=alldistance/1000;
            BigDecimal bg=new BigDecimal(mdistance);
            mdistance=bg.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
            if (orderDetailBean.data.status.equals("3")){
                try {
                    tv_time.setText(String.valueOf(alltime));
                    tv_distance.setText(String.valueOf(mdistance));
                    rl_mapinfo.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    Log.i("dev",e.getMessage());
                }

            }else {
                infoWindowLayout=null;
            }



        }
        return infoWindowLayout;
    }

    /**
     * A ViewStub can be inflated only once, so the panel is inflated on the first call and reused
     * afterwards. Every call then rebinds the panel to the new sub-presenter.
     */
    @Override
    public void setShuttlestationOrderViewPresent( IShuttlestationOrderViewPresent.IPShuttlestationOrderView iPShuttlestationOrderView) {
        if (shuttlestationOrderView==null){
            shuttlestationOrderView = (ShuttlestationOrderView) vt_view.inflate().findViewById(R.id.shuttlestationorderview);
        }
        shuttlestationOrderView.setShuttlestationOrderdetailPresent(mContext,iNetCarOrderView,iPShuttlestationOrderView);
    }
    /**
     * Set after the carpool id has been copied into the order detail once, so later live updates
     * do not rebind the panel or show the banner again.
     */
    boolean iscarpoolId=false;
    @Override
    public void setdpMes(SDPSameShow bean) {
        dpSameShow=bean;
        // Later callbacks read orderDetailBean.data.status, so the live status has to be written
        // here before any search starts.
        orderDetailBean.data.status=bean.orderStatus;
        // Waypoints and carpool data are handled only when a carpool id is present and both the
        // panel and the detail exist.
        if (StringUtils.isNotEmpty(bean.carpoolId)&&shuttlestationOrderView!=null&&orderDetailBean!=null){
            if (bean.wayPointList!=null&&bean.wayPointList.size()>0){
                if (wayPoints==null){
                    wayPoints=new ArrayList<LatLonPoint>();
                }
                if (wayPointMarkers==null){
                    wayPointMarkers=new ArrayList<Marker>();
                }
                // Old waypoint markers are removed before the list is replaced, so a changed
                // carpool does not leave stale markers behind.
                if (wayPointMarkers!=null&&wayPointMarkers.size()>0){
                    clearWayPointMarkers();
                }
                wayPoints.clear();
                for (int i=0;i<bean.wayPointList.size();i++){
                    // Each waypoint string is "longitude,latitude", so index 1 becomes the
                    // latitude. For example, "116.4,39.9" gives latitude 39.9 and longitude 116.4.
                    String[] wayPointdata= bean.wayPointList.get(i).split(",");
                    LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(wayPointdata[1]),Double.parseDouble(wayPointdata[0]));
                    wayPoints.add(latLonPoint);
                }

            }else {
                if (wayPointMarkers!=null&&wayPointMarkers.size()>0){
                    clearWayPointMarkers();
                }
                if (wayPoints!=null) wayPoints.clear();
            }
            if (!iscarpoolId){
                orderDetailBean.data.carpoolId=dpSameShow.carpoolId;
                shuttlestationOrderView.setdata(orderDetailBean);
                top_title.setVisibility(View.VISIBLE);
                iscarpoolId=true;
            }
        }
        // Clearing both flags lets adjustCamera refit once for this update.
        isScaleCar = false;
        isScaleStart = false;
        adjustCamera();
        // During pickup (status 1), the drive search runs from the driver's previous position to
        // the current one, taken from the snapshot's terminal location.
        if (bean.orderStatus.equals("1")) {
            planDriveRoute(null);
        } else if (bean != null && (bean.orderStatus.equals("3") || bean.orderStatus.equals("4"))) {
            planDriveRoute(new LatLng(Double.valueOf(bean.terminal.location.latitude), Double.valueOf(bean.terminal.location.longitude)));
            planRouteFrom(Double.valueOf(bean.terminal.location.latitude), Double.valueOf(bean.terminal.location.longitude));
        }
        else if (bean != null && bean.orderStatus.equals("5")) {
            planRouteFrom(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude));
        }
    }
    /**
     * Removes every waypoint marker from the map, then empties the list so later additions start
     * from nothing.
     */
    private void clearWayPointMarkers(){
        for (Marker marker:wayPointMarkers){
            marker.remove();
        }
        wayPointMarkers.clear();
    }
    private boolean isfirst;

    @Override
    public void sendDetailMes(SOrderDetailBean bean) {
        if (bean == null){
            return;
        }

        orderDetailBean= bean;

        // The launch-time "isfirst" flag is passed to the panel only while the order is still
        // being booked (status 0).
        if (orderDetailBean.data.status.equals("0")){
            if (isfirst)
             orderDetailBean.data.isfirst=true;
            else
                orderDetailBean.data.isfirst=false;
        }

        // Station markers and coordinates are set only on the first detail. Later details do not
        // move them, and startCoordinate is set from here on.
        if (!iscanvaStartEndPoint){
            addStartEndMarkers();
            iscanvaStartEndPoint=true;
        }
        shuttlestationOrderView.setdata(orderDetailBean);
        String status= bean.data.status;
        if (status.equals("1")){//接驾中
            infoupdatetime=100;
        }else {
            infoupdatetime=1000;
        }


        // Any exception in a status branch is caught below and logged, which skips the rest of
        // that branch and the final camera refit.
        try{
            // Status 0 (booking) shows the free-cancel deadline in orange inside the banner and
            // turns on blue-dot tracking.
            if (status.equals("0")) {//预约中
                setTitleAndButtonTexts("等待派车", "", "", R.drawable.back, 0);
                top_title.setVisibility(View.GONE);
                Spanned text = Html.fromHtml(
                        "<font color= '#333333'>司机正在飞速赶来中，请稍等。若您改变行程，可在</font>"
                                +"<font color= '#ff720e'>"+StringUtils.nullToEmpty(bean.data.freeCancelTime)+"</font>"
                                +"<font color= '#333333'>前免费取消</font>");
                top_title.setText(text);
                startLocationTracking();
            } else if (status.equals("1")) {//接驾中
                setTitleAndButtonTexts("接驾中", "", "", R.drawable.back, 0);
                if ("3".equals(bean.data.useCarWay)) {
                    top_title.setVisibility(View.VISIBLE);
                } else {
                    top_title.setVisibility(View.GONE);
                }
                Spanned text = Html.fromHtml(
                        "<font color= '#333333'>司机正在飞速赶来中，请稍等。若您改变行程，可在</font>"
                                +"<font color= '#ff720e'>"+StringUtils.nullToEmpty(bean.data.freeCancelTime)+"</font>"
                                +"<font color= '#333333'>前免费取消</font>");
                top_title.setText("司机正在接驾中，请遵守系统接送顺序");
                startLocationTracking();
            } else if (status.equals("2")) {//已到达
                setTitleAndButtonTexts("司机已到达", "", "", R.drawable.back, 0);
                top_title.setVisibility(View.VISIBLE);
                top_title.setText("请您尽快上车，若您迟到司机可能取消订单，影响您的出行");
                startLocationTracking();
                if (leftRouteOverlay!=null) leftRouteOverlay.removeFromMap();
                // Removes any queued canvaHandler message, so a car-to-station route is not
                // redrawn once the driver has arrived.
                canvaHandler.removeCallbacksAndMessages(null);
                if (polyline!=null){
                    polyline.remove();
                }
                if (polylinetwo!=null){
                    polylinetwo.remove();
                }
                startMarker.showInfoWindow();

            }else if (status.equals("3")) {//行程中
                setTitleAndButtonTexts("行程中", "", "", R.drawable.back, 0);
                top_title.setText(StringUtils.nullToEmpty(bean.data.infoText));
                stopMyLocation();
                initViews();
                if (polyline!=null){
                    polyline.remove();
                }
                moveCarAlongPath();
                if (walkRouteOverlay != null) walkRouteOverlay.removeFromMap();
            }
            else if (status.equals("4")) {//行程结束
                if (!isendline){
                    setTitleAndButtonTexts("行程结束", "", "", R.drawable.back, 0);
                    top_title.setVisibility(View.GONE);
                    stopMyLocation();
                    stopLocation();
                    if (startMarker!=null){
                        startMarker.hideInfoWindow();
                    }
                    if (polyline!=null){
                        polyline.remove();
                    }
                    if (polylinetwo!=null){
                        polylinetwo.remove();
                    }
                    if (walkRouteOverlay != null) walkRouteOverlay.removeFromMap();
                    if (smoothMarker!=null) smoothMarker.removeMarker();
                    if (wayPointMarkers!=null&&wayPointMarkers.size()>0)
                        clearWayPointMarkers();
                    planRouteFrom(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude));
                    adjustCamera();
                    isendline=true;
                }

            }else if (status.equals("5") || status.equals("6")) {
                setTitleAndButtonTexts("订单详情", "", "", R.drawable.back, 0);
                top_title.setVisibility(View.GONE);
                if (startMarker!=null){
                    startMarker.hideInfoWindow();
                }
                if (polyline!=null){
                    polyline.remove();
                }
                if (polylinetwo!=null){
                    polylinetwo.remove();
                }
                if (walkRouteOverlay != null) walkRouteOverlay.removeFromMap();
                if (smoothMarker!=null) smoothMarker.removeMarker();
                if (wayPointMarkers!=null&&wayPointMarkers.size()>0)
                    clearWayPointMarkers();
                clearRouteOverlay();
                adjustCamera();

            }else if (status.equals("10")) {//等待接驾
                setTitleAndButtonTexts("等待接驾", "", "", R.drawable.back, 0);
                top_title.setVisibility(View.VISIBLE);
                Spanned text = Html.fromHtml(
                        "<font color= '#333333'>出发时间</font>"
                                +"<font color= '#ff720e'>"+StringUtils.nullToEmpty(bean.data.freeCancelTime)+"</font>"
                                +"<font color= '#333333'>,请提前做好出行准备</font>");
                top_title.setText(text);
                startMarker.showInfoWindow();

                startLocationTracking();
            }else if (status.equals("12")) {//订单关闭
                setTitleAndButtonTexts("订单关闭", "", "", R.drawable.back, 0);
                top_title.setVisibility(View.GONE);
                clearRouteOverlay();
                if (polyline!=null){
                    polyline.remove();
                }
                if (polylinetwo!=null){
                    polylinetwo.remove();
                }
                if (walkRouteOverlay != null) walkRouteOverlay.removeFromMap();
                if (smoothMarker!=null) smoothMarker.removeMarker();
            }
            else if (! status.equals("1")) {//取消
                setTitleAndButtonTexts("订单取消", "", "", R.drawable.back, 0);
                top_title.setVisibility(View.GONE);
                if (polyline!=null){
                    polyline.remove();
                }
                if (polylinetwo!=null){
                    polylinetwo.remove();
                }
                if (walkRouteOverlay != null) walkRouteOverlay.removeFromMap();
                if (smoothMarker!=null) smoothMarker.removeMarker();
                if (startMarker!=null){
                    startMarker.hideInfoWindow();
                }
                if (wayPointMarkers!=null&&wayPointMarkers.size()>0)
                    clearWayPointMarkers();
                adjustCamera();
                clearRouteOverlay();
            }
            // A final refit runs after every status branch, so the camera matches the overlays
            // that remain.
            isScaleCar = false;
            isScaleStart = false;
            adjustCamera();
        }catch (Exception e){
            Log.i("dev","title开始判断异常："+e.getMessage());
        }


    }
    @Override
    public void setTractInfo(TrackInfo trackInfo) {
        routeLinePoints.clear();
        for (PointVO pointVO : trackInfo.points) {
            LatLng latLng = new LatLng(Double.valueOf(pointVO.location.split(",")[0]), Double.valueOf(pointVO.location.split(",")[1]));
            routeLinePoints.add(latLng);
        }
        drawRoutePolyline();
        isScaleCar = false;
        isScaleStart = false;
        adjustCamera();
    }

    /**
     * The panel's locate button clears the fit flags, so the camera fits the current status's
     * points again.
     */
    public ShuttlestationOrderView.INetCarOrderView iNetCarOrderView = new ShuttlestationOrderView.INetCarOrderView() {

        @Override
        public void locationbtn() {
            isScaleCar = false;
            isScaleStart = false;
            adjustCamera();
        }
    };
    @Override
    public void showRequestDialog() {
        if (progressDialog==null){
            progressDialog=new ProgressDialog(this);
        }
        progressDialog.show();
        
    }

    @Override
    public void hideRequestDialog() {
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
        
    }
    /**
     * Handles the result of the payment screen. With no result data it sends message 8, the same
     * message a "fail" result sends. "success" sends 7, and "cancel" only shows a toast.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			shuttlestationOrderdetailPresent.sendMyMessage(8);
		} else {
			if (data.getExtras().getString("pay_result") != null) {
				String str = data.getExtras().getString("pay_result");
				if ("success".equalsIgnoreCase(str)) {
					shuttlestationOrderdetailPresent.sendMyMessage(7);
				} else if ("fail".equalsIgnoreCase(str)) {
					shuttlestationOrderdetailPresent.sendMyMessage(8);
				} else if ("cancel".equalsIgnoreCase(str)) {
					MyApplication.showToast("用户取消支付");
				}
			}
		}
	}

    /***************************************************功能区域***************************************************/
    
	private boolean isScaleCar = false, isScaleStart = false;
	/**
	 * Set after the trip-ended view is drawn, so repeated status-4 details do not rebuild it.
	 */
	boolean isendline=false;
	/**
	 * Fits the camera to the points that matter for the current status: walk and route paths, car,
	 * current location, stations. The rectangle is padded by the top banner plus three title-bar
	 * heights, and by the panel height plus a margin. For example, a 40 px banner and 48 px title
	 * give 184 px of top padding. isScaleCar and isScaleStart hold it to one fit until a caller
	 * clears them.
	 */
	private void adjustCamera() {
        try{
            // The pickup view needs live data. Without dpSameShow, status 1 falls to the last
            // branch, which skips it.
            if (dpSameShow != null && "1".equals(orderDetailBean.data.status)) {
                if (!isScaleCar) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    points.addAll(walkRouteLinePoints);//步行规划路径
                    points.addAll(routeLinePoints);//司机规划路径
                    // The car position is included only when the snapshot carries a locate time.
                    if (dpSameShow != null && dpSameShow.terminal != null && dpSameShow.terminal.locatetime != null) {
                        LatLng carMarkerLatLng = new LatLng(Double.valueOf(dpSameShow.terminal.location.latitude), Double.valueOf(dpSameShow.terminal.location.longitude));
                        points.add(carMarkerLatLng);//司机当前位置
                    }
                    LatLng startMarkerLatLng = new LatLng(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude));
                    points.add(startMarkerLatLng);//起点
                    LatLngBounds.Builder latlngBoundsBuilder = LatLngBounds.builder();
                    for (LatLng point : points) {
                        latlngBoundsBuilder.include(point);
                    }
                    // 移动到指定位置
                    moveCameraToBounds(latlngBoundsBuilder.build(), 300, 120, top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, shuttlestationOrderView.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else if ("2".equals(orderDetailBean.data.status)) {// 已到达
                if (!isScaleCar) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    points.addAll(walkRouteLinePoints);
                    if (dpSameShow != null && dpSameShow.terminal != null && dpSameShow.terminal.locatetime != null) {
                        LatLng latLng = new LatLng(
                                Double.valueOf(dpSameShow.terminal.location.latitude), Double.valueOf(dpSameShow.terminal.location.longitude));
                        points.add(latLng);
                    }
                    points.add(com.amap.LocationHelper.getCurrentLatLng());
                    LatLng startMarkerLatLng = new LatLng(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude));
                    points.add(startMarkerLatLng);
                    LatLngBounds.Builder latlngBoundsBuilder = LatLngBounds.builder();
                    for (LatLng point : points) {
                        latlngBoundsBuilder.include(point);
                    }
                    // 移动到指定位置
                    moveCameraToBounds(latlngBoundsBuilder.build(), 200, 120, top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, shuttlestationOrderView.getMeasuredHeight() + 160);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else if ("3".equals(orderDetailBean.data.status)) {// 行程中
                if (!isScaleCar) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    points.addAll(routeLinePoints);
                    LatLng carMarkerLatLng = null;
                    if (dpSameShow != null && dpSameShow.terminal != null && dpSameShow.terminal.locatetime != null) {
                        carMarkerLatLng = new LatLng(Double.valueOf(dpSameShow.terminal.location.latitude),
                                Double.valueOf(dpSameShow.terminal.location.longitude));
                        points.add(carMarkerLatLng);
                    }
                    LatLng stopMarkerLatLng = new LatLng(Double.valueOf(endCoordinate.latitude),
                            Double.valueOf(endCoordinate.longitude));
                    points.add(stopMarkerLatLng);
                    LatLngBounds.Builder latlngBoundsBuilder = LatLngBounds.builder();
                    for (LatLng point : points) {
                        latlngBoundsBuilder.include(point);
                    }

                    // 移动到指定位置
                    moveCameraToBounds(latlngBoundsBuilder.build(), 120, 120, top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, shuttlestationOrderView.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else if ("10".equals(orderDetailBean.data.status)) {// 等待接驾
                if (!isScaleCar) {
                    // 步行路线
                    List<LatLng> points = new ArrayList<LatLng>();
                    points.addAll(walkRouteLinePoints);
                    LatLng startLatLng = com.amap.LocationHelper.getCurrentLatLng();
                    points.add(startLatLng);
                    LatLng endLatLng = new LatLng(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude));
                    points.add(endLatLng);

                    LatLngBounds.Builder latlngBoundsBuilder = LatLngBounds.builder();
                    for (LatLng point : points) {
                        latlngBoundsBuilder.include(point);
                    }
                    // 移动到指定位置
                    moveCameraToBounds(latlngBoundsBuilder.build(), 120, 120, top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, shuttlestationOrderView.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else if ("4".equals(orderDetailBean.data.status) || "5".equals(orderDetailBean.data.status)) {
                if (!isScaleCar) {
                    moveCameraToBounds(calcBounds(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude), Double.valueOf(endCoordinate.latitude), Double.valueOf(endCoordinate.longitude)), 120, 120, titleView.getMeasuredHeight() * 3, shuttlestationOrderView.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else {
                String stutuse = orderDetailBean.data.status;
                if (!stutuse.equals("1") && !stutuse.equals("2") && !stutuse.equals("3") && !stutuse.equals("10")) {
                    if (!isScaleStart) {
                        isScaleStart = true;
                        moveCameraToBounds(calcBounds(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude), Double.valueOf(endCoordinate.latitude), Double.valueOf(endCoordinate.longitude)), 120, 120, titleView.getMeasuredHeight() * 3, shuttlestationOrderView.getMeasuredHeight() + 60);
                    }
                }
            }
            defalutScale = aMap.getCameraPosition().zoom;
        }catch (Exception e){
            Log.i("dev","地图缩放异常："+e.getMessage());
        }


    }

    /**
     * Moves the camera at once if the panel has been measured. Otherwise the move is posted to the
     * panel's message queue, so it runs after the pending layout pass.
     */
    private void moveCameraToBounds(final LatLngBounds bounds, final int left, final int right, final int top, final int bottom){
        if (shuttlestationOrderView.getMeasuredHeight()!=0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left,
                    right, top, bottom));
        }else {
            shuttlestationOrderView.post(new Runnable() {
                @Override
                public void run() {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left,
                            right, top, bottom));
                }
            });
        }
    }

    /**
     * 创建范围
     */
    public static LatLngBounds calcBounds(Double lat1, Double lng1, Double lat2, Double lng2) {
        Double neLat, neLng, swLat, swLng;
        if (lat1 >= lat2) {
            neLat = lat1;
            swLat = lat2;
        } else {
            neLat = lat2;
            swLat = lat1;
        }
        if (lng1 >= lng2) {
            neLng = lng1;
            swLng = lng2;
        } else {
            neLng = lng2;
            swLng = lng1;
        }
        LatLng northeast = new LatLng(neLat, neLng);
        LatLng southwest = new LatLng(swLat, swLng);
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Turns on the map's blue-dot location with the rider icon, a transparent accuracy circle and
     * a 5000 ms interval. Each fix arrives in onMyLocationChange.
     */
    private void startLocationTracking(){

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.interval(5000);
        myLocationStyle.strokeColor(getResources().getColor(R.color.alltransparent));
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.alltransparent));
        myLocationStyle.myLocationType(5);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.netcar_icon_user, null)));
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setOnMyLocationChangeListener(this);


    }


    /**
     * Requests a walking route from the rider's last fix to the departure station. It returns
     * without a search until the fix, the station and the presenter's route strategy all exist.
     */
    private void planWalkRoute() {
        if (myCoordinate == null)
            return;
        if (startCoordinate == null)
            return;
        String sp = shuttlestationOrderdetailPresent.getDriverRouteline();
        if (StringUtils.isEmpty(sp))
            return; // the route strategy has not been loaded yet (a fix can come before it)

        LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(myCoordinate.latitude), Double.parseDouble(myCoordinate.longitude));
        LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude));

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // The presenter's strategy string is parsed with Integer.valueOf and used as the walking
        // route mode. A non-numeric value throws here.
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, Integer.valueOf(sp));
        RouteSearch routeSearch = null;
        try {
            routeSearch = new RouteSearch(OrderDetailActivity.this);
        } catch (com.amap.api.services.core.AMapException e) {
            e.printStackTrace();
        }
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
                // The list is emptied before the result code is checked, so a failed search leaves
                // no walking path in the camera bounds.
                walkRouteLinePoints.clear();
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // Only the first path is used. Its step polylines are joined in order
                            // into one point list, and the camera is then refit to include it.
                            WalkPath walkPath = result.getPaths().get(0);
                            for (WalkStep walkStep : walkPath.getSteps()) {
                                for (LatLonPoint latLonPoint : walkStep.getPolyline()) {
                                    LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                                    walkRouteLinePoints.add(latLng);
                                }
                            }
                            isScaleCar = false;
                            isScaleStart = false;
                            adjustCamera();
                        } else if (result != null) {
                            result.getPaths();
                        }
                    }
                }
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
            }

            @Override
            public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
            }
        });
        routeSearch.calculateWalkRouteAsyn(query);

    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location == null)
            return;
        if (myCoordinate == null)
            myCoordinate = new CoordinateBean();
        myCoordinate.latitude = String.valueOf(location.getLatitude());
        myCoordinate.longitude = String.valueOf(location.getLongitude());
        if (myMarker != null)
            myMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        if (orderDetailBean.data.status.equals("1") || orderDetailBean.data.status.equals("2")||orderDetailBean.data.status.equals("10")) {
            planWalkRoute();
        }
    }
    /**
     * Plans the driver's recent drive segment from the previous to the current position, adds the
     * waypoint markers, then feeds the result to the car animation. Unless the driver has arrived,
     * it then queues the car-to-station search. A null latLng means the snapshot's terminal
     * position.
     */
    private void planDriveRoute(LatLng latLng) {
        String sp = shuttlestationOrderdetailPresent.getDriverRouteline();
        if (StringUtils.isEmpty(sp)){
            return;
        }
        if (latLng == null)
             latLng = new LatLng(Double.valueOf(dpSameShow.terminal.location.latitude), Double.valueOf(dpSameShow.terminal.location.longitude));
        if (pointsDP.size() > 1) {
            pointsDP.remove(0);
        } else {
            pointsDP.add(latLng);//添加起点
        }
        pointsDP.add(latLng);
        LatLonPoint startPoint = new LatLonPoint(pointsDP.get(0).latitude, pointsDP.get(0).longitude);
        LatLonPoint endPoint = new LatLonPoint(pointsDP.get(1).latitude, pointsDP.get(1).longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // Waypoint markers are added on each call. setdpMes clears the old ones only when a new
        // list arrives.
        if (wayPoints!=null&&wayPoints.size()>0){
            for (int i=0;i<wayPoints.size();i++){
                View markerView = LayoutInflater.from(this).inflate(R.layout.shuttle_icon_pathway, null);
                LatLonPoint latLonPoint =wayPoints.get(i);
                Marker marker=aMap.addMarker(
                        new MarkerOptions().position(new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude())).icon(
                                BitmapDescriptorFactory.fromView(markerView)));
                wayPointMarkers.add(marker);
            }
        }

        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, Integer.valueOf(sp),
               (wayPoints != null && wayPoints.size() > 0) ? null : wayPoints, null, "");
        RouteSearch routeSearch = null;
        try {
            routeSearch = new RouteSearch(OrderDetailActivity.this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        RouteSearch.OnRouteSearchListener mRouteSearchListener =  new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                            // The lock is the listener object itself, so searches started from
                            // separate planDriveRoute calls use separate locks.
                            synchronized (this) {
                                if (result.getPaths().size() > 0) {

                                    DrivePath drivePath = result.getPaths().get(0);
                                    // The old path is dropped, and the first path's step polylines
                                    // become the new points list for the car marker.
                                    points.clear();

                                    for (DriveStep drivestep : drivePath.getSteps()) {
                                        for (LatLonPoint latlonpoint : drivestep.getPolyline()) {
                                            LatLng latLng = new LatLng(latlonpoint.getLatitude(), latlonpoint.getLongitude());
                                            points.add(latLng);
                                        }
                                    }
                                    Log.i("dev", "points:" + points.size());
                                    canvaLineWaittime = 0 / points.size();
                                    moveCarAlongPath();
                                    // The queued message makes canvaHandler plan the
                                    // car-to-station route on the main thread. It is skipped once
                                    // the driver has arrived (status 2).
                                    if (!dpSameShow.orderStatus.equals("2")){
                                        Message message=canvaHandler.obtainMessage();
                                        canvaHandler.sendMessageDelayed(message,0);
                                    }
                                        Log.i("dev","路线绘制间隔时间："+canvaLineWaittime);

                                } else if (result != null) {
                                    result.getPaths();
                                }
                            }
                    }
                }

                  }
            @Override
            public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
            }
            @Override
            public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
            }
            @Override
            public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
            }
        };
        routeSearch.setRouteSearchListener(mRouteSearchListener);
        routeSearch.calculateDriveRouteAsyn(query);

    }
    /**
     * Removes the older of the two route lines. drawRoutePolyline posts this handler 5 seconds
     * after each draw, and by then isCanvaOne already points at the line that was not just drawn.
     */
    Handler canvalineHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isCanvaOne){
                if (polyline!=null){
                    polyline.remove();
                }
            }else {
                if (polylinetwo!=null){
                    polylinetwo.remove();
                }
            }
        }
    };
    /**
     * Plans a drive from the car marker's current position to the departure station. In statuses 1
     * and 2 the result becomes the drawn route, and outside status 3 it updates distance and time.
     * smoothMarker must exist first, which planDriveRoute makes sure of by calling
     * moveCarAlongPath before posting.
     */
    Handler canvaHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           String sp = shuttlestationOrderdetailPresent.getDriverRouteline();
            if (StringUtils.isEmpty(sp))
                return;
            LatLng carstartLatLng= smoothMarker.getPosition();
            LatLonPoint startLatLng = new LatLonPoint(carstartLatLng.latitude, carstartLatLng.longitude);
            LatLonPoint endLatLng = new LatLonPoint(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude));
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLng, endLatLng);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, Integer.valueOf(sp), null, null, "");
            RouteSearch routeSearch = null;
            try {
                routeSearch = new RouteSearch(OrderDetailActivity.this);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            RouteSearch.OnRouteSearchListener mRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result != null && result.getPaths() != null) {
                            synchronized (this) {
                                if (result.getPaths().size() > 0) {
                                    DrivePath drivePath = result.getPaths().get(0);
                                    // In status 3 the distance and time come from planRouteFrom,
                                    // which measures to the destination instead of to the
                                    // departure station.
                                    if (!dpSameShow.orderStatus.equals("3")) {
                                        alldistance = drivePath.getDistance();
                                        // 余程时间
                                        double mtime = drivePath.getDuration() / 60.0;
                                        alltime = Math.ceil(mtime);
                                    }
                                    if (orderDetailBean.data.status.equals("1")||orderDetailBean.data.status.equals("2")) {
                                        routeLinePoints.clear();
                                        for (DriveStep drivestep : drivePath.getSteps()) {
                                            for (LatLonPoint latlonpoint : drivestep.getPolyline()) {
                                                LatLng latLng = new LatLng(latlonpoint.getLatitude(), latlonpoint.getLongitude());
                                                routeLinePoints.add(latLng);
                                            }
                                        }
                                        drawRoutePolyline();
                                    }
                                } else if (result != null) {
                                    result.getPaths();
                                }
                            }

                        }
                    }
                }

                @Override
                public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
                }

                @Override
                public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
                }
            };
            routeSearch.setRouteSearchListener(mRouteSearchListener);
            routeSearch.calculateDriveRouteAsyn(query);
        }
    };

    /**
     * Parses both station coordinates and creates or moves the departure and arrival markers,
     * whose icons show the station names. Anchor 0.5, 0.35 places each icon's horizontal centre at
     * 35% of its height on the point.
     */
    private void addStartEndMarkers() {
        startCoordinate = new CoordinateBean(orderDetailBean.data.departstationcoordinate);
        endCoordinate = new CoordinateBean(orderDetailBean.data.reachstationcoordinate);
        if (startMarker == null) {
            View markerView = LayoutInflater.from(this).inflate(R.layout.netcar_icon_start, null);
            TextView address = (TextView) markerView.findViewById(R.id.address);
            address.setText(orderDetailBean.data.departstationname);
            startMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude))).icon(BitmapDescriptorFactory.fromView(markerView)));
            startMarker.setAnchor(0.5f,0.35f);
        }else {
            startMarker.setPosition(new LatLng(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude)));

        }

        if (endMarker == null) {
            View endMarkerView = LayoutInflater.from(this).inflate(R.layout.netcar_icon_reach, null);
            TextView endAddress = (TextView) endMarkerView.findViewById(R.id.address);
            endAddress.setText(orderDetailBean.data.reachstationname);
            endMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(endCoordinate.latitude),Double.parseDouble(endCoordinate.longitude))).icon(BitmapDescriptorFactory.fromView(endMarkerView)));
            endMarker.setAnchor(0.5f,0.35f);
        }else {
            endMarker.setPosition(new LatLng(Double.parseDouble(endCoordinate.latitude),Double.parseDouble(endCoordinate.longitude)));
        }
        // The title tags the departure marker, so buildInfoWindow builds the departure-station
        // window for it.
        startMarker.setTitle(WINDOW_START);

    }
    /**
     * Plans a drive from the given point to the destination station through any waypoints. In
     * status 3 it updates the remaining distance and time, and in statuses 3, 4 and 5 it redraws
     * the route. It returns early while the destination or the route strategy is missing.
     */
    private void planRouteFrom(Double startLatitudeMove, Double startLongitudeMove) {
        if (endCoordinate == null)
            return;
        String sp = shuttlestationOrderdetailPresent.getDriverRouteline();
        if (StringUtils.isEmpty(sp))
            return;
        LatLonPoint startPoint = new LatLonPoint(startLatitudeMove, startLongitudeMove);
        LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude));
        // Adds one marker per waypoint before searching. These markers are removed only through
        // clearWayPointMarkers.
        if (wayPoints!=null&&wayPoints.size()>0){
            for (int i=0;i<wayPoints.size();i++){
                View markerView = LayoutInflater.from(this).inflate(R.layout.shuttle_icon_pathway, null);
                LatLonPoint latLonPoint =wayPoints.get(i);
                Marker marker=aMap.addMarker(
                        new MarkerOptions().position(new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude())).icon(
                                BitmapDescriptorFactory.fromView(markerView)));
                wayPointMarkers.add(marker);
            }
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, Integer.valueOf(sp),
                (wayPoints != null && wayPoints.size() >= 1) ? wayPoints : null,null,"");
        RouteSearch routeSearch = null;
        try {
            routeSearch = new RouteSearch(OrderDetailActivity.this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        RouteSearch.OnRouteSearchListener mRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                Log.i("dev", "网约车路径规划结果：" + rCode);
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            DrivePath drivePath = result.getPaths().get(0);
                            if (dpSameShow != null && dpSameShow.orderStatus.equals("3")) {
                                alldistance = drivePath.getDistance();
                                double mtime = drivePath.getDuration() / 60.0;
                                alltime = Math.ceil(mtime);
                            }
                            if (leftRouteOverlay != null) leftRouteOverlay.removeFromMap();
                            if (orderDetailBean.data.status.equals("4") || orderDetailBean.data.status.equals("3")|| orderDetailBean.data.status.equals("5")) {
                                routeLinePoints.clear();
                                for (DriveStep drivestep : drivePath.getSteps()) {
                                    for (LatLonPoint latlonpoint : drivestep.getPolyline()) {
                                        LatLng latLng = new LatLng(latlonpoint.getLatitude(), latlonpoint
                                                .getLongitude());
                                        routeLinePoints.add(latLng);
                                    }
                                }
                                drawRoutePolyline();
                            }
                        } else if (result != null) {
                            result.getPaths();
                        }
                    }
                }
            }

            @Override
            public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
            }
        };
        routeSearch.setRouteSearchListener(mRouteSearchListener);
        routeSearch.calculateDriveRouteAsyn(query);
    }

    boolean isWalkCanvaOne=true;
    /**
     * Selects which polyline field the next drawRoutePolyline replaces, and flips after each draw.
     */
    boolean isCanvaOne=true;
    /**
     * Draws routeLinePoints as a 60 px textured line into the slot chosen by isCanvaOne, then
     * flips the slot. Status 6 uses the grey texture and all others use the normal one. The camera
     * is refit, and the other slot is removed 5 seconds later, so an old and a new line overlap
     * only briefly.
     */
    private void drawRoutePolyline(){
        polylineOptions = new PolylineOptions();
        if (isCanvaOne){
            if (polyline!=null){
                polyline.remove();
            }
        }else {
            if (polylinetwo!=null){
                polylinetwo.remove();
            }
        }
        List<BitmapDescriptor> textureList = new ArrayList<>();
        //判断颜色显示
        if (orderDetailBean.data.status.equals("6")) {
            textureList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_rotehui));
        } else {
            textureList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_alr));
        }
        // A single texture is used, so every segment gets texture index 0.
        List<Integer> textureIndexs = new ArrayList<>();
        textureIndexs.add(0);
        polylineOptions.setCustomTextureList(textureList);
        polylineOptions.aboveMaskLayer(true);
        polylineOptions.setCustomTextureIndex(textureIndexs);
        if (isCanvaOne){
            polyline  = aMap
                    .addPolyline(polylineOptions.addAll(routeLinePoints).width(60).color(Color.parseColor("#1ecb9d")));
            isCanvaOne=false;
        }else {
            polylinetwo  = aMap
                    .addPolyline(polylineOptions.addAll(routeLinePoints).width(60).color(Color.parseColor("#1ecb9d")));
            isCanvaOne=true;
        }

        isScaleCar =false;
        isScaleStart=false;
                adjustCamera();
        Message message=canvalineHandler.obtainMessage();
        canvalineHandler.sendMessageDelayed(message, 5000);


    }
    /**
     * Hides the blue dot and detaches the change listener, so no further walking-route searches
     * are triggered.
     */
    private void stopMyLocation(){
        aMap.setMyLocationEnabled(false);
        aMap.setOnMyLocationChangeListener(null);
    }
    /**
     * Logs a successful fix only while the activity is still alive.
     */
    protected void onLocationSuccess(AMapLocation aLocation) {
        if (!isFinishing() && !isDestroyed() && aLocation != null) {
            LogUtils.logError("amap", "成功回调:" + aLocation.toStr());
        }
    }
    /**
     * 动画移动Marker
     */
    private void moveCarAlongPath() {
        if (smoothMarker==null){
            smoothMarker = new SmoothMoveMarker(aMap);
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.whitecar));
        }
        if (points.size()<1){
            return;
        }
        LatLng drivePoint=points.get(0);
        // Finds the path index nearest the path's first point, puts that point at the index, and
        // starts the animation from there.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
        points.set(pair.first, drivePoint);
        // subList is a view backed by points, so the marker's path comes from the list that the
        // next search clears and refills.
        smoothMarker.setPoints(points.subList(pair.first, points.size()));
        if (smoothMarker.getMarker()!=null)
          smoothMarker.getMarker().setTitle(WINDOW_CAR);
        smoothMarker.setTotalDuration(moveingDuration);

        smoothMarker.startSmoothMove();
        if(orderDetailBean.data.status.equals("1")||orderDetailBean.data.status.equals("3")||orderDetailBean.data.status.equals("10")) {
            if (orderDetailBean.data.status.equals("1")||orderDetailBean.data.status.equals("10")) {
                if (!isstart){
                    startMarker.setTitle(WINDOW_START);
                    startMarker.showInfoWindow();
                }

            }else {
                startMarker.hideInfoWindow();
                smoothMarker.getMarker().setTitle(WINDOW_CAR);
                if (smoothMarker.getMarker()!=null) smoothMarker.getMarker().showInfoWindow();

            }
        }


    }
    /**
     * Starts the one-shot location client with address lookup, high accuracy and a 5000 ms
     * interval. The client and its option are created once and reused, and creation failures
     * return without starting.
     */
    protected void initViews() {

        CityCarMapHelper mapHelper = new CityCarMapHelper(mContext);
        mapHelper.initLocationMap(this, this);
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            // 设置为高精度定位模式
        	mLocationOption.setNeedAddress(true);
        	mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        	// 设置定位间隔
        	mLocationOption.setInterval(5000);
        }
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.setLocationListener(this);
        mlocationClient.startLocation();
	}
    /**
     * Stops the client's updates but keeps it for a later restart. onDestroy releases it.
     */
    protected void stopLocation() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
            if (null != aLocation) {
                if (aLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    if (!TextUtils.isEmpty(aLocation.getCity())) {
                        AppState.currentLocation = aLocation;
                        if (null != mlocationClient) {
                            mlocationClient.stopLocation();
                        }
                        onLocationSuccess(aLocation);
                    }
                } else {
                	LogUtils.logDebug("amap","swLocation Error, ErrCode:" + aLocation.getErrorCode() + ", errInfo:"+ aLocation.getErrorInfo());
                }
            }
        }


	/**
	 * Disables the car marker's info window. The overlay and the car marker are removed only when
	 * a route overlay exists.
	 */
	private void clearRouteOverlay() {
		if (smoothMarker!=null) smoothMarker.getMarker().setInfoWindowEnable(false);
        if (leftRouteOverlay != null) {
            leftRouteOverlay.removeFromMap();
            if (smoothMarker!=null) smoothMarker.removeMarker();
        }
    }

	/**
	 * The TraceListener callbacks are left empty, so trace results are ignored here.
	 */
	@Override
	public void onFinished(int arg0, List<LatLng> arg1, int arg2, int arg3) {
	}

	@Override
	public void onRequestFailed(int arg0, String arg1) {
	}

	@Override
	public void onTraceProcessing(int arg0, int arg1, List<LatLng> arg2) {
	}

	/**
	 * Gives the presenter this activity as its Activity.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void setListenerAction (View v) {
	}

}
