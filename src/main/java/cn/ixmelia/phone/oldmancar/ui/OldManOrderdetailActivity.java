/*
 * Shows one elderly-car ride order on an AMap map and keeps the map, title and banner in step with
 * the order's state as the presenter pushes updates. The presenter is built from the intent's
 * order number and calls back with order details (sendDetailMes), vehicle snapshots (setdpMes) and
 * recorded tracks (setTractInfo). Each update moves markers, swaps polylines and then refits the
 * camera through adjustMapCamera. Asynchronous AMap route searches turn positions into drawn
 * lines: vehicle's previous to current position for the moving car, vehicle to pickup, vehicle to
 * destination, and user to pickup on foot. callCarBean must be set by sendDetailMes before
 * setdpMes, location callbacks or info windows run, because they read its status; isScaleCar and
 * isScaleStart must be reset to false before a refit is wanted.
 */
package cn.ixmelia.phone.oldmancar.ui;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseMapActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.view.CityCarMapHelper;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.CoordinateBean;
import cn.ixmelia.phone.netcar.bean.DPSameShow;
import cn.ixmelia.phone.netcar.bean.PointVO;
import cn.ixmelia.phone.netcar.bean.TrackInfo;
import cn.ixmelia.phone.oldmancar.present.OldManOrderdetailPresent;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderViewPresent;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderdetailPresent;
import cn.ixmelia.phone.oldmancar.view.OldManOrderView;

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
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 名称: OldManOrderdetailActivity 描述: 老年车订单详情
 */
public class OldManOrderdetailActivity extends BaseMapActivity implements IOldManOrderdetailPresent.IOldManOrderdetailView,
        AMapLocationListener, AMap.OnMyLocationChangeListener, TraceListener {
    /**
     * Placeholder for the bottom order panel; it is inflated once, on the first
     * setNetcarOrderViewPresent call.
     */
    private ViewStub vt_view;
    /**
     * Banner under the title bar; sendDetailMes writes the status message here, and its measured
     * height adds to the top camera padding in adjustMapCamera.
     */
    private TextView top_title;
    /**
     * Created in initPresenter and released in onDestroy; it supplies the route mode through
     * getDriverRouteline and takes result codes through sendMyMessage (7 after a payment success,
     * 8 after a failure).
     */
    IOldManOrderdetailPresent oldManOrderdetailPresent;
    /**
     * Null until the stub is inflated; its measured height sets the bottom camera padding, and a
     * height of zero makes moveCameraToBounds defer the camera move.
     */
    private OldManOrderView netcarorderview;
    /**
     * Pickup marker, created on the first showStartMarker call; its title "0" selects the pickup
     * info window layout.
     */
    private Marker startMarker;
    /**
     * Only repositioned in onMyLocationChange, and only when it is non-null.
     */
    private Marker myMarker;
    /**
     * Info window views are inflated once in buildInfoWindow and reused on every redraw, so field
     * values persist between refreshes.
     */
    View gps_map_startaddress;
    View gps_map_netcar;
    /**
     * Destination marker, created once the order carries a destination coordinate.
     */
    private Marker endMarker;
    /**
     * Vehicle marker that smoothMarker animates; created lazily in startCarMoveAnimation.
     */
    private Marker carMarker;
    /**
     * Ensures showStartMarker runs only on the first sendDetailMes call.
     */
    boolean iscanvaStartEndPoint = false;
    /**
     * Set once a destination coordinate has been read; after that showEndMarker returns at once,
     * so the destination marker is not moved by later order updates.
     */
    boolean iscanvaReachEndPoint = false;
    /**
     * Drive-route points between the vehicle's previous and current reported positions; refilled
     * by onRouteSearchListenerCarRoute and consumed by startCarMoveAnimation.
     */
    volatile List<LatLng> points = new ArrayList<>();
    /**
     * Wraps carMarker; canvaHandler reads its animated position as the start of the
     * vehicle-to-pickup search.
     */
    MovingPointOverlay smoothMarker;
    /**
     * Created on the first showRequestDialog call and reused afterwards.
     */
    ProgressDialog progressDialog;

    /**
     * Removed from the map when the driver arrives and on every vehicle-to-destination route
     * result.
     */
    private com.amap.overlay.RouteOverlay leftRouteOverlay;
    /**
     * Removed when the trip starts, finishes or is closed or cancelled.
     */
    private WalkRouteOverlay walkRouteOverlay;
    /**
     * Latest order details; setdpMes overwrites its status with the vehicle snapshot's status, so
     * both sources drive the same branches.
     */
    CallCarBean callCarBean;
    /**
     * Latest vehicle snapshot: order status, terminal location and time, and current fee.
     */
    DPSameShow dpSameShow;
    /**
     * Coordinates are kept as latitude and longitude strings and parsed wherever they are used;
     * startCoordinate comes from departstationcoordinate.
     */
    CoordinateBean startCoordinate;
    /**
     * Stays null until reachstationcoordinate is non-empty; camera branches and the destination
     * search skip their work while it is null.
     */
    CoordinateBean endCoordinate;
    /**
     * User position from the map's location layer, rewritten on each onMyLocationChange; the walk
     * search needs it non-null.
     */
    CoordinateBean myCoordinate;
    /**
     * Metres from the first path of the latest drive search; buildInfoWindow shows it in
     * kilometres.
     */
    float alldistance;
    /**
     * Whole minutes, rounded up from the path duration in seconds.
     */
    double alltime;
    /**
     * Zero, so the canvaHandler re-query is posted with no delay and canvaLineWaittime comes out
     * as 0.
     */
    private static final int moveingDuration = 0;
    /**
     * Zoom level captured at the end of each adjustMapCamera call.
     */
    private float defalutScale;
    /**
     * polyline and polylinetwo take turns holding the drive line so a new line can be drawn before
     * the old one is removed; see drawDriveRoute.
     */
    Polyline polyline;
    Polyline polylinetwo;
    PolylineOptions polylineOptions;
    /**
     * Sliding window of the last two vehicle positions used as the start and end of
     * searchDriveRouteToDP.
     */
    List<LatLng> pointsDP = new ArrayList<>();
    /**
     * Points of the drive line: vehicle to pickup in statuses 1 and 2, vehicle to destination in
     * status 3, or the recorded track once setTractInfo runs.
     */
    List<LatLng> routeLinePoints = new ArrayList<>();
    /**
     * Points of the walking line from the user to the pickup point, refilled by each walk search.
     */
    List<LatLng> walkRouteLinePoints = new ArrayList<>();

    /**
     * Started by initViews during the trip, stopped after the first fix that has a city, and
     * destroyed in onDestroy.
     */
    protected AMapLocationClient mlocationClient;
    /**
     * Built once in initViews with high accuracy, address lookup and a 5000 ms interval.
     */
    protected AMapLocationClientOption mLocationOption = null;

    public OldManOrderdetailActivity() {
    }

    /**
     * The title-bar back button and the system back key both set RESULT_OK before finishing, so
     * the caller receives the same result either way.
     */
    @Override
    protected void onLeftButtonClick(TextView leftButton) {
        setResult(Activity.RESULT_OK);
        super.onLeftButtonClick(leftButton);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * setupMap runs last; the view callbacks that add markers and lines go through aMap, which
     * setupMap creates.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_old_man_orderdetail);
        this.setTitleAndButtonTexts("等待接驾", "", "", R.drawable.back, 0);
        vt_view = (ViewStub) findViewById(R.id.vt_view);
        initPresenter();
        setupMap(savedInstanceState);
    }

    /**
     * AppState.toCity equal to "success" is consumed once: it is cleared and code 7 is sent, the
     * same code onActivityResult sends for a successful payment. The debug flag is set on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppState.isDebugMode = true;
        if (oldManOrderdetailPresent != null && AppState.toCity != null && "success".equalsIgnoreCase(AppState.toCity)) {
            AppState.toCity = null;
            oldManOrderdetailPresent.sendMyMessage(7);
        }
    }

    @Override
    public void setListenerAction(View v) {
    }

    /**
     * A missing "orderno" extra passes null to the presenter.
     */
    private void initPresenter() {
        String netCarOrderDetailSubmitText = getIntent().getStringExtra("orderno");
        oldManOrderdetailPresent = new OldManOrderdetailPresent(mContext, netCarOrderDetailSubmitText);
        oldManOrderdetailPresent.setIView(this);
    }


    /**
     * The route-drawing handlers' pending messages are dropped and the presenter released first. The
     * location client is stopped and destroyed before the map base class tears down.
     */
    @Override
    protected void onDestroy() {
        // Pending route re-queries and delayed line removals are dropped so no handler touches the
        // map after it is torn down.
        canvaHandler.removeCallbacksAndMessages(null);
        canvalineHandler.removeCallbacksAndMessages(null);
        if (oldManOrderdetailPresent != null)
            oldManOrderdetailPresent.onDestory();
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
     * ViewStub.inflate may only run once, so the stub is inflated only while the panel field is
     * null; later calls just rebind the presenter and the location-button callback.
     */
    @Override
    public void setNetcarOrderViewPresent(IOldManOrderViewPresent netcarOrderPresent) {
        if (null == netcarorderview) {
            View subviewcitycar = vt_view.inflate();
            netcarorderview = (OldManOrderView) subviewcitycar.findViewById(R.id.netcarorderview);

        }
        netcarorderview.setNetcarOrderdetailPresent(netcarOrderPresent, iOldManOrderView);
    }

    /**
     * Copies the snapshot status into the order, forces a refit, then plans routes by status: in 1
     * and 2 only the vehicle's move from its previous to its current position; in 3, 4 and 5 also
     * the vehicle-to-destination route. callCarBean must already be set.
     */
    @Override
    public void setdpMes(DPSameShow dpSameShow) {
        this.dpSameShow = dpSameShow;
        this.callCarBean.orderInfo.status = dpSameShow.orderStatus;
        isScaleCar = false;
        isScaleStart = false;
        adjustMapCamera();

        if (this.dpSameShow.orderStatus.equals("1") || this.dpSameShow.orderStatus.equals("2")) {
            // Null tells searchDriveRouteToDP to read the terminal location from dpSameShow
            // itself.
            LatLng dpLatlng = null;
            searchDriveRouteToDP(dpLatlng);

        } else if (null != dpSameShow && (this.dpSameShow.orderStatus.equals("3") || this.dpSameShow.orderStatus.equals("4") || this.dpSameShow.orderStatus.equals("5"))) {
            // The terminal location is parsed from strings; a non-numeric value throws
            // NumberFormatException, which this method does not catch.
            LatLng dpLatlng = new LatLng(Double.valueOf(dpSameShow.terminal.location.latitude).doubleValue(), Double.valueOf(dpSameShow.terminal.location.longitude).doubleValue());
            searchDriveRouteToDP(dpLatlng);
            // searchDriveRouteToEnd returns without searching when the destination is still
            // unknown or no route mode is available.
            searchDriveRouteToEnd(Double.valueOf(dpSameShow.terminal.location.latitude), Double.valueOf(dpSameShow.terminal.location.longitude));
        }


    }

    @Override
    public void sendDetailMes(CallCarBean callCarBean) {
        this.callCarBean = callCarBean;
        //记得把起始经纬度和结束经纬度存起来
        if (!iscanvaStartEndPoint) {
            showStartMarker();
            iscanvaStartEndPoint = true;
        }
        showEndMarker();
        // A null status throws NullPointerException inside the try block, which is caught and
        // logged.
        String status = this.callCarBean.orderInfo.status;

        try {

            if (status.equals("0")) {
                setTitleAndButtonTexts("等待接单", "", "", R.drawable.back, 0);
                // Grey text with the free-cancel deadline in orange; safeString supplies the
                // deadline text.
                Spanned sp = Html.fromHtml("<font color= '#333333'>司机正在飞速赶来中，请稍等。若您改变行程，可在</font><font color= '#ff720e'>" + StringUtils.safeString(this.callCarBean.orderInfo.freeCancelTime) + "</font><font color= '#333333'>前免费取消</font>");
                this.top_title.setText(sp);
                // The location layer is turned on before pickup so onMyLocationChange can plan the
                // walk from the user to the pickup point.
                enableMyLocation();
            } else if (status.equals("1")) {
                setTitleAndButtonTexts("接驾中", "", "", R.drawable.back, 0);
                Spanned sp = Html.fromHtml("<font color= '#333333'>司机正在飞速赶来中，请稍等。若您改变行程，可在</font><font color= '#ff720e'>" + StringUtils.safeString(this.callCarBean.orderInfo.freeCancelTime) + "</font><font color= '#333333'>前免费取消</font>");
                this.top_title.setText(sp);
                enableMyLocation();
            } else if (status.equals("2")) {
                setTitleAndButtonTexts("司机已到达", "", "", R.drawable.back, 0);
                Spanned sp = Html.fromHtml("<font color= '#333333'>若您改变行程，可在</font><font color= '#ff720e'>" + StringUtils.safeString(this.callCarBean.orderInfo.freeCancelTime) + "</font><font color= '#333333'>前免费取消</font>");
                this.top_title.setText(sp);
                enableMyLocation();
                // Driver arrived: the approach lines and any pending vehicle-to-pickup re-query
                // are removed and the pickup info window is opened.
                if (leftRouteOverlay != null) {
                    leftRouteOverlay.removeFromMap();
                }
                canvaHandler.removeCallbacksAndMessages(null);
                if (null != polyline) {
                    polyline.remove();
                }
                if (null != polylinetwo) {
                    polylinetwo.remove();
                }
                // The "0" title set in showStartMarker makes buildInfoWindow return the pickup
                // layout.
                startMarker.showInfoWindow();
            } else if (status.equals("3")) {
                setTitleAndButtonTexts("行程中", "", "", R.drawable.back, 0);
                this.top_title.setText(StringUtils.safeString(this.callCarBean.orderInfo.infoText));
                // In the trip the blue-dot layer is turned off, the location client is started
                // through initViews, and the pickup-phase lines are removed.
                disableMyLocation();
                initViews();
                if (null != polyline) {
                    polyline.remove();
                }
                if (null != walkRouteOverlay) {
                    walkRouteOverlay.removeFromMap();
                }
            } else if (status.equals("4")) {
                setTitleAndButtonTexts("行程结束", "", "", R.drawable.back, 0);
                disableMyLocation();
                // Trip ended: location updates stop and car animation is disabled so later
                // snapshots do not move the car.
                stopLocation();
                stopCarMarker();
                adjustMapCamera();
                // The recorded track is requested only until setTractInfo has drawn it once.
                if (!isCanvaTrack) {
                    oldManOrderdetailPresent.getTrackInfo();
                }
                if (null != polyline) {
                    polyline.remove();
                }
            } else if (status.equals("5") || status.equals("6")) {
                setTitleAndButtonTexts("订单详情", "", "", R.drawable.back, 0);
                if (null != polyline) {
                    polyline.remove();
                }
                if (null != walkRouteOverlay) {
                    walkRouteOverlay.removeFromMap();
                }
                stopCarMarker();
                startMarker.hideInfoWindow();
                if (!isCanvaTrack) {
                    oldManOrderdetailPresent.getTrackInfo();
                }
            } else if (status.equals("10")) {
                // Status 10 shows the waiting-for-pickup title and enables the location layer so
                // the walk route is planned.
                setTitleAndButtonTexts("等待接驾", "", "", R.drawable.back, 0);
                this.top_title.setText(StringUtils.safeString(this.callCarBean.orderInfo.infoText));
                enableMyLocation();
            } else if (status.equals("12")) {
                // Closed orders stop the car animation and remove both drive lines and the walk
                // overlay.
                setTitleAndButtonTexts("订单关闭", "", "", R.drawable.back, 0);
                stopCarMarker();
                if (null != polyline) {
                    polyline.remove();
                }
                if (null != polylinetwo) {
                    polylinetwo.remove();
                }
                if (null != walkRouteOverlay) {
                    walkRouteOverlay.removeFromMap();
                }
            } else if (!status.equals("1")) {
                setTitleAndButtonTexts("订单取消", "", "", R.drawable.back, 0);
                stopCarMarker();
                if (null != polyline) {
                    polyline.remove();
                }
                if (null != polylinetwo) {
                    polylinetwo.remove();
                }
                if (null != walkRouteOverlay) {
                    walkRouteOverlay.removeFromMap();
                }
            }
            // Resetting both flags makes adjustMapCamera refit for the new status instead of
            // skipping.
            isScaleCar = false;
            isScaleStart = false;
            adjustMapCamera();
        } catch (Exception ex) {
            Log.i("yan", "title开始判断异常：" + ex.getMessage());
        }
    }


    /**
     * Once true, later setTractInfo calls return and sendDetailMes no longer requests the track.
     */
    boolean isCanvaTrack = false;

    /**
     * A null track or point list returns without setting isCanvaTrack, so a later call can still
     * draw. Each point's location is "latitude,longitude": "30.5,114.3" becomes LatLng(30.5,
     * 114.3). The points replace the drive line, which is redrawn before the camera refits.
     */
    @Override
    public void setTractInfo(TrackInfo trackInfo) {
        if (trackInfo == null || trackInfo.points == null) {
            return;
        }
        if (isCanvaTrack) {
            return;
        } else {
            isCanvaTrack = true;
        }
        routeLinePoints.clear();
        for (PointVO pointVO : trackInfo.points) {
            LatLng latLng = new LatLng(Double.valueOf(pointVO.location.split(",")[0]).doubleValue(), Double.valueOf(pointVO.location.split(",")[1]).doubleValue());
            routeLinePoints.add(latLng);
        }
        drawDriveRoute();
        isScaleCar = false;
        isScaleStart = false;
        adjustMapCamera();
    }

    @Override
    public void showRequestDialog() {
        // One dialog instance is created and reused across requests.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void hideRequestDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * A null intent counts as a failed payment (code 8); pay_result "success" sends 7, "fail"
     * sends 8, "cancel" shows a toast, and any other value or a missing pay_result does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (null == intent) { // 这里是intent为null我就认为失败
            oldManOrderdetailPresent.sendMyMessage(8);
        } else {
            if (null != intent.getExtras().getString("pay_result")) {
                String payResult = intent.getExtras().getString("pay_result");
                if ("success".equalsIgnoreCase(payResult)) {
                    oldManOrderdetailPresent.sendMyMessage(7);
                } else if ("fail".equalsIgnoreCase(payResult)) {
                    oldManOrderdetailPresent.sendMyMessage(8);
                } else if ("cancel".equalsIgnoreCase(payResult)) {
                    MyApplication.showToast("用户取消支付");
                }
            }
        }
    }


    /**
     * After a status-specific refit isScaleCar stays true, so repeated calls leave the camera
     * alone until a caller resets it; isScaleStart does the same for the fallback branch.
     */
    private boolean isScaleCar = false;
    private boolean isScaleStart = false;

    /**
     * Fits the camera to the points that matter for the current status. Side padding is 120 px,
     * the top is banner height plus three title-bar heights (banner 60 and title 48 give 204), and
     * the bottom is panel height plus 60. Statuses 4 and 5 leave the banner out of the top
     * padding. Any exception, such as an unparsable coordinate, is logged and the camera is left
     * as it is.
     */
    private void adjustMapCamera() {
        try {
            // Status 1 is only refitted here when a vehicle snapshot exists; without one it falls
            // to the last branch, which skips status 1.
            if (null != this.dpSameShow && "1".equals(this.callCarBean.orderInfo.status)) {//接驾中
                if (!isScaleCar) {
                    List<LatLng> lstpoint = new ArrayList<>();
                    // Picking up: walk line, vehicle-to-pickup line, vehicle and pickup point are
                    // all kept in view.
                    lstpoint.addAll(this.walkRouteLinePoints);
                    lstpoint.addAll(this.routeLinePoints);
                    // The vehicle is included only when the snapshot carries a locate time.
                    if (this.dpSameShow != null && this.dpSameShow.terminal != null && this.dpSameShow.terminal.locatetime != null) {//车辆
                        LatLng carLatlng = new LatLng(Double.valueOf(this.dpSameShow.terminal.location.latitude).doubleValue(), Double.valueOf(this.dpSameShow.terminal.location.longitude).doubleValue());
                        lstpoint.add(carLatlng);
                    }
                    LatLng startLatlng = new LatLng(Double.valueOf(this.startCoordinate.latitude).doubleValue(), Double.valueOf(this.startCoordinate.longitude).doubleValue());
                    lstpoint.add(startLatlng);
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (LatLng p : lstpoint) {
                        builder.include(p);
                    }
                    moveCameraToBounds(builder.build(), 120, 120, this.top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, netcarorderview.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else if ("2".equals(this.callCarBean.orderInfo.status)) {//司机已到达
                if (!isScaleCar) {
                    List<LatLng> lstpoint = new ArrayList<>();
                    // Driver arrived: walk line, vehicle, the user's current position and the
                    // pickup point.
                    lstpoint.addAll(this.walkRouteLinePoints);
                    if (this.dpSameShow != null && this.dpSameShow.terminal != null && this.dpSameShow.terminal.locatetime != null) {//车辆
                        LatLng carLatlng = new LatLng(Double.valueOf(this.dpSameShow.terminal.location.latitude).doubleValue(), Double.valueOf(this.dpSameShow.terminal.location.longitude).doubleValue());
                        lstpoint.add(carLatlng);
                    }
                    // The user's position here comes from LocationHelper rather than myCoordinate.
                    LatLng myLatlng = com.amap.LocationHelper.getCurrentLatLng();
                    lstpoint.add(myLatlng);

                    LatLng startLatlng = new LatLng(Double.valueOf(this.startCoordinate.latitude).doubleValue(), Double.valueOf(this.startCoordinate.longitude).doubleValue());
                    lstpoint.add(startLatlng);
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (LatLng p : lstpoint) {
                        builder.include(p);
                    }

                    moveCameraToBounds(builder.build(), 120, 120, this.top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, netcarorderview.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else if ("3".equals(this.callCarBean.orderInfo.status)) {//行程中
                if (!isScaleCar) {
                    List<LatLng> lstpoint = new ArrayList<>();
                    // In the trip the drive line, vehicle and destination are framed.
                    lstpoint.addAll(this.routeLinePoints);
                    if (this.dpSameShow != null && this.dpSameShow.terminal != null && this.dpSameShow.terminal.locatetime != null) {//车辆
                        LatLng carLatlng = new LatLng(Double.valueOf(this.dpSameShow.terminal.location.latitude).doubleValue(), Double.valueOf(this.dpSameShow.terminal.location.longitude).doubleValue());
                        lstpoint.add(carLatlng);
                    }
                    // Without a destination nothing moves and the flags stay unchanged, so the
                    // next call tries again.
                    if (this.endCoordinate != null) {
                        LatLng startLatlng = new LatLng(Double.valueOf(this.endCoordinate.latitude).doubleValue(), Double.valueOf(this.endCoordinate.longitude).doubleValue());
                        lstpoint.add(startLatlng);
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        for (LatLng p : lstpoint) {
                            builder.include(p);
                        }
                        moveCameraToBounds(builder.build(), 120, 120, this.top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, netcarorderview.getMeasuredHeight() + 60);
                        isScaleCar = true;
                        isScaleStart = false;
                    }
                }
            } else if ("10".equals(this.callCarBean.orderInfo.status)) {
                if (!isScaleCar) {
                    // Waiting for pickup (status 10): walk line, user position and pickup point.
                    List<LatLng> lstpoint = new ArrayList<>();
                    lstpoint.addAll(this.walkRouteLinePoints);
                    LatLng myLatlng = com.amap.LocationHelper.getCurrentLatLng();
                    lstpoint.add(myLatlng);

                    LatLng startLatlng = new LatLng(Double.valueOf(this.startCoordinate.latitude).doubleValue(), Double.valueOf(this.startCoordinate.longitude).doubleValue());
                    lstpoint.add(startLatlng);
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (LatLng p : lstpoint) {
                        builder.include(p);
                    }

                    moveCameraToBounds(builder.build(), 120, 120, this.top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, netcarorderview.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else if ("4".equals(this.callCarBean.orderInfo.status) || "5".equals(this.callCarBean.orderInfo.status)) {
                // Finished trips frame just the pickup and destination corners built by
                // buildBounds.
                if (!isScaleCar && endCoordinate != null) {
                    moveCameraToBounds(buildBounds(Double.valueOf(this.startCoordinate.latitude), Double.valueOf(this.startCoordinate.longitude), Double.valueOf(this.endCoordinate.latitude), Double.valueOf(this.endCoordinate.longitude)), 120, 120, titleView.getMeasuredHeight() * 3, netcarorderview.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else {
                // Reached by status 1 without a snapshot and by statuses not handled above; only
                // the latter are refitted, to the pickup-destination box.
                String status = this.callCarBean.orderInfo.status;
                if (status.equals("1") || status.equals("2") || status.equals("3") || status.equals("10")) {
                    //不做处理
                } else {
                    //地图缩放
                    if (!isScaleStart && endCoordinate != null) {
                        isScaleStart = true;
                        moveCameraToBounds(buildBounds(Double.valueOf(this.startCoordinate.latitude), Double.valueOf(this.startCoordinate.longitude), Double.valueOf(this.endCoordinate.latitude), Double.valueOf(this.endCoordinate.longitude)), 120, 120, titleView.getMeasuredHeight() * 3, netcarorderview.getMeasuredHeight() + 60); //缩放地图到合适的视角
                    }
                }
            }
            // When moveCameraToBounds defers its move, this reads the zoom from before the
            // deferred move runs.
            defalutScale = aMap.getCameraPosition().zoom;
        } catch (Exception ex) {
            Log.i("yan", "地图缩放异常：" + ex.getMessage());
        }

    }

    /**
     * When the panel has not been measured yet, the move is posted to the panel's queue so it runs
     * later; the bounds and paddings are fixed at call time.
     */
    private void moveCameraToBounds(final LatLngBounds bounds, final int left, final int right, final int top, final int bottom) {
        if (netcarorderview.getMeasuredHeight() != 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom));
        } else {
            netcarorderview.post(new Runnable() {
                @Override
                public void run() {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom));
                }
            });
        }
    }

    @Override
    protected void setupMap(Bundle savedInstanceState) {
        // Without a MapView in the layout the map is not set up and aMap stays as it was.
        mMapView = (MapView) findViewById(R.id.mMapView);
        if (mMapView == null)
            return;
        mMapView.onCreate(savedInstanceState);
        // Map options, the info window adapter and the click listener are installed only when aMap
        // is first obtained.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.setInfoWindowAdapter(imageInfoWindowAdapter);
            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Only during the trip does tapping an info window open the fare estimate
                    // page, passing the predicted fee, vehicle type, departure city code and
                    // time-effect type as query parameters.
                    if (callCarBean.orderInfo.status.equals("3")) {
                        Intent intent = new Intent(OldManOrderdetailActivity.this, WebBrowseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", UrlConfig.rootUrl + "public/www/netcar/help/netcar-estimatecost.html?price=" + callCarBean.orderInfo.predictfee + "&vttypeid=" + callCarBean.orderInfo.vttypeid + "&citycode=" + callCarBean.orderInfo.departcitycode + "&businesscode=wykc" + "&apptype=wyc" + "&timeEffectType=" + callCarBean.orderInfo.timeEffectTyp);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * The pickup coordinate is re-read on every call, but the marker view showing the station name
     * is inflated and rendered to a bitmap only once; later calls just move the marker. The anchor
     * 0.35 from the top places the icon's point on the coordinate.
     */
    private void showStartMarker() {
        startCoordinate = new CoordinateBean(callCarBean.orderInfo.departstationcoordinate);
        if (startMarker == null) {
            View startMarkerView = LayoutInflater.from(this).inflate(R.layout.netcar_icon_start, null);
            TextView address = (TextView) startMarkerView.findViewById(R.id.address);
            address.setText(callCarBean.orderInfo.departstationname);
            startMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude))).icon(BitmapDescriptorFactory.fromView(startMarkerView)).setInfoWindowOffset(0, 0));
            startMarker.setAnchor(0.5f, 0.35f);
        } else {
            startMarker.setPosition(new LatLng(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude)));
        }
        // The title selects the pickup layout in buildInfoWindow and must be set before
        // showInfoWindow.
        startMarker.setTitle("0");
    }


    /**
     * Runs until a destination coordinate has been read once, creating the destination marker with
     * the station name.
     */
    private void showEndMarker() {
        if (iscanvaReachEndPoint) {
            return;
        }
        if (!StringUtils.isEmpty(callCarBean.orderInfo.reachstationcoordinate)) {
            endCoordinate = new CoordinateBean(callCarBean.orderInfo.reachstationcoordinate);
        }
        if (null == this.endCoordinate) {
            return;
        } else {
            iscanvaReachEndPoint = true;
        }
        if (null != this.endCoordinate) {
            if (null == endMarker) {
                View endMarkerView = LayoutInflater.from(this).inflate(R.layout.netcar_icon_reach, null);
                TextView address = (TextView) endMarkerView.findViewById(R.id.address);
                address.setText(callCarBean.orderInfo.reachstationname);
                endMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude))).icon(BitmapDescriptorFactory.fromView(endMarkerView)));
                endMarker.setAnchor(0.5f, 0.35f);
            } else {
                endMarker.setPosition(new LatLng(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude)));
            }
        }
    }

    /**
     * Recreated for each vehicle-to-destination search; results go to
     * onRouteSearchListenerCarRouteLine.
     */
    RouteSearch mRouteSearchCarRouteline = null;

    //路线规划到目的地
    private void searchDriveRouteToEnd(Double lat, Double lng) {
        if (endCoordinate == null) {
            return;
        }
        String routeline = oldManOrderdetailPresent.getDriverRouteline();
        if (StringUtils.isEmpty(routeline)) {
            return;
        }
        final LatLonPoint mStartPoint = new LatLonPoint(lat, lng);
        final LatLonPoint mEndPoint = new LatLonPoint(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude));
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, Integer.valueOf(routeline).intValue(), null,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        try {
            mRouteSearchCarRouteline = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        mRouteSearchCarRouteline.setRouteSearchListener(onRouteSearchListenerCarRouteLine);
        mRouteSearchCarRouteline.calculateDriveRouteAsyn(query);
    }

    /**
     * Plans a walk from the user's last location to the pickup point, reusing the presenter's
     * route line value as the walk mode. The result replaces the walk line and refits the camera.
     */
    private void searchWalkRouteToStart() {
        if (myCoordinate == null) {
            return;
        }
        if (startCoordinate == null) {
            return;
        }
        String routeline = oldManOrderdetailPresent.getDriverRouteline();
        final LatLonPoint mStartPoint = new LatLonPoint(Double.parseDouble(myCoordinate.latitude), Double.parseDouble(myCoordinate.longitude));
        final LatLonPoint mEndPoint = new LatLonPoint(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude));
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示步行模式
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, Integer.valueOf(routeline).intValue());
        RouteSearch walkrouteSearch = null;
        try {
            walkrouteSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        walkrouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) { }
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) { }
            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
                // The old points are cleared before the result code is checked, so a failed search
                // empties the list while the last drawn walk line stays on the map.
                walkRouteLinePoints.clear();
                if (rCode == 1000) {
                    if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                        if (walkRouteResult.getPaths().size() > 0) {
                            // Only the first returned path is used; each step's polyline points
                            // are appended in order.
                            final WalkPath walkPath = walkRouteResult.getPaths().get(0);
                            for (WalkStep step : walkPath.getSteps()) {
                                for (LatLonPoint poinonti : step.getPolyline()) {
                                    LatLng polonit_latlng = new LatLng(poinonti.getLatitude(), poinonti.getLongitude());
                                    walkRouteLinePoints.add(polonit_latlng);
                                }
                            }
                            drawWalkRoute();
                            isScaleCar = false;
                            isScaleStart = false;
                            adjustMapCamera();
                        } else if (walkRouteResult != null) {
                            walkRouteResult.getPaths();
                        }
                    }
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) { }
        });
        walkrouteSearch.calculateWalkRouteAsyn(query); // 异步路径规划步行模式查询
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (null == location) {
            return;
        }
        if (myCoordinate == null) {
            myCoordinate = new CoordinateBean();
        }
        myCoordinate.latitude = String.valueOf(location.getLatitude());
        myCoordinate.longitude = String.valueOf(location.getLongitude());
        if (myMarker != null) {
            myMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        //路线规划
        if (this.callCarBean.orderInfo.status.equals("1") || this.callCarBean.orderInfo.status.equals("2") || this.callCarBean.orderInfo.status.equals("10")) {
            searchWalkRouteToStart();
        }
    }

    /**
     * Rebuilds the location style on each call: 5000 ms interval, transparent accuracy circle and
     * the user icon from a layout, then enables the layer with this activity as listener.
     */
    private void enableMyLocation() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(5000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.strokeColor(getResources().getColor(R.color.alltransparent));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.alltransparent));// 设置圆形的填充颜色
        myLocationStyle.myLocationType(5);
        View myMarkerView = LayoutInflater.from(this).inflate(R.layout.netcar_icon_user, null);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(myMarkerView));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMyLocationChangeListener(this);//设置监听定位事件
    }

    /**
     * Hides the location layer and detaches the listener so onMyLocationChange stops planning
     * walks.
     */
    private void disableMyLocation() {
        aMap.setMyLocationEnabled(false);// 设置为false表示隐藏定位层并不可触发定位
        aMap.setOnMyLocationChangeListener(null);
    }


    /**
     * Cleared by stopCarMarker; once false, startCarMoveAnimation returns at once for the rest of
     * the activity.
     */
    boolean smoothMarkerShow = true;

    /**
     * Lazily creates the car marker and its overlay, then animates the car along points over 5000
     * ms. An empty points list leaves the overlay idle. In statuses 1 and 3 the car's info window
     * is opened.
     */
    private void startCarMoveAnimation() {
        if (!smoothMarkerShow) {
            return;
        }
        if (carMarker == null) {
            carMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.whitecar)));
        }
        if (smoothMarker == null) {
            smoothMarker = new MovingPointOverlay(aMap, carMarker);
        }
        //描绘运动轨迹
        if (points.size() < 1) {
            return;
        }
        Log.i("yan", "小车移动");
        LatLng latlng = points.get(0);
        // 首先需要找到其开始的点
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, latlng);
        // 然后需要将之前的点全部去除
        points.set(pair.first, latlng); // 同时设置当前点的地理信息为车行驶的确切位置点
        List<LatLng> passedPoints = points.subList(pair.first, points.size()); //之前的点需要全部去除掉
        // 添加轨迹的相关点
        smoothMarker.setPoints(passedPoints);
        if (smoothMarker.getObject() != null) {
            // Title "1" makes buildInfoWindow use the car layout.
            smoothMarker.getObject().setTitle("1");
        }
        smoothMarker.setTotalDuration(5000);
        smoothMarker.startSmoothMove();
        //1接单 3行程中
        if (this.callCarBean.orderInfo.status.equals("1") || this.callCarBean.orderInfo.status.equals("3")) {
            carMarker.setTitle("1");
            carMarker.showInfoWindow();
        }
    }

    /**
     * When permission request 1111 is granted, the location client is started as in the trip
     * branch.
     */
    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
        if (requestCode == 1111) {
            initViews();
        }
    }

    /**
     * CityCarMapHelper sets up the location map first; the client is created once, and if creation
     * throws the method returns without starting location. The option is built once and reused on
     * later calls.
     */
    protected void initViews() {
        new CityCarMapHelper(mContext).initLocationMap(this, OldManOrderdetailActivity.this);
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
            mLocationOption.setNeedAddress(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //高精度
            mLocationOption.setInterval(5000);
        }

        mlocationClient.setLocationOption(mLocationOption);// 设置定位参数
        mlocationClient.setLocationListener(this);// 设置定位监听
        mlocationClient.startLocation();// 启动定位
    }

    /**
     * Stops updates but keeps the client, so initViews can start it again.
     */
    protected void stopLocation() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Only logs the fix, and only while the activity is neither finishing nor destroyed.
     */
    protected void onLocationSuccess(AMapLocation aMapLocation) {
        if (!isFinishing() && !isDestroyed()) {
            if (aMapLocation != null) {
                LogUtils.logError("amap", "成功回调:" + aMapLocation.toStr());
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            if (location.getErrorCode() == 0) {
                String city = location.getCity();
                if (!TextUtils.isEmpty(city)) {
                    AppState.currentLocation = location;
                    if (null != mlocationClient) {
                        mlocationClient.stopLocation();
                    }
                    onLocationSuccess(location);
                }
            } else {
                LogUtils.logDebug("amap", "swLocation Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
            }
        }
    }

    /**
     * Plans the drive between the vehicle's previous and current positions. Trace: first call with
     * P1 gives [P1, P1]; a later P2 removes the oldest and gives [P1, P2]; then P3 gives [P2, P3].
     * The result animates the car in onRouteSearchListenerCarRoute.
     */
    private void searchDriveRouteToDP(LatLng dplocation) {
        String routeline = oldManOrderdetailPresent.getDriverRouteline();
        if (StringUtils.isEmpty(routeline)) {
            return;
        }
        if (dplocation == null) {
            dplocation = new LatLng(Double.valueOf(this.dpSameShow.terminal.location.latitude).doubleValue(), Double.valueOf(this.dpSameShow.terminal.location.longitude).doubleValue());
        }
        if (pointsDP.size() > 1) {
            pointsDP.remove(0);
        } else {
            pointsDP.add(dplocation);
        }
        pointsDP.add(dplocation);
        final LatLonPoint mStartPoint = new LatLonPoint(pointsDP.get(0).latitude, pointsDP.get(0).longitude);
        final LatLonPoint mEndPoint = new LatLonPoint(pointsDP.get(1).latitude, pointsDP.get(1).longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, Integer.valueOf(routeline).intValue(), null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        try {
            mRouteSearchCarRoute = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        mRouteSearchCarRoute.setRouteSearchListener(onRouteSearchListenerCarRoute);
        mRouteSearchCarRoute.calculateDriveRouteAsyn(query);
    }

    // 用AMap类中方法 addPolyline() 方法可画线
    PolylineOptions walkPolylineOptions;
    /**
     * walkPolyline and walkPolylinetwo take turns; see drawWalkRoute.
     */
    Polyline walkPolyline;
    Polyline walkPolylinetwo;

    /**
     * Clears the slot about to be reused, draws the new walk line into it and flips
     * isWalkCanvaOne. The line drawn by the previous call sits in the other slot and stays on the
     * map until that slot is reused.
     */
    private void drawWalkRoute() {
        walkPolylineOptions = new PolylineOptions();
        if (isWalkCanvaOne) {
            if (null != walkPolyline) {
                walkPolyline.remove();
            }
        } else {
            if (null != walkPolylinetwo) {
                walkPolylinetwo.remove();
            }
        }
        // 绘制一个大概的路线
        List<BitmapDescriptor> boardLines = new ArrayList<BitmapDescriptor>();
        // The walking texture is added only before the trip (1, 2, 10); in other statuses the
        // texture list is empty.
        if (this.callCarBean.orderInfo.status.equals("1") || this.callCarBean.orderInfo.status.equals("2") || this.callCarBean.orderInfo.status.equals("10")) {
            boardLines.add(BitmapDescriptorFactory.fromResource(R.drawable.walkmapline));
        }
        List<Integer> index = new ArrayList<>();
        index.add(0);
        walkPolylineOptions.setCustomTextureList(boardLines);
        walkPolylineOptions.setCustomTextureIndex(index);

        if (isWalkCanvaOne) {
            walkPolyline = aMap.addPolyline((walkPolylineOptions.addAll(walkRouteLinePoints).width(60)));
            isWalkCanvaOne = false;
        } else {
            walkPolylinetwo = aMap.addPolyline((walkPolylineOptions.addAll(walkRouteLinePoints).width(60)));
            isWalkCanvaOne = true;
        }
    }

    // 用AMap类中方法 addPolyline() 方法可画线
    private void drawDriveRoute() {
        polylineOptions = new PolylineOptions();

        if (isCanvaOne) {
            if (null != polyline) {
                polyline.remove();
            }
        } else {
            if (null != polylinetwo) {
                polylinetwo.remove();
            }
        }
        // 绘制一个大概的路线
        List<BitmapDescriptor> boardLines = new ArrayList<BitmapDescriptor>();

        if (this.callCarBean.orderInfo.status.equals("4") || this.callCarBean.orderInfo.status.equals("5") || this.callCarBean.orderInfo.status.equals("6")) {
            boardLines.add(BitmapDescriptorFactory.fromResource(R.drawable.map_rotehui));
        } else {
            boardLines.add(BitmapDescriptorFactory.fromResource(R.drawable.map_alr));
        }
        List<Integer> index = new ArrayList<>();
        index.add(0);
        polylineOptions.setCustomTextureList(boardLines);
        polylineOptions.aboveMaskLayer(true);
        polylineOptions.setCustomTextureIndex(index);

        if (isCanvaOne) {
            polyline = aMap.addPolyline((polylineOptions.addAll(routeLinePoints).width(60).color(Color.parseColor("#1ecb9d"))));
            isCanvaOne = false;
        } else {
            polylinetwo = aMap.addPolyline((polylineOptions.addAll(routeLinePoints).width(60).color(Color.parseColor("#1ecb9d"))));
            isCanvaOne = true;
        }
        // 调整视野即地图缩放比例
        isScaleCar = false;
        isScaleStart = false;
        adjustMapCamera();

        Message msg = canvalineHandler.obtainMessage();
        canvalineHandler.sendMessageDelayed(msg, 5000);//5秒后移除上一条路线
    }

    /**
     * Which slot the next walk line and drive line go into; each draw flips its flag.
     */
    boolean isWalkCanvaOne = true;
    boolean isCanvaOne = true;
    /**
     * After the 5 s delay, isCanvaOne names the slot for the next draw, which holds the older
     * line, so that one is removed.
     */
    Handler canvalineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isCanvaOne) {
                if (null != polyline) {
                    polyline.remove();
                }
            } else {
                if (null != polylinetwo) {
                    polylinetwo.remove();
                }
            }
        }
    };

    /**
     * Re-plans the drive from the car's animated position to the pickup point. The result updates
     * distance and time unless the snapshot status is 3, and in statuses 1 and 2 replaces the
     * drive line. It returns early when the route mode is empty or the car overlay has no position
     * yet.
     */
    Handler canvaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String routeline = oldManOrderdetailPresent.getDriverRouteline();

            if (StringUtils.isEmpty(routeline)) {
                return;
            }
            if (smoothMarker == null)
                return;
            LatLng latlng = smoothMarker.getPosition();
            if (null == latlng) {
                return;
            }
            final LatLonPoint mStartPoint = new LatLonPoint(latlng.latitude, latlng.longitude);
            final LatLonPoint mEndPoint = new LatLonPoint(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude));
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, Integer.valueOf(routeline).intValue(), null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            RouteSearch mRouteSearchCarRoute = null;
            try {
                mRouteSearchCarRoute = new RouteSearch(OldManOrderdetailActivity.this);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            mRouteSearchCarRoute.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) { }
                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                    if (i == 1000) {
                        if (null != driveRouteResult && driveRouteResult.getPaths() != null) {
                            // The lock is this anonymous listener object, not the activity.
                            synchronized (this) {
                                if (driveRouteResult.getPaths().size() > 0) {
                                    final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                                    // Distance and time here are vehicle-to-pickup figures; in the
                                    // trip they come from the destination search instead.
                                    if (!OldManOrderdetailActivity.this.dpSameShow.orderStatus.equals("3")) {
                                        alldistance = drivePath.getDistance();
                                        // Minutes rounded up, so 150 s gives 3 and is shown as "3.0".
                                        double seconds = drivePath.getDuration() / 60.0;//分钟
                                        alltime = Math.ceil(seconds);
                                    }
                                    if (callCarBean.orderInfo.status.equals("1") || callCarBean.orderInfo.status.equals("2")) {
                                        routeLinePoints.clear();
                                        for (DriveStep step : drivePath.getSteps()) {
                                            for (LatLonPoint poinonti : step.getPolyline()) {
                                                LatLng polonit_latlng = new LatLng(poinonti.getLatitude(), poinonti.getLongitude());
                                                routeLinePoints.add(polonit_latlng);
                                            }
                                        }
                                        drawDriveRoute();
                                    }
                                } else if (driveRouteResult != null) {
                                    driveRouteResult.getPaths();
                                }
                            }
                        }
                    }
                }
                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) { }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) { }
            });
            mRouteSearchCarRoute.calculateDriveRouteAsyn(query);
        }
    };

    /**
     * Used by searchDriveRouteToDP; canvaHandler declares its own local of the same name.
     */
    RouteSearch mRouteSearchCarRoute = null;

    /**
     * Receives vehicle-to-destination routes. With snapshot status 3 the path's distance and time
     * feed the car info window; with order status 3 the path replaces the drive line.
     */
    RouteSearch.OnRouteSearchListener onRouteSearchListenerCarRouteLine = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) { }
        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
            Log.i("yan", "网约车路径规划结果：" + i);
            if (i == 1000) {
                if (null != driveRouteResult && driveRouteResult.getPaths() != null) {
                    if (driveRouteResult.getPaths().size() > 0) {
                        final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                        if (OldManOrderdetailActivity.this.dpSameShow.orderStatus.equals("3")) {
                            alldistance = drivePath.getDistance();
                            double seconds = drivePath.getDuration() / 60.0;//分钟
                            alltime = Math.ceil(seconds);
                        }
                        //清除前一个图层
                        if (leftRouteOverlay != null) {
                            leftRouteOverlay.removeFromMap();
                        }
                        if (OldManOrderdetailActivity.this.callCarBean.orderInfo.status.equals("3")) {
                            routeLinePoints.clear();
                            for (DriveStep step : drivePath.getSteps()) {
                                for (LatLonPoint poinonti : step.getPolyline()) {
                                    LatLng polonit_latlng = new LatLng(poinonti.getLatitude(), poinonti.getLongitude());
                                    routeLinePoints.add(polonit_latlng);
                                }
                            }
                            drawDriveRoute();
                        }
                    } else if (driveRouteResult != null) {
                        driveRouteResult.getPaths();
                    }
                }
            }
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        }
    };

    /**
     * Receives the vehicle's previous-to-current path, animates the car along it and, when the
     * snapshot status is none of 2 to 5, queues canvaHandler to re-plan the vehicle-to-pickup
     * route.
     */
    RouteSearch.OnRouteSearchListener onRouteSearchListenerCarRoute = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) { }
        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
            if (i == 1000) {
                if (null != driveRouteResult && driveRouteResult.getPaths() != null) {
                    synchronized (this) {
                        if (driveRouteResult.getPaths().size() > 0) {
                            final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                            // points is cleared and refilled here while startCarMoveAnimation
                            // reads it, both inside this listener's lock.
                            points.clear();
                            for (DriveStep step : drivePath.getSteps()) {
                                for (LatLonPoint poinonti : step.getPolyline()) {
                                    LatLng polonit_latlng = new LatLng(poinonti.getLatitude(), poinonti.getLongitude());
                                    points.add(polonit_latlng);
                                }
                            }
                            canvaLineWaittime = moveingDuration / points.size();
                            startCarMoveAnimation();
                            if (!OldManOrderdetailActivity.this.dpSameShow.orderStatus.equals("2") && !OldManOrderdetailActivity.this.dpSameShow.orderStatus.equals("3") && !OldManOrderdetailActivity.this.dpSameShow.orderStatus.equals("4") && !OldManOrderdetailActivity.this.dpSameShow.orderStatus.equals("5")) {
                                Message msg = canvaHandler.obtainMessage();
                                canvaHandler.sendMessageDelayed(msg, moveingDuration);
                            }
                        } else if (driveRouteResult != null) {
                            driveRouteResult.getPaths();
                        }
                    }
                }
            }
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        }
    };
    long canvaLineWaittime = 0;
    /**
     * Both adapter methods return the same view; the 5000 ms update time has the map redraw an
     * open info window so new distance, time and fee values appear.
     */
    AMap.ImageInfoWindowAdapter imageInfoWindowAdapter = new AMap.ImageInfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return buildInfoWindow(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return buildInfoWindow(marker);
        }

        @Override
        public long getInfoWindowUpdateTime() {
            //重绘周期
            return 5000;
        }
    };
    /**
     * Marker title codes read by buildInfoWindow and set in showStartMarker and
     * startCarMoveAnimation.
     */
    private final String WINDOW_START = "0";
    private final String WINDOW_CAR = "1";

    private View buildInfoWindow(Marker marker) {
        Log.i("yan", "marker_title:" + marker.getTitle());
        View infoWindow = null;
        // Marker titles pick the layout: "0" for the pickup marker from showStartMarker, "1" for
        // the moving car. The title must be set before showInfoWindow; a marker with no title
        // gets no window.
        if (WINDOW_START.equals(marker.getTitle())) {
            if (gps_map_startaddress == null) {
                gps_map_startaddress = View.inflate(this, R.layout.gps_map_startaddress, null);
            }
            infoWindow = gps_map_startaddress;
            gps_map_startaddress.findViewById(R.id.ll_shuttle).setVisibility(View.GONE);
            gps_map_startaddress.findViewById(R.id.rl_mapinfo).setVisibility(View.VISIBLE);
        } else if (WINDOW_CAR.equals(marker.getTitle())) {
            if (gps_map_netcar == null) {
                gps_map_netcar = View.inflate(this, R.layout.gps_map_netcar, null);
            }
            infoWindow = gps_map_netcar;
            RelativeLayout rl_mapinfo_1 = (RelativeLayout) infoWindow.findViewById(R.id.rl_mapinfo_1);
            RelativeLayout rl_mapinfo_2 = (RelativeLayout) infoWindow.findViewById(R.id.rl_mapinfo_2);
            TextView tv_distance_start = (TextView) infoWindow.findViewById(R.id.tv_distance_start);
            TextView tv_time_start = (TextView) infoWindow.findViewById(R.id.tv_time_start);
            TextView tv_totprice = (TextView) infoWindow.findViewById(R.id.tv_totprice);
            // Metres to kilometres rounded half-up to one decimal: 2360 m gives 2.36 and is shown
            // as "2.4".
            float alldistance4show = alldistance / 1000;
            BigDecimal b = new BigDecimal(alldistance4show);
            alldistance4show = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            // Picking up shows distance and time in the first block; the trip shows time, current
            // fee and distance in the second; any other status returns null and the car gets no
            // window.
            if (this.callCarBean.orderInfo.status.equals("1")) {
                TextView tv_distance = (TextView) infoWindow.findViewById(R.id.tv_distance);
                TextView tv_time = (TextView) infoWindow.findViewById(R.id.tv_time);
                tv_distance.setText(String.valueOf(alldistance4show));
                tv_time.setText(String.valueOf(alltime));
                rl_mapinfo_1.setVisibility(View.VISIBLE);
                rl_mapinfo_2.setVisibility(View.GONE);
            } else if (this.callCarBean.orderInfo.status.equals("3")) {
                try {
                    tv_time_start.setText(String.valueOf(alltime));
                    // The fee comes straight from the vehicle snapshot; any failure here is logged
                    // and the views keep their previous values.
                    tv_totprice.setText(this.dpSameShow.currfee);
                    tv_distance_start.setText(String.valueOf(alldistance4show));
                    rl_mapinfo_1.setVisibility(View.GONE);
                    rl_mapinfo_2.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    Log.i("yan", ex.getMessage());
                }
            } else {
                return null;
            }
        }
        return infoWindow;
    }

    /**
     * 根据两个位置的经纬度构建包含两点的地图范围
     *
     * @param lat1 第一个点的纬度
     * @param lng1 第一个点的经度
     * @param lat2 第二个点的纬度
     * @param lng2 第二个点的经度
     */
    public static LatLngBounds buildBounds(Double lat1, Double lng1, Double lat2, Double lng2) {
        if (!(lat1 >= lat2)) {
            Double latTemp = lat2;
            lat2 = lat1;
            lat1 = latTemp;
        }
        if (!(lng1 >= lng2)) {
            Double lngTemp = lng2;
            lng2 = lng1;
            lng1 = lngTemp;
        }
        LatLng p1 = new LatLng(lat1, lng1);
        LatLng p2 = new LatLng(lat2, lng2);
        return new LatLngBounds(p2, p1);
    }


    /**
     * Blocks further car animations and hides the car's info window; it does not stop a smooth
     * move already running.
     */
    private void stopCarMarker() {
        smoothMarkerShow = false;
        if (smoothMarker != null) {
            if (smoothMarker.getObject() != null)
                carMarker.hideInfoWindow();
        }
    }

    /**
     * The panel's location button resets both flags so the camera refits for the current status.
     */
    public OldManOrderView.INetCarOrderView iOldManOrderView = new OldManOrderView.INetCarOrderView() {
        @Override
        public void locationbtn() {
            isScaleCar = false;
            isScaleStart = false;
            adjustMapCamera();
        }
    };

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The TraceListener callbacks are empty; the recorded track is drawn through setTractInfo
     * instead.
     */
    @Override
    public void onFinished(int i, List<LatLng> list, int i1, int i2) {
    }

    @Override
    public void onRequestFailed(int i, String s) {
    }

    @Override
    public void onTraceProcessing(int i, int i1, List<LatLng> list) {
    }
}
