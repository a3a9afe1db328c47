/*
 * Shows one ride-hailing order on a map: pick-up and drop-off markers, the driver's car moving
 * along planned driving routes, the passenger's walking route to the pick-up point, and the
 * recorded track once the trip ends. A presenter is built from the "orderno" extra and pushes data
 * back through sendDetailMes (order details), setdpMes (driver position) and setTractInfo (history
 * track). Each of these picks its map state from the order status string. Route searches run
 * asynchronously, and their callbacks fill the shared lists points, routeLinePoints and
 * walkRouteLinePoints before redrawing polylines and calling adjustCamera. sendDetailMes has to
 * arrive before setdpMes or any location callback, because those read callCarBean and the start
 * and end coordinates that initMarkers sets. Payment results come back through onActivityResult or
 * AppState.toCity and go to the presenter as PayHandler messages.
 */
package cn.ixmelia.phone.netcar.ui;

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
import cn.ixmelia.phone.netcar.pay.PayHandler;
import cn.ixmelia.phone.netcar.present.NetCarOrderdetailPresent;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderViewPresent;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderdetailPresent;
import cn.ixmelia.phone.netcar.view.NetCarOrderView;

import com.amap.LocationHelper;
import com.amap.overlay.RouteOverlay;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 网约车订单详情页面
 */
public class NetCarOrderdetailActivity extends BaseMapActivity implements INetCarOrderdetailPresent.INetCarOrderdetailView,
        AMapLocationListener, AMap.OnMyLocationChangeListener, TraceListener {
    private TextView top_title;
    private ViewStub vt_view;
    /**
     * Passed as the total duration, in seconds, to every smooth move of the car marker.
     */
    private static final int moveingDuration = 0;
    private RouteOverlay leftRouteOverlay;
    private Marker myMarker;
    private Marker startMarker;
    private Marker endMarker;
    private Marker carMarker;
    /**
     * Created lazily in startCarSmoothMove. canvaHandler reads its current position as the start
     * of the driver-to-pick-up route search.
     */
    SmoothMoveMarker smoothMarker;
    ProgressDialog progressDialog;
    /**
     * Makes initMarkers run only for the first sendDetailMes, so coordinates in later order
     * updates do not move the start and end markers.
     */
    boolean iscanvaStartEndPoint = false;
    /**
     * Two route-line slots used in turn and switched by isCanvaOne. The new line is drawn into one
     * slot while the previous line stays in the other, and canvalineHandler removes the previous
     * one 5 s later.
     */
    Polyline polyline, polylinetwo;
    PolylineOptions polylineOptions;
    /**
     * Two walking-line slots switched by isWalkCanvaOne. Each draw removes only the slot it is
     * about to reuse, so the line from the previous search stays on the map next to the new one.
     */
    Polyline walkPolyline, walkPolylinetwo;
    PolylineOptions walkPolylineOptions;
    public NetCarOrderdetailActivity() {

    }

    private WalkRouteOverlay walkRouteOverlay;// 步行线路
    /**
     * The driving route between the driver's last two reported positions, filled by the
     * drawRouteToPoint callback and used as the smooth-move path of the car.
     */
    volatile List<LatLng> points = new ArrayList<LatLng>();
    /**
     * The driver's last two positions. drawRouteToPoint keeps exactly two entries and plans a
     * route from index 0 to index 1.
     */
    List<LatLng> pointsDP = new ArrayList<LatLng>();
    CallCarBean callCarBean;
    /**
     * Distance in metres and time in whole minutes of the latest relevant drive path. The car info
     * window shows them.
     */
    float alldistance;
    double alltime;
    /**
     * The driving line currently drawn. It holds the driver-to-pick-up route in statuses 1 and 2,
     * the driver-to-destination route in status 3, and the history track after setTractInfo.
     */
    List<LatLng> routeLinePoints = new ArrayList<LatLng>();
    /**
     * The walking path from the passenger's current location to the pick-up point, refilled by
     * each searchWalkRoute result.
     */
    List<LatLng> walkRouteLinePoints = new ArrayList<LatLng>();
    DPSameShow dpSameShow;
    private NetCarOrderView netcarorderview;
    INetCarOrderdetailPresent netCarOrderdetailPresent;
    CoordinateBean startCoordinate;
    CoordinateBean endCoordinate;
    CoordinateBean myCoordinate;
    // 地图缩放比例
    private float defalutScale;
    /**
     * Derived from the size of points when a driver route arrives; it is only written to the log.
     */
    long canvaLineWaittime = 0;
    // 声明AMapLocationClient类对象
    protected AMapLocationClient mlocationClient;
    // 声明AMapLocationClientOption对象
    protected AMapLocationClientOption mLocationOption = null;

    @Override
    public void initPage(Bundle SavedInstanceState) {
        // The title text is set before the order status is known. sendDetailMes replaces it once
        // details arrive.
        setContentView(R.layout.activity_netcar_orderdetail);
        Log.i("dev", "oncreate设置title");
        setTitleAndButtonTexts("等待接驾", "",
                "", R.drawable.back, 0);
        vt_view = (ViewStub) findViewById(R.id.vt_view);
        // The presenter is created before the map is set up. The map's info-window click listener
        // reads callCarBean only when it is clicked.
        initPresent();
        setupMap(SavedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.isDebugMode = true;
        if (netCarOrderdetailPresent != null) {
            // A "success" pay result passed through AppState.toCity is cleared before PAYSUCCESS
            // is sent, so it is handled once. Any other value is left in place.
            String payresult = AppState.toCity;
            if (payresult != null) {
                if ("success".equalsIgnoreCase(payresult)) {// success、fail、cancel
                    AppState.toCity = null;
                    netCarOrderdetailPresent.sendMyMessage(PayHandler.PAYSUCCESS);
                }
            }
        }
    }

    @Override
    protected void onLeftButtonClick(TextView button) {
        // The caller sees OK whether the user leaves with the title back button or the system
        // back key.
        setResult(RESULT_OK);
        super.onLeftButtonClick(button);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * 初始化订车present
     */
    private void initPresent() {
        // The order number comes only from the launching intent. If the extra is missing, the
        // presenter gets null.
        Intent intent = getIntent();
        String orderno = intent.getStringExtra("orderno");
        netCarOrderdetailPresent = new NetCarOrderdetailPresent(mContext, orderno);
        netCarOrderdetailPresent.setIView(this);
    }

    /**
     * The route-drawing handlers' pending messages are dropped and the presenter released first.
     * The location client is stopped, destroyed and nulled, so later stopLocating calls do nothing.
     */
    @Override protected void onDestroy() {
        canvaHandler.removeCallbacksAndMessages(null);
        canvalineHandler.removeCallbacksAndMessages(null);
        if (netCarOrderdetailPresent != null) {
            netCarOrderdetailPresent.onDestory();
        }
        if (null != mlocationClient) {
            /** 如果AMapLocationClient是在当前Activity实例化的，在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy */
            if (mlocationClient.isStarted())
                mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * 底部订单信息显示视图
     */
    @Override public void setNetcarOrderViewPresent(INetCarOrderViewPresent iNetcarOrderViewPresent) {
        // The ViewStub can be inflated only once, so the view is looked up on the first call and
        // reused afterwards. Until then netcarorderview is null, and adjustCamera and
        // moveCameraToBounds read its height.
        if (netcarorderview == null) {
            View itview = vt_view.inflate();
            netcarorderview = (NetCarOrderView) itview.findViewById(R.id.netcarorderview);
        }
        ;
        // Passes iNetCarOrderView so the order view's locate button can ask this activity to refit
        // the camera.
        netcarorderview.setNetcarOrderdetailPresent(iNetcarOrderViewPresent, iNetCarOrderView);

    }

    /**
     * 设置订单信息
     */
    @Override public void setdpMes(DPSameShow dpSameShow) {
        // Copies the driver-side status into callCarBean, so later status checks in adjustCamera,
        // the drawing methods and the search callbacks see the newest value. Clearing both scale
        // flags forces adjustCamera to refit.
        this.dpSameShow = dpSameShow;
        callCarBean.orderInfo.status = dpSameShow.orderStatus;
        isScaleCar = false;
        isScaleStart = false;
        adjustCamera();
        // Statuses 1 and 2 plan from the driver's terminal position (drawRouteToPoint fills it in
        // when given null). Statuses 3, 4 and 5 also plan a route from that position to the
        // destination. Any other status draws nothing here.
        if (dpSameShow.orderStatus.equals("1") || dpSameShow.orderStatus.equals("2")) {//接驾中/已到达
            drawRouteToPoint(null);
        } else {//行程中
            if (dpSameShow != null) {
                if (dpSameShow.orderStatus.equals("3") || dpSameShow.orderStatus.equals("4") ||
                        dpSameShow.orderStatus.equals("5")) {
                    LatLng lng = new LatLng(Double.valueOf(dpSameShow.terminal.location.latitude), Double.valueOf(dpSameShow.terminal.location.longitude));
                    drawRouteToPoint(lng);
                    planDriveRouteToEnd(Double.valueOf(dpSameShow.terminal.location.latitude), Double.valueOf(dpSameShow.terminal.location.longitude));
                }
            }

        }
    }

    /**
     * 设置订单详情
     */
    @Override public void sendDetailMes(CallCarBean callCarBean) {
        // The bean is stored before initMarkers, because initMarkers reads the station coordinates
        // and names from it.
        this.callCarBean = callCarBean;
        if (!iscanvaStartEndPoint) {
            initMarkers();//初始化头尾点
            iscanvaStartEndPoint = true;
        }
        // Each status branch sets the title, the banner text, the location layer and which lines
        // remain. The common camera refit after the chain runs only if no branch throws.
        String orderStatus = callCarBean.orderInfo.status;
        try {
            if (orderStatus.equals("0")) {//等待接单
                setTitleAndButtonTexts("等待接单", "",
                        "", R.drawable.back, 0);
                top_title.setVisibility(View.VISIBLE);
                // The free-cancel time is inserted between grey text and shown in orange through
                // Html.fromHtml.
                Spanned sp = Html.fromHtml("<font color= '#333333'>司机正在飞速赶来中，请稍等。若您改变行程，可在</font>" + "<font color= '#ff720e'>" +
                        StringUtils.safeString(callCarBean.orderInfo.freeCancelTime) +
                        "</font><font color= '#333333'>前免费取消</font>");
                top_title.setText(sp);
                // Turning on the map's location layer also registers onMyLocationChange, which
                // starts walking-route searches in statuses 1, 2 and 10.
                enableMyLocation();//我的位置
            } else if (orderStatus.equals("1")) {//接驾中
                setTitleAndButtonTexts("接驾中", "", "", R.drawable.back, 0);
                top_title.setVisibility(View.VISIBLE);
                Spanned sp = Html.fromHtml("<font color= '#333333'>司机正在飞速赶来中，请稍等。若您改变行程，可在</font>" + "<font color= '#ff720e'>" +
                        StringUtils.safeString(callCarBean.orderInfo.freeCancelTime) +
                        "</font><font color= '#333333'>前免费取消</font>");
                top_title.setText(sp);
                enableMyLocation();//我的位置
            } else if (orderStatus.equals("2")) {//司机已到达
                setTitleAndButtonTexts("司机已到达", "", "", R.drawable.back, 0);
                top_title.setVisibility(View.VISIBLE);
                Spanned sp = Html.fromHtml("<font color= '#333333'>若您改变行程，可在</font>" + "<font color= '#ff720e'>" +
                        StringUtils.safeString(callCarBean.orderInfo.freeCancelTime) +
                        "</font><font color= '#333333'>前免费取消</font>");
                top_title.setText(sp);
                enableMyLocation();//我的位置
                // Once the driver has arrived, the driving lines are removed and queued
                // canvaHandler searches are dropped, so no new driver-to-pick-up line is drawn
                // from the pending queue.
                if (leftRouteOverlay != null) {
                    leftRouteOverlay.removeFromMap();
                }
                canvaHandler.removeCallbacksAndMessages(null);
                if (polyline != null) {
                    polyline.remove();
                }
                if (polylinetwo != null) {
                    polylinetwo.remove();
                }
                // The start marker's title is "0", so its info window uses the start layout in
                // createInfoWindow.
                startMarker.showInfoWindow();

            } else if (orderStatus.equals("3")) {//行程中
                setTitleAndButtonTexts("行程中", "", "", R.drawable.back, 0);
                top_title.setText(StringUtils.safeString(callCarBean.orderInfo.infoText));
                //开始定位
                disableMyLocation();//取消我的位置
                initViews();//开启定位
                //开始画线/运动到
                if (polyline != null) {
                    polyline.remove();
                }
                // Animates the car along whatever is currently in points. With no route yet, only
                // the marker object is created.
                startCarSmoothMove();
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                }
            } else if (orderStatus.equals("4")) {//行程结束
                setTitleAndButtonTexts("行程结束", "", "", R.drawable.back, 0);
                top_title.setVisibility(View.GONE);
                // Requests the recorded track; the result arrives in setTractInfo, which redraws
                // routeLinePoints from it. The car marker is removed and locating stops, because
                // the trip has ended.
                netCarOrderdetailPresent.getTrackInfo();
                if (smoothMarker != null) {
                    smoothMarker.removeMarker();
                }
                disableMyLocation();
                stopLocating();
                clearRouteOverlays();
                adjustCamera();
                netCarOrderdetailPresent.getTrackInfo();
                if (polyline != null) {
                    polyline.remove();
                }
            } else if (orderStatus.equals("5")) {
                setTitleAndButtonTexts("订单详情", "", "", R.drawable.back, 0);
                top_title.setVisibility(View.GONE);
                if (polyline != null) {
                    polyline.remove();
                }
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                }
                clearRouteOverlays();
                startMarker.hideInfoWindow();
                netCarOrderdetailPresent.getTrackInfo();
            } else if (orderStatus.equals("6")) {
                setTitleAndButtonTexts("订单详情", "", "", R.drawable.back, 0);
                top_title.setVisibility(View.GONE);
                if (polyline != null) {
                    polyline.remove();
                }
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                }
                clearRouteOverlays();
                startMarker.hideInfoWindow();
                netCarOrderdetailPresent.getTrackInfo();
            } else if (orderStatus.equals("10")) {
                setTitleAndButtonTexts("等待接驾", "",
                        "", R.drawable.back, 0);
                top_title.setVisibility(View.VISIBLE);
                top_title.setText(StringUtils.safeString(callCarBean.orderInfo.infoText));
                enableMyLocation();//我的位置
            } else if (orderStatus.equals("12")) {//订单关闭
                setTitleAndButtonTexts("订单关闭", "",
                        "", R.drawable.back, 0);
                top_title.setVisibility(View.GONE);
                clearRouteOverlays();
                if (polyline != null) {
                    polyline.remove();
                }
                if (polylinetwo != null) {
                    polylinetwo.remove();
                }
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                }
                if (smoothMarker != null) {
                    smoothMarker.removeMarker();
                }
            } else if (!orderStatus.equals("1")) {//订单取消
                setTitleAndButtonTexts("订单取消", "",
                        "", R.drawable.back, 0);
                top_title.setVisibility(View.GONE);
                clearRouteOverlays();
                if (polyline != null) {
                    polyline.remove();
                }
                if (polylinetwo != null) {
                    polylinetwo.remove();
                }
                if (walkRouteOverlay != null) {
                    walkRouteOverlay.removeFromMap();
                }
                if (smoothMarker != null) {
                    smoothMarker.removeMarker();
                }
            }

            // The flags are reset so adjustCamera refits for the new status instead of keeping the
            // previous fit.
            isScaleCar = false;
            isScaleStart = false;
            adjustCamera();
        } catch (Exception e) {
            // Any exception thrown inside a branch is logged, and the rest of the method,
            // including the camera refit, is skipped.
            Log.i("dev", "title开始判断异常：" + e.getMessage());
        }

    }

    /**
     * 绘制历史轨迹
     *
     * @param trackInfo
     */
    @Override public void setTractInfo(TrackInfo trackInfo) {
        // Each PointVO location is a "latitude,longitude" string. For example, "30.5,114.3"
        // becomes LatLng(30.5, 114.3), and the split is done once for each part.
        routeLinePoints.clear();
        for (PointVO pointVO : trackInfo.points) {
            LatLng ll = new LatLng(Double.valueOf(pointVO.location.split(",")[0]), Double.valueOf(pointVO.location.split(",")[1]));
            routeLinePoints.add(ll);
        }
        // Draws the track as the route line and then refits the camera to include it.
        drawRoutePolyline();
        isScaleCar = false;
        isScaleStart = false;
        adjustCamera();
    }

    @Override public void showRequestDialog() {
        // One dialog is created lazily and reused for every request.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override public void hideRequestDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so the result of any started activity goes through this
        // pay-result handling.
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with no data is treated like a failed payment, PAYFAIL. Data without a
        // pay_result extra is ignored.
        if (null == data) {
            netCarOrderdetailPresent.sendMyMessage(PayHandler.PAYFAIL);
        } else {
            if (data.getExtras().getString("pay_result") == null) {
                return;
            }
            String payresult = data.getExtras().getString("pay_result");
            // "success" and "fail" are sent to the presenter, "cancel" only shows a toast, and any
            // other value is ignored. Matching ignores letter case.
            if ("success".equalsIgnoreCase(payresult)) {// success、fail、cancel
                netCarOrderdetailPresent.sendMyMessage(PayHandler.PAYSUCCESS);

            } else if ("fail".equalsIgnoreCase(payresult)) {// success、fail、cancel
                netCarOrderdetailPresent.sendMyMessage(PayHandler.PAYFAIL);
            } else if ("cancel".equalsIgnoreCase(payresult)) {// success、fail、cancel
                MyApplication.showToast("用户取消支付");
            }

        }
    }

    /**
     * isScaleCar guards the fits for statuses 1, 2, 3, 10, 4 and 5, and isScaleStart guards the
     * fallback fit. Callers reset both to false to ask for exactly one new fit.
     */
    private boolean isScaleCar = false;//记录是否调整过地图缩放
    private boolean isScaleStart = false;//记录是否调整过地图缩放
    /**
     * Fits the camera to the points that matter for the current status. The top padding is the
     * banner height plus three title-bar heights, and the bottom padding is the order view height
     * plus 60. Example: banner 100 px and title bar 50 px give a top padding of 250.
     */
    private void adjustCamera() {
        try {
            // Status 1 is fitted only after a driver position has arrived. Before that, status 1
            // matches none of the later branches, because the last branch excludes "1", so the
            // camera stays where it is.
            if (dpSameShow != null && "1".equals(callCarBean.orderInfo.status)) {//接驾中（司机-乘客)
                if (!isScaleCar) {
                    List<LatLng> points = new ArrayList<>();
                    points.addAll(walkRouteLinePoints);
                    points.addAll(routeLinePoints);
                    // The driver's position is added only when the terminal carries a locate time.
                    if (dpSameShow != null && dpSameShow.terminal != null && dpSameShow.terminal.locatetime != null)
                        points.add(new LatLng(Double.valueOf(dpSameShow.terminal.location.latitude), Double.valueOf(dpSameShow.terminal.location.longitude)));
                    points.add(new LatLng(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude)));
                    LatLngBounds.Builder bc = LatLngBounds.builder();
                    for (LatLng location : points) {
                        bc.include(location);
                    }
                    moveCameraToBounds(bc.build(), 120, 120, top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, netcarorderview.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }

            } else if ("2".equals(callCarBean.orderInfo.status)) {//已到达（司机-乘客)
                if (!isScaleCar) {
                    List<LatLng> points = new ArrayList<>();

                    /**只加乘客与司机*/
                    points.addAll(walkRouteLinePoints);
                    if (dpSameShow != null && dpSameShow.terminal != null && dpSameShow.terminal.locatetime != null)
                        points.add(new LatLng(Double.valueOf(dpSameShow.terminal.location.latitude), Double.valueOf(dpSameShow.terminal.location.longitude)));

                    // Status 2 also includes the device's current location from LocationHelper, so
                    // the passenger, the driver and the pick-up point all fit on screen.
                    points.add(LocationHelper.getCurrentLatLng());
                    points.add(new LatLng(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude)));
                    LatLngBounds.Builder bc = LatLngBounds.builder();
                    for (LatLng location : points) {
                        bc.include(location);
                    }
                    moveCameraToBounds(bc.build(), 120, 120, top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, netcarorderview.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else if ("3".equals(callCarBean.orderInfo.status)) {//行程中（司机-终点)
                if (!isScaleCar) {
                    List<LatLng> points = new ArrayList<>();
                    points.addAll(routeLinePoints);
                    if (dpSameShow != null && dpSameShow.terminal != null && dpSameShow.terminal.locatetime != null)
                        points.add(new LatLng(Double.valueOf(dpSameShow.terminal.location.latitude), Double.valueOf(dpSameShow.terminal.location.longitude)));
                    // Status 3 frames the remaining route, the driver and the destination, but not
                    // the pick-up point.
                    points.add(new LatLng(Double.valueOf(endCoordinate.latitude), Double.valueOf(endCoordinate.longitude)));
                    LatLngBounds.Builder bc = LatLngBounds.builder();
                    for (LatLng location : points) {
                        bc.include(location);
                    }
                    moveCameraToBounds(bc.build(), 120, 120, top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, netcarorderview.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }

            } else if ("10".equals(callCarBean.orderInfo.status)) {//乘客-我的位置-上车点
                if (!isScaleCar) {
                    List<LatLng> points = new ArrayList<>();
                    points.addAll(walkRouteLinePoints);
                    // Status 10 frames the passenger's location, the walking path and the pick-up
                    // point.
                    LatLng currentLatLng = LocationHelper.getCurrentLatLng();
                    points.add(currentLatLng);
                    LatLng start = new LatLng(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude));
                    points.add(start);
                    LatLngBounds.Builder bc = LatLngBounds.builder();
                    for (LatLng location : points) {
                        bc.include(location);
                    }
                    moveCameraToBounds(bc.build(), 120, 120, top_title.getMeasuredHeight() + titleView.getMeasuredHeight() * 3, netcarorderview.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else if ("4".equals(callCarBean.orderInfo.status) || "5".equals(callCarBean.orderInfo.status)) {//起点-终点
                if (!isScaleCar) {
                    // Statuses 4 and 5 frame only the start and the end. The banner is hidden in
                    // these statuses, so its height is left out of the top padding.
                    LatLngBounds bounds = buildBounds(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude), Double.valueOf(endCoordinate.latitude), Double.valueOf(endCoordinate.longitude));
                    moveCameraToBounds(bounds, 120, 120, titleView.getMeasuredHeight() * 3, netcarorderview.getMeasuredHeight() + 60);
                    isScaleCar = true;
                    isScaleStart = false;
                }
            } else if (!(callCarBean.orderInfo.status.equals("1") || callCarBean.orderInfo.status.equals("2") || callCarBean.orderInfo.status.equals("3") || callCarBean.orderInfo.status.equals("10"))) {
                // Any other status fits start and end once, until a caller resets isScaleStart.
                if (!isScaleStart) {
                    isScaleStart = true;

                    LatLngBounds bounds = buildBounds(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude), Double.valueOf(endCoordinate.latitude), Double.valueOf(endCoordinate.longitude));
                    moveCameraToBounds(bounds, 120, 120, titleView.getMeasuredHeight() * 3, (netcarorderview.getMeasuredHeight() + 60));
                }
            }
            // Records the zoom level after the move; nothing else in this class reads it.
            defalutScale = aMap.getCameraPosition().zoom;
        } catch (Exception e) {
            // Exceptions from missing coordinates, unmeasured views or number parsing are logged,
            // and the camera is left unchanged.
            Log.i("dev", "地图缩放异常：" + e.getMessage());
        }
    }

    private void moveCameraToBounds(final LatLngBounds bounds, final int paddingLeft, final int paddingRight,
            final int paddingTop, final int paddingBottom) {
        // A height of 0 means the order view has not been laid out yet, so the move is posted to
        // run after layout. The padding arguments are computed before posting, so a deferred move
        // keeps a bottom padding based on height 0, that is 60.
        if (netcarorderview.getMeasuredHeight() != 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight, paddingTop,
                    paddingBottom));
        } else {
            netcarorderview.post(new Runnable() {
                @Override public void run() {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight, paddingTop,
                            paddingBottom));
                }
            });
        }
    }

    @Override protected void setupMap(Bundle savedInstanceState) {
        // Without a map view in the layout, map setup is skipped. The map object is configured
        // only the first time it is obtained.
        mMapView = (MapView) findViewById(R.id.mMapView);
        if (mMapView == null)
            return;
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 地图模式
            // Info windows are built by createInfoWindow, chosen by marker title.
            aMap.setInfoWindowAdapter(imageInfoWindowAdapter);
            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override public void onInfoWindowClick(Marker marker) {
                    // A click on any info window opens the fare-estimate web page, but only while
                    // the trip is in status 3. The page URL carries the predicted fee, vehicle
                    // type, city code and time-effect type as query parameters.
                    if (callCarBean.orderInfo.status.equals("3")) {
                        Intent intent = new Intent(NetCarOrderdetailActivity.this, WebBrowseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", UrlConfig.rootUrl +
                                "public/www/netcar/help/netcar-estimatecost.html?price=" + callCarBean.orderInfo.predictfee + "&vttypeid=" +
                                callCarBean.orderInfo.vttypeid + "&citycode=" +
                                callCarBean.orderInfo.departcitycode + "&businesscode=wykc&apptype=wyc" +
                                "&timeEffectType=" + callCarBean.orderInfo.timeEffectTyp);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void initMarkers() {
        // CoordinateBean is built from the order's coordinate strings. The latitude and longitude
        // strings must parse as doubles, or the markers are not created.
        startCoordinate = new CoordinateBean(callCarBean.orderInfo.departstationcoordinate);
        endCoordinate = new CoordinateBean(callCarBean.orderInfo.reachstationcoordinate);
        if (startMarker == null) {
            // The marker icon is a bitmap rendered from an inflated layout showing the station
            // name. Later name changes do not update an existing marker, because only its position
            // is updated.
            View markerOptionsView = LayoutInflater.from(this).inflate(R.layout.netcar_icon_start, null);
            TextView textView = (TextView) markerOptionsView.findViewById(R.id.address);
            textView.setText(callCarBean.orderInfo.departstationname);
            startMarker = aMap.addMarker(new MarkerOptions().position(
                    new LatLng(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude)))
                    .icon(BitmapDescriptorFactory.fromView(markerOptionsView)).setInfoWindowOffset(0, -140));
            // Anchor (0.5, 0.35) puts the coordinate at the horizontal centre, 35% down the icon.
            startMarker.setAnchor(0.5f, 0.35f);
        } else {
            startMarker.setPosition(new LatLng(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude)));
        }
        if (endMarker == null) {
            View markerOptionsView = LayoutInflater.from(this).inflate(R.layout.netcar_icon_reach, null);
            TextView textView = (TextView) markerOptionsView.findViewById(R.id.address);
            textView.setText(callCarBean.orderInfo.reachstationname);
            endMarker = aMap.addMarker(new MarkerOptions().position(
                    new LatLng(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude)))
                    .icon(BitmapDescriptorFactory.fromView(markerOptionsView)));
            endMarker.setAnchor(0.5f, 0.35f);
        } else {
            endMarker.setPosition(new LatLng(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude)));
        }
        // Title "0" matches WINDOW_START, which selects the start info-window layout.
        startMarker.setTitle("0");
    }

    /**
     * 开始搜索驾车路径规划方案
     */
    private void planDriveRouteToEnd(Double lat, Double lon) {
        // Without a destination or a route mode there is nothing to plan. driverRouteline must be
        // a numeric string, because Integer.valueOf throws otherwise.
        if (endCoordinate == null) {
            return;
        }
        String driverRouteline = netCarOrderdetailPresent.getDriverRouteline();
        if (StringUtils.isEmpty(driverRouteline)) {
            return;
        }
        // Plans from the given driver position to the order's destination, using the first path
        // the search returns.
        final LatLonPoint start = new LatLonPoint(lat, lon);
        final LatLonPoint end = new LatLonPoint(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude));
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, Integer.valueOf(driverRouteline), null,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch routeSearch = null;
        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                Log.i("dev", "网约车路径规划结果：" + errorCode);
                // Only the first returned path is used. Failures, null results and empty path
                // lists are ignored, and the previous line stays on the map.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                        if (driveRouteResult.getPaths().size() > 0) {

                            final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                            // The distance and time fields are updated only when the driver-side
                            // status is 3 at the moment the result arrives.
                            if (dpSameShow.orderStatus.equals("3")) {
                                alldistance = drivePath.getDistance();
                                // getDuration() is in seconds and is rounded up to whole minutes.
                                // For example, 290 s gives 5.
                                alltime = Math.ceil(drivePath.getDuration() / 60.0);
                            }
                            if (leftRouteOverlay != null) {
                                leftRouteOverlay.removeFromMap();
                            }
                            // The line is redrawn only if the order is still in status 3 when the
                            // result arrives, so a result that arrives after a status change is
                            // dropped.
                            if (callCarBean.orderInfo.status.equals("3")) {
                                routeLinePoints.clear();
                                for (DriveStep step : drivePath.getSteps()) {
                                    for (LatLonPoint point : step.getPolyline()) {
                                        LatLng ll = new LatLng(point.getLatitude(), point.getLongitude());
                                        routeLinePoints.add(ll);
                                    }
                                }
                                drawRoutePolyline();

                            }

                        } else if (driveRouteResult != null) {
                            driveRouteResult.getPaths();
                        }
                    }
                }
            }

            @Override public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
            }

            @Override public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
            }

            @Override public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

            }
        });
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * 搜索步行路径
     */
    private void searchWalkRoute() {

        // Both the passenger position and the pick-up point are needed. Until the first location
        // update, no walking search runs.
        if (myCoordinate == null) {
            return;
        }
        if (startCoordinate == null) {
            return;
        }

        String driverRouteline = netCarOrderdetailPresent.getDriverRouteline();
        final LatLonPoint start = new LatLonPoint(Double.parseDouble(myCoordinate.latitude), Double.parseDouble(myCoordinate.longitude));
        final LatLonPoint end = new LatLonPoint(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude));
        RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(start, end);
        // The walking query reuses the driver route mode string from the presenter as its mode,
        // parsed with Integer.valueOf.
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(mFromAndTo, Integer.valueOf(driverRouteline));
        RouteSearch routeSearch = null;
        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
            }

            @Override public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

            }

            @Override public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
                // The points are cleared before the result is checked, so after a failed search
                // the list is empty while the previously drawn walking line stays on the map.
                walkRouteLinePoints.clear();
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                        if (walkRouteResult.getPaths().size() > 0) {
                            final WalkPath drivePath = walkRouteResult.getPaths().get(0);
                            for (WalkStep step : drivePath.getSteps()) {
                                for (LatLonPoint point : step.getPolyline()) {
                                    LatLng ll = new LatLng(point.getLatitude(), point.getLongitude());
                                    walkRouteLinePoints.add(ll);
                                }
                            }
                            // After a successful walking search, the walking line is drawn and the
                            // camera is refit around it.
                            drawWalkPolyline();
                            isScaleCar = false;
                            isScaleStart = false;
                            adjustCamera();
                        } else if (walkRouteResult != null) {
                            walkRouteResult.getPaths();
                        }
                    }
                }
            }

            @Override public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

            }
        });
        routeSearch.calculateWalkRouteAsyn(query);
    }

    /**
     * Called by the map's location layer at the 5000 ms interval set in enableMyLocation. The
     * position is stored as strings in myCoordinate for searchWalkRoute.
     */
    @Override public void onMyLocationChange(Location location) {
        if (location == null)
            return;

        if (myCoordinate == null)
            myCoordinate = new CoordinateBean();
        myCoordinate.latitude = String.valueOf(location.getLatitude());
        myCoordinate.longitude = String.valueOf(location.getLongitude());

        if (myMarker != null)
            myMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));

        //根据订单状态动态计算路线
        if (callCarBean.orderInfo.status.equals("1") || callCarBean.orderInfo.status.equals("2") || callCarBean.orderInfo.status
                .equals("10")) {
            searchWalkRoute();
        }
    }

    private void enableMyLocation() {
        // Transparent stroke and fill hide the accuracy circle. The LOCATION_ROTATE_NO_CENTER type
        // shows the user icon without moving the camera, so the fits made by adjustCamera are
        // kept.
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        myLocationStyle.interval(5000);
        myLocationStyle.strokeColor(getResources().getColor(R.color.alltransparent));
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.alltransparent));
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        View markerOptionsView = LayoutInflater.from(this).inflate(R.layout.netcar_icon_user, null);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(markerOptionsView));// 设置小蓝点的图标

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
    }

    private void disableMyLocation() {
        // Removing the listener stops the walking searches started from onMyLocationChange.
        aMap.setMyLocationEnabled(false);
        aMap.setOnMyLocationChangeListener(null);
    }

    /**
     * true means the next walking or driving line goes into the first slot, walkPolyline or
     * polyline. Each draw flips the flag.
     */
    boolean isWalkCanvaOne = true;
    boolean isCanvaOne = true;
    /**
     * 车子平滑移动
     */
    private void startCarSmoothMove() {
        // The marker object is created once and reused for every later route.
        if (smoothMarker == null) {
            smoothMarker = new SmoothMoveMarker(aMap);
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.whitecar));

        }
        // Without route points there is nothing to animate.
        if (points.size() < 1) {
            return;
        }

        // 取轨迹点的第一个点 作为平滑移动的启动
        LatLng drivePoint = points.get(0);
        // drivePoint is itself points[0], so the nearest-point search finds a point at distance
        // zero. With index 0, the set leaves the list unchanged, and subList is the whole route.
        // Example: a 40-point route animates all 40 points.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
        points.set(pair.first, drivePoint);
        List<LatLng> subList = points.subList(pair.first, points.size());

        // 设置平滑移动的轨迹list
        smoothMarker.setPoints(subList);

        // Title "1" matches WINDOW_CAR, so the car's info window shows distance, time and fee.
        if (smoothMarker.getMarker() != null)
            smoothMarker.getMarker().setTitle("1");

        // 设置平滑移动的总时间 单位 秒
        smoothMarker.setTotalDuration(moveingDuration);

        // 开始移动
        smoothMarker.startSmoothMove();
        // The car's info window opens only in statuses 1 and 3, the two statuses for which
        // createInfoWindow builds content.
        if (callCarBean.orderInfo.status.equals("1") || callCarBean.orderInfo.status.equals("3")) {
            smoothMarker.getMarker().setTitle("1");
            if (smoothMarker.getMarker() != null)
                smoothMarker.getMarker().showInfoWindow();
        }

    }

    @Override public void onGranted(int requestCode) {
        super.onGranted(requestCode);
        // Location starts only for this request code; other granted codes are handled by the base
        // class alone.
        if (requestCode == 1111) {
            initViews();
        }
    }

    protected void initViews() {
        // Also sets up the helper's location map with this activity as its context and listener.
        new CityCarMapHelper(mContext).initLocationMap(this, this);

        // 初始化定位
        if (null == mlocationClient) {
            // If the client cannot be created, the error is printed and locating is not started. A
            // later call tries again, because the field is still null.
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // The options are built once: high accuracy, an address in each result, and a 5-second
        // interval.
        if (mLocationOption == null) {
            // 初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            // 设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            // 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(5 * 1000);
        }
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.setLocationListener(this);
        // Results come to onLocationChanged. That method stops the client after the first usable
        // fix.
        mlocationClient.startLocation();
    }

    protected void stopLocating() {
        if (null != mlocationClient)
            mlocationClient.stopLocation();
    }

    protected void handleLocation(AMapLocation location) {
        // Nothing is done for a null location or after the activity is finishing or destroyed;
        // otherwise the fix is only logged.
        if (isFinishing() || isDestroyed() || null == location)
            return;

        LogUtils.logError("amap", "成功回调:" + location.toStr());
    }

    @Override public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means success. A successful fix without a city name is ignored and the
            // client keeps running, so only a fix with a city is stored in
            // AppState.currentLocation and stops further updates.
            if (aMapLocation.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                if (TextUtils.isEmpty(aMapLocation.getCity())) {
                    return;
                }
                AppState.currentLocation = aMapLocation;

                if (null != mlocationClient)
                    mlocationClient.stopLocation();
                handleLocation(aMapLocation);
            } else {
                LogUtils.logDebug("amap", "swLocation Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation
                        .getErrorInfo());

            }
        }
    }

    /**
     * 规划司机最近两次位置之间的驾车路线并平滑移动车辆
     */
    private void drawRouteToPoint(LatLng latLng) {
        // Without a route mode from the presenter, no driver route is planned.
        String driverRouteline = netCarOrderdetailPresent.getDriverRouteline();
        if (StringUtils.isEmpty(driverRouteline)) {
            return;
        }
        // A null argument means "use the driver's current terminal position from dpSameShow".
        if (latLng == null) {
            latLng = new LatLng(Double.valueOf(dpSameShow.terminal.location.latitude), Double.valueOf(dpSameShow.terminal.location.longitude));
        }
        // Keeps pointsDP at exactly two entries. The first call with A gives [A, A], the next call
        // with B gives [A, B], and then C gives [B, C]. The route therefore always runs from the
        // previous driver position to the newest one.
        if (pointsDP.size() > 1) {
            pointsDP.remove(0);
        } else {
            pointsDP.add(latLng);
        }
        pointsDP.add(latLng);
        final LatLonPoint start = new LatLonPoint(pointsDP.get(0).latitude, pointsDP.get(0).longitude);
        final LatLonPoint end = new LatLonPoint(pointsDP.get(1).latitude, pointsDP.get(1).longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, Integer.valueOf(driverRouteline),
                null, null, "");
        RouteSearch routeSearch = null;
        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                        // this here is the listener object, so the lock orders only callbacks of
                        // this one listener.
                        synchronized (this) {
                            if (driveRouteResult.getPaths().size() > 0) {
                                final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                                // points is replaced by the new path. The same list backs the
                                // smooth marker's previous sub-list.
                                points.clear();
                                for (DriveStep step : drivePath.getSteps()) {
                                    for (LatLonPoint point : step.getPolyline()) {
                                        LatLng ll = new LatLng(point.getLatitude(), point.getLongitude());
                                        points.add(ll);
                                    }
                                }
                                Log.i("dev", "points:" + points.size());
                                canvaLineWaittime = 0 / points.size();


                                startCarSmoothMove();
                                // For every driver status except 2, a driver-to-pick-up search is
                                // queued at once through canvaHandler. In status 3 that search
                                // runs too, but its callback neither updates the figures nor
                                // draws.
                                if (!(dpSameShow.orderStatus.equals("2")))
                                    canvaHandler.sendMessageDelayed(canvaHandler.obtainMessage(), 0);

                                Log.i("dev", "路线绘制间隔时间：" + canvaLineWaittime);
                            } else if (driveRouteResult != null) {
                                driveRouteResult.getPaths();
                            }
                        }
                    }
                }
            }

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

            }
        });
        routeSearch.calculateDriveRouteAsyn(query);

    }

    /**
     * Handler built with the default constructor, so it runs on the thread that creates the
     * activity. It plans from the car marker's current position to the pick-up point.
     * startCarSmoothMove must have created smoothMarker first.
     */
    Handler canvaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String driverRouteline = netCarOrderdetailPresent.getDriverRouteline();
            if (StringUtils.isEmpty(driverRouteline)) {
                return;
            }
            LatLng latLng = smoothMarker.getPosition();
            final LatLonPoint start = new LatLonPoint(latLng.latitude, latLng.longitude);
            final LatLonPoint end = new LatLonPoint(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate
                    .longitude));
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
            // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, Integer.valueOf(driverRouteline),
                    null, null, "");
            RouteSearch routeSearch = null;
            try {
                routeSearch = new RouteSearch(NetCarOrderdetailActivity.this);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                    if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                            synchronized (this) {
                                if (driveRouteResult.getPaths().size() > 0) {
                                    final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                                    // During the trip (driver status 3), distance and time come
                                    // from the route to the destination instead, so this result
                                    // does not overwrite them.
                                    if (!(dpSameShow.orderStatus.equals("3"))) {
                                        alldistance = drivePath.getDistance();
                                        // Same conversion as for the trip route: 290 s of driving
                                        // shows as 5 minutes.
                                        alltime = Math.ceil(drivePath.getDuration() / 60.0);
                                    }
                                    // The driver-to-pick-up line is drawn only while the order is
                                    // in status 1 or 2.
                                    if (callCarBean.orderInfo.status.equals("1") || callCarBean.orderInfo.status.equals("2")) {
                                        routeLinePoints.clear();
                                        for (DriveStep step : drivePath.getSteps()) {
                                            for (LatLonPoint point : step.getPolyline()) {
                                                LatLng ll = new LatLng(point.getLatitude(), point.getLongitude());
                                                routeLinePoints.add(ll);
                                            }
                                        }
                                        drawRoutePolyline();

                                    }

                                } else if (driveRouteResult != null) {
                                    driveRouteResult.getPaths();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

                }
            });
            routeSearch.calculateDriveRouteAsyn(query);
        }
    };
    /**
     * drawRoutePolyline flips isCanvaOne after drawing, so this removes the slot it did not just
     * fill. Example: the new line goes into polyline, the flag becomes false, and 5 s later
     * polylinetwo, the previous line, is removed.
     */
    Handler canvalineHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isCanvaOne) {
                if (polyline != null)
                    polyline.remove();
            } else {
                if (polylinetwo != null) {
                    polylinetwo.remove();
                }
            }
        }
    };

    /**
     * 画步行线路
     */
    private void drawWalkPolyline() {
        // Fresh options are built each time, so points from earlier draws are not carried over.
        walkPolylineOptions = new PolylineOptions();
        if (isWalkCanvaOne) {
            if (walkPolyline != null) {
                walkPolyline.remove();
            }
        } else {
            if (walkPolylinetwo != null) {
                walkPolylinetwo.remove();
            }
        }
        List<BitmapDescriptor> customList = new ArrayList<BitmapDescriptor>();// 添加纹理资源
        // The walking texture is added only in statuses 1, 2 and 10, the statuses in which walking
        // searches are started.
        if (callCarBean.orderInfo.status.equals("1") || callCarBean.orderInfo.status.equals("2") || callCarBean.orderInfo.status
                .equals("10")) {
            customList.add(BitmapDescriptorFactory.fromResource(R.drawable.walkmapline));
        }
        List<Integer> textureIndexList = new ArrayList<Integer>();// add all together
        textureIndexList.add(0);

        walkPolylineOptions.setCustomTextureList(customList);
        walkPolylineOptions.setCustomTextureIndex(textureIndexList);
        if (isWalkCanvaOne) {
            // Width 60 px. After drawing, the flag flips so the next draw uses the other slot.
            walkPolyline = aMap.addPolyline(walkPolylineOptions.addAll(walkRouteLinePoints).width(60));
            isWalkCanvaOne = false;
        } else {
            walkPolylinetwo = aMap.addPolyline(walkPolylineOptions.addAll(walkRouteLinePoints).width(60));
            isWalkCanvaOne = true;
        }
    }

    /**
     * 绘制行车路线
     */
    private void drawRoutePolyline() {
        // Fresh options each time. addAll below copies the current routeLinePoints into the new
        // line.
        polylineOptions = new PolylineOptions();

        if (isCanvaOne) {
            if (polyline != null) {
                polyline.remove();
            }
        } else {
            if (polylinetwo != null) {
                polylinetwo.remove();
            }
        }
        List<BitmapDescriptor> customList = new ArrayList<BitmapDescriptor>();// 添加纹理资源
        // Statuses 4, 5 and 6 use one texture and all other statuses use another; index 0 applies
        // the single texture to the whole line.
        if (callCarBean.orderInfo.status.equals("4") || callCarBean.orderInfo.status.equals("5") || callCarBean.orderInfo.status
                .equals("6")) {
            customList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_rotehui));
        } else {
            customList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_alr));
        }

        List<Integer> textureIndexList = new ArrayList<Integer>();// add all together
        textureIndexList.add(0);

        polylineOptions.setCustomTextureList(customList);
        // aboveMaskLayer(true) keeps the route drawn above the map's mask layer.
        polylineOptions.aboveMaskLayer(true);
        polylineOptions.setCustomTextureIndex(textureIndexList);

        if (isCanvaOne) {
            polyline = aMap.addPolyline(polylineOptions.addAll(routeLinePoints).width(60).color(Color.parseColor("#1ecb9d")));
            isCanvaOne = false;
        } else {
            polylinetwo = aMap.addPolyline(polylineOptions.addAll(routeLinePoints).width(60).color(Color.parseColor("#1ecb9d")));
            isCanvaOne = true;
        }

        // Every redraw refits the camera and schedules removal of the other line slot 5 s later
        // through canvalineHandler.
        isScaleCar = false;
        isScaleStart = false;
        adjustCamera();
        Message msg = canvalineHandler.obtainMessage();
        canvalineHandler.sendMessageDelayed(msg, 5000);

    }

    ;

    /**
     * These trace callbacks have empty bodies, so trace progress, results and failures are
     * ignored.
     */
    @Override public void onTraceProcessing(int i, int i1, List<LatLng> list) {

    }

    @Override public void onFinished(int i, List<LatLng> list, int i1, int i2) {

    }

    @Override public void onRequestFailed(int i, String s) {

    }

    /**
     * 创建地图标注信息窗口布局
     */
    private View createInfoWindow(Marker marker) {
        // The window is chosen by marker title: "0" gives the start layout and "1" gives the car
        // layout. Any other title returns null.
        Log.i("dev", "marker_title:" + marker.getTitle());
        if (WINDOW_START.equals(marker.getTitle())) {
            View mapDlg = View.inflate(NetCarOrderdetailActivity.this, R.layout.gps_map_startaddress, null);
            mapDlg.findViewById(R.id.ll_shuttle).setVisibility(View.GONE);
            mapDlg.findViewById(R.id.rl_mapinfo).setVisibility(View.VISIBLE);
            return mapDlg;
        } else if (WINDOW_CAR.equals(marker.getTitle())) {
            View mapDlg = View.inflate(NetCarOrderdetailActivity.this, R.layout.gps_map_netcar, null);

            RelativeLayout rl_mapinfo_1 = (RelativeLayout) mapDlg.findViewById(R.id.rl_mapinfo_1);
            RelativeLayout rl_mapinfo_2 = (RelativeLayout) mapDlg.findViewById(R.id.rl_mapinfo_2);

            TextView tv_distance_start = (TextView) mapDlg.findViewById(R.id.tv_distance_start);
            TextView tv_time_start = (TextView) mapDlg.findViewById(R.id.tv_time_start);
            TextView tv_totprice = (TextView) mapDlg.findViewById(R.id.tv_totprice);

            // Metres become kilometres rounded half-up to one decimal. Example: 2360 m gives 2.36,
            // which shows as 2.4.
            float distanceKm = alldistance / 1000;
            BigDecimal big = new BigDecimal(distanceKm);
            distanceKm = big.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            // In status 1 the first panel shows distance and time to pick-up. alltime is a double,
            // so 5 minutes shows as "5.0".
            if (callCarBean.orderInfo.status.equals("1")) {
                TextView tv_distance = (TextView) mapDlg.findViewById(R.id.tv_distance);
                TextView tv_time = (TextView) mapDlg.findViewById(R.id.tv_time);
                tv_distance.setText(String.valueOf(distanceKm));
                tv_time.setText(String.valueOf(alltime));
                rl_mapinfo_1.setVisibility(View.VISIBLE);
                rl_mapinfo_2.setVisibility(View.GONE);

            } else if (callCarBean.orderInfo.status.equals("3")) {
                // In status 3 the second panel also shows the current fee from dpSameShow. Any
                // error building it is logged, and the layout is returned with its panels as
                // inflated.
                try {
                    tv_time_start.setText(String.valueOf(alltime));
                    tv_totprice.setText(dpSameShow.currfee);
                    tv_distance_start.setText(String.valueOf(distanceKm));
                    rl_mapinfo_1.setVisibility(View.GONE);
                    rl_mapinfo_2.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.i("dev", e.getMessage());
                }

            } else {
                return null;
            }

            return mapDlg;
        }
        return null;
    }

    /**
     * These must match the titles set in initMarkers ("0") and startCarSmoothMove ("1").
     */
    private final String WINDOW_START = "0";
    private final String WINDOW_CAR = "1";
    AMap.ImageInfoWindowAdapter imageInfoWindowAdapter = new AMap.ImageInfoWindowAdapter() {
        @Override public View getInfoWindow(Marker marker) {
            return createInfoWindow(marker);
        }

        @Override public View getInfoContents(Marker marker) {
            return createInfoWindow(marker);
        }

        // Asks the map to refresh the info window every 1000 ms, so the shown distance, time and
        // fee follow the latest values.
        @Override public long getInfoWindowUpdateTime() {
            return 1000;
        }
    };

    /**
     * Sorts the two corners so the larger latitude and longitude form the northeast corner.
     * Example: (30, 120) and (31, 119) give northeast (31, 120) and southwest (30, 119).
     */
    public static LatLngBounds buildBounds(Double lat1, Double lng1, Double lat2, Double lng2) {
        // 保证lat1/lng1为较大值，lat2/lng2为较小值
        if (!(lat1 >= lat2)) {
            Double temp = lat2;
            lat2 = lat1;
            lat1 = temp;
        }
        if (!(lng1 >= lng2)) {
            Double temp = lng2;
            lng2 = lng1;
            lng1 = temp;
        }

        LatLng northeast = new LatLng(lat1, lng1);
        LatLng southwest = new LatLng(lat2, lng2);

        return new LatLngBounds(southwest, northeast);
    }

    private void clearRouteOverlays() {
        // The car's info window is disabled first. The car marker itself is removed only when
        // leftRouteOverlay exists.
        if (smoothMarker != null && smoothMarker.getMarker() != null)
            smoothMarker.getMarker().setInfoWindowEnable(false);
        if (leftRouteOverlay != null) {
            leftRouteOverlay.removeFromMap();
            if (smoothMarker != null)
                smoothMarker.removeMarker();
        }

    }

    /**
     * Handed to the order view in setNetcarOrderViewPresent. Its locate button clears both flags
     * so the camera refits for the current status.
     */
    public NetCarOrderView.INetCarOrderView iNetCarOrderView = new NetCarOrderView.INetCarOrderView() {
        @Override
        public void locationbtn() {
            /**乘车人和车*/
            isScaleCar = false;
            isScaleStart = false;
            adjustCamera();
        }
    };

    /**
     * No listeners are attached to the content view here.
     */
    @Override
    public void setListenerAction(View contentView) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
