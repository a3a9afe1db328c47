/*
 * Keeps a fixed pickup pin at the visual center of an AMap map and turns the map position into a
 * pickup address and service status through NetcarApi. The user then picks a pickup point, a
 * destination and an optional booking time, and all of it is handed to NetCarPlanRouteActivity. A
 * location fix, a finished camera drag, a city switch or a location event leads to loadCityInfo. A
 * successful reply updates startPlace, the pickup text and the info window, redraws the center and
 * service-point markers, loads nearby cars and posts EventBus events. moveCameraTo detaches the
 * camera listener for a moment so that moving the camera in code does not trigger another lookup.
 * EventBus registration in initPage is paired with unregistering in onDestroy.
 */
package cn.ixmelia.phone.netcar.ui;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.PermissionUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.MyTimeTextView;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.CustomLatLng;
import cn.ixmelia.phone.citycar.view.CityCarMapHelper;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.AppointTime;
import cn.ixmelia.phone.netcar.bean.ContactRealutBean;
import cn.ixmelia.phone.netcar.bean.LoginInfoBean;
import cn.ixmelia.phone.netcar.bean.NearByCarBean;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;
import cn.ixmelia.phone.netcar.bean.ValidateCityOpenedBean;
import cn.ixmelia.phone.netcar.listener.OrderEvaluateCallback;
import cn.ixmelia.phone.netcar.view.MyDialogPresent;
import cn.ixmelia.phone.oldmancar.view.SafeCenterDialog;
import cn.ixmelia.phone.netcar.view.ShareGuideDialog;
import cn.ixmelia.phone.ui.HomeGroupActivity;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.AuthenActivity;
import cn.ixmelia.phone.user.ui.CertificationActivity;
import cn.ixmelia.phone.user.ui.JourneyRecordingActivity;
import cn.ixmelia.phone.user.ui.JourneyShareActivity;
import cn.ixmelia.phone.user.ui.NumberProtectActivity;
import cn.ixmelia.phone.user.ui.PersonalcenterActivity;

import com.amap.LocationHelper;
import com.amap.CarTrackManager;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureSupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.ta.annotation.TAInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快车
 *
 */
public class NetCarIndexActivity extends BaseTranslucentActivity implements AMap.InfoWindowAdapter,AMap.OnMyLocationChangeListener {
	/**
	 * Holds the pickup address. It is cleared while the camera moves and refilled from the
	 * city-validation reply; the destination click reads it to decide whether a pickup has been
	 * chosen.
	 */
	@TAInject
	private TextView tv_departcity;// 上车地点
	@TAInject
	private TextView tv_yydc;// 预约打车
	@TAInject
	private ImageView image_location;
	@TAInject
	private ImageView imageview_safecenter;
	@TAInject
	private LinearLayout ll_taxi;//拼车
	@TAInject
	private LinearLayout ll_selecttime;

    private AMap aMap;
    private TextureSupportMapFragment mMapView;
    private NetcarApi netcarServer;
    private AMapLocation amapLocation;
    private Marker centerMarker;
    /**
     * Zoom level used whenever the camera is moved to a single point with a fixed zoom
     * (moveToStartPlace, locateCurrentPosition).
     */
    private final float amapZoom = 16; //amap的缩放级别
    /** 记录当前地址 */
    private String currentAddress = "";
    /**
     * Placeholder texts. The destination click compares tv_departcity with them so a placeholder
     * is never taken as a real pickup address.
     */
    private String getStartPlaceMsg = "正在获取上车地点...";
    private String getStartPlaceFailMsg = "获取位置失败,请重新定位";
	@TAInject
	private LinearLayout ll_not_realname;
	@TAInject
	private LinearLayout ll_index_layout;//首页

	@TAInject
    private TextView tv_service_number;//客服电话

	@TAInject
	private TextView tv_now;//现在用车
	@TAInject
	private TextView tv_appointment;//预约用车
	@TAInject
	private View rv_departcity;//快车选中的View
	@TAInject
	private View ll_reachcity;//前往城市
	@TAInject
	private TextView tv_reachcity;//前往城市
	private LinearLayout ll_depart_reach_layout;// 选择起点和目的地的父布局
	@TAInject
	private View img_user;//个人中心

	private ShareGuideDialog shareGuideDialog;
	private String routelineid;
	private boolean hasContact = false;//是否有紧急联系人
	/**
	 * Text for the center marker's info window, taken from the server reply or set to the
	 * not-opened message.
	 */
	private String infoText = "";//气泡显示文字的内容
	/**
	 * Last successful city-validation reply. Tapping the pickup field seeds the search with its
	 * centerCityLocation.
	 */
	private ValidateCityOpenedBean mValidateCityOpenedBean;
	/**
	 * Service-point markers from the last reply. updateMarkers removes them before drawing new
	 * ones.
	 */
	private List<Marker> markers;
	/**
	 * Draws nearby cars. It is created on the first non-empty car result, reused after that, and
	 * dropped on a refresh so the next load builds a new one.
	 */
	private CarTrackManager netCarIndexMovingPointUtil = null;
	/**
	 * Chooses between the two info-window layouts in updateInfoWindow.
	 */
	private Boolean haveCar = false;//是否有车
	int carTypeSelectIndex = -1;
	private LatLng currentLatLng;
    /**
     * The "lat,lng" string last sent to validateCityOpened; it is set before the request is made.
     * onCameraChangeFinish compares the new camera target with it so that an unchanged spot does
     * not trigger another lookup.
     */
    private String currentLocation;// 中心点的坐标(latitude,longitude)
	/**
	 * Set to true again on back navigation. When false, a finished drag does not reload city info.
	 */
	private boolean isMoveDotMaker=true;//是否根据手势拖拽地图上的当前位置
	/**
	 * Gates destination selection. Set from the validation reply and forced to true when a
	 * service-point marker is tapped.
	 */
	private boolean isOpenCity = false; // 当前城市是否开通
	private LatLonPoint clientStartPoint, clientEndPoint;//起点经纬度、终点经纬度
	private MyTimeTextView tv_netcar_time;
	private TextView tv_netcar_info;
	/**
	 * Fallback center when validation fails before any center marker was drawn, or when no
	 * location is known. It is the same point used in onDenied.
	 */
	private final String defaultLocation = "39.9041720000,116.4074170000";//默认定位北京
	private final String defaultCity = "北京市";//默认定位城市
	/**
	 * Makes sure the appointment rules are loaded only once, from the first successful validation.
	 * Later changes come from city switches.
	 */
	private boolean isinited = false;
	private MyDialogPresent myDialogPresent;
	String selectdate;//预约时间 绝对
	private int CarType = 1;//类型  1实时用车(立即用车)  2预约用车
	/**
	 * When true, the back button recenters on the user and stays on this screen instead of
	 * leaving.
	 */
	private boolean isSelectCarType = false;//是否是从其他页面跳转
	String weektime;//规整 预约时间显示
	/**
	 * Wheel indices and values from the last time selection. They are passed back to the time
	 * dialog so it reopens at the previous choice, and forwarded to the route screen.
	 */
	private int mDataSelect = 0;
	private int mHourSelect = 0;
	private int minuteSelect = 0 ;
	private String mDataSelectValue = "";
	private String mHourSelectValue = "";
	private String mMinuteSelectValue = "";
	/**
	 * Booking rules for the current city. Set to null on load failure, so the dialog and the route
	 * screen get null rather than rules from another city.
	 */
	private AppointTime appointTime; //预约时间bean
	private TipDialog tipDialog;
	/**
	 * True until the first non-zero location fix has been handled; that fix alone recenters the
	 * map.
	 */
	private boolean needLocation = true;
	private VipUser vipUser;
	private String city;
	private String curvhicletypeid;
	private NearByRecommendBean.PoiList startPlace;
	private NetcarReachPlaceBean.ReachPoiList reachPlace;
	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int CODE_START_PLACE = 100;//搜索出发地
	private static final int CODE_REACH_PLACE = 101;//搜索目的地
	private static final int CODE_LOGIN = 99;//登录
	public static final int CODE_ORDER_CAR = 80;//下单成功
	public static final int CODE_WAIT_CAR = 60;//待接单
	LoginInfoBean getloginInfoBean;

	private SafeCenterDialog safeCenterDialog;//安全中心弹出框
	@TAInject
	private TextView tv_cancel;//取消安全中心弹出框

	private ProgressDialog unfinishProgressDialog;
	/**
	 * Result of the last addCenterMarker call. While it is false, a failed validation redraws the
	 * center marker at defaultLocation.
	 */
	private boolean mapSuccess; // 是否成功显示地图
	private int cameraMoves; // moveCameraTo calls so far: only the latest one reattaches the camera listener
	/**
	 * The camera listener clears the pickup text while the map is dragged and starts a new lookup
	 * once the drag ends. moveCameraTo detaches it during moves made in code.
	 */
	private AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
		//改变过程中
		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
			tv_departcity.setText("");
		}

		// 改变结束
		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			LatLng latlng = cameraPosition.target;
            if (isMoveDotMaker) {
                // Formats both coordinates with six decimals, for example 39.904172. The early
                // return therefore matches only if currentLocation was stored with exactly six
                // decimals; any other stored format falls through to a reload.
                DecimalFormat df = new DecimalFormat("#.000000");
                if (!TextUtils.isEmpty(currentLocation)) {
                    try {
                        String[] latLngLocation = currentLocation.split(",");
                        if (latLngLocation != null && latLngLocation.length == 2) {
                            if (df.format(latlng.latitude).equals(latLngLocation[0])
                                    && df.format(latlng.longitude).equals(
                                    latLngLocation[1])) {
                                return;
                            }
                        }

                    } catch (Exception e) {
                        loadCityInfo(LocationHelper.joinCoordinates(latlng.latitude, latlng.longitude), null, false);
                    }
                }

                // Reached when currentLocation is empty or the camera target differs from it. The
                // lookup is not a refresh, so an existing center marker is kept and only the
                // camera is recentered.
                loadCityInfo(LocationHelper.joinCoordinates(latlng.latitude, latlng.longitude), null, false);
            }
		}
	};

	@Override
	protected void onLeftButtonClick(TextView leftButton) {
		//来源 快车 或者 特大用车 - 拖动纠正上车点地图，点返回后重定位，不退出该页面
		handleBackAction();
	}

	/** 处理左侧返回按钮事件 */
	private void handleBackAction() {
		// Re-enables reloads on drag before deciding whether to leave or stay.
		isMoveDotMaker = true;
		// 实时用车/预约用车
		if (CarType == 1 || CarType == 2) {

			// Not coming from another screen, so back leaves as usual. Otherwise the map recenters
			// on the user, the pickup and destination layout is shown again and the destination
			// text is cleared.
			if (!isSelectCarType) {

				super.onLeftButtonClick(btn_left);

			} else {
				startLocation();
				locateCurrentPosition();
				ll_depart_reach_layout.setVisibility(View.VISIBLE);
				isSelectCarType = false;
				tv_reachcity.setText("");
			}

		} else {
			super.onLeftButtonClick(btn_left);
		}
	}
	@Override
	public void initPage(Bundle savedInstanceState) {
		// Reads VipUser only when AppState.isFirstLaunch is true. The map must be set up before
		// EventBus registration so that event handlers find aMap ready.
		setTitle(null);
		setContentView(R.layout.activity_netcar_index);
		if(AppState.isFirstLaunch){
			vipUser = MyApplication.getConfigStore().getConfig(VipUser.class);
		}
		initMapAndRouteLine(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	/**
	 * 获取路线id
	 */
	private void loadRouteLineId() {
		// NetcarApi is created lazily here and in each loader below; whichever loader runs first
		// creates the shared instance.
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		// A successful reply is cast to a String and kept as routelineid. Failures are ignored, so
		// routelineid stays null.
		netcarServer.queryStrategy(new ResultHandler() {

			@Override
			protected void handleFailMessage(String failMsg) {

			}

			@Override
			protected void handleSuccessMessage(Object obj) {
				String routelineid = (String) obj;
				setRouteLineId(routelineid);
			}

			protected void setRouteLineId(String routelineid) {
				NetCarIndexActivity.this.routelineid = routelineid;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Removes the car markers before the activity goes away. Unregistering here matches the
		// register call in initPage.
		if (netCarIndexMovingPointUtil != null) {
			netCarIndexMovingPointUtil.clearMarkers();
		}

		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	private void initProgressDialog() {
		unfinishProgressDialog = new ProgressDialog(this);
	}


	/**
	 * 加载预约时间规则
	 */
	private void loadAppointTime(String stationid) {
		// Callers pass a city name as the argument. It is forwarded to getAppointTime unchanged.
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		netcarServer.getAppointTime(stationid,new ResultHandler() {

			@Override
			protected void handleFailMessage(String failMsg) {

				// Shows the error and drops any earlier rules so they are not reused for a
				// different city.
				MyApplication.showToast(failMsg);
				appointTime = null;
			}

			@Override
			protected void handleSuccessMessage(Object obj) {
				AppointTime appointTime = (AppointTime) obj;
				setAppointTime(appointTime);
			}

			protected void setAppointTime(AppointTime appointTime) {
				NetCarIndexActivity.this.appointTime = appointTime;
			}
		});
	}

	/**
	 * If the map fragment is not found, aMap stays null. The camera listener is attached before
	 * location starts so the first fix is handled.
	 */
	protected void initMap(Bundle savedInstanceState) {
		mMapView = (TextureSupportMapFragment) getSupportFragmentManager().findFragmentById(
                R.id.map);
		if (mMapView == null) {
			return;
		}

		aMap = mMapView.getMap();

		aMap.getUiSettings().setGestureScaleByMapCenter(true);
		aMap.setOnCameraChangeListener(onCameraChangeListener);
		

		startLocation();

		// Marker taps go to handleMarkerClick.
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker arg0) {
				return handleMarkerClick(arg0);
			}
		});

	}
	
	/**
	 * 
	 * @return 返回true表示本身覆盖物点击事件处理完成
	 */
	private boolean handleMarkerClick(Marker marker){
		
		 // Every branch returns true, so the click always counts as handled. Only markers that
		 // carry a ValidateCityOpenedBean.PoiList (attached in addPoiMarker) do anything; the
		 // center marker carries no object.
		 if(marker==null){
			 return true;
		 }
		
		 if(marker.getObject()==null){
			 return true;
		 }
		 
		 ValidateCityOpenedBean.PoiList poi = null;
		 
		 if (marker.getObject() instanceof ValidateCityOpenedBean.PoiList) {
			poi = (ValidateCityOpenedBean.PoiList)marker.getObject();
		 }
		 if(poi==null){
			 return true;
		 }
		 
		// moveCameraTo detaches the camera listener, so this jump does not start a lookup.
		// startPlace is filled from the tapped point directly instead.
		if(poi!=null && !TextUtils.isEmpty(poi.location)){
			// 移动摄像头到当前选中的点
			moveCameraTo(poi.location);
		}
		 
		// A tapped service point counts as a served location, so destination selection is allowed.
		isOpenCity=true;
		     //保存点击点
		     if (startPlace == null) {
		    	 startPlace = new NearByRecommendBean.PoiList();
		     }

			startPlace.cityname = poi.cityname;
			startPlace.citycode = poi.citycode;

			startPlace.location = poi.location;
			 startPlace.address = StringUtils.nullToEmpty(poi.name);
		 
		
		return true;
	}




	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new bubble is inflated on every call, and the two text fields are rebound to it so
		// that updateInfoWindow can change the bubble that is showing.
		LinearLayout info = (LinearLayout) View.inflate(this, R.layout.item_netcar_mapinfowindow, null);//this得到是上下文
		info.setBackgroundResource(R.drawable.map_netcar);//设置背景
		info.setGravity(Gravity.CENTER);
		info.setPadding(25, 0, 25, 10);//-10 一下距离全部是像素；
		tv_netcar_time = (MyTimeTextView)info.findViewById(R.id.tv_netcar_time);
		tv_netcar_info = (TextView) info.findViewById(R.id.tv_netcar_info);
		tv_netcar_time.setVisibility(View.GONE);
		updateInfoWindow();
		return info;
	}

	private void updateInfoWindow(){
		// Does nothing until getInfoWindow has run. With a car nearby, the time view shows
		// infoText and the label shows "上车"; with no car, the label shows infoText and the time
		// view stays hidden.
		if(tv_netcar_info!=null && tv_netcar_time!=null){
			tv_netcar_time.setVisibility(View.GONE);
			if(haveCar){
				tv_netcar_time.setVisibility(View.VISIBLE);
				tv_netcar_time.setText(infoText);
				tv_netcar_info.setText("上车");
			}else{
				tv_netcar_info.setText(infoText);
			}
		}
	}

	private void startLocation() {
		// Request code 1111 ties this request to onGranted and onDenied. Permissions are checked
		// on getParent(), and without them the method returns before touching the map.
		String[] permissionArray = new String[] {
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION };
		boolean hasPermissions = PermissionUtils.checkPermissions(
				getParent(), permissionArray);
		if (!hasPermissions) {
			PermissionUtils.requestPermissions(getParent(),
					permissionArray, 1111);
			return;
		}
		tv_departcity.setText(getString(R.string.wyc_index_getlocation));
		LocationHelper.enableMyLocation(aMap, this);
	}
	@Override
	public void onGranted(int requestCode) {
		// Permission granted: retries startLocation, which now passes the check.
		super.onGranted(requestCode);
		if (requestCode == 1111) {
			startLocation();
		}
	}
	@Override
	public void onDenied(int requestCode) {
		// Permission refused: falls back to the fixed default coordinates. currentLatLng is set so
		// recentering still works, and the city is loaded as a refresh so the center marker is
		// redrawn.
		super.onDenied(requestCode);
		if (requestCode == 1111) {
			currentLatLng = new LatLng(39.904172, 116.407417);
			LatLng target = LocationHelper.parseLatLng("39.9041720000,116.4074170000");
			CustomLatLng customLatLng = new CustomLatLng(target, true);
			EventBus.getDefault().post(customLatLng);
			loadCityInfo("39.9041720000,116.4074170000", null, true);
		}
	}
	@Override
	public void onMyLocationChange(Location location) {
		// A fix with a zero latitude or longitude counts as no fix. It is not stored in
		// AppState.currentLocation or currentLatLng.
		amapLocation = new AMapLocation(location);

		if(amapLocation != null) {
			if (location.getLongitude() != 0 && location.getLatitude() != 0) {
				AppState.currentLocation = amapLocation;
				currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			}
		}

		// Only the first non-zero fix after needLocation is set moves the camera and posts the
		// position. Later fixes just update currentLatLng.
		if (!needLocation || location.getLongitude() == 0 || location.getLatitude() == 0) {
			return;
		}
		LatLng target = LocationHelper.parseLatLng(amapLocation.getLatitude()+","+amapLocation.getLongitude());
		CustomLatLng customLatLng = new CustomLatLng(target, true);
		EventBus.getDefault().post(customLatLng);

		if (location != null) {
			// needLocation is cleared before locateCurrentPosition, so later fixes only update
			// currentLatLng. locateCurrentPosition then reloads the city as a refresh.
			needLocation = false;
			locateCurrentPosition();
		} else {
			tv_departcity.setText(getString(R.string.wyc_index_getlocation));
		}
	}

	@Override
	public void setListenerAction(View v) {
		int id = v.getId();
		switch (id) {
		// Ride now: sets CarType 1 and hides the time row. The booking case sets CarType 2, shows
		// the time row and clears the destination text.
		case R.id.tv_now://现在用车
			CarType = 1;
			tv_appointment.setBackground(null);
			tv_now.setBackground(getResources().getDrawable(R.drawable.shape_netcar_rectangle_radiu));
			ll_selecttime.setVisibility(View.GONE);
			tv_now.setTextColor(getResources().getColor(R.color.common_text));
			tv_appointment.setTextColor(getResources().getColor(R.color.common_text_gray));

			break;
		case R.id.tv_appointment://预约用车
			CarType = 2;
			tv_reachcity.setText("");
			tv_now.setBackground(null);
			tv_appointment.setBackground(getResources().getDrawable(R.drawable.shape_netcar_rectangle_radiu));
			ll_selecttime.setVisibility(View.VISIBLE);

			tv_now.setTextColor(getResources().getColor(R.color.common_text_gray));
			tv_appointment.setTextColor(getResources().getColor(R.color.common_text));
			break;
		case R.id.image_location://重新定位
			locateCurrentPosition();
			break;
			case R.id.rv_departcity://上车地点
			case R.id.tv_departcity://上车地点

				// Builds a fresh startPlace from the last validation reply's city center, or from
				// currentLocation and city when no reply exists yet. The search screen's result
				// comes back as CODE_START_PLACE.
				startPlace = new NearByRecommendBean.PoiList();
				if (mValidateCityOpenedBean!=null) {

					startPlace.location = mValidateCityOpenedBean.centerCityLocation;

					if(mValidateCityOpenedBean.city!=null){
						startPlace.cityname = mValidateCityOpenedBean.city.cityname;
					}

				} else {
					startPlace.location = currentLocation;
					startPlace.cityname = city;
				}

				Intent intent = new Intent(NetCarIndexActivity.this,NetCarStartPlaceActivity.class);
				intent.putExtra("location",startPlace.location);
				intent.putExtra("cityname",startPlace.cityname);
				startActivityForResult(intent, CODE_START_PLACE);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


			break;
			case R.id.ll_reachcity:
			case R.id.tv_reachcity:
				// A destination needs a served city and a real pickup address: the text must be
				// non-empty, must not be either placeholder, and startPlace must be set.
				if(!isOpenCity) {
					MyApplication.showToast("当前城市暂未开通服务，敬请期待");
					return;
				}
				if(StringUtils.isNotEmpty(tv_departcity.getText().toString())
						&& !getStartPlaceMsg.equals(tv_departcity.getText().toString())
						&& !getStartPlaceFailMsg.equals(tv_departcity.getText().toString())
						&& startPlace != null) {
					intent = new Intent(NetCarIndexActivity.this,NetCarReachPlaceActivity.class);
					intent.putExtra("location",startPlace.location);
					intent.putExtra("cityname",startPlace.cityname);
					startActivityForResult(intent, CODE_REACH_PLACE);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					MyApplication.showToast("请选择上车地点");
				}
				
				break;
			case R.id.ll_taxi://拼车
				MyApplication.showToast("该城市尚未开通拼车业务");
				break;
			case R.id.img_user:

				startTargetActivity(PersonalcenterActivity.class);


			break;
			case R.id.imageview_safecenter://安全中心
				showSafeCenterDialog();
				break;
			case R.id.ll_not_realname://实名认证
				startTargetActivity(AuthenActivity.class);
				break;
			case R.id.tv_yydc://预约打车
			case R.id.ll_selecttime://预约打车
				// The time dialog is created once. The previous selection is passed in so the
				// wheels reopen where they were left, and the choice is returned through
				// dialogShow.
				if (myDialogPresent==null) {
					myDialogPresent = new MyDialogPresent(NetCarIndexActivity.this);
					myDialogPresent.setMyDialogPresent(dialogShow);
				}
				myDialogPresent.toshowCitycarSelectTimeDialog(false, mHourSelect,  mDataSelect,  minuteSelect,
						mHourSelectValue,  mDataSelectValue, mMinuteSelectValue, appointTime);
				break;
			default:
				break;
		}
		
	}
	/**
	 * starttrip is split as "first,second", and the text after the first space of "first" is the
	 * time. For "A B,C", selectdate is "A B", weektime is "C" and the button shows "C B". Input
	 * without a comma, or without a space in its first part, throws.
	 */
	OrderEvaluateCallback dialogShow = new OrderEvaluateCallback() {

		@Override
		public void onEvaluate(String starttrip, int mDataSelect,
							   int mHourSelect, int minuteSelect, String mDataSelectValue,
							   String mHourSelectValue, String mMinuteSelectValue) {

			//用车时间
			selectdate = starttrip.split(",")[0];
			weektime = starttrip.split(",")[1];
			String timre = selectdate.split(" ")[1];
			tv_yydc.setText(weektime + " " + timre);
			NetCarIndexActivity.this.mDataSelect = mDataSelect;
			NetCarIndexActivity.this.mHourSelect = mHourSelect;
			NetCarIndexActivity.this.minuteSelect = minuteSelect;
			NetCarIndexActivity.this.mDataSelectValue = mDataSelectValue;
			NetCarIndexActivity.this.mHourSelectValue = mHourSelectValue;
			NetCarIndexActivity.this.mMinuteSelectValue = mMinuteSelectValue;

		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		if (AppState.isDebugMode) {
			ll_depart_reach_layout.setVisibility(View.VISIBLE);
			tv_reachcity.setText(null);
			mMapView.getMap().getUiSettings().setScrollGesturesEnabled(true);
			isSelectCarType = false;
		}
		loadContactState();
		// Paired with LocationHelper.disableMyLocation(aMap) in onPause.
		LocationHelper.enableMyLocation(aMap, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocationHelper.disableMyLocation(aMap);

	}

	/**
	 * 加载城市信息
	 */
	private void loadCityInfo(final String latlng,final String cityName,final boolean isRefresh) {
		// currentLocation is set before the request, so the drag comparison and
		// startPlace.location use the requested point. When called with only a city name,
		// currentLocation becomes null.
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		currentLocation = latlng;
		netcarServer.validateCityOpened(latlng,cityName,new ResultHandler() {

			@Override
			protected void handleFailMessage(String failMsg) {

				MyApplication.showToast(failMsg);
				// On failure, the center marker is redrawn at the default point only if none was
				// drawn successfully yet, or if the lookup was a refresh.
				if (!mapSuccess || isRefresh) {
					addCenterMarker(defaultLocation);
				}
			}

			@Override
			protected void handleSuccessMessage(Object obj) {
				ValidateCityOpenedBean openedBean = (ValidateCityOpenedBean) obj;
				handleCityOpened(openedBean);
			}

			protected void handleCityOpened(ValidateCityOpenedBean openedBean) {

				if(openedBean!=null){
					mValidateCityOpenedBean = openedBean;
					if (openedBean.isOpened) {
						city=openedBean.city.cityname;
						infoText = openedBean.infoText;
						isOpenCity = true;
						// A haveCar value of 0 means no car nearby; any other value means a car is
						// nearby.
						if (openedBean.haveCar == 0) {
							haveCar = false;
						} else {
							haveCar = true;
						}
					} else {
						haveCar = false;
						isOpenCity = false;
						infoText = "当前城市暂未开通";
						MyApplication.showToast(infoText);
					}

					if(startPlace == null) {
						startPlace = new NearByRecommendBean.PoiList();
					}

					// startPlace is overwritten with the reply's city and the requested point
					// whether or not the city is served.
					startPlace.cityname = openedBean.city.cityname;
					startPlace.citycode = openedBean.city.citycode;
					startPlace.location = currentLocation;
					startPlace.address = StringUtils.nullToEmpty(openedBean.currentLocationText);
					startPlace.name = openedBean.currentLocationText;
					tv_departcity.setText(StringUtils.nullToEmpty(openedBean.currentLocationText));

					// Redraws the center and service-point markers, waiting for map layout if the
					// map has not been measured yet.
					refreshMapView(isRefresh,mValidateCityOpenedBean);
					
					if(openedBean.isOpened){
						// On a refresh the old car manager is cleared and dropped, so
						// loadNearbyCars builds a new one.
						if (isRefresh && netCarIndexMovingPointUtil != null) {
							netCarIndexMovingPointUtil.clearMarkers();
							netCarIndexMovingPointUtil = null;
						}
						loadNearbyCars(latlng,null, null);
					}
					updateInfoWindow();
					postLocationEvent(currentLocation);
					// The requested coordinates are copied into the city object before it is
					// posted, so receivers get both the city and the location.
					openedBean.city.location = currentLocation;
					postCityEvent(openedBean.city);

					if (!isinited) {
						loadAppointTime(startPlace.cityname);
						isinited = true;
					}
				}
			}
		});
	}

	/**
	 * 加载附近车辆信息
	 */
	private void loadNearbyCars(String latlng,String radius, String filter) {
		// The only call in this file passes null for radius and filter.
		if (netcarServer == null) {
			netcarServer = new NetcarApi();
		}
		netcarServer.getNearbyCars(latlng, radius, filter, new ResultHandler() {

			@Override
			protected void handleFailMessage(String failMsg) {

			}

			@Override
			protected void handleSuccessMessage(Object obj) {
				NearByCarBean nearByCar = (NearByCarBean) obj;
				handleNearbyCars(nearByCar);
			}

			protected void handleNearbyCars(NearByCarBean nearByCar) {

				// With a non-empty result the car manager is created or updated, then refreshed.
				// An empty result clears the car markers but keeps the manager. A failed request
				// changes nothing.
				if(nearByCar!=null && nearByCar.terminalData!=null && nearByCar.terminalData.results!=null && nearByCar.terminalData.results.size()>0){
					try {
						if(netCarIndexMovingPointUtil==null){
							netCarIndexMovingPointUtil = new CarTrackManager(
									aMap, mContext, nearByCar.serviceId,nearByCar.terminalData.results);
							netCarIndexMovingPointUtil.refreshTerminals();
						}else{
							netCarIndexMovingPointUtil.setServiceId(nearByCar.serviceId);
							netCarIndexMovingPointUtil.setTerminals(nearByCar.terminalData.results);
							netCarIndexMovingPointUtil.refreshTerminals();
						}
					} catch (Exception e) {
						Log.i("woxx", e.getMessage());
					}
				}else{
					if (netCarIndexMovingPointUtil != null) {
						netCarIndexMovingPointUtil.clearMarkers();
					}
				}
			}
		});
	}

	/**
	 * 移动到上车地点
	 */
	private void moveToStartPlace() {
		// Moves the camera with moveCamera directly, without detaching the camera listener as
		// moveCameraTo does. startPlace.location must parse into numeric latitude and longitude.
		if (startPlace != null) {
			tv_departcity.setText(startPlace.name);

			SwLocation sl = LocationHelper.parseSwLocation(startPlace.location);

			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(
					new LatLng(Double.parseDouble(sl.lat), Double.parseDouble(sl.lng)), amapZoom));
			
			aMap.moveCamera(cameraUpdate);
		}
	}

	/**
	 * 重置mapview
	 */
	private void refreshMapView(final boolean isRefresh,final ValidateCityOpenedBean cityOpenedBean) {
		// 若不为0，表示mapview已经加载完毕
		if (mMapView.getView().getMeasuredHeight() != 0
				&& mMapView.getView().getMeasuredWidth() != 0) {
			// updateMapCenter must run first: addCenterMarker clears the map, which would also
			// remove service-point markers drawn before it.
			updateMapCenter(isRefresh,cityOpenedBean);
			updateMarkers(cityOpenedBean.poiList);
		} else {
			// 否则，先加入监听器，待加载完毕后再调用
			mMapView.getView().getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
									// This layout callback removes itself, so both updates run
									// once with this bean.
									mMapView.getView().getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
									updateMapCenter(isRefresh,cityOpenedBean);
									updateMarkers(cityOpenedBean.poiList);
								}

							});
		}
	}

	/**
	 * 如果地图成功，移动到当前位置；否则移动到首个服务点或默认位置并添加中心点标记。
	 */
	private void updateMapCenter(boolean isRefresh,ValidateCityOpenedBean cityOpenedBean) {
		// If a center marker already exists and this is not a refresh, the camera only recenters.
		// Otherwise the pin goes to the first service point (which also becomes currentLocation
		// and the pickup text), then to currentLocation, then to defaultLocation, and the marker
		// is redrawn there.
		if (!isRefresh && mapSuccess
				&& centerMarker != null) {
			moveCameraTo(currentLocation);
        } else {
			String moveToLocaiton = null;
			
			if (cityOpenedBean.poiList != null
					&& cityOpenedBean.poiList.size() > 0) {
				// 当前有数据，默认移动到附近的第一个点上
                String randomLatlng = cityOpenedBean.poiList.get(0).location;
				if (!TextUtils.isEmpty(randomLatlng)) {
					currentLocation = randomLatlng;
					tv_departcity.setText(cityOpenedBean.poiList.get(0).name);
					moveToLocaiton = randomLatlng;
				}
			}

			if (TextUtils.isEmpty(moveToLocaiton)) {
				moveToLocaiton = TextUtils.isEmpty(currentLocation)?defaultLocation:currentLocation;
			}
			
			moveCameraTo(moveToLocaiton);
			mapSuccess = addCenterMarker(moveToLocaiton);
		}
	}
	
	private void moveCameraTo(String location) {
		//禁止镜头改变时调用
		aMap.setOnCameraChangeListener(null);
		CameraUpdate updates =CameraUpdateFactory.newLatLng(LocationHelper.parseLatLng(location)); 
		aMap.moveCamera(updates);
		
		// Reattaches the listener 200 ms later on a Handler bound to the calling thread's looper.
		// Drags that finish inside that window are not reported. A later move's timer takes over,
		// so an earlier one can't reattach the listener before the later move is reported.
		final int move = ++cameraMoves;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				// 恢复镜头改变功能
				if (move == cameraMoves && aMap!=null && onCameraChangeListener!=null) {
					aMap.setOnCameraChangeListener(onCameraChangeListener);
				}
			}
		}, 200);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case CODE_START_PLACE:
				if (data != null) {

					NearByRecommendBean.PoiList selectPlace = (NearByRecommendBean.PoiList) data
							.getSerializableExtra("startplace");

					if (selectPlace == null) {
						break;
					}

					if(selectPlace!=null && startPlace!=null){
						// When a pickup in another city is picked, that city's booking rules are
						// loaded and the booking button is reset. The CityVO is posted with
						// isRefresh false, so onSwitchEvent here ignores it.
						if(!selectPlace.cityname.equals(startPlace.cityname)){
							loadAppointTime(selectPlace.cityname);
							tv_yydc.setText("预约时间");
						}
					}

					startPlace = selectPlace;
					CityVO cityVO = new CityVO();
					cityVO.cityname = startPlace.cityname;
					cityVO.isRefresh = false;
					postCityEvent(cityVO);
					moveToStartPlace();
				}
				break;
			case CODE_REACH_PLACE:
				if (data != null) {
					// Opening the route screen requires a destination with a name. selectdate and
					// weektime are added only for bookings, while the other selection state is
					// always forwarded.
					reachPlace = (NetcarReachPlaceBean.ReachPoiList) data.getSerializableExtra("reachplace");
					tv_reachcity.setText(reachPlace != null ? reachPlace.name : null);
					if (reachPlace != null && !TextUtils.isEmpty(reachPlace.name)) {
						Intent itn = new Intent(NetCarIndexActivity.this,NetCarPlanRouteActivity.class);
						itn.putExtra("currentLatLng", currentLatLng);
						itn.putExtra("carType", CarType);
						itn.putExtra("hasContact", hasContact);
						itn.putExtra("startPlace", startPlace);
						itn.putExtra("reachPlace", reachPlace);
						if (CarType == 2) {
							itn.putExtra("selectdate", selectdate);
							itn.putExtra("weektime", weektime);
						}
						itn.putExtra("appointTime", appointTime);
						itn.putExtra("mDataSelect", mDataSelect);
						itn.putExtra("mHourSelect", mHourSelect);
						itn.putExtra("minuteSelect", minuteSelect);
						itn.putExtra("mDataSelectValue", mDataSelectValue);
						itn.putExtra("mHourSelectValue", mHourSelectValue);
						itn.putExtra("mMinuteSelectValue", mMinuteSelectValue);
						startActivity(itn);
					}
					
				}
				break;
			default:
				break;
		}
		
	}
	//定位到当前位置
	private void locateCurrentPosition() {
		// Builds a new CityCarMapHelper on each call. With no fix yet it only shows a toast.
		// Otherwise it moves the camera and reloads as a refresh, so the pin then moves to the
		// first service point if there is one.
		CityCarMapHelper helper = new CityCarMapHelper(mContext);
		helper.initLocationMap(this, this);
		if (currentLatLng==null ) {
			MyApplication.showToast("定位信号弱，请重新获取当前位置");
		} else {
			CameraUpdate update;
			try {
				update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(
						currentLatLng, amapZoom));
				aMap.moveCamera(update);

				loadCityInfo(currentLatLng.latitude+","+currentLatLng.longitude, null, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showSafeCenterDialog(){
		// If AppState.isFirstLaunch is false, requireLogin is called and no dialog is shown. The
		// dialog is created once; the home layout is hidden while it shows, and
		// closeOnClickListener shows it again.
		UserInfo userInfo = MyApplication.getConfigStore().getConfig(UserInfo.class);
		boolean isRecording = MyApplication.getConfigStore().getBoolean("whetherRecording",false);
		if(!AppState.isFirstLaunch){
			requireLogin();
		}else {
			if(safeCenterDialog==null){
				safeCenterDialog = new SafeCenterDialog(NetCarIndexActivity.this, outClickListener);
			}
			safeCenterDialog.show();
			ll_index_layout.setVisibility(View.GONE);
			// hasContact comes from the last loadContactState. Authentication counts as done when
			// the stored user has a non-empty idnum.
			safeCenterDialog.setContactShow(hasContact);
			if(userInfo!=null && StringUtils.isNotEmpty(userInfo.idnum)){
				safeCenterDialog.isAuthentication(true);
			}else {
				safeCenterDialog.isAuthentication(false);
			}
			safeCenterDialog.isJourneyRecording(isRecording);
			// Replaces the listener given to the constructor with one that opens the matching
			// screens. This happens on every show.
			safeCenterDialog.setOutClickListener(new SafeCenterDialog.OutClickListener() {//点击事件
				@Override
				public void settingContactTopOnClickListener(LinearLayout utm) {
				}
				@Override
				public void shareOnClickListener() {
					Intent j = new Intent(NetCarIndexActivity.this,JourneyShareActivity.class);
					startActivity(j);
				}
				@Override
				public void contactOnClickListener() {
					Intent inten = new Intent(NetCarIndexActivity.this,NetCarAddEmergencyActivity.class);
					startActivity(inten);
				}
				@Override
				public void policeCallOnClickListener() {
					Intent intent = new Intent(NetCarIndexActivity.this,NetCarOnekeyAlarmActivity.class);
					startActivity(intent);
				}
				@Override
				public void closeOnClickListener() {
					ll_index_layout.setVisibility(View.VISIBLE);
				}

				@Override
				public void AuthenticationOnClickListener() {
					Intent i = new Intent( NetCarIndexActivity.this,CertificationActivity.class);
					startActivity(i);
				}

				@Override
				public void NumberProtectOnClickListener() {
					Intent i = new Intent(NetCarIndexActivity.this,NumberProtectActivity.class);
					startActivity(i);
				}

				@Override
				public void JourneyRecordingOnClickListener() {
					Intent i = new Intent(NetCarIndexActivity.this,JourneyRecordingActivity.class);
					startActivity(i);
				}
			});
		}
	}
	private boolean addCenterMarker(String location) {
		// Clears the map before the center marker is added, so every other overlay must be redrawn
		// afterwards. A blank location returns false, which leaves mapSuccess false.
		aMap.clear(true);// 必须清空，然后再更新marker
		if (StringUtils.isBlank(location)) {

			return false;
		} else {
			if (aMap != null && mMapView != null) {

				LatLng latLng = LocationHelper.parseLatLng(location);
				
				MarkerOptions markerOptions = new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.start_icon))
						.position(latLng).title("").snippet("")
						.draggable(false);

				// 在地图上添加覆盖物
				centerMarker = aMap.addMarker(markerOptions);


				// 设置屏幕bottomPadding个像素表示为中心点
				int bottomPadding = CommonUtils.dipToPx(mContext, 125);


				int left = mMapView.getView().getLeft();
				int top = mMapView.getView().getTop();
				int right = mMapView.getView().getRight();
				int bottom = mMapView.getView().getBottom() - bottomPadding;
				int x = (int) (mMapView.getView().getX() + (right - left) / 2);
				int y = (int) (mMapView.getView().getY() + (bottom - top) / 2);

				centerMarker.setPositionByPixels(x, y);
				aMap.setPointToCenter(x, y);

				centerMarker.setToTop();
				aMap.setInfoWindowAdapter(this);
				centerMarker.showInfoWindow();

				return true;
			}

			return false;
		}

	}


	private void initMapAndRouteLine(Bundle savedInstanceState) {
		// Order: progress dialog, then map and location, then the route id request.
		initProgressDialog();
		initMap(savedInstanceState);
		loadRouteLineId();
	}

	private void loadContactState(){
		// When AppState.isFirstLaunch is false, hasContact is cleared without a request. A failed
		// request keeps the previous value.
		if(!AppState.isFirstLaunch){
			hasContact = false;
		}else{
			if (netcarServer == null) {
				netcarServer = new NetcarApi();
			}
			netcarServer.getContacts(new ResultHandler() {
				@Override
				protected void handleFailMessage(String failMsg) {
				}

				@Override
				protected void handleSuccessMessage(Object obj) {
					ContactRealutBean contactRealutBean = (ContactRealutBean) obj;
					updateContactState(contactRealutBean);
				}

				protected void updateContactState(ContactRealutBean contactRealutBean) {

					if (contactRealutBean != null && contactRealutBean.contactList != null
							&& contactRealutBean.contactList.size() > 0) {
						hasContact = true;
					} else {
						hasContact = false;
					}

				}
			});
		}
	}



	/**
	 * Only closing does anything here: it shows the home layout again. showSafeCenterDialog
	 * replaces this listener with one that navigates.
	 */
	private SafeCenterDialog.OutClickListener outClickListener = new SafeCenterDialog.OutClickListener() {

		@Override
		public void shareOnClickListener() {

		}

		@Override
		public void settingContactTopOnClickListener(LinearLayout utm) {


		}

		@Override
		public void policeCallOnClickListener() {

		}

		@Override
		public void NumberProtectOnClickListener() {

		}

		@Override
		public void JourneyRecordingOnClickListener() {

		}

		@Override
		public void contactOnClickListener() {

		}

		@Override
		public void AuthenticationOnClickListener() {

		}

		@Override
		public void closeOnClickListener() {
			ll_index_layout.setVisibility(View.VISIBLE);
		}
	};

	private void updateMarkers(List<ValidateCityOpenedBean.PoiList> data ){
		// 附近推荐: 如果之前有图标，则先删除
		if (markers==null) {
			markers= new ArrayList<Marker>(0);
		}else {
				for (Marker marker :markers) {
					marker.remove();
				}
		}
		
		if (data!=null) {
			for (ValidateCityOpenedBean.PoiList item : data) {
				addPoiMarker(item);
			}
		}
	}
	
	/**
	 * 添加服务点标记
	 * 
	 * @param item
	 *            布点数据对象
	 */
	private void addPoiMarker(ValidateCityOpenedBean.PoiList item ) {
		// Each marker is given its poi object so handleMarkerClick can read it. Errors while
		// parsing a location are caught, so one bad point does not stop the rest.
		try {
			if (item == null || aMap == null) {
				return;
			}

			Marker marker = createMarker(item.name,
					LocationHelper.parseLatLng(item.location));

			markers.add(marker);
			if (marker != null) {
				marker.setObject(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public Marker createMarker(String text, LatLng position) {
		if (this.aMap == null) {
			return null;
		}
		MarkerOptions markerOpt = new MarkerOptions();
		markerOpt.position(position);
		markerOpt.icon(BitmapDescriptorFactory.fromView(createMarkerView(text)));
		Marker item = this.aMap.addMarker(markerOpt);
		item.setClickable(true);
		// Anchored at the horizontal center, 35% down from the top of the icon.
		item.setAnchor(0.5f, 0.35f);
		return item;
	}

	public View createMarkerView(String text) {

		View point = LayoutInflater.from(mContext).inflate(
				R.layout.netcar_icon_point, null);
		TextView mTextView = (TextView) point.findViewById(R.id.tv_name);
		mTextView.setText(text);

		// The label is hidden below zoom 13. This is decided once, when the icon bitmap is made;
		// the label only changes when markers are rebuilt.
		if (aMap != null) {
			float zoom = aMap.getCameraPosition().zoom;
			if(zoom < 13) {
				mTextView.setVisibility(View.GONE);
			} else {
				mTextView.setVisibility(View.VISIBLE);
			}
		}
		return point;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSwitchEvent(CityVO city) {
		// 切换城市
		if (city.switchCity && city.isRefresh) {
			reachPlace = null;
			tv_reachcity.setText(null);
			loadCityInfo(null,city.cityname, true);
			loadAppointTime(city.cityname);
			tv_yydc.setText("预约时间");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshMap(AMapLocation location) {
		// Only location type 0 is handled. It counts as a refresh, and resets the destination and
		// booking rules, only when its city differs from the pickup's city.
		if(location.getLocationType() == 0) {
			boolean isRefresh = false;
			String cityName = location.getCity();
			if(startPlace != null && !TextUtils.isEmpty(cityName) && !cityName.equals(startPlace.cityname)) {
				isRefresh = true;
				reachPlace = null;
				tv_reachcity.setText(null);
				loadAppointTime(cityName);
				tv_yydc.setText("预约时间");
			}
			loadCityInfo(LocationHelper.joinCoordinates(location.getLatitude(), location.getLongitude()), null, isRefresh);
		}
	}


	public void postLocationEvent(String location) {
		// 仅在首页标签选中时发送
		if(HomeGroupActivity.CURRENT_CLICK_SELECTED == 0) {
			LatLng target = LocationHelper.parseLatLng(location);
			CustomLatLng customLatLng = new CustomLatLng(target, true);
			EventBus.getDefault().post(customLatLng);
		}
	}

	public void postCityEvent(CityVO cityVO) {
		if(HomeGroupActivity.CURRENT_CLICK_SELECTED == 0) {
			EventBus.getDefault().post(cityVO);
		}
	}
}
