/*
 * Displays one city-car order: it loads the order through a presenter, switches the title, tip bar
 * and bottom panels by order status, and draws the start and end markers on an AMap view. The
 * presenter calls back with sendDetailMes for the order and with setdpMes for driver positions, so
 * sendDetailMes should come first, because later steps read orderDetail, startCoordinate and
 * endCoordinate. Driver positions trigger asynchronous AMap drive-route searches whose results
 * fill points and routeLinePoints, drive the smooth-moving car marker and redraw route polylines.
 * Two main-thread handlers chain the follow-up route search and remove superseded polylines, and
 * the car marker's info window reads the shared alldistance and alltime values.
 */
package cn.ixmelia.phone.citycar.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseMapActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.citycar.bean.DriverPositionResponse;
import cn.ixmelia.phone.citycar.bean.OrderDetail;
import cn.ixmelia.phone.citycar.present.ICityCarOrderDetailPresent;
import cn.ixmelia.phone.citycar.present.ICityCarOrderEvaluatePresent;
import cn.ixmelia.phone.citycar.present.ICityCarOrderMesPresent;
import cn.ixmelia.phone.citycar.present.impl.CityCarOrderDetailPresent;
import cn.ixmelia.phone.citycar.present.impl.CityCarOrderEvaluatePresent;
import cn.ixmelia.phone.citycar.view.CityCarMapHelper;
import cn.ixmelia.phone.citycar.view.OrderEvaluate;
import cn.ixmelia.phone.citycar.view.OrderMes;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.bean.CoordinateBean;
import cn.ixmelia.phone.netcar.bean.Orderstatus;
import cn.ixmelia.phone.netcar.ui.NetCarAddEmergencyActivity;
import cn.ixmelia.phone.netcar.ui.NetCarOnekeyAlarmActivity;
import cn.ixmelia.phone.oldmancar.view.SafeCenterDialog;
import cn.ixmelia.phone.netcar.view.ShareGuideDialog;
import cn.ixmelia.phone.ui.HomeActivity;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.ui.AuthenActivity;
import cn.ixmelia.phone.user.ui.JourneyRecordingActivity;
import cn.ixmelia.phone.user.ui.JourneyShareActivity;
import cn.ixmelia.phone.user.ui.NumberProtectActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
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
import com.amap.api.services.route.WalkRouteResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class CityCarOrderDetailActivity extends BaseMapActivity implements ICityCarOrderDetailPresent.ICityCarOrderdetailView, AMapLocationListener, AMap.OnMyLocationChangeListener {
	/*界面*/
	private TextView tv_tip;
	/**
	 * Bottom panel that shows order and bill information; it and view_evaluate are shown one at a
	 * time.
	 */
	OrderMes view_ordermes;
	OrderEvaluate view_evaluate;
	/**
	 * In the trip-ended, not-yet-rated state this flag flips on each refreshByStatus call, so
	 * successive refreshes alternate between the evaluation panel and the bill panel.
	 */
	boolean isshowdrivermes = true;
	boolean showevaluate = false;
	boolean showdetailmes = false;
	String orderno;
	private String classFrom;
	/**
	 * Display code passed to view_ordermes.setMes; refreshByStatus derives it from the server
	 * status, for example status "4" gives "3" and status "10" gives "2".
	 */
	String ordershowStauts;
	MyLocationStyle myLocationStyle;
	OrderDetail orderDetail;
	private Marker endMarker;
	private Marker startMarker;
	ProgressDialog progressDialog;
	/**
	 * Parsed from orderDetail.origin and destination in updateMarkers; the route and camera code
	 * reads them afterwards, so they stay null until the first order detail arrives.
	 */
	CoordinateBean startCoordinate;
	CoordinateBean endCoordinate;
	SmoothMoveMarker smoothMarker;
	/**
	 * Total slide time handed to the smooth marker and used as the numerator of canvaLineWaittime.
	 */
	private static final int moveingDuration = 0;
	DriverPositionResponse driverPositionResponse;
	long canvaLineWaittime = 0;
	/**
	 * Marker titles that tag which marker an info window belongs to; buildInfoWindow builds a view
	 * only for WINDOW_CAR.
	 */
	private final String WINDOW_START = "0";
	private final String WINDOW_CAR = "1";
	private RelativeLayout rl_topmes;
	private float defalutScale;
	private boolean isScaleCar = false, isScaleStart = false;
	boolean iscanvaStartEndPoint = false;
	private boolean hasContact = false;
	/**
	 * Flattened driving path from the driver's previous position to the current one, rebuilt in
	 * each route callback and animated by startCarMove.
	 */
	volatile List<LatLng> points = new ArrayList<>();
	/**
	 * Holds the driver's last two positions: index 0 is the previous fix and index 1 is the
	 * current one.
	 */
	List<LatLng> pointsDP = new ArrayList<>();
	/**
	 * Route length in metres and duration in whole minutes from the latest route search, shown by
	 * the car's info window.
	 */
	float alldistance;
	double alltime;
	/**
	 * Points of the route line currently being drawn, either driver to destination or driver to
	 * pick-up point.
	 */
	List<LatLng> routeLinePoints = new ArrayList<>();
	/**
	 * Two polylines used in turn so that a new route is drawn before the old one is removed.
	 */
	Polyline polyline, polylinetwo;
	PolylineOptions polylineOptions;
	private SafeCenterDialog safeCenterDialog;
	private ShareGuideDialog shareGuideDialog;
	private AMapLocationClient locationClient = null; ////定位对象
	private AMapLocationClientOption locationOption = null; ////定位参数

	@Override
	public void initPage(Bundle savedInstanceState) {
		/*初始化基本信息*/
		setTitleAndButtonIcons("订单详情", R.drawable.back, 0);
		setContentView(R.layout.activity_city_car_order_detail);
		initViews();
		initPresenters();
		setupMap(savedInstanceState);
	}

	/**
	 * 初始化界面组件。
	 */
	private void initViews() {
		tv_tip = findViewById(R.id.tip);
		// Both panels start hidden, and refreshByStatus makes the right one visible once the order
		// status is known.
		view_ordermes.setVisibility(View.GONE);
		view_evaluate.setVisibility(View.GONE);
	}

	private void setupLocationMap() {
		// The helper receives this activity as both callbacks; startLocation does nothing until
		// setupMap has created locationClient.
		CityCarMapHelper cityCarMapHelper = new CityCarMapHelper(mContext);
		cityCarMapHelper.initLocationMap(this, this);
		startLocation();
	}

	@Override
	public void onGranted(int groupCode) {
		super.onGranted(groupCode);
		// Location starts only after the base class reports permission group 1111 as granted;
		// other groups are only passed to the superclass.
		if (groupCode == 1111) {
			startLocation();
		}
	}

	/**
	 * 开始定位。
	 */
	private void startLocation() {
		if (null != locationClient) {
			locationClient.startLocation();
		}
	}

	/**
	 * 停止定位。
	 */
	private void stopLocation() {
		if (null != locationClient) {
			locationClient.stopLocation();
		}
	}

	ICityCarOrderDetailPresent iCityCarOrderDetailPresent;
	ICityCarOrderEvaluatePresent iCityCarOrderEvaluatePresent;

	/**
	 * 初始化Presenter。
	 */
	private void initPresenters() {
		// The order number comes from the launching intent and is shared by both presenters and by
		// the web-page URLs built in openWebPage.
		orderno = getIntent().getStringExtra("orderno");
		classFrom = getIntent().getStringExtra("classFrom");
		iCityCarOrderEvaluatePresent = new CityCarOrderEvaluatePresent(this, orderno, ipCitycarOrderEvaluate);
		iCityCarOrderDetailPresent = new CityCarOrderDetailPresent(this, orderno);
		// The view must be attached before onCreate and the first searchOrderDetail, so the
		// presenter can deliver sendDetailMes and setdpMes to this activity.
		iCityCarOrderDetailPresent.setIView(this);
		iCityCarOrderDetailPresent.onCreate();
		iCityCarOrderDetailPresent.searchOrderDetail();
		view_ordermes.init(ipCityCarOrderMes);
		view_evaluate.setPresent(iCityCarOrderEvaluatePresent);
		view_evaluate.setiViewCitycarEvaluate(iViewCitycarEvaluate);
	}

	@Override
	public void onBackPressed() {
		// When the page was opened straight after filling an order, Back goes to the home screen
		// instead of returning to the order form.
		if ("orderFill".equals(classFrom)) {
			returnToHomeClearTop();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onLeftButtonClick(TextView leftButtonIcon) {
		if ("orderFill".equals(classFrom)) {
			returnToHomeClearTop();
		} else {
			super.onLeftButtonClick(leftButtonIcon);
		}
	}

	private void returnToHomeClearTop() {
		Intent intent = new Intent(this, HomeActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomeActivity from the
		// task, and finish() closes this page as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void setupMap(Bundle savedInstanceState) {
		mMapView = findViewById(R.id.mMapView);
		// Without the map view nothing below can run, so the map and the location client are both
		// skipped.
		if (null == mMapView) return;
		/*初始化地图控制器对象*/
		mMapView.onCreate(savedInstanceState);
		// aMap is created only once, so a second call keeps the first map controller and its
		// style.
		if (aMap == null) {
			aMap = mMapView.getMap();
			UiSettings setting = aMap.getUiSettings();
			setting.setZoomControlsEnabled(false);
			myLocationStyle = new MyLocationStyle();
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
			aMap.setMyLocationEnabled(false);
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_currentlocation));
			myLocationStyle.myLocationType(6);
			// Alpha 0 in both colours makes the accuracy circle around the location icon fully
			// transparent.
			myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
			myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.setMyLocationStyle(myLocationStyle);
			aMap.setInfoWindowAdapter(imageInfoWindowAdapter);
		}
		/*初始化定位*/
		try {
			// If the client cannot be built, locationClient stays null; startLocation,
			// stopLocation and onDestroy check for null and skip it.
			locationClient = new AMapLocationClient(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//设置定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否优先返回GPS定位结果
		locationOption.setGpsFirst(true);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(1000);
		// The 1000 ms interval with GPS-first, high-accuracy mode asks for a fix every second and
		// sends each result to onLocationChanged.
		if (locationClient != null) {
			locationClient.setLocationOption(locationOption);
			locationClient.setLocationListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing both handlers drops queued follow-up route searches, pending polyline removals
		// and the 300 ms camera-fit retries, so none of them run after the map is destroyed.
		iCityCarOrderDetailPresent.onDestory();
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		stopLocation();
		canvaHandler.removeCallbacksAndMessages(null);
		canvalineHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void setdpMes(DriverPositionResponse mdriverPositionResponse) {
		// The response is kept so that fitCameraToRoute can frame the driver's position later.
		this.driverPositionResponse = mdriverPositionResponse;
		/*server请求失败时地图缩放适配*/
		if (driverPositionResponse == null) {
			// A null response means the driver-position request failed; the camera still frames
			// start and end so the map is not left unfitted.
			fitCameraToRoute();
			return;
		}
		// The location string is split at the comma as "latitude,longitude". Only status "10"
		// passes true, which chains a second search from the car to the pick-up point and draws
		// that route line.
		if (driverPositionResponse.orderstatus.equals("10")) { //已接单，司机前往上车点
			/*移动车的位置*/
			drawRouteToDriver(new LatLng(Double.valueOf(driverPositionResponse.location.split(",")[0]),
					Double.valueOf(driverPositionResponse.location.split(",")[1])), true);
		} else if (driverPositionResponse.orderstatus.equals("4")) { //行程中
			/*移动车的位置*/
			drawRouteToDriver(new LatLng(Double.valueOf(driverPositionResponse.location.split(",")[0]),
					Double.valueOf(driverPositionResponse.location.split(",")[1])), false);
			/*行程中显示由司机位置至到达地的路线*/
			drawRouteToDestination(Double.valueOf(driverPositionResponse.location.split(",")[0]),
					Double.valueOf(driverPositionResponse.location.split(",")[1]));
		} else if (driverPositionResponse.orderstatus.equals("9") || driverPositionResponse.orderstatus.equals("3")) { //接驾中和待接驾
			/*移动车的位置*/
			drawRouteToDriver(new LatLng(Double.valueOf(driverPositionResponse.location.split(",")[0]),
					Double.valueOf(driverPositionResponse.location.split(",")[1])), false);
		}
	}

	@Override
	public void sendDetailMes(OrderDetail mOrderDetail) {
		this.orderDetail = mOrderDetail;
		// The camera is fitted before the markers are placed; fitCameraToRoute retries every 300
		// ms until the bottom panel has a measured height.
		fitCameraToRoute();
		updateMarkers(mOrderDetail);
		refreshByStatus();
	}

	private void refreshByStatus() {
		// The tip bar is hidden first and only the statuses that set tip text show it again.
		rl_topmes.setVisibility(View.GONE);
		/*根据状态调整页面显示*/
		switch (orderDetail.status) {
			case "2": //待派单
				view_evaluate.setVisibility(View.GONE);
				view_ordermes.setVisibility(View.VISIBLE);
				setTitleAndButtonIcons("等待派车", R.drawable.back, 0);
				ordershowStauts = "13";
				break;
			case "3": //待接驾
				view_evaluate.setVisibility(View.GONE);
				view_ordermes.setVisibility(View.VISIBLE);
				setTitleAndButtonIcons("等待接驾", R.drawable.back, 0);
				ordershowStauts = "0";
				tv_tip.setText("请在约定时间内到达上车点等待上车，如有问题请联系司机师傅！");
				rl_topmes.setVisibility(View.VISIBLE);
				// While waiting for pick-up or while the driver is on the way, the rider's own
				// location is started and drawn on the map.
				setupLocationMap();
				aMap.setMyLocationEnabled(true);
				break;
			case "4": //行程中
				view_evaluate.setVisibility(View.GONE);
				view_ordermes.setVisibility(View.VISIBLE);
				setTitleAndButtonIcons("行程中", R.drawable.back, 0);
				ordershowStauts = "3";
				/*显示行程中的路线*/
				iCityCarOrderDetailPresent.getDriverRouteline();
				tv_tip.setText("行程已开始，请系好安全带，祝您旅途愉快");
				rl_topmes.setVisibility(View.VISIBLE);
				break;
			case "5": //行程结束
				iCityCarOrderDetailPresent.getDriverRouteline(); /*显示行程结束路线*/
				// Commentstatus "1" means the order is already rated, so the page shows trip
				// details and loads the saved comment instead of the rating form.
				if (orderDetail.commentstatus.equals("1")) { //已经评价了
					setTitleAndButtonIcons("行程详情", R.drawable.back, 0);
					ordershowStauts = "9";
					view_evaluate.setVisibility(View.GONE);
					view_ordermes.setVisibility(View.VISIBLE);
					iCityCarOrderEvaluatePresent.getCommentInfo();
				} else {
					setTitleAndButtonIcons("行程结束", R.drawable.back, 0);
					if (isshowdrivermes) {
						view_evaluate.setVisibility(View.VISIBLE);
						view_ordermes.setVisibility(View.GONE);
						isshowdrivermes = false;
						ordershowStauts = "4";
						if (orderDetail.commentstatus.equals("1")) { //已评价过
							iCityCarOrderEvaluatePresent.getCommentInfo();
						} else { //去评价
							view_evaluate.setViewShow(Orderstatus.evalute_start);
						}
					} else { //显示账单信息
						ordershowStauts = "8";
						view_evaluate.setVisibility(View.GONE);
						view_ordermes.setVisibility(View.VISIBLE);
						isshowdrivermes = true;
					}
				}
				/*移除画的备份*/
				if (polyline != null) {
					polyline.remove();
				}
				/*移除画的路线*/
				if (polylinetwo != null) {
					polylinetwo.remove();
				}
				/*清除画小车的消息*/
				canvaHandler.removeCallbacksAndMessages(null);
				/*移除画的小车*/
				if (smoothMarker != null) {
					smoothMarker.removeMarker();
				}
				break;
			case "6": //行程取消
				view_evaluate.setVisibility(View.GONE);
				view_ordermes.setVisibility(View.VISIBLE);
				setTitleAndButtonIcons("行程详情", R.drawable.back, 0);
				// Isduty "0" selects display code "7" and any other value selects "6" for a
				// cancelled order.
				if ("0".equals(orderDetail.isduty)) {
					ordershowStauts = "7";
				} else {
					ordershowStauts = "6";
				}
				break;
			case "8": //待支付
				view_evaluate.setVisibility(View.GONE);
				view_ordermes.setVisibility(View.VISIBLE);
				setTitleAndButtonIcons("行程详情", R.drawable.back, 0);
				ordershowStauts = "5";
				break;
			case "9": //接驾中
				view_evaluate.setVisibility(View.GONE);
				view_ordermes.setVisibility(View.VISIBLE);
				setTitleAndButtonIcons("接驾中", R.drawable.back, 0);
				ordershowStauts = "0";
				/*司机接驾中，显示当前位置*/
				rl_topmes.setVisibility(View.VISIBLE);
				tv_tip.setText("司机已开始接驾，请做好出行准备，拼车请耐心等待！");
				setupLocationMap();
				aMap.setMyLocationEnabled(true);
				break;
			case "10": //已接单
				view_evaluate.setVisibility(View.GONE);
				view_ordermes.setVisibility(View.VISIBLE);
				setTitleAndButtonIcons("等待接驾", R.drawable.back, 0);
				ordershowStauts = "2";
				break;
		}
		// Runs for every status; a status not listed above keeps the previous ordershowStauts,
		// which starts as null.
		view_ordermes.setMes(orderDetail, ordershowStauts);
	}

	/**
	 * 更新地图上的标记。
	 *
	 * @param orderDetail 订单详情
	 */
	private void updateMarkers(OrderDetail orderDetail) {
		// Origin and destination are parsed again on every order refresh, so the markers follow
		// the latest coordinates.
		startCoordinate = new CoordinateBean(orderDetail.origin);
		endCoordinate = new CoordinateBean(orderDetail.destination);
		/*添加起点Marker*/
		if (null == startMarker) {
			startMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude))));
		} else {
			startMarker.setPosition(new LatLng(Double.parseDouble(startCoordinate.latitude), Double.parseDouble(startCoordinate.longitude)));
		}
		// The start icon is built again on every refresh, so its caption follows the status: "3"
		// and "9" show a black label in the window and other statuses hide it.
		View view_start_show = LayoutInflater.from(this).inflate(R.layout.netcar_icon_start, null);
		TextView address = view_start_show.findViewById(R.id.address);
		address.setText(orderDetail.startaddress);
		address.setVisibility(View.VISIBLE);
		LinearLayout mwindow = view_start_show.findViewById(R.id.window);
		if ("3".equals(orderDetail.status)) {
			TextView tv_text_black = view_start_show.findViewById(R.id.tv_text_black);
			tv_text_black.setText("在这里上车");
			tv_text_black.setTextColor(Color.BLACK);
			mwindow.setVisibility(View.VISIBLE);
		} else if ("9".equals(orderDetail.status)) {
			TextView tv_text_black = view_start_show.findViewById(R.id.tv_text_black);
			tv_text_black.setText("司机接驾中");
			tv_text_black.setTextColor(Color.BLACK);
			mwindow.setVisibility(View.VISIBLE);
		} else {
			mwindow.setVisibility(View.GONE);
		}
		startMarker.setIcon(BitmapDescriptorFactory.fromView(view_start_show));
		/*添加终点Marker*/
		if (null == endMarker) {
			View view = LayoutInflater.from(this).inflate(R.layout.netcar_icon_reach, null);
			TextView endAddress = view.findViewById(R.id.address);
			endAddress.setVisibility(View.VISIBLE);
			endAddress.setText(orderDetail.reachaddress);
			endMarker = aMap.addMarker(new MarkerOptions()
					.position(new LatLng(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude)))
					.icon(BitmapDescriptorFactory.fromView(view)).setInfoWindowOffset(0, -140));
		} else {
			endMarker.setPosition(new LatLng(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude)));
		}
		/*标记起点的标签*/
		startMarker.setTitle(WINDOW_START);
	}

	private View buildInfoWindow(Marker marker) {
		Log.i("yan", "marker_title:" + marker.getTitle());
		View viewWindow = null;
		// Only the car marker gets a view, and only while the order status is "4"; every other
		// case returns null.
		if (WINDOW_CAR.equals(marker.getTitle())) {
			View view_Car_Show = View.inflate(this, R.layout.gps_map_citycar, null);
			RelativeLayout rl_mapinfo_2 = view_Car_Show.findViewById(R.id.rl_mapinfo_1);
			RelativeLayout rl_mapinfo_1 = view_Car_Show.findViewById(R.id.rl_mapinfo_2);
			TextView tv_distance_start = view_Car_Show.findViewById(R.id.tv_distance_start);
			TextView tv_time_start = view_Car_Show.findViewById(R.id.tv_time_start);
			TextView tv_totprice = view_Car_Show.findViewById(R.id.tv_totprice);
			float ftdistance = alldistance / 1000f;
			// The distance is turned into kilometres with one decimal rounded half up, for example
			// 12345 m gives 12.345 and then 12.3.
			float kmDistance = new BigDecimal(ftdistance).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			if (orderDetail.status.equals("4")) { //行程中
				try {
					tv_time_start.setText(String.valueOf(alltime));
					tv_distance_start.setText(String.valueOf(kmDistance));
					rl_mapinfo_2.setVisibility(View.GONE);
					rl_mapinfo_1.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Log.i("yan", e.getMessage());
				}
				viewWindow = view_Car_Show;
			}
		}
		return viewWindow;
	}

	/**
	 * 画司机上一位置至当前位置的线路，用于司机位置变化重新规划路径信息
	 */
	private void drawRouteToDriver(LatLng driver_point, boolean createLine) {
		// The presenter returns the drive mode as a numeric string; an empty value stops all route
		// work, and Integer.valueOf is then used to parse it.
		String driver_route = iCityCarOrderDetailPresent.getDriverRouteline();
		if (StringUtils.isEmpty(driver_route)) return;
		// This keeps pointsDP at exactly two entries. The first call adds the fix twice, giving
		// [p1, p1]. A later call drops index 0 and appends, so [p1, p1] becomes [p1, p2].
		if (pointsDP.size() > 1) {
			pointsDP.remove(0);
		} else {
			pointsDP.add(driver_point);
		}
		pointsDP.add(driver_point);
		LatLonPoint latLonPointS = new LatLonPoint(pointsDP.get(0).latitude, pointsDP.get(0).longitude); //司机上一位置
		LatLonPoint latLonPointE = new LatLonPoint(pointsDP.get(1).latitude, pointsDP.get(1).longitude); //司机当前位置
		RouteSearch.FromAndTo ft = new RouteSearch.FromAndTo(latLonPointS, latLonPointE);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(ft, Integer.valueOf(driver_route), null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		RouteSearch routeSearch = null;
		try {
			routeSearch = new RouteSearch(this);
		} catch (AMapException e) {
			e.printStackTrace();
			return;
		}
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

			}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
				Log.i("yan", "网约车路径规划结果：" + rCode);
				// 1000 is the success code this listener accepts; any other code leaves points and
				// the car unchanged.
				if (rCode == 1000) {
					if (result != null && result.getPaths() != null) {
						synchronized (this) {
							if (result.getPaths().size() > 0) {
								final DrivePath drivePath = result.getPaths().get(0);
								// The path's step polylines are joined in order into one list,
								// replacing the previous leg.
								points.clear();
								for (DriveStep step : drivePath.getSteps()) {
									for (LatLonPoint latLonPoint : step.getPolyline()) {
										LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
										points.add(latLng);
									}
								}
								Log.i("yan", "points:" + points.size());
								// For example, a duration of 0 spread over 50 points gives a wait
								// time of 0; points is known to be non-empty only when a step
								// polyline had points.
								canvaLineWaittime = moveingDuration / points.size();
								startCarMove();
								if (createLine) { //需要时继续规划并绘制路线
									// The message makes canvaHandler plan from the car's position
									// to the pick-up point; it is sent after startCarMove, which
									// creates smoothMarker, and the handler reads that marker's
									// position.
									canvaHandler.sendMessageDelayed(canvaHandler.obtainMessage(), 0);
								}
								Log.i("yan", "路线绘制间隔时间：" + canvaLineWaittime);
							} else if (result != null) {
								result.getPaths();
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
		});
		routeSearch.calculateDriveRouteAsyn(query);
	}

	/**
	 * 画由司机位置至到达的线路
	 */
	private void drawRouteToDestination(Double lat, Double lng) {
		// Needs the destination from updateMarkers; before the first order detail there is nothing
		// to route to.
		if (endCoordinate == null) return;
		String driver_route = iCityCarOrderDetailPresent.getDriverRouteline();
		if (StringUtils.isEmpty(driver_route)) return;
		LatLonPoint latLonPointS = new LatLonPoint(lat, lng); //司机点
		LatLonPoint latLonPointE = new LatLonPoint(Double.parseDouble(endCoordinate.latitude), Double.parseDouble(endCoordinate.longitude)); //终点
		RouteSearch.FromAndTo ft = new RouteSearch.FromAndTo(latLonPointS, latLonPointE);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(ft, Integer.valueOf(driver_route), null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		RouteSearch routeSearch = null;
		try {
			routeSearch = new RouteSearch(this);
		} catch (AMapException e) {
			e.printStackTrace();
			return;
		}
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

			}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
				Log.i("yan", "网约车路径规划结果：" + rCode);
				if (rCode == 1000) {
					if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
						synchronized (this) {
							final DrivePath drivePath = result.getPaths().get(0);
							// getDistance is used as metres, and alldistance is later divided by
							// 1000 to show kilometres.
							alldistance = drivePath.getDistance();
							// getDuration is in seconds, rounded up to whole minutes, so 150 s
							// gives 3 minutes.
							double ll = drivePath.getDuration() / 60.0;
							alltime = (Math.ceil(ll));
							// routeLinePoints is rebuilt from every step polyline before
							// drawRoutePolyline reads it.
							routeLinePoints.clear();
							for (DriveStep step : drivePath.getSteps()) { //遍历司机位置到终点的所有线路途径点
								for (LatLonPoint latLonPoint : step.getPolyline()) {
									LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
									routeLinePoints.add(latLng);
								}
							}
							drawRoutePolyline();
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
		});
		routeSearch.calculateDriveRouteAsyn(query);
	}

	/**
	 * 画小车移动
	 */
	private void startCarMove() {
		// The smooth marker is created once and then reused for every driver update.
		if (smoothMarker == null) {
			smoothMarker = new SmoothMoveMarker(aMap);
			smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.whitecar));
		}
		// With an empty path the marker keeps its last position.
		if (points.size() < 1) return;
		LatLng drivePoint = points.get(0); //车移动的折点
		// calShortestDistancePoint returns the index on the path nearest to the first point. That
		// entry is replaced with the point, and the marker animates along the list from that index
		// to the end.
		Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint); //离车最近的折点索引
		points.set(pair.first, drivePoint);
		List<LatLng> subList = points.subList(pair.first, points.size()); //从该折点起的剩余折点绘制路径
		smoothMarker.setPoints(subList);
		if (smoothMarker.getMarker() != null) {
			smoothMarker.getMarker().setTitle(WINDOW_CAR); //设置小车标签
		}
		smoothMarker.setTotalDuration(moveingDuration); //设置滑行时间
		smoothMarker.startSmoothMove(); //开始滑行
		// While the order status is "4", the car's info window is opened so the adapter can show
		// distance and time.
		if (orderDetail.status.equals("4")) {
			smoothMarker.getMarker().setTitle(WINDOW_CAR);
			smoothMarker.getMarker().showInfoWindow();
		}
	}

	/**
	 * Picks which polyline slot the next draw uses; it flips after each draw.
	 */
	boolean isCanvaOne = true;

	/**
	 * 画路线
	 */
	private void drawRoutePolyline() {
		polylineOptions = new PolylineOptions();
		// The slot about to be reused is cleared first, so each slot holds at most one line on the
		// map.
		if (isCanvaOne) {
			if (polyline != null) {
				polyline.remove();
			}
		} else {
			if (polylinetwo != null) {
				polylinetwo.remove();
			}
		}
		List<BitmapDescriptor> texturelist2 = new ArrayList<>();
		texturelist2.add(BitmapDescriptorFactory.fromResource(R.drawable.map_alr));
		List<Integer> texturelist2Id = new ArrayList<Integer>();
		texturelist2Id.add(0);
		polylineOptions.setCustomTextureList(texturelist2);
		polylineOptions.setCustomTextureIndex(texturelist2Id);
		// Alternation: if a draw fills polyline, the flag becomes false, and 500 ms later
		// canvalineHandler removes polylinetwo, the older line. The new route is therefore on
		// screen before the old one disappears.
		if (isCanvaOne) {
			polyline = aMap.addPolyline(polylineOptions.addAll(routeLinePoints).width(60).color(Color.parseColor("#1ecb9d")));
			isCanvaOne = false;
		} else {
			polylinetwo = aMap.addPolyline(polylineOptions.addAll(routeLinePoints).width(60).color(Color.parseColor("#1ecb9d")));
			isCanvaOne = true;
		}
		Message message = canvalineHandler.obtainMessage();
		canvalineHandler.sendMessageDelayed(message, 500);
	}

	/**
	 * 司机位置数据刷新至小车移动消息发送
	 */
	Handler canvaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String driver_route = iCityCarOrderDetailPresent.getDriverRouteline();
			if (StringUtils.isEmpty(driver_route)) return;
			// smoothMarker must already exist; drawRouteToDriver sends this message only after
			// startCarMove has created it.
			LatLng latLng_start_to_driver = smoothMarker.getPosition();
			LatLonPoint latLonPointS = new LatLonPoint(latLng_start_to_driver.latitude, latLng_start_to_driver.longitude); //司机点
			LatLonPoint latLonPointE = new LatLonPoint(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude)); //起点
			RouteSearch.FromAndTo ft = new RouteSearch.FromAndTo(latLonPointS, latLonPointE); //司机点至出发点
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(ft, Integer.valueOf(driver_route), null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			RouteSearch routeSearch = null;
			try {
				routeSearch = new RouteSearch(CityCarOrderDetailActivity.this);
			} catch (AMapException e) {
				e.printStackTrace();
				return;
			}
			routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
				@Override
				public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

				}

				@Override
				public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
					Log.i("yan", "网约车路径规划结果：" + rCode);
					if (rCode == 1000) {
						if (result != null && result.getPaths() != null) {
							synchronized (this) {
								if (result.getPaths().size() > 0) {
									final DrivePath drivePath = result.getPaths().get(0);
									/*画由司机位置至起点的路径*/
									if (!orderDetail.status.equals("4")) { //非行程中时更新距离和时间
										alldistance = drivePath.getDistance();
										// Same minute rounding as in drawRouteToDestination: 150 s
										// gives 3.
										double ll = drivePath.getDuration() / 60.0;
										alltime = (Math.ceil(ll));
									}
									//画行程路线
									if (orderDetail.status.equals("10")) {
										routeLinePoints.clear();
										for (DriveStep step : drivePath.getSteps()) {
											for (LatLonPoint latLonPoint : step.getPolyline()) {
												LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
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
				public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

				}

				@Override
				public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

				}
			});
			routeSearch.calculateDriveRouteAsyn(query);
		}
	};
	/**
	 * 新路线画好后移除之前画的路线
	 */
	Handler canvalineHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isCanvaOne) {
				/*移除画的备份*/
				if (polyline != null) {
					polyline.remove();
				}
			} else {
				/*移除画的路线*/
				if (polylinetwo != null) {
					polylinetwo.remove();
				}
			}
		}
	};

	/**
	 * 缩放地图至订单状态对应位置
	 */
	private void fitCameraToRoute() {
		/*获取View高度*/
		int positionHight = 0;
		// The visible bottom panel's height becomes the bottom padding of the camera, so the route
		// is not hidden behind it.
		if (view_evaluate.getVisibility() == View.VISIBLE) {
			positionHight = view_evaluate.getMeasuredHeight();
		} else {
			positionHight = view_ordermes.getMeasuredHeight();
		}
		// A height of 0 means the panel has not been laid out yet, so the method tries again every
		// 300 ms until the panel has a height.
		if (positionHight == 0) {
			canvalineHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fitCameraToRoute();
				}
			}, 300);
			return;
		}
		try {
			// Statuses "9" and "3" with a known driver frame the driver and the pick-up point.
			// This is the only branch that tells the presenter the refresh succeeded.
			if (driverPositionResponse != null && ("9".equals(orderDetail.status) || "3".equals(orderDetail.status))) {
				/*接驾中、待接驾：出发地-司机位置*/
				LatLngBounds bounds = buildBounds(Double.valueOf(driverPositionResponse.location.split(",")[0]),
						Double.valueOf(driverPositionResponse.location.split(",")[1]),
						Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude));
				aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
						bounds, 200, 200, (titleView.getHeight() + rl_topmes.getHeight()) * 2, positionHight), 1000, null);
				iCityCarOrderDetailPresent.setRefreshSuccess(true); //此处说明刷新成功，可以刷新地图了
			} else if (driverPositionResponse != null && "4".equals(orderDetail.status)) {
				/*行程中：司机位置-目的地*/
				LatLngBounds bounds = buildBounds(Double.valueOf(driverPositionResponse.location.split(",")[0]),
						Double.valueOf(driverPositionResponse.location.split(",")[1]),
						Double.valueOf(endCoordinate.latitude), Double.valueOf(endCoordinate.longitude));
				aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
						bounds, 200, 200, (titleView.getHeight() + rl_topmes.getHeight()) * 2, positionHight), 1000, null);
			} else {
				LatLngBounds bounds = buildBounds(Double.valueOf(startCoordinate.latitude), Double.valueOf(startCoordinate.longitude),
						Double.valueOf(endCoordinate.latitude), Double.valueOf(endCoordinate.longitude));
				aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
						bounds, 200, 200, (titleView.getHeight() + rl_topmes.getHeight()) * 2, positionHight), 1000, null);
			}
			// The zoom is read right after the animation starts, so it may be the zoom from before
			// the animation.
			defalutScale = aMap.getCameraPosition().zoom;
		} catch (Exception e) {
			Log.i("yan", "地图缩放异常：" + e.getMessage());
		}
	}

	/**
	 * 根据两个坐标点获取矩形边界。
	 *
	 * @param lat1 纬度1
	 * @param lng1 经度1
	 * @param lat2 纬度2
	 * @param lng2 经度2
	 */
	public static LatLngBounds buildBounds(Double lat1, Double lng1, Double lat2, Double lng2) {
		// After both swaps lat1 and lng1 hold the larger values, so latLng2 is the south-west
		// corner and latLng1 the north-east corner. For example, (30, 120) and (31, 119) give
		// south-west (30, 119) and north-east (31, 120).
		if (!(lat1 >= lat2)) {
			Double tmp = lat1;
			lat1 = lat2;
			lat2 = tmp;
		}
		if (!(lng1 >= lng2)) {
			Double tmp = lng2;
			lng2 = lng1;
			lng1 = tmp;
		}
		LatLng latLng1 = new LatLng(lat1, lng1);
		LatLng latLng2 = new LatLng(lat2, lng2);
		return new LatLngBounds(latLng2, latLng1);
	}

	/**
	 * Both adapter methods return the same view, which is null except for the car marker during
	 * the trip; the 1000 ms value is the info window's update interval.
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
			return 1000;
		}
	};
	private void showSafeCenterDialog() {
		// The dialog shows authentication as done when the saved user has a non-empty ID number,
		// and the recording switch comes from the stored "whetherRecording" flag.
		final UserInfo user = MyApplication.getConfigManager().getConfig(UserInfo.class);
		boolean Recording = MyApplication.getConfigManager().getBoolean("whetherRecording", false);
		// When the AppState flag is false the user is logged out and no dialog is shown.
		if (!cn.ixmelia.phone.coach.api.AppState.isFirstLaunch) {
			logout();
			return;
		}
		// The dialog is created once, with the empty listener, and reused; each time it is shown,
		// the listener is replaced by the one below, which opens the matching screen.
		if (safeCenterDialog == null) {
			safeCenterDialog = new SafeCenterDialog(this, outClickListener);
		}
		safeCenterDialog.show();
		// The contact option uses hasContact, which nothing in this activity sets to true.
		safeCenterDialog.setContactShow(hasContact);
		if (user != null && StringUtils.isNotEmpty(user.idnum)) {
			safeCenterDialog.isAuthentication(true);
		} else {
			safeCenterDialog.isAuthentication(false);
		}
		safeCenterDialog.isJourneyRecording(Recording);
		safeCenterDialog.setOutClickListener(new SafeCenterDialog.OutClickListener() {
			@Override
			public void shareOnClickListener() {
				Intent shareIntent = new Intent(CityCarOrderDetailActivity.this, JourneyShareActivity.class);
				startActivity(shareIntent);
			}

			@Override
			public void contactOnClickListener() {
				Intent contactIntent = new Intent(CityCarOrderDetailActivity.this, NetCarAddEmergencyActivity.class);
				startActivity(contactIntent);
			}

			@Override
			public void policeCallOnClickListener() {
				Intent policeCallIntent = new Intent(CityCarOrderDetailActivity.this, NetCarOnekeyAlarmActivity.class);
				startActivity(policeCallIntent);
			}

			@Override
			public void AuthenticationOnClickListener() {
				Intent Authentication = new Intent(CityCarOrderDetailActivity.this, AuthenActivity.class);
				startActivity(Authentication);
			}

			@Override
			public void JourneyRecordingOnClickListener() {
				Intent startRecordingIntent = new Intent(CityCarOrderDetailActivity.this, JourneyRecordingActivity.class);
				startActivity(startRecordingIntent);
			}

			@Override
			public void NumberProtectOnClickListener() {
				Intent numberProtectIntent = new Intent(CityCarOrderDetailActivity.this, NumberProtectActivity.class);
				startActivity(numberProtectIntent);
			}

			@Override
			public void closeOnClickListener() {

			}

			@Override
			public void settingContactTopOnClickListener(LinearLayout ll_top) {

			}
		});
	}

	/**
	 * Callbacks from the OrderMes panel for its buttons and refresh requests.
	 */
	ICityCarOrderMesPresent.IPCityCarOrderMes ipCityCarOrderMes = new ICityCarOrderMesPresent.IPCityCarOrderMes() {
		@Override
		public void location() {
			// Clears the car-zoom flag before the camera is fitted to the route again.
			isScaleCar = false;
			fitCameraToRoute();
		}

		@Override
		public void showSafe() {
			showSafeCenterDialog();
		}

		@Override
		public void cancelRule() {
			openWebPage("public/www/netcar/help/netcar-carpool-cancelrule.html");
		}

		@Override
		public void priceRule() {
			openWebPage("public/www/netcar/help/netcar-carpool-feedetail.html");
		}

		@Override
		public void callphonePay() {
			// The pay screen takes over this order, so this page is finished and not left in the
			// back stack.
			Intent intent = new Intent(CityCarOrderDetailActivity.this, CityCarWaitPayActivity.class);
			intent.putExtra("orderno", orderno);
			startActivity(intent);
			finish();
		}

		@Override
		public void refreshOrderDetail() {
			iCityCarOrderDetailPresent.searchOrderDetail();
		}

		@Override
		public void refreshview() {
			refreshByStatus();
		}

		@Override
		public void showevalutate() {
			// Swaps to the rating panel by hand and sets isshowdrivermes to false, so the next
			// refreshByStatus on a trip-ended order shows the bill again.
			view_evaluate.setVisibility(View.VISIBLE);
			view_ordermes.setVisibility(View.GONE);
			isshowdrivermes = false;
			if (orderDetail.commentstatus.equals("1")) { //已评价过
				iCityCarOrderEvaluatePresent.getCommentInfo();
			} else {
				view_evaluate.setViewShow(Orderstatus.evalute_start);
			}
		}
	};
	/**
	 * Callbacks from the rating panel: closing without submitting redraws the current state, and
	 * closing after submitting fetches the order again so the new comment status takes effect.
	 */
	OrderEvaluate.IViewCitycarEvaluate iViewCitycarEvaluate = new OrderEvaluate.IViewCitycarEvaluate() {
		@Override
		public void cancel_nocommit() {
			refreshByStatus();
		}

		@Override
		public void cancel_commit() {
			iCityCarOrderDetailPresent.searchOrderDetail();
		}
	};

	/**
	 * The evaluation presenter calls this when the order needs reloading, which runs
	 * searchOrderDetail again.
	 */
	ICityCarOrderEvaluatePresent.IPCitycarOrderEvaluate ipCitycarOrderEvaluate = new ICityCarOrderEvaluatePresent.IPCitycarOrderEvaluate() {
		@Override
		public void refreshDetail() {
			iCityCarOrderDetailPresent.searchOrderDetail();
		}
	};

	/**
	 * 跳转到H5
	 */
	private void openWebPage(String path) {
		String url = UrlConfig.rootUrl;
		// The page URL is rootUrl, the given path and "?orderno=" plus the current order number,
		// so each help page can read the order it is opened for.
		String orderParam = "orderno=" + orderno;
		Intent intent = new Intent(mContext, WebBrowseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url + path + "?" + orderParam);
		intent.putExtras(bundle);
		launchIntent(intent);
	}

	@Override
	public void showRequestDialog() {

	}

	@Override
	public void hideRequestDialog() {

	}

	/**
	 * Placeholder listener given when the dialog is created; showSafeCenterDialog replaces it
	 * before any click is handled.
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
		public void AuthenticationOnClickListener() {

		}

		@Override
		public void JourneyRecordingOnClickListener() {

		}

		@Override
		public void NumberProtectOnClickListener() {

		}

		@Override
		public void closeOnClickListener() {

		}

		@Override
		public void settingContactTopOnClickListener(LinearLayout ll_top) {

		}
	};

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void setListenerAction(View view) {

	}

	/**
	 * Location fixes from the client and from the map's own location layer are accepted here and
	 * not used.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
	}

	@Override
	public void onMyLocationChange(Location location) {

	}
}
