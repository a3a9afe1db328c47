/*
 * Runs the screen for booking a car at a chosen later time on an AMap map. The first location fix
 * centres the camera and asks the server for a recommended pick-up point. Each time the camera
 * settles, the map centre is checked against the server's list of opened cities, which pins a
 * centred start marker and shows nearby cars. The pick-up and destination are chosen in separate
 * screens that return results here. A returned destination loads vehicle types and prices, which
 * swaps the place panel for the call-car panel and locks map scrolling. The call-car button then
 * hands startPlace, reachPlace, selectdate and curvhicletypeid to the waiting screen.
 */
package cn.ixmelia.phone.netcar.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseMapActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.server.QtripGlobalServer;
import cn.ixmelia.phone.bean.Nowaddress;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.netcar.server.NetCarServer;
import cn.ixmelia.phone.netcar.adapter.NetcarVechicleTypeAdapter;
import cn.ixmelia.phone.netcar.bean.AppointTime;
import cn.ixmelia.phone.netcar.bean.LoginInfoBean;
import cn.ixmelia.phone.netcar.bean.NearByCarBean;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;
import cn.ixmelia.phone.netcar.bean.ValidateCityOpenedBean;
import cn.ixmelia.phone.netcar.bean.VechicleTypeBean;
import cn.ixmelia.phone.netcar.listener.DateSelectListener;
import cn.ixmelia.phone.netcar.view.MyDialogPresent;
import cn.ixmelia.phone.oldmancar.view.SafeCenterDialog;
import cn.ixmelia.phone.netcar.view.ShareGuideDialog;
import cn.ixmelia.phone.app.view.MyTimeTextView;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.AuthenActivity;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.CarTrackManager;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own info-window adapter, so the bubble over the start marker is built by
 * getInfoWindow, and as the listener for the map's my-location fixes.
 */
public class NetCarAppointmentIndexActivity extends BaseMapActivity implements AMap.InfoWindowAdapter, AMap.OnMyLocationChangeListener {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the three returning screens
     * apart by these values.
     */
    private static final int CODE_LOGIN = 0x63;
    private static final int CODE_START_PLACE = 0x64;
    private static final int CODE_REACH_PLACE = 0x65;
    /**
     * Zoom level shared by both camera moves, so recentering on the device and on a pick-up point
     * shows the same scale.
     */
    private final float amapZoom = 18f;
    /**
     * Every view id handled in setListenerAction belongs to a field marked with this annotation.
     */
    @TAInject
    private TextView tv_cancel;

    @TAInject
    private ImageView image_location;

    private MapView mMapView;
    private AMap aMap;

    /**
     * Set from the first location fix only; until then a tap on the departure text is ignored.
     */
    private AMapLocation amapLocation;
    /**
     * Replaced by the first recommended place, a returned start-place pick, or the fixed default
     * when the user opens the picker first; addStartMarker and the call-car intent read its
     * location and city fields.
     */
    private NearByRecommendBean.PoiList startPlace;
    /**
     * Set only by the destination screen's result and read when the order is placed.
     */
    private NetcarReachPlaceBean.ReachPoiList reachPlace;

    @TAInject
    private TextView tv_nowcar;

    private TextView tv_brand;
    private TextView tv_tip;
    @TAInject
    private TextView tv_departcity;
    @TAInject
    private TextView tv_reachcity;
    @TAInject
    private TextView tv_service_number;
    @TAInject
    private TextView tv_callcar;
    @TAInject
    private ImageView imageview_safecenter;
    LoginInfoBean loginInfo;
    /**
     * Stays empty until a time is picked in the time dialog; both the destination tap and the
     * call-car tap stop with a toast while it is empty.
     */
    private String currentAddress = "";
    private String selectdate;
    /**
     * The departure text is compared with these two strings to tell a loading or failed state from
     * a real pick-up name.
     */
    private String getStartPlaceMsg = "正在获取上车地点...";
    private String getStartPlaceFailMsg = "获取位置失败,请重新定位";

    private MyDialogPresent myDialogPresent;
    @TAInject
    private LinearLayout ll_selecttime;
    @TAInject
    private LinearLayout ll_callCar;
    private VipUser vipUser;
    private LatLng currentLatLng;
    private AppointTime appointTime;
    @TAInject
    private LinearLayout ll_not_realname;
    private LinearLayout ll_index_layout;
    private NetCarServer netcarServer;
    private SafeCenterDialog safeCenterDialog;
    private ShareGuideDialog shareGuideDialog;
    private NetcarVechicleTypeAdapter netcarVechicleTypeAdapter;

    /**
     * The adapter is given this list object, so it is always refilled in place with clear and
     * addAll, never reassigned.
     */
    private List<VechicleTypeBean.VehicleTypePrice> vehicleTypePriceLists = new ArrayList<VechicleTypeBean.VehicleTypePrice>();
    private LinearLayout ll_nearby_nocar;
    /**
     * Taken from the login info and passed to the safety dialog to decide whether contact options
     * show.
     */
    private boolean hasContact = false;
    private MyTimeTextView tv_netcar_time;
    private TextView tv_netcar_info;
    /**
     * Server text from the last opened-city check, shown inside the start marker's bubble.
     */
    private String infoText = "";
    private QtripGlobalServer qtripGlobalServer = new QtripGlobalServer();
    /**
     * Cleared after the user picks a start place so the next city check does not overwrite the
     * chosen name with the server's current-location text.
     */
    private boolean isGetNowAddress = true;
    private RecyclerView vehicleType_recyclerview;
    private TipDialog tipDialog;
    /**
     * Created on the first non-empty nearby-car result and reused afterwards; its markers are
     * cleared in onDestroy.
     */
    private CarTrackManager netCarIndexMovingPointUtil = null;
    /**
     * Chooses between the two bubble layouts in getInfoWindow.
     */
    private Boolean haveCar = false;
    private LinearLayout ll_depart_reach_layout;
    private TextView tv_yydc;
    private TextView tv_drivername;
    @TAInject
    private ImageView imageview_driver_head;
    private LinearLayout ll_driver_info;
    @TAInject
    private ImageView imageview_dial_icon;
    /**
     * The selected type id and its list index; a second tap on the index already held opens the
     * price detail page.
     */
    private String curvhicletypeid;
    int currentVehicleIndex = -1;
    String extraInfo = "";
    private ProgressDialog unfinishProgressDialog;

    @SuppressLint("HandlerLeak")
    final HttpCallback nowAddressHandler = new HttpCallback() {
        @Override
        protected void handleSuccessMessage(Object o) {
            handleNowAddress((Nowaddress) o);
        }

        protected void handleNowAddress(Nowaddress nowaddress) {
            String address = nowaddress.address;
            if (startPlace == null) {
                startPlace = new NearByRecommendBean.PoiList();
            }
            startPlace.address = address;
            startPlace.location = nowaddress.coordinate;
            moveToStartPlace();
        }

        @Override
        protected void dialogDissmiss(String msg) {

        }

        @Override
        protected void dialogShow(String msg) {

        }

        @Override
        protected void handleFailMessage(String msg) {

        }

        @Override
        protected void mHandleMessage(Message msg) {

        }
    };

    private boolean isSetup = false;

    @Override
    public void initPage(Bundle bundle) {
        setTitleAndButtonIcons("专车", R.drawable.back, 0);
        setContentView(R.layout.activity_netcar_appointment_index);
        if (AppState.isFirstLaunch) {
            vipUser = MyApplication.getConfigStore().getConfig(VipUser.class);
        }
        initVehicleTypes();
        setupMap(bundle);
    }

    @Override
    protected void onDestroy() {
        if (netCarIndexMovingPointUtil != null) {
            netCarIndexMovingPointUtil.clearMarkers();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Wires the horizontal type list and its click handling, then fetches the bookable time data
     * kept in appointTime for the time dialog.
     */
    private void initVehicleTypes() {
        unfinishProgressDialog = new ProgressDialog(this);
        netcarVechicleTypeAdapter = new NetcarVechicleTypeAdapter(this, vehicleTypePriceLists, getResources().getDisplayMetrics().widthPixels);
        vehicleType_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        vehicleType_recyclerview.setAdapter(netcarVechicleTypeAdapter);
        netcarVechicleTypeAdapter.setOnItemClickListener(new NetcarVechicleTypeAdapter.OnItemClickListener() {

            @Override
            public void onClockDetail(String typeId, String totalPrice) {
            }

            @Override
            public void onItemClick(String typeId) {
                // Linear search for the tapped id; for ids [A, B, C] a tap on C stops at position
                // 2.
                int position = 0;
                while (!vehicleTypePriceLists.get(position).vhicletypeid.equals(typeId)) position++;
                // A type whose isuse flag is false is ignored and leaves the current selection
                // unchanged.
                if (vehicleTypePriceLists.get(position).isuse) {
                    curvhicletypeid = vehicleTypePriceLists.get(position).vhicletypeid;
                } else {
                    return;
                }
                // First tap on index 1 only records it; a second tap on index 1 opens the cost
                // page with that type's price and id and the start place's city code.
                if (position == currentVehicleIndex) {
                    //查看详情
                    Intent intent = new Intent(NetCarAppointmentIndexActivity.this, WebBrowseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConfig.serverUrl + "public/www/netcar/help/netcar-estimatecost.html?price=" + vehicleTypePriceLists.get(position).totalPrice + "&vttypeid=" + vehicleTypePriceLists.get(position).vhicletypeid + "&citycode=" + startPlace.citycode);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                currentVehicleIndex = position;
            }
        });
        if (netcarServer == null) {
            netcarServer = new NetCarServer();
        }
        // On success the result is only stored; a failure shows the server message as a toast.
        netcarServer.getAppointTime(new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(Object o) {
                handleAppointTime((AppointTime) o);
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }

            protected void handleAppointTime(AppointTime appointTime) {
                NetCarAppointmentIndexActivity.this.appointTime = appointTime;
            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }
        });
    }

    @Override
    protected void setupMap(Bundle bundle) {
        mMapView = (MapView) findViewById(R.id.mMapView);
        if (mMapView == null) return;
        mMapView.onCreate(bundle);
        aMap = mMapView.getMap();
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // This local shadows the currentLatLng field, so the device fix stored there is
                // not changed by camera moves.
                LatLng currentLatLng = cameraPosition.target;
                SwLocation swLocation = new SwLocation(String.valueOf(currentLatLng.latitude), String.valueOf(currentLatLng.longitude));
                // The settled centre is turned into strings and joined by LocationHelper before
                // the opened-city check.
                validateCity(com.amap.LocationHelper.joinCoordinates(swLocation.lat, swLocation.lng));
            }
        });

        initMyLocation();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        LinearLayout infoWindow = (LinearLayout) View.inflate(this, R.layout.item_netcar_mapinfowindow, null);
        infoWindow.setBackgroundResource(R.drawable.map_netcar);
        infoWindow.setGravity(Gravity.CENTER);
        infoWindow.setPadding(25, 0, 25, 10);
        tv_netcar_time = (MyTimeTextView) infoWindow.findViewById(R.id.tv_netcar_time);
        tv_netcar_info = (TextView) infoWindow.findViewById(R.id.tv_netcar_info);
        tv_netcar_time.setVisibility(View.GONE);
        if (haveCar) {
            tv_netcar_time.setVisibility(View.VISIBLE);
            tv_netcar_time.setText(infoText);
            tv_netcar_info.setText("上车");
        } else {
            tv_netcar_info.setText(infoText);
        }
        return infoWindow;
    }

    /**
     * Sets a custom location icon with a transparent accuracy circle, registers this activity as
     * the listener, and only then enables the location layer.
     */
    private void initMyLocation() {
        BitmapDescriptor myLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_netcar_icon);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(myLocationIcon);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * One-shot flag: once a fix has been taken, later fixes are ignored.
     */
    private boolean needLocation = true;

    @Override
    public void onMyLocationChange(Location location) {
        if (!needLocation) return;
        if (location != null) {
            needLocation = false;
            amapLocation = new AMapLocation(location);
            currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            moveToCurrentLocation();
        } else {
            tv_departcity.setText("上车地点获取当中...");
        }
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.image_location:
                moveToCurrentLocation();
                break;
            case R.id.imageview_safecenter:
                showSafeCenter();
                break;
            case R.id.ll_not_realname:
                startTargetActivity(AuthenActivity.class);
                break;
            case R.id.ll_selecttime:
                // The time dialog is built once and reused; appointTime is passed as it stands, so
                // it may still be null if that request has not returned.
                if (myDialogPresent == null) {
                    myDialogPresent = new MyDialogPresent(this);
                    myDialogPresent.setMyDialogPresent(dateSelectListener);
                }
                myDialogPresent.toshowCitycarSelectTimeDialog(false, 0, 0, 0, "", "", "", appointTime);
                break;
            case R.id.tv_callcar:
                // The departure text must be non-empty and neither placeholder; otherwise the tap
                // does nothing. The activity finishes after starting the waiting screen, so back
                // does not return here.
                if (StringUtils.isEmpty(selectdate)) {
                    MyApplication.showToast("请选择出发时间");
                    return;
                }
                if (StringUtils.isNotEmpty(tv_departcity.getText().toString())
                        && !getStartPlaceMsg.equals(tv_departcity.getText().toString())
                        && !getStartPlaceFailMsg.equals(tv_departcity.getText().toString())) {
                    Intent intent = new Intent(this, NetCarWaitResponseActivity.class);
                    intent.putExtra("phone", vipUser.getPhonenum());
                    intent.putExtra("origin", startPlace.location);
                    intent.putExtra("destination", reachPlace.location);
                    intent.putExtra("vttypeid", curvhicletypeid);
                    intent.putExtra("deppartstationname", tv_departcity.getText().toString());
                    intent.putExtra("reachstationname", reachPlace.name);
                    intent.putExtra("departCityCode", startPlace.citycode);
                    intent.putExtra("departCityName", startPlace.cityname);
                    intent.putExtra("reachCityCode", reachPlace.citycode);
                    intent.putExtra("reachCityName", reachPlace.cityname);
                    intent.putExtra("businesscode", "yydc");
                    intent.putExtra("appointdate", selectdate);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
                break;
            case R.id.tv_departcity:
                // Before the first fix this tap is ignored. With no start place yet, a fixed
                // default location and city name are sent to the picker.
                if (amapLocation != null) {
                    if (startPlace == null) {
                        startPlace = new NearByRecommendBean.PoiList();
                        startPlace.location = "39.9041720000,116.4074170000";
                        startPlace.cityname = "北京市";
                    }
                    Intent intentDepart = new Intent(this, NetCarStartPlaceActivity.class);
                    intentDepart.putExtra("location", startPlace.location);
                    intentDepart.putExtra("cityname", startPlace.cityname);
                    startActivityForResult(intentDepart, CODE_START_PLACE);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            case R.id.tv_nowcar:
                // Switches to the immediate-ride screen and closes this one.
                startTargetActivity(NetCarIndexActivity.class);
                finish();
                break;
            case R.id.tv_reachcity:

                if (StringUtils.isEmpty(selectdate)) {
                    MyApplication.showToast("请选择出发时间");
                    return;
                }

                // The destination picker is opened only with a real departure name and a start
                // place; it receives the start place's location and city name.
                if (StringUtils.isNotEmpty(tv_departcity.getText().toString())
                        && !getStartPlaceMsg.equals(tv_departcity.getText().toString())
                        && !getStartPlaceFailMsg.equals(tv_departcity.getText().toString())
                        && startPlace != null) {
                    Intent intentReach = new Intent(this, NetCarReachPlaceActivity.class);
                    intentReach.putExtra("location", startPlace.location);
                    intentReach.putExtra("cityname", startPlace.cityname);
                    startActivityForResult(intentReach, CODE_REACH_PLACE);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    MyApplication.showToast("请选择上车地点");
                    return;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AppState.isFirstLaunch) {
            Intent intent = new Intent(this, UserLoginAcitivty.class);
            startActivityForResult(intent, CODE_LOGIN);
        } else {
            vipUser = MyApplication.getConfigStore().getConfig(VipUser.class);
            updateRealNameState(vipUser);
            loadLoginInfo();
        }
        // Undoes what a successful vehicle-type load did: the place panel returns, the destination
        // is cleared, scrolling is unlocked and the call-car panel is hidden. The flag is not
        // cleared here.
        if (CoachConfig.needResetNetcarIndex) {
            ll_depart_reach_layout.setVisibility(View.VISIBLE);
            tv_reachcity.setText(null);
            mMapView.getMap().getUiSettings().setScrollGesturesEnabled(true);
            ll_callCar.setVisibility(View.GONE);

        }
        // Forwarded last so the map view resumes after the layout changes above.
        mMapView.onResume();
    }

    /**
     * Counts consecutive order-status failures; a success resets it to zero.
     */
    int loginRetryCount = 0;

    /**
     * An empty ID number shows the real-name prompt in place of the main layout; a filled one does
     * the reverse.
     */
    private void updateRealNameState(VipUser vipUser) {
        if (StringUtils.isEmpty(vipUser.getIdnum())) {
            ll_not_realname.setVisibility(View.VISIBLE);
            ll_index_layout.setVisibility(View.GONE);
        } else {
            ll_not_realname.setVisibility(View.GONE);
            ll_index_layout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    private void loadLoginInfo() {
        if (netcarServer == null) {
            netcarServer = new NetCarServer();
        }
        netcarServer.getLoginInfo(new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleSuccessMessage(Object o) {
                handleLoginInfo((LoginInfoBean) o);
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

            protected void handleLoginInfo(LoginInfoBean loginInfo) {
                hasContact = loginInfo.hasContact;
                NetCarAppointmentIndexActivity.this.loginInfo = loginInfo;
                if (loginInfo.hasUnfinshedOrder) {
                    if (loginInfo.unfinishedOrder.status.equals("0")) {
                        loadOrderStatus(loginInfo.unfinishedOrder.orderno, "1");
                    } else {
                        showUnfinishedOrderTip(loginInfo.unfinishedOrder.orderno);
                    }

                }
            }

            @Override
            protected void dialogDissmiss(String msg) {
            }

            @Override
            protected void dialogShow(String msg) {
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void validateCity(String location) {
        if (netcarServer == null) {
            netcarServer = new NetCarServer();
        }
        netcarServer.validateCityOpened(location, new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleSuccessMessage(Object o) {
                handleValidateCity((ValidateCityOpenedBean) o);
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }

            protected void handleValidateCity(ValidateCityOpenedBean bean) {
                // A null body is ignored, leaving marker and cars as they were.
                if (bean == null) return;
                if (bean.isOpened == true) {
                    infoText = bean.infoText;
                    // After a start-place pick the flag is false, so the picked name survives this
                    // one check; it is set back to true so later checks use the server text again.
                    if (isGetNowAddress) {
                        tv_departcity.setText(StringUtils.nullToEmpty(bean.currentLocationText));
                    }
                    isGetNowAddress = true;
                    // A haveCar value of 0 means no cars; any other number counts as having cars.
                    if (bean.haveCar == 0) {
                        haveCar = false;
                    } else {
                        haveCar = true;
                    }
                    // The marker is added before loading cars; the map centre is sent without city
                    // codes.
                    addStartMarker();
                    loadNearbyCars(location, null, null);
                } else {
                    // A closed city gets neither a marker nor a car request, only the toast.
                    haveCar = false;
                    MyApplication.showToast("当前城市暂未开通");
                }
            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void loadNearbyCars(String mapcenter, String departCitycode, String reachCityCode) {
        if (netcarServer == null) {
            netcarServer = new NetCarServer();
        }
        netcarServer.getNearbyCars(mapcenter, departCitycode, reachCityCode, new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(Object o) {
                handleNearbyCars((NearByCarBean) o);
            }

            @Override
            protected void handleFailMessage(String msg) {

            }

            protected void handleNearbyCars(NearByCarBean bean) {
                if (bean == null || bean.terminalData == null || bean.terminalData.results == null || bean.terminalData.results.size() <= 0) {
                    ll_nearby_nocar.setVisibility(View.VISIBLE);
                    return;
                }
                ll_nearby_nocar.setVisibility(View.GONE);
                try {
                    // The first result builds the tracker with the service id and terminals; later
                    // results update both on the same tracker before refreshing.
                    if (netCarIndexMovingPointUtil == null) {
                        netCarIndexMovingPointUtil = new CarTrackManager(aMap, NetCarAppointmentIndexActivity.this, bean.serviceId, bean.terminalData.results);
                        netCarIndexMovingPointUtil.refreshTerminals();
                    } else {
                        netCarIndexMovingPointUtil.setServiceId(bean.serviceId);
                        netCarIndexMovingPointUtil.setTerminals(bean.terminalData.results);
                        netCarIndexMovingPointUtil.refreshTerminals();
                    }
                } catch (Exception e) {
                    // Any exception from the tracker is logged and the screen carries on.
                    Log.i("woxx", String.valueOf(e.getMessage()), e);
                }
            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }
        });
    }

    /**
     * Parses the place's location string with LocationHelper and moves the camera to it at the
     * shared zoom; Double.parseDouble throws if either coordinate text is not a number.
     */
    private void moveToStartPlace() {
        if (startPlace != null) {
            tv_departcity.setText(startPlace.name);
            SwLocation swLocation = com.amap.LocationHelper.parseSwLocation(startPlace.location);
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newCameraPosition(CameraPosition.fromLatLngZoom(
                            new LatLng(Double.parseDouble(swLocation.lat), Double.parseDouble(swLocation.lng)), amapZoom));
            aMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_LOGIN) {
            if (Activity.RESULT_OK != resultCode) {
                MyApplication.showToast("取消登录");
                finish();
            }
        } else if (requestCode == CODE_START_PLACE) {//设置上车地点
            if (data != null) {
                startPlace = (NearByRecommendBean.PoiList) data.getSerializableExtra("startplace");
                tv_departcity.setText(startPlace.name);
                // Stops the next city check from replacing the picked name with the server's
                // current-location text.
                isGetNowAddress = false;
                moveToStartPlace();
            }
        } else if (requestCode == CODE_REACH_PLACE) {
            if (data != null) {
                reachPlace = (NetcarReachPlaceBean.ReachPoiList) data.getSerializableExtra("reachplace");
                tv_reachcity.setText(reachPlace.name);
                if (StringUtils.isNotEmpty(tv_departcity.getText().toString())) {
                    // Sends the first fix as the centre and the start and destination location
                    // strings in the two city-code parameters; nothing loads while the departure
                    // text is empty.
                    loadVehicleTypes(currentLatLng.latitude + "," + currentLatLng.longitude, startPlace.location, reachPlace.location);
                }
            }
        }
    }

    /**
     * Uses currentLatLng, which is set only by the first location fix; before it this does nothing.
     */
    private void moveToCurrentLocation() {
        if (currentLatLng == null) return;
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(CameraPosition.fromLatLngZoom(currentLatLng, amapZoom));
        aMap.moveCamera(cameraUpdate);
        // The fix is sent as "lat,lng", so 30.5 and 114.3 become "30.5,114.3".
        loadStartPlace(String.valueOf(currentLatLng.latitude) + "," + String.valueOf(currentLatLng.longitude));
    }

    @SuppressLint("HandlerLeak")
    private void loadVehicleTypes(String mapcenter, String departCitycode, String reachCityCode) {
        if (netcarServer == null) {
            netcarServer = new NetCarServer();
        }
        netcarServer.getVehicleTypePrice(mapcenter, departCitycode, reachCityCode, "yydc", new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(Object o) {
                handleVehicleTypes((VechicleTypeBean) o);
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }

            protected void handleVehicleTypes(VechicleTypeBean bean) {
                if (bean == null) return;
                // With usable types the place panel is hidden, the call-car panel shown and map
                // scrolling locked so the start point under the marker cannot be dragged away.
                if (bean.hasUseVehicleType) {
                    ll_depart_reach_layout.setVisibility(View.GONE);
                    if (bean.vehicleTypePriceList != null && bean.vehicleTypePriceList.size() > 0) {
                        try {
                            vehicleTypePriceLists.clear();
                            vehicleTypePriceLists.addAll(bean.vehicleTypePriceList);
                            // Preselects the first usable type; for isuse flags [false, true,
                            // true] index 1 is chosen. If none is usable, the previous index and
                            // id are kept.
                            for (int i = 0; i < vehicleTypePriceLists.size(); i++) {
                                if (vehicleTypePriceLists.get(i).isuse) {
                                    currentVehicleIndex = i;
                                    curvhicletypeid = vehicleTypePriceLists.get(i).vhicletypeid;
                                    break;
                                }

                            }
                            netcarVechicleTypeAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    ll_callCar.setVisibility(View.VISIBLE);
                    ll_nearby_nocar.setVisibility(View.GONE);
                    mMapView.getMap().getUiSettings().setScrollGesturesEnabled(false);
                } else {
                    // Without usable types the place panel and no-car panel show and scrolling is
                    // unlocked again.
                    ll_depart_reach_layout.setVisibility(View.VISIBLE);
                    ll_callCar.setVisibility(View.GONE);
                    ll_nearby_nocar.setVisibility(View.VISIBLE);
                    mMapView.getMap().getUiSettings().setScrollGesturesEnabled(true);
                }
            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }
        });
    }

    /**
     * Given to the dialog's constructor, but showSafeCenter replaces it on every call, so its
     * close handler only matters if the replacement is not applied.
     */
    private SafeCenterDialog.OutClickListener outClickListener = new SafeCenterDialog.OutClickListener() {
        @Override
        public void shareOnClickListener() {

        }

        @Override
        public void contactOnClickListener() {

        }

        @Override
        public void policeCallOnClickListener() {

        }

        @Override
        public void closeOnClickListener() {
            ll_index_layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void settingContactTopOnClickListener(LinearLayout ll_setting_contract) {

        }

        @Override
        public void AuthenticationOnClickListener() {
        }

        @Override
        public void JourneyRecordingOnClickListener() {
        }

        @Override
        public void NumberProtectOnClickListener() {
        }
    };

    /**
     * The dialog is built once. The main layout is hidden while it is open and shown again by the
     * close handler or after the share guide is dismissed; the contact flag and listener are
     * re-applied on each call.
     */
    private void showSafeCenter() {
        if (safeCenterDialog == null) {
            safeCenterDialog = new SafeCenterDialog(this, outClickListener);
        }
        safeCenterDialog.show();
        ll_index_layout.setVisibility(View.GONE);
        safeCenterDialog.setContactShow(hasContact);
        safeCenterDialog.setOutClickListener(new SafeCenterDialog.OutClickListener() {
            @Override
            public void shareOnClickListener() {
                // The main layout stays hidden through the switch to the share guide, whose own
                // listener restores it.
                ll_index_layout.setVisibility(View.GONE);
                safeCenterDialog.dismiss();
                showShareGuide();
            }

            @Override
            public void contactOnClickListener() {
                Intent intent = new Intent(NetCarAppointmentIndexActivity.this, NetCarAddEmergencyActivity.class);
                startActivity(intent);
            }

            @Override
            public void policeCallOnClickListener() {
                Intent intent = new Intent(NetCarAppointmentIndexActivity.this, NetCarOnekeyAlarmActivity.class);
                startActivity(intent);
            }

            @Override
            public void closeOnClickListener() {
                ll_index_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void settingContactTopOnClickListener(LinearLayout ll_setting_contract) {

            }

            @Override
            public void AuthenticationOnClickListener() {
            }

            @Override
            public void JourneyRecordingOnClickListener() {
            }

            @Override
            public void NumberProtectOnClickListener() {
            }
        });

    }

    /**
     * Expects a comma-separated string: the part before the comma becomes selectdate, the part
     * after is a label. The second space-separated token of selectdate is appended to the label,
     * so "d t,L" gives selectdate "d t" and the text "L t".
     */
    private DateSelectListener dateSelectListener = new DateSelectListener() {
        @Override
        public void onDateSelected(String str) {
            selectdate = str.split(",")[0];
            String timestr = str.split(",")[1];
            tv_yydc.setText(timestr + " " + selectdate.split(" ")[1]);
        }
    };


    /**
     * The dialog is built on the first call, so its buttons keep that call's order number; later
     * calls only show it again if hidden. Cancel finishes this screen. Confirm opens the order
     * detail, adding the booking's times and origin when its status is non-empty, and finishes
     * too.
     */
    private void showUnfinishedOrderTip(final String orderno) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this, "提示", "您有订单尚未完成，无法享受服务，请前往处理!", new String[]{"取消", "确定"}, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                            finish();
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NetCarAppointmentIndexActivity.this, NetCarOrderdetailActivity.class);
                    intent.putExtra("orderno", orderno);
                    if (loginInfo.appointOrder != null && !StringUtils.isEmpty(loginInfo.appointOrder.status)) {
                        intent.putExtra("createtime", loginInfo.appointOrder.createtime);
                        intent.putExtra("appointdate", loginInfo.appointOrder.appointdate);
                        intent.putExtra("origin", loginInfo.appointOrder.departstationcoordinate);
                    }
                    startActivity(intent);
                    finish();
                    tipDialog.dismiss();
                }
            }});
        }
        if (!tipDialog.isShow()) {
            tipDialog.show();
        }
    }

    /**
     * Places the start-icon marker at startPlace's parsed coordinates, pins it to the map view's
     * pixel centre, and shows its bubble through getInfoWindow.
     */
    private void addStartMarker() {
        SwLocation swLocation = com.amap.LocationHelper.parseSwLocation(startPlace.location);
        LatLng latLng = new LatLng(Double.parseDouble(swLocation.lat), Double.parseDouble(swLocation.lng));
        MarkerOptions markerOptions = new MarkerOptions().icon(null).position(
                latLng).title("").snippet("").draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_icon));
        final Marker startMarker = aMap.addMarker(markerOptions);
        int left = mMapView.getLeft();
        int top = mMapView.getTop();
        int right = mMapView.getRight();
        int bottom = mMapView.getBottom();
        // 将起点标记固定在地图中心
        startMarker.setPositionByPixels((int) (mMapView.getX() + (right - left) / 2), (int) (mMapView.getY() + (bottom - top) / 2));
        aMap.setInfoWindowAdapter(this);
        startMarker.showInfoWindow();
    }

    @SuppressLint("HandlerLeak")
    private void loadStartPlace(String mapcenter) {
        if (netcarServer == null) {
            netcarServer = new NetCarServer();
        }
        netcarServer.getNearbyRecommend(mapcenter, new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(Object o) {
                handleStartPlace((NearByRecommendBean) o);
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }

            protected void handleStartPlace(NearByRecommendBean bean) {
                if (bean == null || bean.poiList == null || bean.poiList.size() <= 0)
                    return;
                startPlace = bean.poiList.get(0);
                moveToStartPlace();
            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }
        });
    }

    /**
     * The guide is built once and shown only when not already showing; dismissing it by an outside
     * tap restores the main layout.
     */
    private void showShareGuide() {
        if (shareGuideDialog == null) {
            shareGuideDialog = new ShareGuideDialog(this, R.style.theme_dialog_alltransparents);
        }
        if (!shareGuideDialog.isShowing()) {
            shareGuideDialog.show();
            shareGuideDialog.setOutClickListener(new ShareGuideDialog.OutClickListener() {

                @Override
                public void setOutOnClicklistener() {
                    ll_index_layout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private void loadOrderStatus(String orderno, String type) {
        if (netcarServer == null) {
            netcarServer = new NetCarServer();
        }
        netcarServer.getOrderStatus(orderno, type, new HttpCallback() {
            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(Object o) {
                handleOrderStatus((Map<String, String>) o);
            }

            @Override
            protected void handleFailMessage(String msg) {
                // 失败时最多重新拉取三次登录信息
                if (loginRetryCount < 3) {
                    loadLoginInfo();
                }
                loginRetryCount++;
            }

            protected void handleOrderStatus(Map<String, String> map) {
                loginRetryCount = 0;
            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }
        });
    }
}
