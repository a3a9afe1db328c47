/*
 * Runs the intercity car home screen, where the map center, the device's location, marker taps and
 * results from other screens all feed requestCityInfo. That method asks CityCarApi whether the
 * point or city is opened and inside the service fence, and stores the reply in cityOpened.
 * applyCityOpened then applies the flags and redraws the map when needed. Half a second later,
 * resolveDepartPoint picks the boarding point and refreshInfoText updates the labels. The chosen
 * route and station live in the static CitycarSelection, shared with the selection screens.
 * Changes go out over EventBus, on which the activity is registered from initPage until onDestroy.
 */
package cn.ixmelia.phone.citycar.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.CustomLatLng;
import cn.ixmelia.phone.citycar.bean.DepartStation;
import cn.ixmelia.phone.citycar.bean.ValidateCityOpened;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;
import cn.ixmelia.phone.citycar.view.CityCarMapHelper;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.ui.HomeGroupActivity;
import cn.ixmelia.phone.user.bean.VipUser;

import com.amap.LocationHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ta.annotation.TAInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the map's info window adapter, building the marker bubble, and as the listener for
 * device location fixes.
 */
public class CityCarIndexActivity extends BaseTranslucentActivity implements AMap.InfoWindowAdapter,
        AMap.OnMyLocationChangeListener {
    @TAInject
    private View rv_depart;
    @TAInject
    private View ll_route;
    @TAInject
    private View ll_reach;
    @TAInject
    private ImageView image_location;

    private TextView tv_depart;
    private TextView tv_reach;
    private TextView tv_route;
    /**
     * Stays null until getInfoWindow inflates a bubble, and is then repointed to the newest
     * bubble, so refreshInfoText must check it for null.
     */
    private TextView tv_citycar_info;// 地图标记点文字
    private TextView tv_location_pro;// 定位提示地点

    /**
     * Request codes matched in onActivityResult: 100 for the start point list, 101 for the line
     * chooser.
     */
    private static final int CODE_START_PLACE = 100;
    private static final int CODE_SELECT_LINE = 101;
    /**
     * Holds a station returned by the start point list until resolveDepartPoint pans to it and
     * clears it, so it takes effect for one lookup only.
     */
    private DepartStation startPlace;

    /** 是否已开通城市 */
    private boolean isOpenCity;
    /** 是否在服务范围内 */
    private boolean inFence;
    /**
     * The location string sent in the last lookup, after the permission override; it is null when
     * a lookup goes by city name with permission granted.
     */
    private String currentSearchLocation;
    private CityCarMapHelper aMapHelper;
    private AMap aMap;
    /**
     * A "latitude,longitude" string that is overwritten with the map center whenever a camera move
     * ends on nonzero coordinates, so it tracks the last center.
     */
    private String defaultLocation = "39.9041720000,116.4074170000";
    private final String defaultCity = "北京市";

    private CityCarApi cityCarServer;
    private NetcarApi netcarServer;
    /**
     * The latest non-null server reply, read by applyCityOpened and again by the delayed
     * resolveDepartPoint.
     */
    private ValidateCityOpened cityOpened;
    private VipUser vipUser;
    private AMapLocation amapLocation;

    /**
     * Set only by onGranted and onDenied for request code 1111; while false, requestCityInfo
     * replaces every location with defaultLocation.
     */
    private boolean hasPositionPermission = true;
    /**
     * Lets only the first device fix start a lookup; onMyLocationChange clears it, and so does a
     * GPS event arriving while no start city is chosen.
     */
    private boolean needLocation = true;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitle(null);
        setContentView(R.layout.activity_citycar_index);
        EventBus.getDefault().register(this);

        if(AppState.isFirstLaunch) {
            vipUser =  MyApplication.getConfigManager().getConfig(VipUser.class);
        }
        initViews();

        // CitycarSelection is static, so a route chosen earlier is still shown when the screen is
        // rebuilt.
        if(CitycarSelection.startCity != null && CitycarSelection.endCity != null){
            tv_route.setText(CitycarSelection.startCity.routeName
                    +"-"+CitycarSelection.endCity.routeName);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void initViews() {
        // If initMap returns null, the method returns before any listener is installed and aMap
        // stays null, which onResume and onPause still pass to LocationHelper.
        aMapHelper = new CityCarMapHelper(mContext);
        aMap = aMapHelper.initMap(R.id.map);
        if (null == aMap) {
            return;
        }
        tv_depart.setText(getString(R.string.citycar_index_getlocation));
        aMapHelper.initLocationMap(getParent(), this);

        aMapHelper.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                // While the map moves, the depart label shows the "getting location" text, and the
                // ll_reach branch of setListenerAction treats that text as no depart point yet.
                tv_depart.setText(getString(R.string.citycar_index_getlocation));
            }

            @Override
            public void onCameraChangeFinish(CameraPosition arg0) {
                LatLng location = arg0.target;
                // A center with a zero latitude or longitude is skipped, so the previous
                // defaultLocation is queried again.
                if (null != location && location.latitude != 0 && location.longitude != 0) {
                    defaultLocation = LocationHelper.joinCoordinates(location.latitude,
                            location.longitude);
                }
                // With refresh false, the map is redrawn only if no earlier redraw succeeded.
                requestCityInfo(defaultLocation, null, false);
            }

        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every path returns true, marking the click as handled; markers whose object is
                // not a DepartStation are ignored.
                if (null == marker || null == marker.getObject()) {
                    return true;
                }
                DepartStation station = null;
                if (marker.getObject() instanceof DepartStation) {
                    station = (DepartStation) marker.getObject();
                } else {
                    return true;
                }

                CitycarSelection.startStation = station;
                aMapHelper.animateCameraWithLocation(station.origin);

                // A tapped station is taken as opened and in-fence without asking the server, so
                // the labels show the normal start text.
                isOpenCity = true;
                inFence = true;
                refreshInfoText();
                return true;
            }
        });
    }
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        // A new bubble is built on each call. The later setText calls override earlier ones, so
        // "not opened" wins over "out of range", which wins over "start"; for example, isOpenCity
        // false with inFence false shows the not-opened text.
        LinearLayout lnLayout = (LinearLayout) View.inflate(this,
                R.layout.citycar_index_mapinfowindow, null);
        lnLayout.setBackgroundResource(R.drawable.map_netcar);
        lnLayout.setGravity(Gravity.CENTER);
        // 气泡内text上下左右位置
        lnLayout.setPadding(25, 0, 25, 10);
        tv_citycar_info = (TextView) lnLayout.findViewById(R.id.tv_citycar_info);
        tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_start));
        if (!inFence) {
            tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_range));
        }
        if (!isOpenCity) {
            tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_not_open));
        }

        return lnLayout;
    }

    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
        // After location permission (request code 1111) is granted, the location layer is set up
        // again, since the first setup may have run without it.
        if (requestCode == 1111) {
            aMapHelper.initLocationMap(getParent(), this);
            hasPositionPermission = true;
        }
    }

    @Override
    public void onDenied(int requestCode) {
        super.onDenied(requestCode);
        if(requestCode == 1111){
            String location = LocationHelper.getLocationString();
            // The flag is cleared only after this call, so this lookup still uses the cached fix
            // when one exists; only later lookups fall back to defaultLocation.
            requestCityInfo(StringUtils.isEmpty(location)?defaultLocation:location,null, true);

            hasPositionPermission = false;
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location == null) {
            tv_depart.setText(getString(R.string.citycar_index_getlocation));
            return;
        }
        // The fix is shared through AppState only when both coordinates are nonzero.
        amapLocation = new AMapLocation(location);
        if(amapLocation!=null&&location.getLongitude()!=0&&location.getLatitude()!=0){
            AppState.currentLocation = amapLocation;
        }
        if (!needLocation) {
            return;
        }
        needLocation = false;
        // The lookup uses LocationHelper's cached location string rather than the coordinates of
        // this fix.
        requestCityInfo(LocationHelper.getLocationString(), null, true);
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.rv_depart:
                // Both ends of a route must be chosen before the start point list opens; its
                // result returns under CODE_START_PLACE.
                if(CitycarSelection.startCity == null || CitycarSelection.endCity == null){
                    MyApplication.showToast("请选择线路");
                    return;
                }
                Intent intent = new Intent(this, CityCarStartPointListActivity.class);
                intent.putExtra("changeCity", true);
                intent.putExtra("fromIndex", true);
                intent.putExtra("isOpenCity", isOpenCity);
                intent.putExtra("location",currentSearchLocation);
                startActivityForResult(intent, CODE_START_PLACE);
                break;
            case R.id.ll_reach:
                if(CitycarSelection.startCity == null || CitycarSelection.endCity == null){
                    MyApplication.showToast("请选择线路");
                    return;
                }

                // The checks run in order (route chosen, city opened, depart label resolved,
                // station chosen, inside fence), and each failure stops here. All but the label
                // check show a toast.
                if(!isOpenCity){
                    MyApplication.showToast("当前城市暂未开通服务，敬请期待");
                    return ;
                }

                String departPoint = getResources().getString(
                        R.string.citycar_index_getlocation);
                if (StringUtils.isEmpty(tv_depart.getText().toString()) ||
                        departPoint.equals(tv_depart.getText().toString())) {
                    return;
                }
                if (null == CitycarSelection.startStation) {
                    MyApplication.showToast("请先选择上车地点");
                    return;
                }
                if (!inFence) {
                    MyApplication.showToast("请在服务范围内选择起点");
                    return;
                }
                Intent endintent = new Intent(this, CityCarEndPointActivity.class);
                startActivity(endintent);

                break;
            case R.id.image_location:
                // Recenters on the cached device location; refresh false leaves an already drawn
                // map as it is.
                requestCityInfo(LocationHelper.getLocationString(),null,false);
                aMapHelper.animateCameraWithLocation(LocationHelper.getLocationString(),false);
                break;
            case R.id.ll_route:
                launchActivityForResult(CityCarSelectLinesActivity.class,CODE_SELECT_LINE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location layer runs only between onResume and onPause, so fixes stop while the
        // screen is not in front.
        LocationHelper.enableMyLocation(aMap, this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        LocationHelper.disableMyLocation(aMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        // Cancelled results are dropped for both request codes.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case CODE_START_PLACE:
                if (null == arg2) {
                    return;
                }
                DepartStation station = (DepartStation) arg2.getSerializableExtra("station");
                if (station == null) {
                    return;
                }
                // Kept in startPlace so that, once the lookup for station.origin returns,
                // resolveDepartPoint pans to this station instead of the server's nearest one.
                startPlace = station;
                CitycarSelection.startStation = station;

                requestCityInfo(station.origin,null,false);

                break;
            case CODE_SELECT_LINE:
                if(CitycarSelection.startCity != null && CitycarSelection.endCity != null){
                    tv_route.setText(CitycarSelection.startCity.routeName
                            +"-"+CitycarSelection.endCity.routeName);
                    // isRefresh is cleared before posting because onSwitchEvent here also receives
                    // CityVO events, and with isRefresh set it would wipe the route just chosen.
                    CitycarSelection.startCity.isRefresh = false;
                    postCityEvent(CitycarSelection.startCity);
                }
                // Refresh true forces a map redraw for the new route.
                requestCityInfo(currentSearchLocation, null,true);
                break;

            default:
                break;
        }

    }

    /**
     * A failed request is ignored and a null reply returns early, so in both cases cityOpened and
     * the flags keep their previous values.
     */
    private void requestCityInfo(String location, String cityName, boolean refresh) {
        //无定位权限时，默认北京市中心
        if(!hasPositionPermission){
            location = defaultLocation;
        }
        currentSearchLocation = location;
        if (cityCarServer == null) {
            cityCarServer = new CityCarApi();
        }
        cityCarServer.validateCityOpened(location,cityName,"",new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                handleCityOpened((ValidateCityOpened) obj);
            }

            protected void handleCityOpened(ValidateCityOpened cityOpenedResult) {
                if (null == cityOpenedResult) {
                    return;
                }
                cityOpened = cityOpenedResult;
                applyCityOpened(refresh);
            }

            @Override
            protected void handleFailMessage(String paramString) {
            }
        });
    }

    /**
     * The caller guarantees that cityOpened is non-null. The reply's city fills the start city
     * only when none is set, and it is broadcast while the route is incomplete.
     */
    private void applyCityOpened(final boolean refresh) {
        isOpenCity = cityOpened.isOpened;
        inFence = cityOpened.inFence;
        if(CitycarSelection.startCity == null){
            CitycarSelection.startCity = cityOpened.city;
        }

        if(cityOpened.city != null &&(CitycarSelection.startCity == null || CitycarSelection.endCity == null)){
            postCityEvent(cityOpened.city);
        }

        // mapSuccess keeps the result of the last redraw, so a failed redraw is retried on the
        // next reply even when refresh is false.
        if (refresh || !mapSuccess) {
            mapSuccess = aMapHelper.refreshIndexMap(cityOpened, currentSearchLocation,this);
        }

        // The runnable reads cityOpened when it runs after 500 ms, so if a newer reply arrives in
        // between, that newer reply is the one used.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resolveDepartPoint(refresh);
            }
        },500);

    }

    private boolean mapSuccess;
    /**
     * Set by a GPS event; it makes the next fallback in resolveDepartPoint pan to the search
     * location once, then resets.
     */
    private boolean synchronizationMap = false;

    /**
     * The boarding point comes first from startPlace (used once), then the server's nearest
     * station, and otherwise a new DepartStation at the search location or city center, named with
     * the server's location text.
     */
    private void resolveDepartPoint(boolean refresh) {
        String location = currentSearchLocation;

        if (startPlace != null) {
            CitycarSelection.startStation = startPlace;
            aMapHelper.animateCameraWithLocation(startPlace.origin);
            location = startPlace.origin;
            startPlace = null;
        }else if (cityOpened.nearStation != null) {
            CitycarSelection.startStation = cityOpened.nearStation;
            location = cityOpened.nearStation.origin;
            aMapHelper.animateCameraWithLocation(cityOpened.nearStation.origin);
        }else {
            String defaultStartPlace = TextUtils.isEmpty(currentSearchLocation)?
                    cityOpened.centerCityLocation:currentSearchLocation;
            CitycarSelection.startStation = new DepartStation(
                    defaultStartPlace,StringUtils.nullToEmpty(cityOpened.currentLocationText));

            // In the fallback, the camera moves to defaultLocation without permission, to the city
            // center on a refresh when one is known, to the search location after a GPS event, and
            // otherwise stays where it is.
            if (!hasPositionPermission) {
                aMapHelper.animateCameraWithLocation(defaultLocation, false);
                location = defaultLocation;
            } else if (!TextUtils.isEmpty(cityOpened.centerCityLocation)
                    && refresh) {
                aMapHelper.animateCameraWithLocation(cityOpened.centerCityLocation,false);
                location = cityOpened.centerCityLocation;
            } else if (synchronizationMap) {
                aMapHelper.animateCameraWithLocation(currentSearchLocation,false);
                location = currentSearchLocation;
                synchronizationMap = false;
            }
        }

        // A lookup by city name carries no location, so the broadcast point becomes the city
        // center whichever branch ran above.
        if(TextUtils.isEmpty(currentSearchLocation) ){
            location = cityOpened.centerCityLocation;
        }
        if(!TextUtils.isEmpty(location)){
            CustomLatLng customLatLng = new CustomLatLng();
            customLatLng.setLatLng(LocationHelper.parseLatLng(location));
            // The event asks for a refresh only while the route is incomplete.
            if(CitycarSelection.startCity != null && CitycarSelection.endCity != null){
                customLatLng.setRefresh(false);
            }else{
                customLatLng.setRefresh(true);
            }
            postLocationEvent(customLatLng);
        }

        refreshInfoText();
    }

    /**
     * With a route chosen, the bubble uses the same precedence as getInfoWindow; without one, it
     * always shows the start text. The hint reads "not opened", then "out of range", and is
     * otherwise cleared.
     */
    private void refreshInfoText() {
        if (tv_citycar_info != null) {

            if((CitycarSelection.startCity != null && !TextUtils.isEmpty(CitycarSelection.startCity.routeName))
            || CitycarSelection.endCity != null){
                tv_citycar_info.setText(getResources().getString(
                        R.string.citycar_index_info_start));
                tv_citycar_info.setText(getResources().getString(
                        R.string.citycar_index_info_start));
                if (!inFence) {
                    tv_citycar_info.setText(getResources().getString(
                            R.string.citycar_index_info_range));
                }
                if (!isOpenCity) {
                    tv_citycar_info.setText(getResources().getString(
                            R.string.citycar_index_info_not_open));
                }
            }else{
                tv_citycar_info.setText(getResources().getString(
                        R.string.citycar_index_info_start));
            }
        }
        if (!isOpenCity) {
            tv_location_pro.setText(getResources().getString(
                    R.string.citycar_index_city_not_open));
        } else if (!inFence) {
            tv_location_pro.setText(getResources().getString(
                    R.string.citycar_index_over_range));

        } else {
            tv_location_pro.setText(null);
        }
        if(CitycarSelection.startStation != null){
            String addr = CitycarSelection.startStation.stationname;
            tv_depart.setText(""+addr);
        }
    }

    /**
     * Acts only on city switches flagged isRefresh: it clears the route and looks the city up by
     * name, with a null location unless permission was denied.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onSwitchEvent(CityVO event){
        if(event.switchCity){
            if(event.isRefresh){
                CitycarSelection.startCity = null;
                CitycarSelection.endCity = null;
                tv_route.setText("");
                requestCityInfo(null, event.cityname,true);
            }
        }

    }
    /**
     * Handles only GPS-type fixes. A city name that differs from the chosen start city clears the
     * route and refreshes; the same city or an empty city name keeps the route with refresh false.
     * Without a start city, this event replaces the first-fix lookup.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onRefreshMap(AMapLocation event){
        int bit = event.getLocationType();
        if(bit == AMapLocation.LOCATION_TYPE_GPS){
            synchronizationMap = true;
            String location = LocationHelper.joinCoordinates(event.getLatitude(), event.getLongitude());
            String city = event.getCity();
            boolean refresh = true;
            if(CitycarSelection.startCity != null){
                if(!TextUtils.isEmpty(city) && !city.equals(CitycarSelection.startCity.cityname)){
                    CitycarSelection.startCity = null;
                    CitycarSelection.endCity = null;
                    tv_route.setText("");
                }else{
                    refresh = false;
                }
            }else{
                needLocation = false;
                CitycarSelection.startCity = null;
                CitycarSelection.endCity = null;
                tv_route.setText("");
            }
            requestCityInfo(location,null,refresh);
        }

    }

    /**
     * Posts only while HomeGroupActivity.CURRENT_CLICK_SELECTED is 1; otherwise the event is
     * dropped.
     */
    public void postLocationEvent(CustomLatLng customLatLng) {
        if (HomeGroupActivity.CURRENT_CLICK_SELECTED == 1) {
            EventBus.getDefault().post(customLatLng);
        }
    }

    /**
     * Same gate as postLocationEvent.
     */
    public void postCityEvent(CityVO cityvo) {
        if (HomeGroupActivity.CURRENT_CLICK_SELECTED == 1) {
            EventBus.getDefault().post(cityvo);
        }
    }
}
