/*
 * Shows a planned ride between the start and destination places passed in the launching intent,
 * lists vehicle types with prices, and places a call-car request for the chosen type. initPage
 * reads the extras, asks the server for bookable times and sets up the map. The first location fix
 * stores currentLatLng and calls refreshRoute, which requests vehicle types. That result is stored
 * in mVechicleTypeBean and calls refreshRoute again to draw the markers, plus a server-chosen
 * driving route when carType is 1 and driverReachTime is present. Tapping the call button sends
 * requestCallCar, whose result opens the waiting screen or one of three dialogs. carType,
 * selectdate, mVhicletypeid and mVechicleTypeBean are shared state that the time picker, the map
 * code and the call code all read and rewrite.
 */
package cn.ixmelia.phone.netcar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.citycar.ui.CityCarOrderDetailActivity;
import cn.ixmelia.phone.citycar.ui.CityCarWaitPayActivity;
import cn.ixmelia.phone.citycar.view.CityCarMapHelper;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.adapter.NetcarVechicleTypeAdapter;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.AppointTime;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;
import cn.ixmelia.phone.netcar.bean.VechicleTypeBean;
import cn.ixmelia.phone.netcar.listener.OrderEvaluateCallback;
import cn.ixmelia.phone.netcar.view.CustomLinearLayoutManager;
import cn.ixmelia.phone.netcar.view.MyDialogPresent;
import cn.ixmelia.phone.oldmancar.view.SafeCenterDialog;
import cn.ixmelia.phone.netcar.view.ShareGuideDialog;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.ui.OrderDetailActivity;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.CertificationActivity;
import cn.ixmelia.phone.user.ui.JourneyRecordingActivity;
import cn.ixmelia.phone.user.ui.JourneyShareActivity;
import cn.ixmelia.phone.user.ui.NumberProtectActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureSupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网约车——规划路线
 */
public class NetCarPlanRouteActivity extends BaseTranslucentActivity implements NetcarVechicleTypeAdapter.OnItemClickListener, AMap.OnMyLocationChangeListener {

    // 城市代码
    private String citycode;
    //城市名称
    private String cityName;

    // 车型列表
    private List<VechicleTypeBean.VehicleTypePrice> vehicleTypePriceLists = new ArrayList<>();
    // 即刻用车or预约用车
    private int carType = 1;
    // 起点
    private NearByRecommendBean.PoiList startPlace;
    // 终点
    private NetcarReachPlaceBean.ReachPoiList reachPlace;
    // 预约时间
    private String selectdate;
    /**
     * Coordinate strings copied from the intent places, of the form "lat,lng". parseLatLngPair and
     * requestRouteLine split them on the comma and read the first part as latitude.
     */
    private String startLocation;
    private String reachLocation;
    /**
     * Vehicle type id sent with every call request. It is set to the first type when a type list
     * loads, and replaced by onItemClick when the user picks another.
     */
    private String mVhicletypeid;

    // 起点和终点标记Type
    private static final int START_MARKER_TYPE = 1;
    /**
     * createMarkerView checks only for START_MARKER_TYPE and draws any other value as the end
     * marker.
     */
    private static final int END_MARKER_TYPE = 2;
    //请求登录
    private static final int CODE_LOGIN = 99;
    /**
     * Created on the first checkRecordingStatus call and reused on later resumes.
     */
    private ShuttleApi shuttleStationServer;
    private TextureSupportMapFragment mMapView;
    private AMapLocation amapLocation;
    private final float amapZoom = 16.0f;
    private LatLng currentLatLng;
    private CityCarMapHelper aMapHelper;
    /**
     * Request code used by startWaitResponse when it opens NetCarWaitResponseActivity.
     */
    public static final int CODE_WAIT_CAR = 60;
    /**
     * Request code used by handleUnfinishedOrder when it opens the order detail screen for a
     * "wykc" order.
     */
    public static final int CODE_ORDER_CAR = 80;
    private ProgressDialog progressDialog;
    /**
     * Last vehicle-type response. It stays null until the first successful request, and
     * refreshRoute uses it to choose between drawing the map and requesting data.
     */
    private VechicleTypeBean mVechicleTypeBean;
    /**
     * Loaded from config when the call button sends a request. startWaitResponse, pollCarStatus
     * and the remote-call dialog read its phone number later, and each of them runs only after a
     * call request.
     */
    private VipUser vipUser;

    /**
     * Each dialog is rebuilt on every show. Its button listeners dismiss it through this field.
     */
    private TipDialog callFailedDialog;
    private TipDialog timeErrorDialog;
    private TipDialog remoteDialog;

    private NetcarVechicleTypeAdapter netcarVechicleTypeAdapter;
    @TAInject
    private ImageView image_location;
    //预约时间选项
    private MyDialogPresent myDialogPresent;
    /**
     * Taken from the intent and handed to the safe-center dialog so it can show whether an
     * emergency contact exists.
     */
    private boolean hasContact = false;// 是否设置紧急联系人
    @TAInject
    private LinearLayout ll_index_layout;
    @TAInject
    private TextView tv_callcar;
    @TAInject
    private LinearLayout v_time;
    @TAInject
    private ImageView imageview_safecenter;

    private TextView tv_time;
    private RecyclerView vehicleType_recyclerview;
    /**
     * Starts as the intent's parcel and is replaced when queryAppointTime succeeds. The time
     * button opens the picker only while this is non-null.
     */
    private AppointTime appointTime;
    /**
     * Set to true by each successful vehicle-type response, even a null one.
     */
    private boolean isInitedSuccess = false;
    /**
     * Picker selections, as indices and display values. They are passed back into the picker each
     * time it opens so it shows the previous choice.
     */
    private int mDataSelect = 0;//天数
    private int mHourSelect = 0;//时
    private int minuteSelect = 0;//分
    private String mDataSelectValue = "";//天数
    private String mHourSelectValue = "";//时
    private String mMinuteSelectValue = "";//分

    /**
     * Strategy id returned by queryStrategy. searchDriveRoute parses it with Integer.valueOf as
     * the route-calculation strategy.
     */
    private String routelineid;
    /**
     * Points of the last planned driving path. fitMapToRoute adds them to the camera bounds. The
     * field stays null until a drive search succeeds.
     */
    private List<LatLng> routeLinePoints;

    private SafeCenterDialog safeCenterDialog;
    private ShareGuideDialog shareGuideDialog;
    /**
     * Stays null when the map fragment is missing. addStationMarker checks for that.
     */
    private AMap aMap;

    /**
     * initData must run first: it fills cityName from startPlace before queryAppointTime uses it.
     * setupMap runs last and starts the location updates that drive the first refreshRoute.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_netcar_plan_route);
        initData();
        queryAppointTime(cityName);
        setupMap(savedInstanceState);
    }

    @Override
    public void setListenerAction(View v) {
        // Handles clicks on the call button, the time button, the safe-center icon and the locate
        // icon.
        switch (v.getId()) {
            case R.id.tv_callcar:
                //叫车操作
                if (!AppState.isFirstLaunch) {
                    // Runs when AppState.isFirstLaunch is false. The login screen opens for a
                    // result under CODE_LOGIN and no call is sent.
                    Intent loginIntent = new Intent(this, UserLoginAcitivty.class);
                    startActivityForResult(loginIntent, CODE_LOGIN);
                } else {
                    // checkRecordingStatus refreshes this flag on each onResume. Until it is true,
                    // tapping call opens JourneyRecordingActivity instead of sending a request.
                    boolean whetherRecording = MyApplication.getConfigManager().getBoolean("whetherRecording", false);
                    if (whetherRecording) {
                        vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);
                        String businesscode = null;
                        // carType 1 maps to business code "wykc" and any other value to "yydc".
                        // The retry paths and the remote-call dialog repeat this mapping.
                        if (carType == 1) {
                            businesscode = "wykc";
                        } else {
                            businesscode = "yydc";
                        }

                        // Sends the intent places' own location strings and the current location
                        // from LocationHelper. If no vehicle type has loaded yet, mVhicletypeid is
                        // still null. requestCallCar reads selectdate directly from the field.
                        requestCallCar(vipUser.getPhonenum(), startPlace.location, reachPlace.location, mVhicletypeid, com.amap.LocationHelper.getLocationString(), null, businesscode);
                    } else {
                        startActivity(new Intent(this, JourneyRecordingActivity.class));
                    }
                }

                break;
            case R.id.v_time:
                //预约时间选项
                if (myDialogPresent == null) {
                    // The picker is created once and uses the dialogShow callback, which the
                    // time-error dialog also uses.
                    myDialogPresent = new MyDialogPresent(this);
                    myDialogPresent.setMyDialogPresent(dialogShow);
                }
                // Until appointTime arrives from the intent or from queryAppointTime, tapping the
                // time button does nothing.
                if (appointTime != null) {
                    myDialogPresent.toshowCitycarSelectTimeDialog(true, mHourSelect, mDataSelect, minuteSelect, mHourSelectValue, mDataSelectValue, mMinuteSelectValue, appointTime);
                }
                break;
            case R.id.imageview_safecenter:
                showSafeCenterDialog();
                break;
            // Only re-frames the camera around the start, end and any route points. Markers and
            // the line are not redrawn.
            case R.id.image_location:
                fitMapToRoute();
                break;
            default:
                break;
        }
    }

    /**
     * 重写此方法 可执行相应对应权限的赋值操作
     */
    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
    }

    /**
     * 重写此方法 可拒绝权限操作
     */
    @Override
    public void onDenied(int requestCode) {
        super.onDenied(requestCode);
        // For this request code, a fixed coordinate becomes currentLatLng so the time-picker
        // callback can still request vehicle types. Nothing is refreshed here. A later location
        // fix overwrites the value while needLocation is true.
        if (requestCode == 1111) {
            //应用权限被拒绝之后，显示默认的权限定位
            currentLatLng = new LatLng(39.904172, 116.407417);
        }
    }

    /**
     * Copies the intent extras into fields, then fills the time label and builds the vehicle-type
     * list.
     */
    private void initData() {
        setTitle("快行");
        progressDialog = new ProgressDialog(this);
        // Both places are needed later by the map drawing and the call request.
        startPlace = (NearByRecommendBean.PoiList) getIntent().getSerializableExtra("startPlace");
        reachPlace = (NetcarReachPlaceBean.ReachPoiList) getIntent().getSerializableExtra("reachPlace");
        // Defaults to 1, immediate use. 2 means a booking.
        carType = getIntent().getIntExtra("carType", 1);
        hasContact = getIntent().getBooleanExtra("hasContact", false);
        appointTime = getIntent().getParcelableExtra("appointTime");
        mDataSelect = getIntent().getIntExtra("mDataSelect", 0);
        mHourSelect = getIntent().getIntExtra("mHourSelect", 0);
        minuteSelect = getIntent().getIntExtra("minuteSelect", 0);
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // defaults.
        mDataSelectValue = getIntent().getStringExtra("mDataSelectValue");
        mHourSelectValue = getIntent().getStringExtra("mHourSelectValue");
        mMinuteSelectValue = getIntent().getStringExtra("mMinuteSelectValue");

        // citycode and cityName are set only when startPlace exists. Otherwise queryAppointTime
        // receives null.
        if (startPlace != null) {
            citycode = startPlace.citycode;
            cityName = startPlace.cityname;
            startLocation = startPlace.location;
        }
        if (reachPlace != null) {
            reachLocation = reachPlace.location;
        }
        // initSelectedTime reads carType, and initVehicleTypeList binds the list to
        // vehicleTypePriceLists, which later responses fill in place.
        initSelectedTime();
        initVehicleTypeList();


    }

    /**
     * For bookings, shows the preset time from the intent. The label is the weekday text plus the
     * part of selectdate after its first space; for example, "day 09:30" with weektime "W" shows
     * "W 09:30".
     */
    private void initSelectedTime() {
        if (carType == 2) {
            selectdate = getIntent().getStringExtra("selectdate");
            String weektime = getIntent().getStringExtra("weektime");
            try {
                // The preset is used only when both extras are non-empty. Otherwise the
                // placeholder label shows and selectdate keeps whatever the intent held.
                if (!TextUtils.isEmpty(weektime) && !TextUtils.isEmpty(selectdate)) {
                    tv_time.setText(weektime + " " + selectdate.split(" ")[1]);
                    // Increments the day index copied from the intent each time a preset booking
                    // time is shown. The picker receives this index when it opens.
                    mDataSelect++;
                } else {
                    tv_time.setText("预约时间");
                }
            } catch (Exception e) {
                // A selectdate without a space makes split(" ")[1] throw. The label falls back to
                // the placeholder and selectdate is cleared, so the call carries no booking time.
                tv_time.setText("预约时间");
                selectdate = null;
            }
        } else {
            tv_time.setText("现在");
        }
    }

    /**
     * Sets up the horizontal vehicle-type list. The adapter holds the same vehicleTypePriceLists
     * instance that handleVehicleTypeResult clears and refills.
     */
    private void initVehicleTypeList() {
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        vehicleType_recyclerview.setLayoutManager(llm);
        // The width given to the adapter is the screen width in pixels minus 20dp.
        netcarVechicleTypeAdapter = new NetcarVechicleTypeAdapter(this, vehicleTypePriceLists,getScreenWidth() - CommonUtils.dipToPx(this,20));
        vehicleType_recyclerview.setAdapter(netcarVechicleTypeAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.item_divider_shape));
        vehicleType_recyclerview.addItemDecoration(itemDecoration);
        netcarVechicleTypeAdapter.setOnItemClickListener(this);
    }

    /**
     * Only records the chosen type id for the next call. The map and prices are not refreshed.
     */
    @Override
    public void onItemClick(String vhicletypeid) {
        mVhicletypeid = vhicletypeid;

    }

    /**
     * Opens the fare-estimate page in WebBrowseActivity. The URL carries the type id, base price,
     * city code and carType as timeEffectType, with the business code fixed to "wykc".
     */
    @Override
    public void onClockDetail(String vttypeid, String basePrice) {
        Intent intent = new Intent(this, WebBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlConfig.rootUrl + "public/www/netcar/help/netcar-estimatecost.html?price=" + basePrice + "&vttypeid=" + vttypeid + "&citycode=" + citycode + "&businesscode=wykc&apptype=wyc&timeEffectType=" + carType);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Receives the picker choice. A non-empty selectDate is either text containing "现在", meaning
     * immediate use, or "datetime,weekday"; for example, "day 09:30,W" sets selectdate "day 09:30"
     * and shows "W 09:30".
     */
    OrderEvaluateCallback dialogShow = new OrderEvaluateCallback() {
        @Override
        public void onEvaluate(String selectDate, int selectData, int selectHour, int selectInt_minute, String selectString_data, String selectString_hour, String selectString_minute) {
            try {
                // An empty selectDate leaves carType, selectdate and the map as they were, and
                // only the indices below are saved.
                if (!TextUtils.isEmpty(selectDate)) {
                    if (selectDate.contains("现在")) {
                        tv_time.setText("现在");
                        carType = 1;
                        selectdate = null;
                    } else {
                        // Becomes a booking: selectdate is the part before the comma and later
                        // goes out in both the type request and the call request.
                        carType = 2;
                        selectdate = selectDate.split(",")[0];
                        String weektime = selectDate.split(",")[1];
                        tv_time.setText(weektime + " " + selectdate.split(" ")[1]);
                    }
                    // Redraws from the stored type data, so switching to a booking removes the
                    // driver ETA texts and the route line.
                    refreshRoute();
                }

                // Saved even when selectDate was empty, so the picker reopens on this selection.
                mDataSelect = selectData;
                mHourSelect = selectHour;
                minuteSelect = selectInt_minute;
                mDataSelectValue = selectString_data;
                mHourSelectValue = selectString_hour;
                mMinuteSelectValue = selectString_minute;

            } catch (Exception e) {
                // A malformed choice, such as one with no comma or no space, ends up here. It
                // clears selectdate and shows "现在". carType and the indices keep whatever value
                // was set before the throw.
                selectdate = null;
                tv_time.setText("现在");
            }
            // currentLatLng is set by the first location fix or by the denied-permission
            // fallback; before that the fix's own refreshRoute asks for the types with this
            // selectdate. This request passes isAutoDraw false, so it refreshes the type list
            // without redrawing the map.
            if (currentLatLng != null) {
                requestVehicleTypes(currentLatLng.latitude + "," + currentLatLng.longitude, startLocation, reachLocation, selectdate, false);
            }
        }
    };

    protected void setupMap(Bundle savedInstanceState) {
        // When the map fragment is missing, aMap and aMapHelper stay null and no location updates
        // are started.
        mMapView = (TextureSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mMapView == null) {
            return;
        }
        aMap = mMapView.getMap();
        // Pinch zoom then scales around the map centre instead of around the fingers.
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        initMap();
    }

    /**
     * Moves the camera so the start, end and route points all fit between the title bar and the
     * bottom panel. Padding is 120px on the left and right, twice the title height at the top, and
     * the panel height plus 160 at the bottom.
     */
    private void fitMapToRoute() {
        aMapHelper.initLocationMap(this, this);
        List<LatLng> latLngList = new ArrayList<>();
        // Both location strings go through LocationHelper and Double.parseDouble, so an unparsable
        // coordinate throws here.
        SwLocation startLoc = com.amap.LocationHelper.parseSwLocation(startLocation);
        latLngList.add(new LatLng(Double.parseDouble(startLoc.lat), Double.parseDouble(startLoc.lng)));

        SwLocation endLoc = com.amap.LocationHelper.parseSwLocation(reachLocation);
        latLngList.add(new LatLng(Double.parseDouble(endLoc.lat), Double.parseDouble(endLoc.lng)));
        // 添加路线点
        if (routeLinePoints != null) {
            latLngList.addAll(routeLinePoints);
        }

        // The bounds grow to cover every collected point. With only start and end, the rectangle
        // is just those two.
        LatLngBounds.Builder carBuilder = LatLngBounds.builder();
        for (LatLng latLng : latLngList) {
            carBuilder.include(latLng);
        }
        final LatLngBounds carRect = carBuilder.build();
        // A list height of 0 means layout has not run yet. The camera move is then posted to the
        // panel so its measured height is known before it is used as bottom padding.
        if (vehicleType_recyclerview.getMeasuredHeight() == 0) {
            ll_index_layout.post(new Runnable() {
                @Override
                public void run() {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(carRect, 120, 120, titleView.getHeight() * 2, ll_index_layout.getMeasuredHeight() + 160));
                }
            });
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(carRect, 120, 120, titleView.getHeight() * 2, ll_index_layout.getMeasuredHeight() + 160));
        }
    }

    /**
     * Clears the route line and every marker before redrawing, so repeated calls never stack
     * overlays. Without vehicle-type data it only requests that data with isAutoDraw true, once
     * currentLatLng is known (the first fix calls this again). The
     * result handler stores mVechicleTypeBean before calling back into this method, so the redraw
     * happens then. Values of carType other than 1 or 2 draw no markers.
     */
    private void refreshRoute() {
        // Both removals come first, so each redraw starts from an empty map apart from the
        // location layer.
        clearPolyline();
        // The true argument keeps the my-location overlay while every marker and line is removed.
        aMap.clear(true);
        LatLng[] latLngPair = parseLatLngPair(startLocation, reachLocation);
        // Drawing needs the type data. Otherwise the else branch fetches it, and the fetch's
        // result handler comes back here.
        if (mVechicleTypeBean != null) {
            switch (carType) {
                // A booking shows only the place names, with no times, distance or route line.
                case 2:
                    //预约用车
                    addStationMarker(START_MARKER_TYPE, startPlace.name, "", "", "", latLngPair[0]);
                    addStationMarker(END_MARKER_TYPE, reachPlace.name, "", "", "", latLngPair[1]);
                    break;
                // Immediate use shows ETA and trip figures on the markers. The route line is
                // planned only when a driver reach time exists.
                case 1:
                    //快车
                    if (!TextUtils.isEmpty(mVechicleTypeBean.driverReachTime)) {
                        // Asynchronous. The polyline and a second camera fit come later, from
                        // drawRoutePolyline.
                        requestRouteLine();
                    }
                    // Start marker text depends on driverReachTime. For example, "5" becomes
                    // "5分钟后上车", and an empty value shows the no-vehicles text.
                    addStationMarker(START_MARKER_TYPE, startPlace.name, mVechicleTypeBean.driverReachTime, "", "", latLngPair[0]);
                    addStationMarker(END_MARKER_TYPE, reachPlace.name, mVechicleTypeBean.reachDate, mVechicleTypeBean.drivingDistance, mVechicleTypeBean.drivingMinute, latLngPair[1]);
                    break;
            }
            // Frames the markers immediately. routeLinePoints may still hold the previous path
            // until the new search returns.
            fitMapToRoute();
        } else if (currentLatLng != null) {
            requestVehicleTypes(currentLatLng.latitude + "," + currentLatLng.longitude, startLocation, reachLocation, selectdate, true);
        }
    }

    /**
     * Splits each "lat,lng" string on its comma; for example, "30.5,114.3" becomes LatLng(30.5,
     * 114.3). Index 0 is the start and index 1 is the destination.
     */
    private LatLng[] parseLatLngPair(String startLocation, String reachLocation) {
        LatLng latLngStart = new LatLng(Double.valueOf(startLocation.split(",")[0]), Double.valueOf(startLocation.split(",")[1]));
        LatLng latLngReach = new LatLng(Double.valueOf(reachLocation.split(",")[0]), Double.valueOf(reachLocation.split(",")[1]));
        return new LatLng[]{latLngStart, latLngReach};
    }

    /**
     * 显示安全中心弹窗
     */
    private void showSafeCenterDialog() {
        // Shows the safety options. Login is required first. The dialog is built once and reused,
        // and the bottom panel is hidden while it is open.
        UserInfo userInfo = MyApplication.getConfigManager().getConfig(UserInfo.class);
        boolean whetherRecording = MyApplication.getConfigManager().getBoolean("whetherRecording", false);
        // Without login this shows no dialog and only asks the user to log in.
        if (!AppState.isFirstLaunch) {
            requireLogin();
        } else {
            if (safeCenterDialog == null) {
                // The constructor listener is the minimal outClickListener. A complete listener is
                // set below on every show.
                safeCenterDialog = new SafeCenterDialog(NetCarPlanRouteActivity.this, outClickListener);
            }
            safeCenterDialog.show();
            // Hidden so the dialog does not overlap the panel. Only the close callback makes it
            // visible again.
            ll_index_layout.setVisibility(View.GONE);
            safeCenterDialog.setContactShow(hasContact);
            // Authentication counts as done only when the stored user has a non-empty idnum.
            if (userInfo != null && StringUtils.isNotEmpty(userInfo.idnum)) {
                safeCenterDialog.isAuthentication(true);
            } else {
                safeCenterDialog.isAuthentication(false);
            }
            safeCenterDialog.isJourneyRecording(whetherRecording);

            // Each action opens its own screen. Closing the dialog restores the bottom panel.
            safeCenterDialog.setOutClickListener(new SafeCenterDialog.OutClickListener() {
                @Override
                public void policeCallOnClickListener() {
                    Intent policecallintent = new Intent(NetCarPlanRouteActivity.this, NetCarOnekeyAlarmActivity.class);
                    startActivity(policecallintent);
                }

                @Override
                public void contactOnClickListener() {
                    Intent Intent = new Intent(NetCarPlanRouteActivity.this, NetCarAddEmergencyActivity.class);
                    startActivity(Intent);
                }

                @Override
                public void shareOnClickListener() {
                    Intent Intent = new Intent(NetCarPlanRouteActivity.this, JourneyShareActivity.class);
                    startActivity(Intent);
                }

                @Override
                public void closeOnClickListener() {
                    ll_index_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void NumberProtectOnClickListener() {
                    Intent intent = new Intent(NetCarPlanRouteActivity.this, NumberProtectActivity.class);
                    startActivity(intent);
                }

                @Override
                public void AuthenticationOnClickListener() {
                    Intent Intent = new Intent(NetCarPlanRouteActivity.this, CertificationActivity.class);
                    startActivity(Intent);
                }

                @Override
                public void JourneyRecordingOnClickListener() {
                    Intent Intent = new Intent(NetCarPlanRouteActivity.this, JourneyRecordingActivity.class);
                    startActivity(Intent);
                }

                @Override
                public void settingContactTopOnClickListener(LinearLayout setContactTop_view) {
                }
            });
        }
    }

    /**
     * Used only when the dialog is constructed. Its one action is to restore the bottom panel on
     * close.
     */
    private SafeCenterDialog.OutClickListener outClickListener = new SafeCenterDialog.OutClickListener() {
        @Override
        public void policeCallOnClickListener() {

        }

        @Override
        public void contactOnClickListener() {

        }

        @Override
        public void shareOnClickListener() {

        }

        @Override
        public void closeOnClickListener() {
            ll_index_layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void NumberProtectOnClickListener() {

        }

        @Override
        public void AuthenticationOnClickListener() {

        }

        @Override
        public void JourneyRecordingOnClickListener() {

        }

        @Override
        public void settingContactTopOnClickListener(LinearLayout setContactTop_view) {

        }
    };

    /**
     * A single API client created lazily by whichever request runs first and shared by all of
     * them.
     */
    private NetcarApi netcarServer;

    /**
     * 查询可预约时间段
     */
    private void queryAppointTime(String cityName) {
        // Looks up bookable time ranges for the city. Success replaces appointTime. Failure shows
        // the message and keeps the intent's value.
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        // Asynchronous. Until this returns, the time button works only if the intent supplied
        // appointTime.
        netcarServer.getAppointTime(cityName, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object result) {
                setAppointTime((AppointTime) result);
            }

            protected void setAppointTime(AppointTime bean) {
                NetCarPlanRouteActivity.this.appointTime = bean;
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }

        });
    }

    /**
     * Sends the call request with the intent places' names and city codes, the chosen type, and
     * the selectdate field. The progress dialog shows for the duration of the request. urgentcall
     * is null except from the remote-call confirm button, which passes "1".
     */
    private void requestCallCar(final String phonenum, final String departstationcoordinate, final String reachstationcoordinate, final String vttypeid, String requestcoordinate, String urgentcall, String businesscode) {
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        // Both places must be non-null here, because their names and city fields are read
        // directly.
        netcarServer.callCarByVehicleType(departstationcoordinate, reachstationcoordinate, vttypeid, phonenum, startPlace.name, reachPlace.name, startPlace.citycode, startPlace.cityname, reachPlace.citycode, reachPlace.cityname, requestcoordinate, urgentcall, businesscode, selectdate, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object result) {
                handleCallResult((CallCarBean) result);
            }


            @Override
            protected void dialogDissmiss(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }


            protected void handleCallResult(CallCarBean result) {
                // A null result gives no feedback, not even a toast.
                if (result == null)
                    return;

                handleCallCarResult(result);
            }

            @Override
            protected void handleFailMessage(String msg) {
                // An empty server message is replaced by a generic failure text so the user always
                // sees a reason.
                if (StringUtils.isEmpty(msg)) {
                    msg = "呼叫失败，请重试";
                }
                MyApplication.showToast(msg);
            }

            @Override
            protected void mHandleMessage(Message msg) {
            }

        });
    }

    /**
     * callSuccess 1 opens the waiting screen. Otherwise callStatus selects a dialog: 1 call error,
     * 2 time conflict, 3 remote call. Any other status shows nothing.
     */
    private void handleCallCarResult(final CallCarBean result) {
        if (result.callSuccess == 1) {// 呼叫成功
            // On success the response must carry orderInfo, because its create time and order
            // number are read directly.
            startWaitResponse(result.waitTime, result.grabTime, result.allowWaitTime, result.orderInfo.createtime, result.orderInfo.orderno);
        } else {// 呼叫失败，各种原因···
            // Each dialog receives the full result, because its buttons need failureText and the
            // order details.
            switch (result.callStatus) {
                case 1:// 叫车异常
                    showCallFailedDialog(result);
                    break;
                case 2:// 用车时间冲突
                    showTimeErrorDialog(result);
                    break;
                case 3:// 远程呼叫
                    showRemoteCallDialog(result);
                    break;
            }
        }
    }

    /**
     * Opens NetCarWaitResponseActivity with the trip, the order and the server's timing values,
     * then waits for its result under CODE_WAIT_CAR.
     */
    private void startWaitResponse(int waitTime, int grabTime, int allowWaitTime, String createtime, String orderno) {
        Intent intent = new Intent(this, NetCarWaitResponseActivity.class);
        intent.putExtra("phone", vipUser.getPhonenum());
        intent.putExtra("origin", startPlace.location);
        intent.putExtra("destination", reachPlace.location);
        intent.putExtra("vttypeid", mVhicletypeid);
        intent.putExtra("waitTime", waitTime);
        intent.putExtra("grabTime", grabTime);
        intent.putExtra("allowWaitTime", allowWaitTime);
        intent.putExtra("createtime", createtime);
        intent.putExtra("orderno", orderno);
        // A booking also passes selectdate as appointdate. A carType other than 1 or 2 starts no
        // activity, but the transition below still runs.
        switch (carType) {
            case 1:
                intent.putExtra("businesscode", "wykc");
                startActivityForResult(intent, CODE_WAIT_CAR);
                break;
            case 2:
                intent.putExtra("businesscode", "yydc");
                intent.putExtra("appointdate", selectdate);
                startActivityForResult(intent, CODE_WAIT_CAR);
                break;
        }
        // 淡入淡出的切换动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Counts failed cancel attempts in pollCarStatus. Failures at counts 0, 1 and 2 each re-send
     * the call. At 3 or more, nothing is sent. A success resets the count to 0.
     */
    int falinum = 0;

    /**
     * Cancels the given order through cancelOrder, with needtr passed as "1" by both callers, and
     * then sends the call again. No progress dialog is shown.
     */
    private void pollCarStatus(String orderno, String needtr) {
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        // Success or failure both lead back to requestCallCar, so the remembered places, type and
        // carType must still be valid.
        netcarServer.cancelOrder(orderno, needtr, new ResultHandler() {
            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void dialogDissmiss(String msg) {
            }

            @Override
            protected void dialogShow(String msg) {
            }

            // The success result is a string map that retryCallCar does not read. Only the fact of
            // success matters.
            @Override
            protected void handleSuccessMessage(Object result) {
                retryCallCar((Map<String, String>) result);
            }

            protected void retryCallCar(Map<String, String> result) {
                // 成功后再次发起呼叫请求
                falinum = 0;
                // The business code is derived from carType at retry time, so a time change made
                // since the first call is respected.
                String businesscode = null;
                if (carType == 1) {
                    businesscode = "wykc";
                } else {
                    businesscode = "yydc";
                }
                requestCallCar(vipUser.getPhonenum(), startPlace.location, reachPlace.location, mVhicletypeid, com.amap.LocationHelper.getLocationString(), null, businesscode);
            }

            @Override
            protected void handleFailMessage(String msg) {
                // 失败时最多重试3次
                if (falinum < 3) {
                    // Re-sends the call while fewer than three failures have been counted, using
                    // the same carType mapping.
                    String businesscode = null;
                    if (carType == 1) {
                        businesscode = "wykc";
                    } else {
                        businesscode = "yydc";
                    }
                    requestCallCar(vipUser.getPhonenum(), startPlace.location, reachPlace.location, mVhicletypeid, com.amap.LocationHelper.getLocationString(), null, businesscode);
                }
                // Incremented after the check, so the fourth and later failures only grow the
                // count.
                falinum++;
            }

        });
    }

    /**
     * Creates the map helper and turns on the my-location layer with this activity as the
     * listener. Its first fix drives the first refreshRoute.
     */
    private void initMap() {
        aMapHelper = new CityCarMapHelper(mContext);
        aMapHelper.initLocationMap(this, this);
        com.amap.LocationHelper.enableMyLocation(aMap, this);
    }

    /**
     * 获取路线策略后规划驾车路径
     */
    private void requestRouteLine() {
        // Planning is two asynchronous steps: fetch a strategy id, then run the drive search with
        // it. A failed strategy fetch is silent and no line is drawn.
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        // Each call starts a new fetch. Two overlapping fetches can each end in a search.
        netcarServer.queryStrategy(new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object result) {
                setRouteLineId((String) result);

            }
            protected void setRouteLineId(String result) {
                routelineid = result;
                // The start and end strings are split again here into LatLonPoint values, with
                // latitude first.
                String[] originLatLng = startLocation.split(",");
                LatLonPoint latLonPointOrigin = new LatLonPoint(Double.parseDouble(originLatLng[0]), Double.parseDouble(originLatLng[1]));
                String[] endLatLng = reachLocation.split(",");
                LatLonPoint latLonPointEnd = new LatLonPoint(Double.parseDouble(endLatLng[0]), Double.parseDouble(endLatLng[1]));
                searchDriveRoute(latLonPointOrigin, latLonPointEnd);
            }

            // Failure is ignored, leaving the markers without a route line.
            @Override
            protected void handleFailMessage(String msg) {
            }

        });
    }

    /**
     * Asks for vehicle types near the given "lat,lng" location for the trip and optional booking
     * date. isAutoDraw true makes the success path call refreshRoute to redraw the map.
     */
    private void requestVehicleTypes(String location, String departstationcoordinate, String reachstationcoordinate, String selectdate, boolean isAutoDraw) {
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        // The business code sent here is fixed to "wykc" even for bookings. carType does not reach
        // this request.
        netcarServer.getVehicleTypes(location, departstationcoordinate, reachstationcoordinate, "wykc", selectdate, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object result) {
                handleVehicleTypeResult((VechicleTypeBean) result);
            }

            protected void handleVehicleTypeResult(VechicleTypeBean result) {
                VechicleTypeBean vehicleTypeBeans = result;
                // Stored before any check, so a null response resets mVechicleTypeBean to null,
                // and the next refreshRoute requests again.
                mVechicleTypeBean = result;
                isInitedSuccess = true;
                // The shown list changes only for a non-empty response. An empty one keeps the
                // previous types and selected id.
                if (vehicleTypeBeans != null && vehicleTypeBeans.vehicleTypePriceList != null && vehicleTypeBeans.vehicleTypePriceList.size() > 0) {
                    try {
                        vehicleTypePriceLists.clear();
                        vehicleTypePriceLists.addAll(vehicleTypeBeans.vehicleTypePriceList);
                        RecyclerView.LayoutManager layoutManager = vehicleType_recyclerview.getLayoutManager();
                        // Horizontal scrolling is enabled only with more than three types, and
                        // only for a CustomLinearLayoutManager.
                        if (layoutManager != null && layoutManager instanceof CustomLinearLayoutManager) {
                            ((CustomLinearLayoutManager) layoutManager).setScrollEnabled((vehicleTypePriceLists != null && vehicleTypePriceLists.size() > 3));
                        }
                        //默认选中第一个车型
                        netcarVechicleTypeAdapter.setSelectPosition(0);
                        // Keeps the call request in step with the adapter's default first
                        // selection.
                        mVhicletypeid = vehicleTypeBeans.vehicleTypePriceList.get(0).vhicletypeid;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //快车的画线
                if (isAutoDraw && mVechicleTypeBean != null) {
                    // The bean was stored above, so this refreshRoute takes its drawing branch
                    // instead of requesting again.
                    refreshRoute();
                }
            }
            @Override
            protected void handleFailMessage(String msg) {
                // After showing the error, the last good data, if any, is put back on the map as
                // markers.
                MyApplication.showToast(msg);
                // Markers are added without clearing, on top of whatever refreshRoute left.
                if (mVechicleTypeBean != null) {
                    LatLng[] latLngPair = parseLatLngPair(startLocation, reachLocation);
                    addStationMarker(START_MARKER_TYPE, startPlace.name, mVechicleTypeBean.driverReachTime, "", "", latLngPair[0]);
                    addStationMarker(END_MARKER_TYPE, reachPlace.name, mVechicleTypeBean.reachDate, mVechicleTypeBean.drivingDistance, mVechicleTypeBean.drivingMinute, latLngPair[1]);
                }
            }
        });
    }

    /**
     * 查询路线规划
     */
    private void searchDriveRoute(LatLonPoint origin, LatLonPoint endpoint) {
        // Starts an asynchronous driving-route search from origin to endpoint using the
        // routelineid strategy. Null points end it silently.
        if (origin == null || endpoint == null)
            return;
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(origin, endpoint);
        // Integer.valueOf throws if routelineid is not numeric. The two nulls and the empty string
        // add no waypoints, no avoid-areas and no avoid-road.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, Integer.valueOf(routelineid), null, null, "");// 第二个参数表示路径计算的策略
        RouteSearch routeSearch = null;
        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // Only the drive callback does any work. The walk, ride and bus callbacks are required by
        // the interface and left empty.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                Log.i("dev", "网约车路径规划结果：" + rCode);
                // Only result code 1000 with at least one path is drawn. Anything else is just
                // logged.
                if (rCode == 1000 && driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                    DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    List<DriveStep> steps = drivePath.getSteps();
                    // A new list replaces the previous points. The steps' polylines are joined in
                    // order into one continuous line.
                    routeLinePoints = new ArrayList<>(0);
                    for (DriveStep s : steps) {
                        List<LatLonPoint> polyline = s.getPolyline();
                        for (LatLonPoint point : polyline) {
                            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                            routeLinePoints.add(latLng);
                        }
                    }
                    drawRoutePolyline(routeLinePoints);
                }
            }

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
            }
        });
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * The route line currently on the map. Keeping it lets clearPolyline remove it before a
     * redraw.
     */
    Polyline polyline;
    PolylineOptions polylineOptions;

    /**
     * Replaces the route line with one textured with map_alr, 60px wide, then frames the camera to
     * include the whole path.
     */
    private void drawRoutePolyline(List<LatLng> latLngList) {
        polylineOptions = new PolylineOptions();
        clearPolyline();
        List<BitmapDescriptor> customTextureList = new ArrayList<BitmapDescriptor>();
        // A single texture at index 0 is applied along the entire line.
        customTextureList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_alr));
        List<Integer> textureIndexs = new ArrayList<Integer>();
        textureIndexs.add(0);
        polylineOptions.setCustomTextureList(customTextureList);
        polylineOptions.setCustomTextureIndex(textureIndexs);
        // The options object gets the points, width and colour in one chain, and the line it
        // creates is kept for later removal.
        polyline = aMap.addPolyline(polylineOptions.addAll(latLngList).width(60).color(Color.parseColor("#1ecb9d")));
        //添加路线以后，将自动视角调整到路线线段范围以内
        fitMapToRoute();
    }


    /**
     * Removes the line from the map but keeps the field set, so a later call removes the same
     * object again.
     */
    private void clearPolyline() {
        if (polyline != null) {
            polyline.remove();
        }
    }

    /**
     * Returns the default display's width in pixels. initVehicleTypeList uses it to size the list.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }



    /**
     * True until the first location fix. Only that fix sets currentLatLng and triggers the first
     * refreshRoute.
     */
    private boolean needLocation = true;

    /**
     * 定位回调，设置当前定位点，并请求可用车型
     */
    @Override
    public void onMyLocationChange(Location location) {
        // Every fix updates AppState.currentLocation. Later fixes stop after that and do not move
        // the route or request types again.
        amapLocation = new AMapLocation(location);
        if (amapLocation != null) {
            AppState.currentLocation = amapLocation;
        }
        // Returns before currentLatLng is touched, so a denied-permission fallback value set
        // earlier survives later fixes.
        if (!needLocation) {
            return;
        }
        currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        refreshRoute();
        needLocation = false;
    }

    /**
     * 添加起点和终点
     */
    public Marker addStationMarker(int style, String stationName, String reachTime, String distance, String minute, LatLng latLng) {
        // Places a marker whose icon is built from the inflated view. It returns null, and adds
        // nothing, when the map is missing.
        if (aMap == null) {
            return null;
        }
        // The icon is a snapshot of the view at this moment, so later changes to mVechicleTypeBean
        // do not update existing markers.
        Marker carMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(
                BitmapDescriptorFactory.fromView(createMarkerView(style, stationName, reachTime, distance, minute))));
        carMarker.setClickable(true);
        // The icon is centred horizontally and anchored 35% down from its top, so that point sits
        // on the coordinate.
        carMarker.setAnchor(0.5f, 0.35f);
        return carMarker;
    }

    /**
     * Builds the marker view: an icon, the place name and a coloured status text. Which text
     * appears depends on the marker type, carType and whether mVechicleTypeBean has a driver reach
     * time.
     */
    public View createMarkerView(int type, String stationName, String reachTime, String distance, String minute) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.netcar_marker_point, null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        ImageView imageView = view.findViewById(R.id.icon);
        TextView tv_stationName = view.findViewById(R.id.tv_station_name);
        tv_stationName.setText(stationName);
        Spanned spanned = null;
        int iconId = 0;
        switch (type) {
            case START_MARKER_TYPE:
                // The start text uses the passed reachTime, but whether it is shown is decided by
                // the field. A missing bean or empty reach time shows the no-vehicles text for
                // both immediate and booking trips.
                if (mVechicleTypeBean != null && !TextUtils.isEmpty(mVechicleTypeBean.driverReachTime)) {
                    if (carType == 1) {
                        //快车
                        spanned = Html.fromHtml("<font color= '#ff720e'>" + reachTime + "分钟后</font><font color= '#333333'>上车</font>");
                    } else {
                        //预约车
                        spanned = Html.fromHtml("<font color= '#333333'>在这里上车</font>");
                    }
                } else {
                    // Shown when no driver reach time is known, whatever carType is.
                    spanned = Html.fromHtml("<font color= '#333333'>附近暂无车辆</font>");
                }
                iconId = R.drawable.start_icon;
                break;
            default:
                // For immediate use, the end text gives the arrival time, kilometres and minutes;
                // for example, reachTime "09:50", distance "12" and minute "25" read as arrive
                // 09:50, drive 12 km in 25 minutes.
                if (carType == 1) {
                    //快车
                    spanned = Html.fromHtml("<font color= '#333333'>预计</font><font color= '#ff720e'>" + reachTime + "</font><font color= '#333333'>到达</font><br/><font color= '#333333'>预计行驶</font><font color= '#ff720e'>" + distance + "</font><font color= '#333333'>公里，花费</font><font color= '#ff720e'>" + minute + "</font><font color= '#333333'>分钟</font>");
                    // The trip summary stays hidden when no driver reach time exists, even though
                    // the text was built.
                    if (mVechicleTypeBean != null && !TextUtils.isEmpty(mVechicleTypeBean.driverReachTime)) {
                        tv_name.setVisibility(View.VISIBLE);
                    } else {
                        tv_name.setVisibility(View.GONE);
                    }
                } else {
                    //预约车
                    tv_name.setVisibility(View.GONE);
                }
                iconId = R.drawable.end_icon;
                break;
        }
        // Stays null only for a booking's end marker, whose text view is hidden anyway.
        if (spanned != null) {
            tv_name.setText(spanned);
        }
        imageView.setImageResource(iconId);
        return view;
    }


    /**
     * 处理未完成订单
     */
    private void handleUnfinishedOrder(final CallCarBean result) {
        // Routes an existing unfinished order by its business code and status. A "wykc" order with
        // status "0" is cancelled and the call re-sent. Other "wykc" orders open the detail screen
        // for a result.
        if ("wykc".equals(result.orderInfo.businesscode)) {
            // Calls equals on status directly, so this branch needs a non-null status.
            if (result.orderInfo.status.equals("0")) {
                pollCarStatus(result.orderInfo.orderno, "1");
            } else {
                MyApplication.showToast(getResources().getString(R.string.wyc_unfinishorder_tip));
                Intent intent = new Intent(this, NetCarOrderdetailActivity.class);
                intent.putExtra("orderno", result.orderInfo.orderno);
                // The extra order fields are added only when a status is present. appointdate is
                // put twice with the same value.
                if (result.orderInfo != null && !StringUtils.isEmpty(result.orderInfo.status)) {
                    intent.putExtra("createtime", result.orderInfo.createtime);
                    intent.putExtra("appointdate", result.orderInfo.appointdate);
                    intent.putExtra("origin", result.orderInfo.departstationcoordinate);
                    intent.putExtra("appointdate", result.orderInfo.appointdate);
                }
                this.startActivityForResult(intent, CODE_ORDER_CAR);
            }
        } else if ("yydc".equals(result.orderInfo.businesscode)) {
            // A "yydc" order with status "0" resumes waiting with the order's own places and wait
            // time. Any other status opens the detail screen and closes this one.
            if ("0".equals(result.orderInfo.status)) {
                MyApplication.showToast(getResources().getString(R.string.wyc_unfinishorder_tip));
                Intent intent = new Intent(this, NetCarWaitResponseActivity.class);
                intent.putExtra("orderno", result.orderInfo.orderno);
                intent.putExtra("createtime", result.orderInfo.createtime);
                intent.putExtra("appointdate", result.orderInfo.appointdate);
                intent.putExtra("destination", result.orderInfo.reachstationcoordinate);
                intent.putExtra("origin", result.orderInfo.departstationcoordinate);
                intent.putExtra("waittime", result.waitTime);
                intent.putExtra("businesscode", "yydc");
                startActivity(intent);
            } else {
                MyApplication.showToast(getResources().getString(R.string.wyc_unfinishorder_tip));
                Intent intent = new Intent(this, NetCarOrderdetailActivity.class);
                intent.putExtra("orderno", result.orderInfo.orderno);
                if (result != null && !StringUtils.isEmpty(result.orderInfo.status)) {
                    intent.putExtra("createtime", result.orderInfo.createtime);
                    intent.putExtra("appointdate", result.orderInfo.appointdate);
                    intent.putExtra("origin", result.orderInfo.departstationcoordinate);
                }
                startActivity(intent);
                // Only this branch finishes the activity. The other branches leave the route
                // screen on the back stack.
                finish();
            }
        } else if ("cjpc".equals(result.orderInfo.businesscode) || "cjpcpc".equals(result.orderInfo.businesscode) || "cjpcbc".equals(result.orderInfo.businesscode)) {
            // For the three city-car codes, status "1" goes to payment and any other status goes
            // to the order detail. orderno is passed through safeString.
            if (result.orderInfo.status.equals("1")) {
                Intent intent = new Intent(this, CityCarWaitPayActivity.class);
                intent.putExtra("orderno", StringUtils.safeString(result.orderInfo.orderno));
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CityCarOrderDetailActivity.class);
                intent.putExtra("orderno", StringUtils.safeString(result.orderInfo.orderno));
                startActivity(intent);
            }
        } else if ("jsz".equals(result.orderInfo.businesscode)) {
            // For "jsz", the shuttle order detail opens. A business code not listed here does
            // nothing.
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderno", StringUtils.safeString(result.orderInfo.orderno));
            startActivity(intent);
        }
    }

    /**
     * Shows the server's failure text. "去处理" passes the result to handleUnfinishedOrder and "取消"
     * only closes the dialog.
     */
    private void showCallFailedDialog(final CallCarBean result) {
        callFailedDialog = new TipDialog(this, "呼叫失败", result.failureText, new String[]{"取消", "去处理"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callFailedDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callFailedDialog.dismiss();
                // Dismissed first, so the next screen or the re-sent call is not covered by this
                // dialog.
                handleUnfinishedOrder(result);
            }
        }});
        callFailedDialog.show();
    }

    /**
     * Offers only a change of time. The picker opens on the saved selection, and a choice there
     * runs dialogShow, which updates carType and selectdate for the next call.
     */
    private void showTimeErrorDialog(final CallCarBean result) {
        timeErrorDialog = new TipDialog(this, "", result.failureText, new String[]{"修改时间"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeErrorDialog.dismiss();
                // The same lazy creation as the time button, so both paths share one picker and
                // one callback.
                if (myDialogPresent == null) {
                    myDialogPresent = new MyDialogPresent(NetCarPlanRouteActivity.this);
                    myDialogPresent.setMyDialogPresent(dialogShow);
                }
                myDialogPresent.toshowCitycarSelectTimeDialog(true, mHourSelect, mDataSelect, minuteSelect, mHourSelectValue, mDataSelectValue, mMinuteSelectValue, appointTime);
            }
        }});
        timeErrorDialog.show();
    }

    /**
     * The first button passes the order in the result to pollCarStatus, which cancels it and then
     * sends the call again. The second button re-sends the call with urgentcall "1".
     */
    private void showRemoteCallDialog(final CallCarBean result) {
        remoteDialog = new TipDialog(this, "", result.failureText, new String[]{"取消", "确认呼叫"}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads result.orderInfo, so this dialog expects the response to carry the order.
                pollCarStatus(result.orderInfo.orderno, "1");
                remoteDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String businesscode = null;
                if (carType == 1) {
                    businesscode = "wykc";
                } else {
                    businesscode = "yydc";
                }
                // Identical to the normal call apart from urgentcall being "1".
                requestCallCar(vipUser.getPhonenum(), startPlace.location, reachPlace.location, mVhicletypeid, com.amap.LocationHelper.getLocationString(), "1", businesscode);
                remoteDialog.dismiss();
            }
        }});
        remoteDialog.show();
    }

    /**
     * Each return to this screen, for example from JourneyRecordingActivity, re-checks the
     * recording flag before the next call tap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Sets the global debug flag on every resume.
        AppState.isDebugMode = true;
        // 校验是否开启行程记录
        checkRecordingStatus();
    }

    /**
     * Asks the shuttle API whether trip recording is on and saves the answer under
     * "whetherRecording". A failure keeps the stored value.
     */
    private void checkRecordingStatus() {
        if (shuttleStationServer == null) {
            shuttleStationServer = new ShuttleApi();
        }
        shuttleStationServer.checkFlag(new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object result) {
                saveRecordingState((Boolean) result);
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

            // Saves the flag the call button reads, so the next tap sees the server's current
            // answer.
            protected void saveRecordingState(Boolean result) {
                MyApplication.getConfigManager().setBoolean("whetherRecording", result);
            }
        });
    }

}
