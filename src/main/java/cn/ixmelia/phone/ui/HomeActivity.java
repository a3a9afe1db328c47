/*
 * Drives the home map screen, where a top tab picks one of three booking modes and a bottom panel
 * collects depart and reach places before the booking screens are opened. Location fixes, camera
 * stops, tab changes and picker results all lead into checkCityOpened. A mode-specific apply
 * method then handles the server reply: it moves the camera, draws markers, fills the bottom panel
 * and reloads the tab labels. Fields such as currentLocation, defaultLocation, cityOpened,
 * startPlace, the shuttle selections and the static CitycarSelection carry state between these
 * callbacks. On creation it also checks for a newer build, which it downloads, verifies and
 * installs through two Handlers; each resume reloads user data and, when AppState.isFirstLaunch is
 * set, pending orders.
 */
package cn.ixmelia.phone.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.UserApi;
import cn.ixmelia.phone.app.bean.AgreementMessage;
import cn.ixmelia.phone.app.bean.AgreementMessageCode;
import cn.ixmelia.phone.app.bean.UpdataInfo;
import cn.ixmelia.phone.app.tool.ActivityStack;
import cn.ixmelia.phone.app.tool.LocationGuard;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.AppManager;
import cn.ixmelia.phone.app.util.BackPressExit;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.PrefKeys;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.ThreadManager;
import cn.ixmelia.phone.app.util.UpdateHandler;
import cn.ixmelia.phone.app.view.MyTimeTextView;
import cn.ixmelia.phone.app.view.TipsDialog;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.DepartStation;
import cn.ixmelia.phone.citycar.bean.ValidateCityOpened;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;
import cn.ixmelia.phone.citycar.ui.CityCarEndPointActivity;
import cn.ixmelia.phone.citycar.ui.CityCarOrderDetailActivity;
import cn.ixmelia.phone.citycar.ui.CityCarSelectLinesActivity;
import cn.ixmelia.phone.citycar.ui.CityCarStartPointListActivity;
import cn.ixmelia.phone.citycar.ui.CityCarWaitPayActivity;
import cn.ixmelia.phone.citycar.view.CityCarMapHelper;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.help.ui.NewsNotificationActivity;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.bean.AppointTime;
import cn.ixmelia.phone.netcar.bean.CityLabel;
import cn.ixmelia.phone.netcar.bean.ContactRealutBean;
import cn.ixmelia.phone.netcar.bean.LoginInfoBean;
import cn.ixmelia.phone.netcar.bean.NearByCarBean;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;
import cn.ixmelia.phone.netcar.bean.ValidateCityOpenedBean;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.listener.OrderEvaluateCallback;
import cn.ixmelia.phone.netcar.ui.NetCarAddEmergencyActivity;
import cn.ixmelia.phone.netcar.ui.NetCarOnekeyAlarmActivity;
import cn.ixmelia.phone.netcar.ui.NetCarOrderdetailActivity;
import cn.ixmelia.phone.netcar.ui.NetCarPlanRouteActivity;
import cn.ixmelia.phone.netcar.ui.NetCarReachPlaceActivity;
import cn.ixmelia.phone.netcar.ui.NetCarStartPlaceActivity;
import cn.ixmelia.phone.netcar.ui.NetCarWaitResponseActivity;
import cn.ixmelia.phone.netcar.view.MyDialogPresent;
import cn.ixmelia.phone.oldmancar.view.SafeCenterDialog;
import cn.ixmelia.phone.netcar.view.ShareGuideDialog;
import cn.ixmelia.phone.oldmancar.ui.OldManIndexActivity;
import cn.ixmelia.phone.oldmancar.ui.OldManOrderdetailActivity;
import cn.ixmelia.phone.oldmancar.ui.OldManWaitResponseActivity;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.bean.ShuttleStartPlaceBean;
import cn.ixmelia.phone.shuttlestation.bean.StationBean;
import cn.ixmelia.phone.shuttlestation.ui.ConfirmCallCarActivity;
import cn.ixmelia.phone.shuttlestation.ui.MytripsActivity;
import cn.ixmelia.phone.shuttlestation.ui.OrderDetailActivity;
import cn.ixmelia.phone.shuttlestation.ui.SelectReachActivity;
import cn.ixmelia.phone.shuttlestation.ui.SelectStartActivity;
import cn.ixmelia.phone.shuttlestation.ui.SelectStationActivity;
import cn.ixmelia.phone.ui.bean.UpdateUserInformationtBean;
import cn.ixmelia.phone.ui.view.CarClickListener;
import cn.ixmelia.phone.ui.view.HomeBottomView;
import cn.ixmelia.phone.ui.view.SelectRouteListener;
import cn.ixmelia.phone.ui.view.ShowDialogClickListener;
import cn.ixmelia.phone.ui.view.ShowType;
import cn.ixmelia.phone.ui.view.ShuttleStationClickListener;
import cn.ixmelia.phone.ui.view.ShuttleStationType;
import cn.ixmelia.phone.ui.view.StationListener;
import cn.ixmelia.phone.ui.view.UseCarType;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.ui.CertificationActivity;
import cn.ixmelia.phone.user.ui.JourneyRecordingActivity;
import cn.ixmelia.phone.user.ui.JourneyShareActivity;
import cn.ixmelia.phone.user.ui.NumberProtectActivity;
import cn.ixmelia.phone.user.ui.PersonalcenterActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureSupportMapFragment;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.CarTrackManager;
import com.google.gson.Gson;
import com.ta.annotation.TAInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the AMap info-window adapter so marker pop-ups come from getInfoWindow, and the
 * my-location listener so raw fixes reach onMyLocationChange.
 */
public class HomeActivity extends BaseTranslucentActivity implements AMap.InfoWindowAdapter,AMap.OnMyLocationChangeListener {
	/**
	 * Index into topTab of the tab to check. It is static, so its value carries over to later
	 * instances of this activity. It starts at -1 and is first set by loadCityLabels, which falls
	 * back to GROUP_ACTIVITY_CITYCAR when no label qualifies.
	 */
	private static int CURRENT_CLICK_SELECTED=-1;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each value
	 * must stay distinct.
	 */
	private static final int CODE_CITY_CAR_START_PLACE = 1;
	private static final int CODE_NET_CAR_START_PLACE = 2;
	private static final int CODE_NET_CAR_REACH_PLACE = 3;
	private static final int CODE_SELECT_LINE = 4;
	private static final int CODE_SWITCH_CITY = 5;
 	public static final int CODE_SHUTTLE_START_PLACE = 6;
 	public static final int CODE_SHUTTLE_REACH_PLACE = 7;
 	public static final int CODE_SHUTTLE_STATION_PLACE = 8;
	/**
	 * Positions of the three tabs in topTab, matching the order initTopTab adds them: home, self,
	 * shuttle station. checkedChangeListener stores these in CURRENT_CLICK_SELECTED.
	 */
	public static final int GROUP_ACTIVITY_NETCAR = 0;
	public static final int GROUP_ACTIVITY_CITYCAR = 1;
	public static final int GROUP_ACTIVITY_STATION = 2;
	/**
	 * Placeholder texts. The net-car reach handler refuses a start place whose city or location
	 * still equals one of them, and the fail text is also the toast shown when no city is known.
	 */
	private String startPlaceMsg = "正在获取上车地点...";
	private String startPlaceFailMsg = "获取位置失败,请重新定位";
	/**
	 * Fallback "latitude,longitude" string, used whenever there is no fix or no location
	 * permission. onCameraChangeFinish overwrites it with each camera target, so it follows the
	 * last map centre rather than staying fixed.
	 */
	private String defaultLocation = "39.9041720000,116.4074170000";
	
	/**
	 * Clicks on this view reach setListenerAction, which opens the city switcher.
	 */
	@TAInject
	private TextView current_city_tv;

	/**
	 * Made visible only while applyDefaultCity finds the city opened; clicking it goes through
	 * openOldManIndex.
	 */
	@TAInject
	private RelativeLayout rl_oldman;

	/**
	 * API clients are created lazily by whichever method first needs them, then reused.
	 */
	private NetcarApi netcarServer;

	private CityCarApi cityCarServer;

	private HomeBottomView bottom_view;
    private RadioButton radio_home, radio_self, radio_shuttlestation;
	@TAInject
	private LinearLayout v_news, v_user;
	private ImageView img_news;
	private RadioGroup radio_group;
	private TextureSupportMapFragment mMapView;
	private AMap aMap;
	private CityCarMapHelper aMapHelper;
	private ShuttleApi shuttleStationServer;
	private DepartStation departStation;
	/**
	 * Net-car start place. It is rebuilt from each reply by updateStartPlace, replaced by the
	 * start-picker result, overwritten by POI marker clicks, and passed to the route and OldMan
	 * screens.
	 */
	private NearByRecommendBean.PoiList startPlace;
	/**
	 * Net-car destination from the reach picker, forwarded to the route screen.
	 */
	private NetcarReachPlaceBean.ReachPoiList reachPlace;
	/**
	 * "latitude,longitude" of the point the screen works from. It is set by the first fix and
	 * replaced on every checkCityOpened call (by defaultLocation when location permission is
	 * missing), and sometimes by the city centre; onCameraChangeFinish compares against it.
	 */
	private String currentLocation;
	public SharedPreferences mSharedPreferences;
	private MyDialogPresent myDialogPresent;
	private SafeCenterDialog safeCenterDialog;
	private ShareGuideDialog shareGuideDialog;

	/**
	 * Booking mode chosen by the top tab. Its business code selects both the city-check request
	 * and which apply method handles the reply.
	 */
	private ShowType showType = ShowType.CITY_CAR;
	private TextView tv_netcar_info, tv_citycar_info;
	private MyTimeTextView tv_netcar_time;
	/**
	 * Last non-null city-check reply. It stays null until the first reply arrives, and many click
	 * handlers test it before navigating.
	 */
	private ValidateCityOpened cityOpened;
	/**
	 * Fence and opened flags from the last city-car reply, or forced true by a station marker
	 * click; refreshCityCarInfo turns them into hint texts.
	 */
	private boolean inFence;
	private boolean isOpenCity;

	/**
	 * Tab buttons in a fixed order. loadCityLabels pairs entry i with server label i, so the order
	 * must match the GROUP_ACTIVITY constants.
	 */
	private List<RadioButton> topTab = new ArrayList<>(3);

	//私有变量
	private CarTrackManager netCarIndexMovingPointUtil = null;
	/**
	 * True when the reply's haveCar is non-zero. It switches the net-car info window between
	 * time-plus-boarding text and plain text.
	 */
	private boolean haveCar = false;
	/**
	 * Becomes true after the first label load, after which a still-visible current tab is kept. It
	 * is separate from isinited, which guards the one-time appointment-time load.
	 */
	boolean isInited=false;

	/**
	 * Now-or-appointment choice from carClickListener; the route screen receives its type, and
	 * only APPOINT adds the date extras.
	 */
	private UseCarType useCarType=UseCarType.NOW;
	/**
	 * In GO the rider picks a free start place and then a station as the reach. In any other
	 * direction a station is the depart point and a free place the reach.
	 */
	private ShuttleStationType shuttleStationType = ShuttleStationType.GO;

	/**
	 * Lets the first location fix through even if currentLocation already holds a value.
	 */
	private boolean needLocation = true;

	/**
	 * Whether the user has an emergency contact. It is refreshed by loadContactState and forwarded
	 * to booking screens and the SafeCenterDialog.
	 */
	private boolean hasContact=false;

	/**
	 * Order matters here. Views are bound before the tabs and listeners use them, listeners are
	 * bound before initMap writes the first depart text and starts location, and network loads run
	 * last.
	 */
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home);
		bindInjectedViews();
		initTopTab();
		bindBottomViewListeners();
		initMap();
		loadInitialData();
	}

	/**
	 * Opens the system location settings when location is off, then fills topTab in the order the
	 * GROUP_ACTIVITY constants assume.
	 */
	private void initTopTab() {
		if (!LocationGuard.isLocationEnabled(this)) {
			LocationGuard.openLocationSettings(this);
		}
		topTab.add(radio_home);
		topTab.add(radio_self);
		topTab.add(radio_shuttlestation);
		Log.e("taaaa",MyApplication.deviceId);
	}

	/**
	 * If the helper cannot create the map, everything after the null check is skipped: location,
	 * camera listener and marker clicks.
	 */
	private void initMap() {
		this.aMapHelper = new CityCarMapHelper(this.mContext);
		this.aMap = aMapHelper.initMap(R.id.map);
		if (aMap == null) {
			return;
		}
		this.bottom_view.setDepart(getString(R.string.citycar_index_getlocation), 0, showType);
		aMapHelper.initLocationMap(this, this);
		aMapHelper.setOnCameraChangeListener(onCameraChangeListener);
		// Marker clicks go to the net-car handler only in NET_CAR mode; every other mode treats
		// markers as city-car stations. Returning true marks the click as consumed.
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (showType == ShowType.NET_CAR) {
					handleNetCarMarker(marker);
				} else {
					handleCityCarMarker(marker);
				}
				return true;
			}
		});
	}

	/**
	 * Hooks the tab group and every bottom-panel callback to the listener fields declared further
	 * down. Those fields are initialised with the instance, so they already exist when initPage
	 * runs.
	 */
	private void bindBottomViewListeners() {
		radio_group.setOnCheckedChangeListener(checkedChangeListener);
		this.bottom_view.setLocationClickListener(locationClickListener);
		this.bottom_view.setSelectRouteListener(selectRouteListener);
		this.bottom_view.setCityCarStationListener(cityCarStationListener);
		this.bottom_view.setNetCarStationListener(netCarStationListener);
		this.bottom_view.setUnfinishedOrderClickListener(unfinishedOrderClickListener);
		this.bottom_view.setCarClickListener(carClickListener);
		this.bottom_view.setShuttleStationTypeClickListener(shuttleStationClickListener);
		this.bottom_view.setShowDialogClickListener(showDialogClickListener);
		this.bottom_view.setSafeCenterClickListener(safeCenterClickListener);
		this.bottom_view.setShuttleStationListener(shuttleStationListener);
	}

	/**
	 * Three independent requests, fired once per creation: update check, active web page and
	 * agreement texts.
	 */
	private void loadInitialData() {
		checkAppVersion();
        loadActiveWebPage();
		loadAgreementMessages();
	}

	/**
	 * Routes clicks on the injected views by view id.
	 */
	@Override
    public void setListenerAction(View v){
        switch (v.getId()){
            case R.id.current_city_tv:
                openSwitchCity();
                break;
			case R.id.rl_oldman:
				openOldManIndex();
				break;
            case R.id.v_news: //消息
                // Marks news as read before opening the list, so onResume shows the plain icon on
                // return.
                MyApplication.getConfigManager().setString(PrefKeys.NEWS_READ_STATE, "0");
                startActivity(new Intent(this, NewsNotificationActivity.class));

                break;
            case R.id.v_user:
               startActivity(new Intent(this, PersonalcenterActivity.class));
                break;
        }

    }

	/**
	 * Runs on every return to the screen, so each step must tolerate repetition. It clears the
	 * activity stack, refreshes pending orders only when AppState.isFirstLaunch is set and
	 * otherwise hides the order badge, then reloads contact, user and recording state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.getInstance().clearAll();
		if (AppState.isDebugMode) {
			// In debug mode the reach text is reset to empty on each resume.
			this.bottom_view.setReach("",showType);
		}
		if (AppState.isFirstLaunch) {
		    loadUnfinishedOrder();
        } else {
			this.bottom_view.setUnfinishedOrderVisible(View.GONE);
        }

        // "1" in NEWS_READ_STATE selects the icon with the unread mark; any other value, including
        // the "0" default, shows the plain icon.
        if ("1".equals(MyApplication.getConfigManager().getString(PrefKeys.NEWS_READ_STATE, "0")) && img_news != null) {
            img_news.setImageResource(R.drawable.home_news_more);
        } else {
			if (img_news != null) {
				img_news.setImageResource(R.drawable.home_news);
			}

		}
 // Registered here and unregistered in onPause, so icon updates arrive only while the screen is in
 // front. It is skipped while mSharedPreferences is null.
 if (mSharedPreferences != null) {
			mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
		}
		loadContactState();
		// Enabling location here and disabling it in onPause limits fixes to the time the screen
		// is visible.
		com.amap.LocationHelper.enableMyLocation(aMap,this);
		loadUserInfo();
		loadRecordingState();
		// Without either location permission no fix will arrive, so the city is checked at once
		// with the last known location string, or with defaultLocation when that is empty.
		if (!com.zyq.easypermission.EasyPermission.build().hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
			String location = com.amap.LocationHelper.getLocationString();
			checkCityOpened(StringUtils.isEmpty(location) ? defaultLocation : location, null,true);
			hasPositionPermission = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.amap.LocationHelper.disableMyLocation(aMap);
		if (mSharedPreferences != null) {
			mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
		}
	}

    private AMapLocation amapLocation;
	/**
	 * Clears car markers and drops pending messages from both handlers, so no queued update or
	 * download message runs against this finished activity; then exits the app through AppManager.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(netCarIndexMovingPointUtil != null){
			netCarIndexMovingPointUtil.clearMarkers();
		}
		if (updateHandler != null) {
			updateHandler.removeCallbacksAndMessages(null);
		}
		if (mDownloadHandler != null) {
			mDownloadHandler.removeCallbacksAndMessages(null);
		}
		AppManager.exitApp();
	}

	/**
	 * A null fix only resets the depart text to the locating message. A real fix is published to
	 * AppState when both coordinates are non-zero. Only the first fix, or a fix arriving while
	 * currentLocation is still null, then sets currentLocation and loads tab labels; that can
	 * check a tab and so start the city check.
	 */
	@Override
	public void onMyLocationChange(Location location) {
		if (location == null) {
			this.bottom_view.setDepart(getString(R.string.citycar_index_getlocation),0,showType);
			return;
		}
		amapLocation = new AMapLocation(location);
		if(amapLocation != null && location.getLongitude() != 0 && location.getLatitude() != 0){
			AppState.currentLocation = amapLocation;
		}
		// needLocation always lets the first fix pass. After that, fixes stop here once
		// currentLocation holds a value.
		if (needLocation) {
			needLocation = false;
		} else {
			if (currentLocation != null) {
				return;
			}
		}
		currentLocation = com.amap.LocationHelper.getLocationString();
		
		loadCityLabels(com.amap.LocationHelper.getLocationString(),null);
	}

	/**
	 * Request code 1111 is the one tracked here; a grant only records it in hasPositionPermission.
	 */
	@Override
	public void onGranted(int requestCode) {
		super.onGranted(requestCode);
		if (requestCode == 1111) {
			hasPositionPermission = true;
		}
	}

	/**
	 * When request 1111 is denied, the city is checked straight away with the last known location
	 * or defaultLocation, since no fix will arrive.
	 */
	@Override
	public void onDenied(int requestCode) {
		super.onDenied(requestCode);
		if (requestCode == 1111) {
			String location = com.amap.LocationHelper.getLocationString();
			checkCityOpened(StringUtils.isEmpty(location) ? defaultLocation : location, null,true);
			hasPositionPermission = false;
		}
	}

	/**
	 * Starts true and follows the grant and deny callbacks and the permission check in onResume.
	 */
	private boolean hasPositionPermission =true;
	/**
	 * Only RESULT_OK results are handled. Each request code stores the picked item, updates the
	 * bottom panel and usually re-runs checkCityOpened; the reach and station cases may instead go
	 * on to a booking screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CODE_CITY_CAR_START_PLACE://上车点
			if (data == null) {
				return;
			}
			// The picked station is kept in departStation, so that applyCityCarStart, run after
			// the city check, moves the camera to it once and then clears it.
			DepartStation departStation = (DepartStation)data.getSerializableExtra("station");
			if (departStation == null) {
				return;
			}
			this.departStation = departStation;
			CitycarSelection.startStation = departStation;
			checkCityOpened(departStation.origin, null,false);
			break;
		case CODE_NET_CAR_START_PLACE:
			if (data == null) {
				return;
			}
			NearByRecommendBean.PoiList place = (NearByRecommendBean.PoiList) data.getSerializableExtra("startplace");
			// Appointment times depend on the city. They are reloaded and the time label reset
			// only when the new place lies in a different city from the previous start place.
			if (place != null && startPlace != null && !place.cityname.equals(startPlace.cityname)) {
				//更改城市需要重新绑定城市时间
				loadAppointTime(place.cityname);
				bottom_view.setTimeText("预约时间");
			}
			this.startPlace = place;
			this.bottom_view.setDepart(place.name,0,showType);
			aMapHelper.animateCameraWithLocation(startPlace.location, true);
			// The city check is skipped when the reply on hand is already for the same city, which
			// avoids a repeated request and map redraw.
			if (cityOpened == null || cityOpened.city == null || !cityOpened.city.cityname.equals(startPlace.cityname)) {
				checkCityOpened(startPlace.location, startPlace.cityname,true);
			}
			break;

		case CODE_NET_CAR_REACH_PLACE:
			if (data == null) {
				return;
			}
			reachPlace = (NetcarReachPlaceBean.ReachPoiList) data.getSerializableExtra("reachplace");
			this.bottom_view.setReach(reachPlace.name, showType);
			if (reachPlace == null || TextUtils.isEmpty(reachPlace.name)) {
				return;
			}
			// Carries the chosen mode, both places, the appointment slots and the time dialog's
			// index and value selections, so the route screen can show the same time.
			Intent intent = new Intent(this, NetCarPlanRouteActivity.class);
			intent.putExtra("carType", useCarType.getType());
			intent.putExtra("hasContact",hasContact);
			intent.putExtra("startPlace", startPlace);
			intent.putExtra("reachPlace", reachPlace);
										// selectdate and weektime come from the appointment
										// dialog, so they are sent only for UseCarType.APPOINT.
										if (useCarType.getType()==UseCarType.APPOINT.getType()) {
					intent.putExtra("selectdate",selectdate);
					intent.putExtra("weektime",weektime);
				}
				intent.putExtra("appointTime",appointTime);
			intent.putExtra("mDataSelect", mDataSelect);
			intent.putExtra("mHourSelect", mHourSelect);
			intent.putExtra("minuteSelect", minuteSelect);
			intent.putExtra("mDataSelectValue", mDataSelectValue);
			intent.putExtra("mHourSelectValue", mHourSelectValue);
			intent.putExtra("mMinuteSelectValue", mMinuteSelectValue);
			startActivity(intent);
			break;

		case CODE_SELECT_LINE:
			if (CitycarSelection.startCity != null
				&& CitycarSelection.endCity != null) {
				// The route text joins both route names with a dash; routeName values A and B give
				// "A-B".
				this.bottom_view.setRouteText(CitycarSelection.startCity.routeName + "-" + CitycarSelection.endCity.routeName);
				current_city_tv.setText(CitycarSelection.startCity.cityname);
			}
			checkCityOpened(null, CitycarSelection.startCity.cityname,true);
			break;

		case CODE_SWITCH_CITY:
			CityVO cityVO = (CityVO)data.getSerializableExtra("city");
			if (cityVO != null) {
				updateCityName(cityVO);
			}
			// Switching to another city invalidates the chosen route and reach. Both
			// CitycarSelection cities and the texts are cleared before the new city is checked by
			// name only.
			if (cityOpened == null || cityOpened.city == null || !cityOpened.city.cityname.equals(cityVO.cityname)) {
				this.bottom_view.setRouteText(null);
				CitycarSelection.startCity = null;
				CitycarSelection.endCity = null;
				checkCityOpened(null, cityVO.cityname,true);
				this.bottom_view.setReach(null, showType);
			}
			break;
		case CODE_SHUTTLE_START_PLACE:
			if (data == null) {
				return;
			}
			// A shuttle start result replaces the current start place, recentres the map and
			// re-checks the city at the new coordinates.
			ShuttleStartPlaceBean.PoiListBean start = (ShuttleStartPlaceBean.PoiListBean)data.getSerializableExtra("depart");
			if (start == null || shuttleStartPlaceBean == null) {
				return;
			}
			shuttleStartPlaceBean = start;
			this.bottom_view.setDepart(shuttleStartPlaceBean.getName(), 0,showType);
			aMapHelper.animateCameraWithLocation(shuttleStartPlaceBean.getLocation(), true);
			checkCityOpened(shuttleStartPlaceBean.getLocation(), shuttleStartPlaceBean.getCityname(),true);
			break;
		case CODE_SHUTTLE_REACH_PLACE:
			if (data == null) {
				return;
			}
			ShuttleStartPlaceBean.PoiListBean reach = (ShuttleStartPlaceBean.PoiListBean)data.getSerializableExtra("arrive");
			if (reach == null) {
				return;
			}
			this.bottom_view.setReach(reach.getName(), showType);
			// Only the non-GO direction treats this result as the last step; in GO the reach is a
			// station that arrives through CODE_SHUTTLE_STATION_PLACE.
			if (shuttleStationType != ShuttleStationType.JOIN) {
				return;
			}
			if (shuttleStation == null) {
				return;
			}
			// Flag "5" sends a station-to-place trip, with the station coordinate as origin and
			// the picked place as destination. The same values go to requestShuttleCallBefore,
			// which decides whether this intent or the net-car route screen opens.
			Intent intentStartPoint = new Intent(this, ConfirmCallCarActivity.class);
			intentStartPoint.putExtra("location", currentLocation);
			intentStartPoint.putExtra("flag", "5");
			intentStartPoint.putExtra("destination", StringUtils.nullToEmpty(reach.getLocation()));//终点
			intentStartPoint.putExtra("origin", StringUtils.nullToEmpty(shuttleStation.getStationCoordinate()));//起点
			intentStartPoint.putExtra("stationId", StringUtils.nullToEmpty(shuttleStation.getId()));
			intentStartPoint.putExtra("cityName", StringUtils.nullToEmpty(reach.getCityname()));
			intentStartPoint.putExtra("reachName", StringUtils.nullToEmpty(reach.getName()));//终点名称
			intentStartPoint.putExtra("departName", StringUtils.nullToEmpty(shuttleStation.getStationName()));//起点名称
			intentStartPoint.putExtra("cityCode", StringUtils.nullToEmpty(reach.getCitycode()));
			intentStartPoint.putExtra("hasContact", hasContact);
			intentStartPoint.putExtra("reachlocation", StringUtils.nullToEmpty(reach.getLocation()));
			intentStartPoint.putExtra("departlocation", StringUtils.nullToEmpty(shuttleStation.getStationCoordinate()));//预约时间经纬度
			intentStartPoint.putExtra("appointTime", appointTime);
			requestShuttleCallBefore(intentStartPoint, "5",
					StringUtils.nullToEmpty(shuttleStation.getStationCoordinate()),
					StringUtils.nullToEmpty(reach.getLocation()),
					StringUtils.nullToEmpty(shuttleStation.getId()),
					StringUtils.nullToEmpty(reach.getCityname()),
					StringUtils.nullToEmpty(shuttleStation.getStationName()),
					StringUtils.nullToEmpty(reach.getName()),
					reach.getCitycode()
					,"1","","","",shuttleStation.getStationCoordinate(),reach.getLocation());
			break;
		case CODE_SHUTTLE_STATION_PLACE:
			if (data == null) {
				return;
			}
			shuttleStation = (StationBean.StationListBean)data.getSerializableExtra("startstation");
			String cityName = data.getStringExtra("cityName");
			if (shuttleStation == null) {
				return;
			}
			// In GO the station is the destination, and the trip goes to confirmation with flag
			// "6". Otherwise the station becomes the depart point and the map centres on it while
			// a reach is awaited.
			if (shuttleStationType == ShuttleStationType.GO) {
				if (shuttleStartPlaceBean == null) {
					return;
				}
				this.bottom_view.setReach(shuttleStation.getStationName(), showType);
				Intent intentReachPoint = new Intent(this, ConfirmCallCarActivity.class);
				intentReachPoint.putExtra("location", currentLocation);
				intentReachPoint.putExtra("flag", "6");
				intentReachPoint.putExtra("origin", StringUtils.nullToEmpty(shuttleStartPlaceBean.getLocation())); //起点
				intentReachPoint.putExtra("destination", StringUtils.nullToEmpty(shuttleStation.getStationCoordinate())); //终点
				intentReachPoint.putExtra("stationId", StringUtils.nullToEmpty(shuttleStation.getId()));
				intentReachPoint.putExtra("cityName", StringUtils.nullToEmpty(shuttleStartPlaceBean.getCityname()));
				intentReachPoint.putExtra("departName", StringUtils.nullToEmpty(shuttleStartPlaceBean.getName())); //起点名称
				intentReachPoint.putExtra("reachName", StringUtils.nullToEmpty(shuttleStation.getStationName())); //终点名称
				intentReachPoint.putExtra("cityCode", StringUtils.nullToEmpty(shuttleStartPlaceBean.getCitycode()));
				intentReachPoint.putExtra("departlocation",StringUtils.nullToEmpty(shuttleStartPlaceBean.getLocation()));	//预约时间起点经纬度
				intentReachPoint.putExtra("reachlocation", StringUtils.nullToEmpty(shuttleStation.getStationCoordinate()));  //预约时间终点经纬度
				intentReachPoint.putExtra("appointTime",appointTime);
				intentReachPoint.putExtra("hasContact",hasContact);
				requestShuttleCallBefore(intentReachPoint, "6",
						StringUtils.nullToEmpty(shuttleStartPlaceBean.getLocation()),
						shuttleStation.getStationCoordinate(),
						shuttleStation.getId(),
						shuttleStartPlaceBean.getCityname(),
						shuttleStartPlaceBean.getName(),
						shuttleStation.getStationName(),
						shuttleStartPlaceBean.getCitycode()
						,"1","","","",shuttleStartPlaceBean.getLocation(),shuttleStation.getStationCoordinate());


			} else {
				// The city is checked at the station coordinate, using the returned city name, or
				// an empty name when none came back.
				checkCityOpened(shuttleStation.getStationCoordinate(), StringUtils.nullToEmpty(cityName),true);
				this.bottom_view.setDepart(shuttleStation.getStationName(), 0,showType);
				mapSuccess = aMapHelper.addCenterMaker(shuttleStation.getStationCoordinate(), this, 1, CommonUtils.dipToPx(this, 125));
				aMapHelper.animateCameraWithLocation(shuttleStation.getStationCoordinate(), true);
			}
			break;
		}
	}

	/**
	 * Calls the shuttle callBefore endpoint with the trip details before leaving this screen. A
	 * reply whose status is "1111" opens the net-car route screen built from the given names and
	 * coordinates; any other status starts the prepared intent. A reply that fails to parse is
	 * only logged, so nothing opens, and request failures toast the server message.
	 */
	private void requestShuttleCallBefore(final Intent intent, String flag,String origin,String destination,
			String stationId,String cityName, String departName, String reachName,String cityCode, String
										  peopleNum,String ticketNum,String useCarType,String date,String dlocation,String alocation) {
		if (shuttleStationServer == null) {
			shuttleStationServer = new ShuttleApi();
		}
		shuttleStationServer.callBefore(currentLocation, flag, origin, destination, stationId, cityName, departName, reachName,cityCode, peopleNum,ticketNum,useCarType,date,new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object result) {
				String resultMessage = (String)result;
				try {
					JSONObject jsonObject = new JSONObject(resultMessage);
					String status = jsonObject.optString("status");
					if ("1111".equals(status)) {
						//跳转特殊页面
						startNetCarPlanRoute(cityName,departName,reachName,cityCode,dlocation,alocation);

					} else {
						//正常流程
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			protected void handleFailMessage(String message) {
				MyApplication.showToast(message);
			}
		});
	}

	/**
	 * Builds both places from the shuttle trip, sharing one city name and code, and opens the
	 * route screen with carType fixed at 1 rather than the current useCarType.
	 */
	private void startNetCarPlanRoute(String cityname,String departName,String reachName,String citycode,String startlocation,String reachlocation){
		NearByRecommendBean.PoiList startplace = new NearByRecommendBean.PoiList();
		startplace.citycode = citycode;
		startplace.cityname = cityname;
		startplace.name = departName;
		startplace.location = startlocation;
		NetcarReachPlaceBean.ReachPoiList reachplace = new NetcarReachPlaceBean.ReachPoiList();
		reachplace.citycode = citycode;
		reachplace.cityname = cityname;
		reachplace.name = reachName;
		reachplace.location = reachlocation;
		Intent intent = new Intent(this,NetCarPlanRouteActivity.class);
		intent.putExtra("carType", 1);
		intent.putExtra("hasContact",hasContact);
		intent.putExtra("startPlace",startplace);
		intent.putExtra("reachPlace", reachplace);
		intent.putExtra("appointTime", appointTime);
		startActivity(intent);
	}
    private void updateCityName(CityVO cityVO){
        current_city_tv.setText(cityVO.cityname);
    }
    private void openSwitchCity() {
        Intent intent = new Intent(this, SwitchCityActivity.class);
        startActivityForResult(intent, CODE_SWITCH_CITY);
    }

	/**
	 * The station picker gets the city and the current shuttle direction type; its result returns
	 * as CODE_SHUTTLE_STATION_PLACE.
	 */
	private void openSelectStation(String cityName) {
		Intent intent = new Intent(this, SelectStationActivity.class);
		intent.putExtra("cityname", cityName);
		intent.putExtra("type", shuttleStationType.getType());
		startActivityForResult(intent, CODE_SHUTTLE_STATION_PLACE);
	}

	/**
	 * Reads shuttleStartPlaceBean, which updateShuttleStartPlace fills on every shuttle-mode city
	 * reply, and passes its city and location to the reach picker.
	 */
	private void openSelectReach() {
		Intent intent = new Intent(this, SelectReachActivity.class);
		intent.putExtra("cityname", StringUtils.nullToEmpty(shuttleStartPlaceBean.getCityname()));
		intent.putExtra("location", StringUtils.nullToEmpty(shuttleStartPlaceBean.getLocation()));
		startActivityForResult(intent, CODE_SHUTTLE_REACH_PLACE);
	}

	/**
	 * Opens the free start-place picker at the shuttle start place that onDepartClick has just
	 * seeded.
	 */
	private void openSelectStart() {
		Intent intent = new Intent(this, SelectStartActivity.class);
		intent.putExtra("location", StringUtils.nullToEmpty(shuttleStartPlaceBean.getLocation()));
		intent.putExtra("cityname", StringUtils.nullToEmpty(shuttleStartPlaceBean.getCityname()));
		startActivityForResult(intent, CODE_SHUTTLE_START_PLACE);
	}

    /**
     * The start-point list is opened with city changes allowed and told whether the current city
     * is open; its station returns as CODE_CITY_CAR_START_PLACE.
     */
    private void openCityCarStartPointList() {
		Intent intent = new Intent(this, CityCarStartPointListActivity.class);
		intent.putExtra("changeCity", true);
		intent.putExtra("fromIndex", true);
		intent.putExtra("isOpenCity", isOpenCity);
		intent.putExtra("location", currentLocation);
		startActivityForResult(intent, CODE_CITY_CAR_START_PLACE);
    }

	private void openCityCarEndPoint() {
		Intent intent = new Intent(this, CityCarEndPointActivity.class);
		intent.putExtra("location", currentLocation);
		startActivity(intent);
	}

    /**
     * Both net-car place pickers replace the default transition with a fade.
     */
    private void openNetCarStartPlace(String location, String cityName) {
		Intent intent = new Intent(this, NetCarStartPlaceActivity.class);
		intent.putExtra("location", location);
		intent.putExtra("cityname", cityName);
		startActivityForResult(intent, CODE_NET_CAR_START_PLACE);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

	private void openNetCarReachPlace(String location, String cityName) {
		Intent intent = new Intent(this, NetCarReachPlaceActivity.class);
		intent.putExtra("location", location);
		intent.putExtra("cityname", cityName);
		startActivityForResult(intent, CODE_NET_CAR_REACH_PLACE);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Central city check. Without location permission the location argument is ignored and
	 * defaultLocation is used; either way the value becomes currentLocation before the request. A
	 * null reply is ignored. showType is read again when the reply arrives: business code "cjpc"
	 * goes to applyCityCarCity, "jsz" to applyShuttleCity and anything else to applyDefaultCity,
	 * each getting refresh, which decides whether the map is recentred and the car tracker
	 * rebuilt.
	 */
	private void checkCityOpened(String location, String city,final boolean refresh) {

	    if (!com.zyq.easypermission.EasyPermission.build().hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
			currentLocation = defaultLocation;
		} else {
			currentLocation = location;
		}

		if (cityCarServer == null) {
			cityCarServer = new CityCarApi();
		}
		String businessCode = showType.getBusinessCode();
		cityCarServer.validateCityOpened(currentLocation, city,businessCode, new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object result) {
				ValidateCityOpened cityOpenedResult = (ValidateCityOpened)result;
				handleCityOpened(cityOpenedResult);
			}
			protected void handleCityOpened(ValidateCityOpened cityOpenedResult) {
				if (cityOpenedResult == null) {
					return;
				}
                cityOpened = cityOpenedResult;
				if ("cjpc".equals(showType.getBusinessCode())){
                  applyCityCarCity(city,refresh);
                }else if ("jsz".equals(showType.getBusinessCode())){
					applyShuttleCity(currentLocation,city,refresh);
				} else {
                    applyDefaultCity(currentLocation, city, refresh);
                }
			}

			@Override
			protected void handleFailMessage(String message) {
                MyApplication.showToast(message);
				// On failure a centre marker is still placed at defaultLocation, when the map was
				// never drawn or a refresh was asked for.
				if (!mapSuccess || refresh) {
					aMapHelper.addCenterMaker(defaultLocation, HomeActivity.this, 1, CommonUtils.dipToPx(HomeActivity.this, 125));
				}
			}
		});
	}

	/**
	 * Applies a shuttle-mode reply: records opened state and info text, fills
	 * shuttleStartPlaceBean and, in GO, shows the current place as the depart point. When refresh
	 * is set or the map was never drawn, GO recentres on the first POI and shows its name, and an
	 * empty POI list recentres on currentLocation. Opened cities get nearby cars, and the tab
	 * labels are reloaded.
	 */
	private void applyShuttleCity(String location, String city, boolean refresh) {
		if (this.cityOpened.isOpened) {
			infoText = this.cityOpened.infoText;
			isOpenCity = true;
			// haveCar arrives as a number; any non-zero value counts as having cars.
			haveCar = this.cityOpened.haveCar != 0;
		} else {
			haveCar = false;
			isOpenCity = false;
			infoText ="当前城市暂未开通";
			MyApplication.showToast("当前城市暂未开通");
		}

		// An empty location means the check was by city name only, so the reply's city centre
		// becomes currentLocation.
		if (TextUtils.isEmpty(location)) {
			currentLocation = this.cityOpened.centerCityLocation;
		}
		updateShuttleStartPlace(cityOpened, currentLocation);
		if (shuttleStationType == ShuttleStationType.GO) {
			this.bottom_view.setDepart(StringUtils.nullToEmpty(cityOpened.currentLocationText), 0,showType);
		}
		// mapSuccess being false forces the redraw even without refresh, so a failed marker
		// placement is retried on the next reply.
		if (refresh || !mapSuccess) {
			if (this.cityOpened.poiList != null && this.cityOpened.poiList.size() > 0) {
				if (shuttleStationType == ShuttleStationType.GO) {
					ValidateCityOpened.PoiList poiList = this.cityOpened.poiList.get(0);
					aMapHelper.animateCameraWithLocation(poiList.location, true);
					mapSuccess = aMapHelper.addCenterMaker(poiList.location, HomeActivity.this, 1, CommonUtils.dipToPx(HomeActivity.this, 125));
					this.bottom_view.setDepart(StringUtils.nullToEmpty(poiList.name), 0,showType);

				}

			} else {
				aMapHelper.animateCameraWithLocation(currentLocation, true);
				mapSuccess = aMapHelper.addCenterMaker(currentLocation, HomeActivity.this, 1, CommonUtils.dipToPx(HomeActivity.this, 125));
			}
		}
		aMapHelper.addPoiPointMarker(this.cityOpened.poiList);

		if (this.cityOpened.isOpened) {
			// A refresh drops the car tracker, so loadNearbyCars builds a new one for the new area
			// instead of updating the old markers.
			if (refresh) {
				if (netCarIndexMovingPointUtil != null) {
					netCarIndexMovingPointUtil.clearMarkers();
					netCarIndexMovingPointUtil = null;
				}
			}
			loadNearbyCars(currentLocation, null, null);
		}
		refreshNetCarInfoText();
		// The reply's city object is stamped with the location actually used before the city label
		// and tab labels are updated.
		cityOpened.city.location = currentLocation;
        current_city_tv.setText(cityOpened.city.cityname);
		loadCityLabels(currentLocation,city);
	}

	/**
	 * Creates the shuttle start place on first use and overwrites all four fields from the reply.
	 * Null texts become empty strings, while location is stored as given.
	 */
	private void updateShuttleStartPlace(ValidateCityOpened cityOpened, String location) {
		if (shuttleStartPlaceBean == null){
			shuttleStartPlaceBean = new ShuttleStartPlaceBean.PoiListBean();
		}
		shuttleStartPlaceBean.setName(StringUtils.nullToEmpty(cityOpened.currentLocationText));
		shuttleStartPlaceBean.setCityname(StringUtils.nullToEmpty(cityOpened.city.cityname));
		shuttleStartPlaceBean.setLocation(location);
		shuttleStartPlaceBean.setCitycode(StringUtils.nullToEmpty(cityOpened.city.citycode));
	}

	/**
	 * Records the opened and fence state, and sets CitycarSelection.startCity only when no route
	 * city is chosen yet. It redraws the map when needed, then runs applyCityCarStart 500 ms later
	 * through a new Handler, with city and refresh captured.
	 */
	private void applyCityCarCity(final String city, final boolean refresh) {
		isOpenCity = cityOpened.isOpened;
		inFence = cityOpened.inFence;
		if (CitycarSelection.startCity == null) {
			CitycarSelection.startCity = cityOpened.city;
		}

		if (refresh || !mapSuccess) {
			mapSuccess = aMapHelper.refreshIndexMap(cityOpened, currentLocation, HomeActivity.this);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				applyCityCarStart(city,refresh);
			}
		}, 500);
	}

	/**
	 * Picks the city-car start station in priority order. First comes a station just picked from
	 * the list, used once and cleared; then the reply's nearest station; then a station built from
	 * the current or centre location and the reply's place text. In that last case the camera goes
	 * to defaultLocation without location permission, to the city centre on refresh when one is
	 * known (also stored as currentLocation), and to currentLocation otherwise.
	 */
	private void applyCityCarStart(String city, boolean refresh) {
		String startCityLocation = null;
		if (departStation != null) {
			CitycarSelection.startStation = departStation;
			aMapHelper.animateCameraWithLocation(departStation.origin);
			startCityLocation = departStation.origin;
			departStation = null;
		} else {
			if (cityOpened.nearStation != null) {
				CitycarSelection.startStation = cityOpened.nearStation;
				startCityLocation = cityOpened.nearStation.origin;
				aMapHelper.animateCameraWithLocation(cityOpened.nearStation.origin);
			} else {
				String startCityText = cityOpened.currentLocationText;
				final String location = TextUtils.isEmpty(currentLocation) ? cityOpened.centerCityLocation : currentLocation;
				CitycarSelection.startStation = new DepartStation(location, StringUtils.nullToEmpty(startCityText));
				if (!com.zyq.easypermission.EasyPermission.build().hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
					aMapHelper.animateCameraWithLocation(defaultLocation, false);
					startCityLocation = defaultLocation;
				} else if (!TextUtils.isEmpty(cityOpened.centerCityLocation) && refresh) {
					aMapHelper.animateCameraWithLocation(cityOpened.centerCityLocation, false);
					startCityLocation = cityOpened.centerCityLocation;
					currentLocation = cityOpened.centerCityLocation;
				} else {
					aMapHelper.animateCameraWithLocation(currentLocation, false);
					startCityLocation = currentLocation;
				}
			}
		}
		if (cityOpened.city != null) {
			// The city label follows the reply only while the route is incomplete. With both route
			// cities set it keeps the route's start city set by CODE_SELECT_LINE.
			if (CitycarSelection.startCity == null || CitycarSelection.endCity == null) {
			    current_city_tv.setText(cityOpened.city.cityname);
			}
		}
		loadCityLabels(startCityLocation,city);
		refreshCityCarInfo();
	}

	/**
	 * Later setText calls win, so with a route chosen the info text resolves as not-open over
	 * out-of-range over the start prompt; isOpenCity false and inFence false show the not-open
	 * text. With no route the window shows the start prompt. The bottom hint follows the same
	 * precedence and is cleared with null when the city is open and in range.
	 */
	private void refreshCityCarInfo() {
		if (tv_citycar_info != null) {
			if (CitycarSelection.startCity != null && !TextUtils.isEmpty(CitycarSelection.startCity.routeName)
					|| CitycarSelection.endCity != null) {
				tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_start));
				tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_start));
				if (!inFence) {
					tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_range));
				}
				if (!isOpenCity) {
					tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_not_open));
				}
			} else {
				tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_start));
			}
		}
		if (!isOpenCity) {
			this.bottom_view.setLocationProText(ShowType.CITY_CAR, getResources().getString(R.string.citycar_index_city_not_open));
		} else if (!inFence) {
			this.bottom_view.setLocationProText(ShowType.CITY_CAR, getResources().getString(R.string.citycar_index_over_range));
		} else {
			this.bottom_view.setLocationProText(ShowType.CITY_CAR, null);
		}
		if (CitycarSelection.startStation != null) {
			this.bottom_view.setDepart("" + CitycarSelection.startStation.stationname,0,ShowType.CITY_CAR);
		}
	}

	/**
	 * Builds a fresh window view on each call. The builders reassign the text-view fields, so the
	 * refresh methods always update the window made last.
	 */
	@Override
	public View getInfoWindow(final Marker marker) {
		if ("cjpc".equals(showType.getBusinessCode())){
			return createCityCarInfoWindow();
		}else {
			return createNetCarInfoWindow();
		}
	}

	/**
	 * A marker whose object is a DepartStation becomes the start station. Picking it sets both the
	 * opened and in-fence flags to true before the info text is refreshed. Markers with no object
	 * or another object type are ignored.
	 */
	private boolean handleCityCarMarker(Marker marker) {
		if (marker != null && marker.getObject() != null){
			DepartStation station = null;
			if (marker.getObject() instanceof DepartStation) {
				station = (DepartStation)marker.getObject();
			}
			if (station == null) {
				return true;
			}
			CitycarSelection.startStation = station;
			aMapHelper.animateCameraWithLocation(station.origin);
			isOpenCity = true;
			inFence = true;
			refreshCityCarInfo();
		}
		return true;
	}

	/**
	 * A POI marker copies its city name, code and location into startPlace, creating it if needed,
	 * and recentres the map on it. The POI name goes into address only, not into name.
	 */
	private boolean handleNetCarMarker(Marker marker) {
		if (marker != null && marker.getObject() != null){
			ValidateCityOpenedBean.PoiList station = null;
			if (marker.getObject() instanceof ValidateCityOpenedBean.PoiList) {
				station = (ValidateCityOpenedBean.PoiList)marker.getObject();
			}
			if (station == null) {
				return true;
			}
			if (station != null && !TextUtils.isEmpty(station.location)) {
				aMapHelper.animateCameraWithLocation(station.location);
			}

			isOpenCity = true;
			if (startPlace == null) {
				startPlace = new NearByRecommendBean.PoiList();
			}
			startPlace.cityname = station.cityname;
			startPlace.citycode = station.citycode;
			startPlace.location = station.location;
			startPlace.address = StringUtils.nullToEmpty(station.name);
		}
		return true;
	}

	/**
	 * Returning null leaves the whole pop-up to getInfoWindow.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	/**
	 * Applies the same precedence as refreshCityCarInfo: not-open overrides out-of-range, which
	 * overrides the start prompt.
	 */
	private LinearLayout createCityCarInfoWindow() {
		LinearLayout ll = (LinearLayout)View.inflate(this, R.layout.citycar_index_mapinfowindow, null);
		ll.setBackgroundResource(R.drawable.map_netcar);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(25, 0, 25, 10);
		tv_citycar_info = (TextView) ll.findViewById(R.id.tv_citycar_info);
		tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_start));
		if (!inFence) {
			tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_range));
		}
		if (!isOpenCity) {
			tv_citycar_info.setText(getResources().getString(R.string.citycar_index_info_not_open));
		}
		return ll;
	}

	/**
	 * The time view starts hidden; refreshNetCarInfoText shows it only when cars are near.
	 */
	private LinearLayout createNetCarInfoWindow() {
		LinearLayout ll = (LinearLayout)View.inflate(this, R.layout.item_netcar_mapinfowindow, null);
		ll.setBackgroundResource(R.drawable.map_netcar);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(25, 0, 25, 10);
		tv_netcar_time = (MyTimeTextView) ll.findViewById(R.id.tv_netcar_time);
		tv_netcar_info = (TextView) ll.findViewById(R.id.tv_netcar_info);
		tv_netcar_time.setVisibility(View.GONE);
		refreshNetCarInfoText();
		return ll;
	}

	/**
	 * Does nothing until a net-car window has been built. With cars, the time view carries
	 * infoText and the info view a fixed boarding label. Without cars, the info view carries
	 * infoText in the common text colour.
	 */
	private void refreshNetCarInfoText() {
		if (tv_netcar_info != null && tv_netcar_time != null) {
			tv_netcar_time.setVisibility(View.GONE);
			if (haveCar) {
				tv_netcar_time.setVisibility(View.VISIBLE);
				tv_netcar_time.setText(infoText);
				tv_netcar_info.setText("上车");
			} else {
				tv_netcar_info.setText(infoText);
				tv_netcar_info.setTextColor(getResources().getColor(R.color.common_text));
				tv_netcar_info.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Info text from the last reply, or the not-opened message when the city is closed.
	 */
	private String infoText = "";
	/**
	 * Whether the last centre-marker placement or map refresh succeeded; false makes the next
	 * reply redraw the map even without refresh.
	 */
	private boolean mapSuccess;
	private boolean isinited = false;
	/**
	 * Applies a reply in every mode except "cjpc" and "jsz". It records the opened state and shows
	 * rl_oldman only for opened cities, sets the depart text, and recentres on the first POI or
	 * currentLocation when needed. It then rebuilds startPlace, draws POI markers, loads nearby
	 * cars for opened cities and reloads the tab labels; appointment times are loaded once per
	 * activity.
	 */
	private void applyDefaultCity(String location, String city,boolean refresh) {

		if (this.cityOpened.isOpened) {
			infoText = this.cityOpened.infoText;
			isOpenCity = true;
			haveCar = this.cityOpened.haveCar != 0;
			rl_oldman.setVisibility(View.VISIBLE);
		} else {
			haveCar = false;
			isOpenCity = false;
			infoText ="当前城市暂未开通";
			MyApplication.showToast("当前城市暂未开通");
			rl_oldman.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(location)) {
			currentLocation = this.cityOpened.centerCityLocation;
		}

		// Keeps the reply's place text unless a POI is used below, in which case startPlace takes
		// the POI name.
		String currentLocationText = this.cityOpened.currentLocationText;
        this.bottom_view.setDepart(StringUtils.nullToEmpty(cityOpened.currentLocationText), 0,showType);
		if (refresh || !mapSuccess) {
			if (this.cityOpened.poiList != null && this.cityOpened.poiList.size() > 0) {
				ValidateCityOpened.PoiList poiList = this.cityOpened.poiList.get(0);
				aMapHelper.animateCameraWithLocation(poiList.location, true);
				mapSuccess = aMapHelper.addCenterMaker(poiList.location, HomeActivity.this, 1, CommonUtils.dipToPx(HomeActivity.this, 125));
				this.bottom_view.setDepart(StringUtils.nullToEmpty(poiList.name), 0,showType);
				currentLocationText = StringUtils.nullToEmpty(poiList.name);

			} else {
				aMapHelper.animateCameraWithLocation(currentLocation, true);
				mapSuccess = aMapHelper.addCenterMaker(currentLocation, HomeActivity.this, 1, CommonUtils.dipToPx(HomeActivity.this, 125));
			}
		}
		updateStartPlace(cityOpened, currentLocation, currentLocationText);
		aMapHelper.addPoiPointMarker(this.cityOpened.poiList);

		if (this.cityOpened.isOpened) {
			if (refresh) {
				if (netCarIndexMovingPointUtil != null) {
					netCarIndexMovingPointUtil.clearMarkers();
					netCarIndexMovingPointUtil = null;
				}
			}
			loadNearbyCars(currentLocation, null, null);
		}
		refreshNetCarInfoText();
		cityOpened.city.location = currentLocation;
        current_city_tv.setText(cityOpened.city.cityname);
		loadCityLabels(currentLocation,city);
		// isinited makes appointment times load only on the first reply; later city changes reload
		// them from the start-picker result.
		if (isinited==false) {
				loadAppointTime(startPlace.cityname);
				isinited=true;
		}
	}

	/**
	 * Creates startPlace on first use and sets both address and name to the same place text.
	 */
	private void updateStartPlace(ValidateCityOpened cityOpened, String location, String currentLocationText) {
		if (startPlace == null) {
			startPlace = new NearByRecommendBean.PoiList();
		}
		startPlace.cityname =  cityOpened.city.cityname;
		startPlace.citycode =  cityOpened.city.citycode;
		startPlace.location = location;
		startPlace.address = currentLocationText;
		startPlace.name = currentLocationText;
	}
	/**
	 * Appointment slots for the start city. It is null after a failed load and is passed as-is to
	 * the time dialog and booking screens.
	 */
	private AppointTime appointTime;
	private void loadAppointTime(String city) {
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		netcarServer.getAppointTime(city, new ResultHandler() {
			@Override protected void handleSuccessMessage(Object result) {
				handleAppointTime((AppointTime)result);
			}
			protected void handleAppointTime(AppointTime bean) {
				appointTime = bean;
			}
			@Override protected void handleFailMessage(String message) {
                MyApplication.showToast(message);
				appointTime = null;
			}
		});
	}


	/**
	 * The tracker is created on the first non-empty result, then updated in place with the new
	 * service id and terminals. An empty or missing list clears its markers but keeps the tracker.
	 * Exceptions from the tracker are only logged, and request failures are ignored.
	 */
	private void loadNearbyCars(String location, String city, String radius) {
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		netcarServer.getNearbyCars(location, city, radius, new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object result) {
				handleNearbyCars((NearByCarBean)result);
			}
			protected void handleNearbyCars(NearByCarBean bean) {
				if (bean != null && bean.terminalData != null && bean.terminalData.results != null && bean.terminalData.results.size() > 0) {
					try {
						if (netCarIndexMovingPointUtil == null) {
							netCarIndexMovingPointUtil = new CarTrackManager(aMap, mContext, bean.serviceId, bean.terminalData.results);
							netCarIndexMovingPointUtil.refreshTerminals();
						} else {
							netCarIndexMovingPointUtil.setServiceId(bean.serviceId);
							netCarIndexMovingPointUtil.setTerminals(bean.terminalData.results);
							netCarIndexMovingPointUtil.refreshTerminals();
						}
					} catch (Exception e) {
						Log.i("woxx", e.getMessage());
					}
				} else {
					if(netCarIndexMovingPointUtil != null){
						netCarIndexMovingPointUtil.clearMarkers();
					}
				}
			}
			@Override protected void handleFailMessage(String message) {

			}
		});
	}

	/**
	 * 获取用户信息 加载未完成订单
	 */
	private void loadUnfinishedOrder() {
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		// The reply is handed to handleLoginInfo; a failure leaves the current badge as it is.
		netcarServer.getLoginInfo(new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object result) {
				LoginInfoBean loginInfoBean = (LoginInfoBean)result;
				handleLoginInfoResult(loginInfoBean);
			}
			protected void handleLoginInfoResult(LoginInfoBean bean) {
				handleLoginInfo(bean);
			}
			@Override
			protected void handleFailMessage(String message) {

			}
		});
	}

	/**
	 * Stores the login info only when orders are pending, so loginInfoBean keeps the last
	 * non-empty result. The prompt dialog appears only for exactly one pending order with a
	 * non-empty frameStatus; two pending orders just set the badge to "2".
	 */
	private void handleLoginInfo(LoginInfoBean bean) {
		if (bean != null && bean.unfinshOrderNum > 0) {
			loginInfoBean = bean;
			if (this.loginInfoBean.unfinshOrderNum == 1 && StringUtils.isNotEmpty(this.loginInfoBean.frameStatus)) {
				showUnfinishedOrderDialog();
			}
			bottom_view.setUnfinishedOrderNum(String.valueOf(this.loginInfoBean.unfinshOrderNum));
		} else {
			bottom_view.setUnfinishedOrderVisible(View.GONE);
		}
	}

	/**
	 * frameStatus "1", "2" and "3" select the trip, unpaid-fare and unpaid-cancel-fee dialogs; any
	 * other value shows nothing.
	 */
	private void showUnfinishedOrderDialog() {
		String status = StringUtils.nullToEmpty(loginInfoBean.frameStatus);
		switch (status) {
		case "1": showTripInProgressDialog(); break;
		case "2": showUnpaidOrderDialog(); break;
		case "3": showCancelFeeUnpaidDialog(); break;
		}
	}

	/**
	 * Routes the single pending order by business code and redirectStatus. The three "cjpc" codes
	 * open the order detail for "1" and "2" and the waiting-payment screen for "3". "wykc" and
	 * "yydc" pick the OldMan screens when serviceType is "10" and the net-car screens otherwise,
	 * and "jsz" always opens the shuttle order detail. Unknown codes or statuses open nothing.
	 */
	private void openUnfinishedOrderDetail() {
		if (loginInfoBean != null && loginInfoBean.unfinshOrderNum > 0) {
			String businessCode = StringUtils.nullToEmpty(loginInfoBean.unfinshedOrderBusinessCode);
			switch (businessCode) {
				case "cjpc":
				case "cjpcbc":
				case "cjpcpc":
					String status = StringUtils.nullToEmpty(loginInfoBean.redirectStatus);
					switch (status) {
						case "1":
							startActivity(new Intent(mContext, CityCarOrderDetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
							break;
						case "2":
							startActivity(new Intent(mContext, CityCarOrderDetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
							break;
						case "3":
							startActivity(new Intent(mContext, CityCarWaitPayActivity.class).putExtra("orderno", loginInfoBean.orderno));
							break;
					}
					break;
					//如果是网约车
				case "wykc":
				case "yydc":
					String redirectStatus = StringUtils.nullToEmpty(loginInfoBean.redirectStatus);
					switch (redirectStatus) {
						//待响应 -- 跳转呼叫中界面NetCarWaitResponseActivity
						case "1":
							if("10".equals(loginInfoBean.unfinishedOrder.serviceType)){
								//代表养老
								startActivity(new Intent(mContext, OldManWaitResponseActivity.class).putExtra("orderno", loginInfoBean.orderno).putExtra("businesscode",loginInfoBean.unfinshedOrderBusinessCode));
							} else {
								startActivity(new Intent(mContext, NetCarWaitResponseActivity.class).putExtra("orderno", loginInfoBean.orderno).putExtra("businesscode",loginInfoBean.unfinshedOrderBusinessCode));
							}
							break;
						//已接单 -- 跳转订单中界面NetCarOrderdetailActivity
						case "2":
							//代表养老
							if("10".equals(loginInfoBean.unfinishedOrder.serviceType)){
								startActivity(new Intent(mContext, OldManOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
							} else {
								startActivity(new Intent(mContext, NetCarOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
							}

							break;
						//支付中 -- 跳转订单中界面NetCarOrderdetailActivity
						case "3":
							if("10".equals(loginInfoBean.unfinishedOrder.serviceType)){
								startActivity(new Intent(mContext, OldManOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
							} else {
								startActivity(new Intent(mContext, NetCarOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
							}
							break;
					}
					break;
				case "jsz":
					startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
					break;
			}
		}
	}

	/**
	 * Asks for login when AppState.isFirstLaunch is false. Otherwise it needs either a city reply
	 * or a location: the start place is seeded from the reply's city centre and name when a reply
	 * exists, and from currentLocation when none does.
	 */
	private void openOldManIndex() {
		if (!AppState.isFirstLaunch) {
			requireLogin();
			return;
		}
		if (cityOpened == null && currentLocation == null) {
			MyApplication.showToast(startPlaceFailMsg);
			return;
		}
		if (startPlace == null) {
			startPlace = new NearByRecommendBean.PoiList();
		}
		if (cityOpened != null) {
			startPlace.location = cityOpened.centerCityLocation;
			if (cityOpened.city != null) {
				startPlace.cityname = cityOpened.city.cityname;
			}
		} else {
			startPlace.location = currentLocation;
			if (cityOpened != null && cityOpened.city != null) {
				startPlace.cityname = cityOpened.city.cityname;
			}
		}
		Intent intent = new Intent(this, OldManIndexActivity.class);
		intent.putExtra("startPlace", startPlace);
		intent.putExtra("currentText",cityOpened == null || cityOpened.currentLocationText == null ? "" : cityOpened.currentLocationText);
		startActivity(intent);
	}

	/**
	 * Last login info that reported pending orders; the order dialogs and the badge click read it
	 * when clicked.
	 */
	private LoginInfoBean loginInfoBean; //当前的订单信息

	/**
	 * 点击底部安全中心弹窗
	 */
	HomeBottomView.SafeCenterClickListener safeCenterClickListener = new HomeBottomView.SafeCenterClickListener() {
		@Override
		public void onClick() {
				showSafeCenterDialog();
		}
	};

    /**
     * While the camera moves, the depart text shows the locating message. When it stops, the
     * target becomes defaultLocation and the city is re-checked there without refresh, unless the
     * target equals currentLocation at six decimals.
     */
    AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        	bottom_view.setDepart(getString(R.string.citycar_index_getlocation), 0,showType);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
			LatLng latLng = cameraPosition.target;
			if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0) {
				defaultLocation = com.amap.LocationHelper.joinCoordinates(latLng.latitude, latLng.longitude);
			}
			// A target of 1.2345678, 2.5 formats as "1.234568" and "2.500000"; if currentLocation
			// is exactly "1.234568,2.500000" the check is skipped. A match needs currentLocation
			// in the same six-decimal "lat,lng" form.
			DecimalFormat df = new DecimalFormat("0.000000");
			// This if has no braces, so it guards the whole try block; an empty currentLocation
			// goes straight on to the city check.
			if(!TextUtils.isEmpty(currentLocation)) 
			try {
				String[] datas = currentLocation.split(",");
				if(datas != null && datas.length == 2){
					if(df.format(latLng.latitude).equals(datas[0]) && df.format(latLng.longitude).equals(datas[1])){
						return;
					}
				}
			} catch (Exception e) {
				Log.e("", e.getLocalizedMessage());
			}
			checkCityOpened(defaultLocation, null,false);
        }
    };

    /**
     * Restarts location, checks the city at the last fix (or defaultLocation) and moves the camera
     * there. Refresh is requested in every mode except CITY_CAR.
     */
    HomeBottomView.LocationClickListener locationClickListener = new HomeBottomView.LocationClickListener() {
        @Override
        public void onClick() {
			aMapHelper.initLocationMap(HomeActivity.this, HomeActivity.this);
			String location = com.amap.LocationHelper.getLocationString();

			if (StringUtils.isEmpty(location)) {
				location = defaultLocation;
			}
			checkCityOpened(location, null, showType != ShowType.CITY_CAR);
			aMapHelper.animateCameraWithLocation(location, false);
        }
    };

    /**
     * The line picker returns through CODE_SELECT_LINE, after which onActivityResult reads the
     * chosen cities from CitycarSelection.
     */
    SelectRouteListener selectRouteListener = new SelectRouteListener() {
        @Override
        public void onClick() {
            launchActivityForResult(CityCarSelectLinesActivity.class, CODE_SELECT_LINE);
        }

    };

    /**
     * Switching tab recentres on currentLocation, clears the map, sets the mode and panel, and
     * records the tab index in CURRENT_CLICK_SELECTED. It hides the SafeCenterDialog entry in
     * CITY_CAR and ends with a refreshing city check, so the new mode redraws its own markers.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
			aMapHelper.animateCameraWithLocation(currentLocation, true);
            switch(i){
                case R.id.radio_home:
					showType = ShowType.NET_CAR;
                    bottom_view.setBottomViewVisible(ShowType.NET_CAR);
					aMap.clear(true);
					CURRENT_CLICK_SELECTED=GROUP_ACTIVITY_NETCAR;
                    break;
                case R.id.radio_self:
					showType = ShowType.CITY_CAR;
                    bottom_view.setBottomViewVisible(ShowType.CITY_CAR);
					aMap.clear(true);
					CURRENT_CLICK_SELECTED=GROUP_ACTIVITY_CITYCAR;
                    break;
				case R.id.radio_shuttlestation:
					showType = ShowType.STATION_CAR;
					bottom_view.setBottomViewVisible(ShowType.STATION_CAR);
					aMap.clear(true);
					CURRENT_CLICK_SELECTED=GROUP_ACTIVITY_STATION;
                    // Entering shuttle mode in the JOIN direction blanks both texts, since a
                    // station and a reach must be picked again.
                    if (shuttleStationType == ShuttleStationType.JOIN) {
                        bottom_view.setDepart("", 0, showType);
                        bottom_view.setReach("", showType);
                    }
					break;
            }
			bottom_view.setSafeCenterVisible(showType == ShowType.CITY_CAR ? View.GONE : View.VISIBLE);
			checkCityOpened(currentLocation,null,true);

        }
    };

	/**
	 * Last appointment choice from the time dialog: the date and week text plus each wheel's index
	 * and value. They are fed back to the dialog so it reopens on the same choice, and forwarded
	 * to the route screen.
	 */
	String selectdate;
	String weektime;
	private int mDataSelect = 0;
	private int mHourSelect = 0;
	private int minuteSelect = 0;
	private String mDataSelectValue = "";
	private String mHourSelectValue ="";
	private String mMinuteSelectValue ="";
	/**
	 * The dialog helper is built once, with dialogShow as its result callback.
	 */
	ShowDialogClickListener showDialogClickListener = new ShowDialogClickListener() {
		@Override public void showDialog() {
			if (myDialogPresent == null) {
				myDialogPresent = new MyDialogPresent(HomeActivity.this);
				myDialogPresent.setMyDialogPresent(dialogShow);
			}
			myDialogPresent.toshowCitycarSelectTimeDialog(false, mHourSelect,
					mDataSelect, minuteSelect, mHourSelectValue, mDataSelectValue,mMinuteSelectValue,appointTime);
		}
	};

	/**
	 * The direction is stored first because the station listener and onActivityResult read it. GO
	 * restores the saved start-place text; other directions clear both texts.
	 */
	private ShuttleStationClickListener shuttleStationClickListener = new ShuttleStationClickListener() {
		@Override public void onClick(ShuttleStationType shuttleStationType) {
			HomeActivity.this.shuttleStationType = shuttleStationType;
			if (HomeActivity.this.shuttleStationType == ShuttleStationType.GO) {
				if (shuttleStartPlaceBean != null) {
					bottom_view.setDepart(StringUtils.nullToEmpty(shuttleStartPlaceBean.getName()), 0, showType);
				}
			} else {
				bottom_view.setDepart("",0,showType);
				bottom_view.setReach("",showType);
			}
		}
	};

	CarClickListener carClickListener =new CarClickListener() {
		@Override public void onClick(UseCarType usecartype) {
			useCarType=usecartype;
		}
	};

	/**
	 * More than one pending order opens the trips list; otherwise openUnfinishedOrderDetail picks
	 * the single order's screen.
	 */
	HomeBottomView.UnfinishedOrderClickListener unfinishedOrderClickListener = new HomeBottomView.UnfinishedOrderClickListener() {
		@Override public void onClick() {
			if (loginInfoBean.unfinshOrderNum > 1) {
				startActivity(new Intent(mContext, MytripsActivity.class));
			} else {
				openUnfinishedOrderDetail();
			}
		}
	};

	/**
	 * In GO a new start place is seeded from the reply's city centre and name, or from
	 * currentLocation when no reply exists, and the free-place picker opens. Otherwise the station
	 * picker opens for the known city.
	 */
	StationListener shuttleStationListener = new StationListener() {
		@Override public void onDepartClick() {
			if (shuttleStationType.getType() == ShuttleStationType.GO.getType()) {
				shuttleStartPlaceBean = new ShuttleStartPlaceBean.PoiListBean();
				if (cityOpened != null) {
					shuttleStartPlaceBean.setLocation(cityOpened.centerCityLocation);
					if (cityOpened.city != null) {
						shuttleStartPlaceBean.setCityname(cityOpened.city.cityname);
						shuttleStartPlaceBean.setName(cityOpened.city.cityname);
					}
				} else {
					shuttleStartPlaceBean.setLocation(currentLocation);
					if (cityOpened != null && cityOpened.city != null) {
						shuttleStartPlaceBean.setCityname(cityOpened.city.cityname);
					}
				}
				openSelectStart();
			} else {
				if (cityOpened == null || cityOpened.city == null) {
					MyApplication.showToast(startPlaceFailMsg);
					return;
				}
				openSelectStation(cityOpened.city.cityname);
			}
		}

		// In GO the reach is a station, so a start place and a known city are required. In the
		// other direction the reach is a free place and needs a chosen station first.
		@Override public void onReachCLick() {
			if (shuttleStationType.getType() == ShuttleStationType.GO.getType()) {
				if (shuttleStartPlaceBean == null) {
					MyApplication.showToast("请选择上车地点");
					return;
				}
				if (cityOpened == null || cityOpened.city == null) {
					MyApplication.showToast(startPlaceFailMsg);
					return;
				}
				openSelectStation(cityOpened.city.cityname);
			} else {
				if (shuttleStation == null) {
					MyApplication.showToast("请选择上车站点");
					return;
				}
				openSelectReach();
			}
		}
	};

	/**
	 * Each depart click replaces startPlace with one seeded from the city centre, or from
	 * currentLocation without a reply, and opens the picker there.
	 */
	StationListener netCarStationListener = new StationListener() {
		@Override public void onDepartClick() {
			startPlace = new NearByRecommendBean.PoiList();
			if (cityOpened != null) {
				startPlace.location = cityOpened.centerCityLocation;
				if (cityOpened.city != null) {
					startPlace.cityname = cityOpened.city.cityname;
				}
			} else {
				startPlace.location = currentLocation;
				if (cityOpened != null && cityOpened.city != null) {
					startPlace.cityname = cityOpened.city.cityname;
				}
			}
			openNetCarStartPlace(startPlace.location, startPlace.cityname);
		}

		// Picking a reach needs an opened city and a real start place. A missing or empty
		// location, or fields still holding a placeholder text, bring a prompt instead.
		@Override public void onReachCLick() {
			if(!isOpenCity){
				MyApplication.showToast("当前城市暂未开通服务，敬请期待");
				return;
			}
			if (startPlace == null || !StringUtils.isNotEmpty(startPlace.location) ||
				startPlaceMsg.equals(startPlace.cityname) || startPlaceFailMsg.equals(startPlace.location)) {
				MyApplication.showToast("请选择上车地点");
			} else {
				openNetCarReachPlace(startPlace.location, startPlace.cityname);
			}
		}
	};

	/**
	 * Both city-car buttons require a full route, meaning both CitycarSelection cities set.
	 */
	StationListener cityCarStationListener = new StationListener() {
		@Override public void onDepartClick() {
			if (CitycarSelection.startCity == null || CitycarSelection.endCity == null) {
				MyApplication.showToast("请选择线路");
				return;
			}
			openCityCarStartPointList();
		}
		@Override public void onReachCLick() {
			if (CitycarSelection.startCity == null || CitycarSelection.endCity == null) {
				MyApplication.showToast("请选择线路");
				return;
			}
			if (!isOpenCity) {
				MyApplication.showToast("当前城市暂未开通服务，敬请期待");
				return;
			}
			// When the start city's name is empty or still the locating text, the click does
			// nothing. Otherwise a start station and being inside the fence are both required
			// before the end-point screen opens.
			String startCityText = getResources().getString(R.string.citycar_index_getlocation);
			String currentCity = CitycarSelection.startCity.cityname;
				if (!StringUtils.isEmpty(currentCity) && !startCityText.equals(currentCity)) {
					if (CitycarSelection.startStation == null) {
						MyApplication.showToast("请先选择上车地点");
						return;
					}
					if (!inFence) {
						MyApplication.showToast("请在服务范围内选择起点");
						return;
					}
					openCityCarEndPoint();
				}
		}
	};

	int index = 0;
	/**
	 * dateValue is split at the comma into date and week, and the date at its space; "A B,C" gives
	 * selectdate "A B", weektime "C" and the label "C B". The wheel indices and values are kept
	 * for the next opening.
	 */
	OrderEvaluateCallback dialogShow=new OrderEvaluateCallback() {
		@Override public void onEvaluate(final String dateValue, int dayIndex, int hourIndex,int minuteIndex, String dayValue, String hourValue, String minuteValue) {
			selectdate = dateValue.split(",")[0];
			weektime = dateValue.split(",")[1];
			bottom_view.setTimeText(weektime+" "+selectdate.split(" ")[1]);
			mDataSelect = dayIndex;
			mHourSelect = hourIndex;
			minuteSelect = minuteIndex;
			mDataSelectValue = dayValue;
			mHourSelectValue = hourValue;
			mMinuteSelectValue = minuteValue;
		}
	};

	/**
	 * Listener passed to the dialog's constructor; only close acts, restoring the bottom panel.
	 * showSafeCenterDialog replaces it on every show.
	 */
	private SafeCenterDialog.OutClickListener outClickListener = new SafeCenterDialog.OutClickListener() {
		@Override public void shareOnClickListener() {

		}

		@Override public void contactOnClickListener() {

		}

		@Override public void policeCallOnClickListener() {

		}

		@Override public void closeOnClickListener() {
			bottom_view.setVisibility(View.VISIBLE);
		}

		@Override public void AuthenticationOnClickListener() {

		}
		@Override
		public void JourneyRecordingOnClickListener() {

		}
		@Override
		public void NumberProtectOnClickListener() {

		}

		@Override public void settingContactTopOnClickListener(LinearLayout settingContactTopLayout) {

		}
	};

	/**
	 * Applies the same icon rule as onResume to NEWS_READ_STATE changes made while the screen is
	 * in front.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (PrefKeys.NEWS_READ_STATE.equals(key)) {
				if ("1".equals(sharedPreferences.getString(key, "0"))) {
					if (img_news != null) {
						img_news.setImageResource(R.drawable.home_news_more);
					}
				} else {
					if (img_news != null) {
						img_news.setImageResource(R.drawable.home_news);
					}
				}
			}
		}
	};

	/**
	 * 展示安全中心弹窗
	 */
	private void showSafeCenterDialog() {
		// User info and the recording flag are read before the login check. Without
		// AppState.isFirstLaunch it asks for login. Otherwise the dialog is created once and
		// shown, the bottom panel is hidden until close, contact, identity and recording state are
		// reflected, and a listener is set that opens the matching screen for each entry.
		UserInfo userInfo = MyApplication.getConfigManager().getConfig(UserInfo.class);//获取用户信息类
		boolean aBoolean = MyApplication.getConfigManager().getBoolean("whetherRecording", false);//获取是否录音
		if (!AppState.isFirstLaunch) {
			requireLogin();
		} else {
			if (safeCenterDialog == null) {
				safeCenterDialog = new SafeCenterDialog(this,outClickListener);//创建可以接受点击事件的弹窗
			}
			safeCenterDialog.show();
			//创建弹窗的时候隐藏
			bottom_view.setVisibility(View.GONE);
			safeCenterDialog.setContactShow(hasContact);
			// A non-empty idnum in the stored user info counts as authenticated.
			if (userInfo != null && StringUtils.isNotEmpty(userInfo.idnum)) {
				safeCenterDialog.isAuthentication(true);
			} else {
				safeCenterDialog.isAuthentication(false);
			}
			safeCenterDialog.isJourneyRecording(aBoolean);
			safeCenterDialog.setOutClickListener(new SafeCenterDialog.OutClickListener() {
				@Override
				public void shareOnClickListener() {
					Intent intent = new Intent(HomeActivity.this, JourneyShareActivity.class);
					startActivity(intent);
				}
				@Override
				public void contactOnClickListener() {
					Intent intent = new Intent(HomeActivity.this,NetCarAddEmergencyActivity.class);
					startActivity(intent);
				}
				@Override
				public void policeCallOnClickListener() {
					Intent intent = new Intent(HomeActivity.this,NetCarOnekeyAlarmActivity.class);
					startActivity(intent);
				}
				@Override
				public void closeOnClickListener() {
					bottom_view.setVisibility(View.VISIBLE);
				}

				@Override
				public void AuthenticationOnClickListener() {
					Intent intent = new Intent(HomeActivity.this, CertificationActivity.class);
					startActivity(intent);
				}
				@Override
				public void JourneyRecordingOnClickListener() {
					Intent intent = new Intent(HomeActivity.this, JourneyRecordingActivity.class);
					startActivity(intent);
				}
				@Override
				public void NumberProtectOnClickListener() {
					Intent intent = new Intent(HomeActivity.this, NumberProtectActivity.class);
					startActivity(intent);
				}

				@Override
				public void settingContactTopOnClickListener(LinearLayout settingContactTopLayout) {
				}
			});
		}
	}

	/**
	 * Back is consumed and handed to BackPressExit.exitOnDoublePress, so it never finishes this
	 * activity directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackPressExit.exitOnDoublePress(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fetches the update description for code "301" and posts the outcome to updateHandler. Code
	 * 10 covers a request failure, a parse error or a device below minupdatesdkversion; 11 means
	 * the installed version is older and 12 means it is not. The update info rides along with 11
	 * and 12.
	 */
	private void checkAppVersion() {
		UserApi api = new UserApi();
		api.requestDescriptionByCode("301", new ResultHandler() {

			@Override
			protected void handleSuccessMessage(Object result) {
				String versionMessage = (String)result;
				handleVersionResponse(versionMessage);
			}

			protected void handleVersionResponse(String versionMessage) {
				try {
					PackageInfo packageInfo = HomeActivity.this.getPackageManager()
							.getPackageInfo(HomeActivity.this.getPackageName(), 0);
					versionName = packageInfo.versionName;
					versionCode = packageInfo.versionCode;
					UpdataInfo updataInfo = new Gson().fromJson(versionMessage, UpdataInfo.class);
					if (updataInfo == null) {
						return;
					}
					// Without both a download url and a version no message is posted at all.
					if (StringUtils.isEmpty(updataInfo.getUrl()) || StringUtils.isEmpty(updataInfo.getVersion())) {
						return;
					}
					if (Build.VERSION.SDK_INT < updataInfo.minupdatesdkversion) {
						updateHandler.sendEmptyMessage(10);
						return;
					}
					// Versions are compared part by part as numbers: "1.9" sorts before "1.10".
					if (StringUtils.compareVersions(versionName, updataInfo.getVersion()) < 0) {
						Message message = Message.obtain();
						message.what = 11;
						message.obj = updataInfo;
						updateHandler.sendMessage(message);
					} else if (StringUtils.compareVersions(versionName, updataInfo.getVersion()) >= 0) {
						Message message = Message.obtain();
						message.what = 12;
						message.obj = updataInfo;
						updateHandler.sendMessage(message);
					}
				} catch (Exception e) {
					updateHandler.sendEmptyMessage(10);
				}
			}

			@Override
			protected void handleFailMessage(String message) {
				updateHandler.sendEmptyMessage(10);
			}

			@Override
			protected void dialogDissmiss(String message) {
			}

			@Override
			protected void dialogShow(String message) {
			}

			@Override
			protected void mHandleMessage(Message message) {
			}

		});

	}

	/**
	 * Only onUpdateAvailable acts, by showing the update dialog; the error and forced-update
	 * callbacks do nothing.
	 */
	private final UpdateHandler updateHandler = new UpdateHandler() {
		@Override
		public void onUpdateAvailable(UpdataInfo updataInfo) {
			showUpdateDialog(updataInfo);
		}

		@Override
		public void onUpdateError() {
		}

		@Override
		public void onForceUpdate(UpdataInfo updataInfo) {
		}
	};

	/**
	 * A result for request code 2116 starts the download.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (REQUEST_CODE_EXTERNAL_STORAGE == requestCode) {
			downloadApk();
		}
	}

	/**
	 * Set on the first update click and never reset, so later clicks only show a toast.
	 */
	private boolean isUpdate = false;

	/**
	 * Builds a non-cancelable dialog from the update info, turning literal backslash-n sequences
	 * in the description into line breaks. The update button requests storage permission and then
	 * downloads. Meanwhile a background task issues a GET only to learn the file size and posts it
	 * as message 101.
	 */
	private void showUpdateDialog(UpdataInfo updataInfo) {
		if (updataInfo == null || StringUtils.isEmpty(updataInfo.getUrl())) {
			return;
		}
		final String url = updataInfo.getUrl();
		String version = updataInfo.getDescription().replace("\\n", "\n");
		String importanttip = updataInfo.getImportanttip();
		update_dialog = new Dialog(HomeActivity.this, R.style.tip_dialog_update);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.tip_dialog_update_new, (ViewGroup)getWindow().getDecorView(), false);
		update_dialog.setContentView(dialogView);
		update_dialog.setCancelable(false);
		TextView tv_tip = (TextView) update_dialog.findViewById(R.id.tv_tip);
		mProgress = (ProgressBar) update_dialog.findViewById(R.id.update_progress);
		update_tex = (TextView) update_dialog.findViewById(R.id.update_tex);
		update_total = (TextView) update_dialog.findViewById(R.id.update_total);
		final ImageView img_cancel = (ImageView) update_dialog.findViewById(R.id.img_cancel);
		Button btn_update = (Button) update_dialog.findViewById(R.id.btn_update);
		tv_tip.setText(version);
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (!isUpdate) {
					isUpdate = true;
					mProgress.setVisibility(View.VISIBLE);
					apkSdpath = CommonUtils.getCachePath(getApplicationContext());
					apkName = getString(R.string.app_name) + ".apk";
					apkFileUrl = url;
					// A url without "http" gets "http:" prepended, which turns a scheme-relative
					// value starting with "//" into a full http url.
					if (!apkFileUrl.contains("http")) {
						apkFileUrl = "http:" + apkFileUrl;
					}
					mContext.getString(R.string.permission_alert_title_storage);
					mContext.getString(R.string.permission_alert_message_storage);
					// Storage permission uses request code 1116; a grant starts downloadApk, and a
					// refusal only runs the base handling.
					com.zyq.easypermission.EasyPermission.build().mRequestCode(1116).mAlertInfo(AgreementMessageCode.REQUEST_CODE_EXTERNAL_STORAGE.getPermissionAlertInfo())
						.mPerms(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.mAutoOpenAppDetails(true)
						.mResult(new com.zyq.easypermission.EasyPermissionResult() {
								@Override
								public void onPermissionsAccess(int requestCode) {
									super.onPermissionsAccess(requestCode);
									downloadApk();
								}
								@Override
								public void onPermissionsDismiss(int requestCode, List<String> rejectPermission) {
									super.onPermissionsDismiss(requestCode, rejectPermission);
								}

						}).requestPermission();

				} else {
					MyApplication.showToast("正在升级应用");
				}
			}
		});

		img_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update_dialog.dismiss();
			}
		});
		// importanttip "25" with versionCode 20 gives 25 > 20, so the cancel button is hidden. An
		// unparseable value stays 0 and leaves cancel visible for any non-negative version code.
		int importantLevel = 0;
		try {
			importantLevel = Integer.valueOf(importanttip);
		} catch (Exception e) { }
		//如果强制升级，则取消按钮消失
		if (importantLevel <= versionCode) {
			img_cancel.setVisibility(View.VISIBLE);
		} else {
			img_cancel.setVisibility(View.GONE);
		}
		// Nothing is shown once the activity is finishing, and the size request below is skipped
		// too.
		if (isFinishing()) {
			return;
		}
		update_dialog.show();
		ThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = OkHttpUtils.get().url(url).addHeader("Accept-Encoding", "*").build().execute();
					int fileSize;
					try {
						// contentLength is -1 when the server sends no length. The response is
						// closed right away, since only the size is read.
						fileSize = (int) response.body().contentLength();
					} finally {
						response.close();
					}
					Message message = mDownloadHandler.obtainMessage(101);
					message.obj = fileSize;
					mDownloadHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Downloaded package, set by message 103 and read by the install steps.
	 */
	private File apkFile;
	TextView update_tex;
	TextView update_total;
	private String apkSdpath;
	private String apkName;
	private String apkFileUrl;
	private Dialog update_dialog;
	ProgressBar mProgress;
	private int versionCode;
	/**
	 * Stays "1.0" until checkAppVersion reads the installed version name.
	 */
	private String versionName = "1.0";
	private static final int REQUEST_CODE_EXTERNAL_STORAGE = 2116;
	private static final String USERPRIVACY_VERSION = "privacy_agreement_version";

	/**
	 * Downloads into apkSdpath under apkName and reports through mDownloadHandler: 102 with
	 * whole-percent progress, 103 with the file, 104 on error.
	 */
	private void downloadApk() {
		OkHttpUtils.get().url(apkFileUrl).addHeader("Accept-Encoding", "*").build().execute(new FileCallBack(apkSdpath, apkName) {
			@Override
			public void onResponse(File file, int id) {
				onDownloaded(file, id);
			}

			@Override
			public void inProgress(float progress, long total, int id) {
				// progress is a 0-to-1 fraction; 0.457 becomes 45.7 and truncates to 45.
				int proint = (int) (progress * 100);
				Message message = mDownloadHandler.obtainMessage(102);
				message.obj = proint;
				mDownloadHandler.sendMessage(message);
				Log.d("downloadapp", "inProgress :" + proint);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				Log.d("downloadapp", "onError :" + e.getMessage());
				Message message = mDownloadHandler.obtainMessage(104);
				mDownloadHandler.sendMessage(message);
			}

			public void onDownloaded(File response, int id) {
				Log.d("downloadapp", "onResponse :" + response.getAbsolutePath());
				Message msg = mDownloadHandler.obtainMessage(103);
				msg.obj = response;
				mDownloadHandler.sendMessage(msg);
			}

			@Override
			public void onBefore(Request request, int id) {
			}
		});
	}

	/**
	 * 校验之后安装应用
	 */
	private void installApkIfReady() {
		// A package whose name or signatures differ from the installed app is deleted and never
		// handed to the installer.
		if (apkFile != null && apkFile.exists()) {
			if (!isSignedLikeInstalledApp(apkFile)) {
				apkFile.delete();
				MyApplication.showToast("安装包校验失败");
				return;
			}
			startApkInstall();
		}
	}

	/**
	 * True only when the archive parses, declares this app's package name and has the same
	 * non-empty set of signatures as the installed app. The sets ignore order and duplicates, and
	 * any exception counts as a mismatch.
	 */
	private boolean isSignedLikeInstalledApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] archiveSigs = archive.signatures;
			Signature[] installedSigs = installed.signatures;
			if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0 || installedSigs.length == 0) {
				return false;
			}
			return new HashSet<>(Arrays.asList(archiveSigs)).equals(new HashSet<>(Arrays.asList(installedSigs)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 安装应用
	 */
	private void startApkInstall() {
		// Writes "first" = true to the "prefs" file before handing off. From Android N a
		// FileProvider content uri with a read grant is used, since file uris cannot be passed to
		// other apps there; older versions use the file uri directly.
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("first", true);
		editor.commit();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		Uri apkUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			apkUri = FileProvider.getUriForFile(this,"cn.ixmelia.phone.fileprovider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			apkUri = Uri.fromFile(apkFile);
		}
		// 通过Intent安装APK文件
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Created with the activity on the main thread, so download callbacks from other threads
	 * update the dialog through it.
	 */
	private final Handler mDownloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				int fileSize = (Integer) msg.obj;
				// Bytes are integer-divided by 1024 before the floating division; 5,242,880 gives
				// 5120 and then 5.0, shown as "5.00M". An unknown size of -1 becomes 0 and formats
				// as "0.00", which switches the text to the fetching message.
				double megabytes = fileSize / 1024 / 1024.0;
				DecimalFormat df = new DecimalFormat("0.00");
				String size = df.format(megabytes);
				if (update_total != null) {
					update_total.setText("文件大小：" + size + "M");
				}
				if (".00".equals(size) || "0".equals(size) || "0.00".equals(size)) {
					if (update_total != null) {
						update_total.setText("文件大小：" + "正在获取中");
					}
				}
				break;

			case 102:
				int pro = (Integer) msg.obj;
				if (update_total != null) {
					update_tex.setText("已经下载：" + pro + "%");
					mProgress.setProgress(pro);
				}
				break;

			case 103:
				// On completion the file is stored, the dialog closed, the package verified and
				// installed, and this activity finished.
				apkFile = (File) msg.obj;
				if (update_dialog != null && update_dialog.isShowing()) {
					update_dialog.dismiss();
				}

				try {
					installApkIfReady();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 104:
				if (update_dialog != null && update_dialog.isShowing()) {
					update_dialog.dismiss();
				}
				MyApplication.showToast("下载失败,请检查网络设置");
				break;
			}
		}
	};

	/**
	 * When the server answers true, the active page under UrlConfig.rootUrl opens in the
	 * translucent web screen; failures do nothing.
	 */
	private void loadActiveWebPage() {
		CityCarApi api = new CityCarApi();
		api.checkHomeActiveShown(new ResultHandler() {
			@Override protected void handleSuccessMessage(Object result) {
				handleActiveCheck((Boolean)result);
			}

			protected void handleActiveCheck(Boolean bean) {
				if (bean) {
					String url = UrlConfig.rootUrl + "public/www/netcar/active/active-index.html";
					startActivity(new Intent(HomeActivity.this, HomePageTranslucentWebActivity.class).putExtra("url", url));
				}
			}

			@Override protected void handleFailMessage(String message) {
				//No Action.
			}
		});
	}

	/**
	 * Stores the agreement map in AppState; a failure keeps whatever was there.
	 */
	private void loadAgreementMessages() {
		if (shuttleStationServer == null) {
			shuttleStationServer = new ShuttleApi();
		}
		shuttleStationServer.getAgreements(new ResultHandler() {
			@Override protected void handleSuccessMessage(Object result) {
				handleAgreements((Map)result);
			}
			protected void handleAgreements(Map<String, AgreementMessage> bean) {
				AppState.agreementMessages = bean;
			}
			@Override protected void handleFailMessage(String message) {

			}
		});
	}

	/**
	 * hasContact is forced false unless AppState.isFirstLaunch is set; otherwise it becomes true
	 * only for a non-empty contact list, and failures keep the old value.
	 */
	private void loadContactState() {
		if (!AppState.isFirstLaunch) {
			hasContact = false;
			return;
		}
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		netcarServer.getContacts(new ResultHandler() {
			@Override protected void handleSuccessMessage(Object result) {
				handleContacts((ContactRealutBean)result);
			}
			protected void handleContacts(ContactRealutBean bean) {
				if (bean != null && bean.contactList != null && bean.contactList.size() > 0) {
					hasContact = true;
				} else {
					hasContact = false;
				}
			}
			@Override protected void handleFailMessage(String message) {

			}
		});
	}

	/**
	 * Shows or hides each tab from the label at the same index, then picks the tab to check. The
	 * first load, or a later load whose current tab is hidden, takes the first label that is both
	 * shown and selected, falling back to GROUP_ACTIVITY_CITYCAR. A later load whose current tab
	 * is still shown keeps it.
	 */
	private void loadCityLabels(String location, String cityname) {
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		netcarServer.getCityLabels(location, cityname, new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object result) {
				List<CityLabel> labels = (List<CityLabel>)result;
				handleCityLabels(labels);
			}
			protected void handleCityLabels(List<CityLabel> labels) {
				for (int i = 0; i < topTab.size(); i++) {
					if (!labels.get(i).isIsShow()) {
						topTab.get(i).setVisibility(View.GONE);
					} else {
						topTab.get(i).setVisibility(View.VISIBLE);
					}
				}
				// Labels (shown, not selected), (shown, selected), (hidden) on the first load: i=0
				// sets the fallback 1, then i=1 matches, sets 1 and breaks, so the self tab is
				// checked.
				for (int i = 0; i < topTab.size(); i++) {
					if (isInited) {
						//当前选中项可见则保持不变
						if (labels.get(CURRENT_CLICK_SELECTED).isIsShow()) {
							break;
						}else {
							//按顺序选中第一个可见且默认选中的标签
							if (labels.get(i).isIsShow() && labels.get(i).isSelected() == true) {
								CURRENT_CLICK_SELECTED = i;
								break;
							} else {
								//否则回退到第二个标签
								CURRENT_CLICK_SELECTED = GROUP_ACTIVITY_CITYCAR;
							}
						}
					} else {
						//按顺序选中第一个可见且默认选中的标签
						if (labels.get(i).isIsShow() && labels.get(i).isSelected() == true) {
							CURRENT_CLICK_SELECTED = i;
							break;
						} else {
							//否则回退到第二个标签
							CURRENT_CLICK_SELECTED = GROUP_ACTIVITY_CITYCAR;
						}
					}
				}
				isInited = true;
				// Checking a tab fires checkedChangeListener when the checked button changes,
				// which runs another refreshing city check.
				topTab.get(CURRENT_CLICK_SELECTED).setChecked(true);

			}
			@Override
			protected void handleFailMessage(String message) {

			}
		});
	}
	/**
	 * Shuttle selections: the free start place, filled by city replies and the pickers, and the
	 * chosen station; onActivityResult and the station listener both read them.
	 */
	private ShuttleStartPlaceBean.PoiListBean shuttleStartPlaceBean;
	private StationBean.StationListBean shuttleStation;
	private TipsDialog tripDialog;
	private TipsDialog unpaidOrderDialog;
	private TipsDialog cancelFeeUnpaidDialog;

	/**
	 * The dialogs are built once and reused, and their buttons read loginInfoBean when clicked, so
	 * they act on the latest pending order. The enter button opens the order detail for the
	 * current business code and then dismisses.
	 */
	private void showTripInProgressDialog() {
		if (tripDialog == null) {
			tripDialog = new TipsDialog(this, R.drawable.icon_warning,
				"您有行程在进行中",
				"是否进入？您还可以从“我的行程”中查看。",
				new String[]{"取消", "进入行程"},
				new View.OnClickListener[]{
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (tripDialog != null) { tripDialog.dismiss(); }
						}
					},
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String businessCode = StringUtils.nullToEmpty(loginInfoBean.unfinshedOrderBusinessCode);
							switch (businessCode) {
							case "cjpc":
							case "cjpcbc":
							case "cjpcpc":
								startActivity(new Intent(mContext, CityCarOrderDetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
								break;
							case "wykc":
							case "yydc":
								if("10".equals(loginInfoBean.unfinishedOrder.serviceType)){
									//代表养老
									startActivity(new Intent(mContext, OldManOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
								} else {
									startActivity(new Intent(mContext, NetCarOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
								}
								break;
							case "jsz":
								startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
								break;
							}
							if (tripDialog != null) { tripDialog.dismiss(); }
						}
					}
				});
		}
		if (tripDialog != null && !tripDialog.isShow()) { tripDialog.show(); }
	}

	/**
	 * The pay button dismisses before navigating; city-car codes go to the waiting-payment screen,
	 * the other codes to the same screens as the trip dialog.
	 */
	private void showUnpaidOrderDialog() {
		if (unpaidOrderDialog == null) {
			unpaidOrderDialog = new TipsDialog(this, R.drawable.icon_warning,
				"您有订单费用未支付",
				"请您先支付，您还可以从“我的行程”中查看。",
				new String[]{"取消", "去支付"},
				new View.OnClickListener[]{
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (unpaidOrderDialog != null) { unpaidOrderDialog.dismiss(); }
						}
					},
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (unpaidOrderDialog != null) { unpaidOrderDialog.dismiss(); }
							String businessCode = StringUtils.nullToEmpty(loginInfoBean.unfinshedOrderBusinessCode);
							switch (businessCode) {
							case "cjpc":
							case "cjpcbc":
							case "cjpcpc":
								startActivity(new Intent(mContext, CityCarWaitPayActivity.class).putExtra("orderno", loginInfoBean.orderno));
								break;
							case "wykc":
							case "yydc":
								if("10".equals(loginInfoBean.unfinishedOrder.serviceType)){
									//代表养老
									startActivity(new Intent(mContext, OldManOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
								} else {
									startActivity(new Intent(mContext, NetCarOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
								}
								break;
							case "jsz":
								startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
								break;
							}
						}
					}
				});
		}
		if (unpaidOrderDialog != null && !unpaidOrderDialog.isShow()) { unpaidOrderDialog.show(); }
	}

	/**
	 * Routes the same way as the unpaid-fare dialog, but dismisses after navigating.
	 */
	private void showCancelFeeUnpaidDialog() {
		if (cancelFeeUnpaidDialog == null) {
			cancelFeeUnpaidDialog = new TipsDialog(this, R.drawable.icon_warning,
				"您有取消费未支付",
				"请您先支付，您还可以从“我的行程”中查看。",
				new String[]{"取消", "去支付"},
				new View.OnClickListener[]{
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (cancelFeeUnpaidDialog != null) { cancelFeeUnpaidDialog.dismiss(); }
						}
					},
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String businessCode = StringUtils.nullToEmpty(loginInfoBean.unfinshedOrderBusinessCode);
							switch (businessCode) {
							case "cjpc":
							case "cjpcbc":
							case "cjpcpc":
								startActivity(new Intent(mContext, CityCarWaitPayActivity.class).putExtra("orderno", loginInfoBean.orderno));
								break;
							case "wykc":
							case "yydc":
								if("10".equals(loginInfoBean.unfinishedOrder.serviceType)){
									//代表养老
									startActivity(new Intent(mContext, OldManOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
								} else {
									startActivity(new Intent(mContext, NetCarOrderdetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
								}
								break;
							case "jsz":
								startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderno", loginInfoBean.orderno));
								break;
							}
							if (cancelFeeUnpaidDialog != null) { cancelFeeUnpaidDialog.dismiss(); }
						}
					}
				});
		}
		if (cancelFeeUnpaidDialog != null && !cancelFeeUnpaidDialog.isShow()) { cancelFeeUnpaidDialog.show(); }
	}

	/**
	 * Stores the returned user info in the config manager, where showSafeCenterDialog reads idnum.
	 */
	private void loadUserInfo() {
		if (shuttleStationServer == null) {
			shuttleStationServer = new ShuttleApi();
		}
		shuttleStationServer.setShowDialog(true);
		shuttleStationServer.fetchUserInfo(new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object result) {
				handleUserInfo((UpdateUserInformationtBean)result);
			}
			protected void handleUserInfo(UpdateUserInformationtBean bean) {
				if (bean != null) {
					MyApplication.getConfigManager().setConfig(bean.getUserinfo());
				}
			}

			@Override
			protected void handleFailMessage(String message) {

			}
		});
	}

	/**
	 * Saves the flag under "whetherRecording", the key showSafeCenterDialog reads.
	 */
	private void loadRecordingState() {
		if (shuttleStationServer == null) {
			shuttleStationServer = new ShuttleApi();
		}
		shuttleStationServer.checkFlag(new ResultHandler() {
			@Override
			protected void handleSuccessMessage(Object result) {
				Boolean bean = (Boolean)result;
				handleRecordingState(bean);
			}
			protected void handleRecordingState(Boolean bean) {
				MyApplication.getConfigManager().setBoolean("whetherRecording",bean);
			}

			@Override
			protected void handleFailMessage(String message) {

			}
		});
	}


}
