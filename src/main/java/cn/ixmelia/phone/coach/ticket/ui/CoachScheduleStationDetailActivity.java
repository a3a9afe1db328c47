/*
 * Shows where a coach schedule departs from: it reads a ScheduleOperation and a BusInfo from the
 * launching Intent, fills the schedule and station text views, places the station on an AMap map
 * by geocoding its address, and lists the route's stations from an asynchronous request. initPage
 * sets the order: intent data first, stopping if either object is missing, then layout and map
 * setup, then the route request. Map setup starts the geocode query, and onGeocodeSearched moves
 * the camera and adds the marker whose info window the two adapter methods build from busInfo.
 * Back, phone and navigate clicks go through setListenerAction, and the phone and navigate
 * branches log a tracking event first.
 */
package cn.ixmelia.phone.coach.ticket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.UrlRouter;
import cn.ixmelia.phone.app.ui.BaseMapActivity;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.coach.ticket.api.RouteStationApi;
import cn.ixmelia.phone.coach.ticket.bean.BusInfo;
import cn.ixmelia.phone.coach.ticket.bean.RouteStation;
import cn.ixmelia.phone.coach.ticket.bean.ScheduleOperation;

import com.amap.LocationHelper;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ta.annotation.TAInject;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 班次 候车地点 位置界面
 */
public class CoachScheduleStationDetailActivity extends BaseMapActivity
		implements AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener  {
	@TAInject
	private ImageView img_back;

	/**
	 * Created in setupGeocoder with this activity as its result listener.
	 */
	private GeocodeSearch geocoderSearch;

	//班次-客运站详情
	private LinearLayout ll_islineschedule;
	@TAInject
	private TextView tv_gostation, tv_stationphone;
	
	/**
	 * Set only by loadIntentData; initPage returns before any view work when either of the first
	 * two is null, so later methods read them without checks.
	 */
	private ScheduleOperation scheduleOperation;
	private BusInfo busInfo;
	/**
	 * May be null; it is passed unchanged as the departure time of the route-station query.
	 */
	private String departdate;

	private TextView tv_schedulecode;
	private TextView tv_rundistance;
	/**
	 * Holds the placeholder "--" until showRouteStations replaces it with the joined station
	 * names.
	 */
	private TextView tv_allStations;
	private TextView tv_busshortname;
	private TextView tv_address;
	private TextView tv_stationhotline;
	private TextView tv_runtime;
	private TextView tv_departinterval;
	private TextView tv_endtimeval;


	@Override
	public void initPage(Bundle savedInstanceState) {
		// loadIntentData may call finish(), but that does not stop this method, so the null check
		// below is what keeps initViews from running on missing data.
		loadIntentData();
		// 数据异常时界面已关闭，不再初始化
		if (scheduleOperation == null || busInfo == null) {
			return;
		}
		initViews(savedInstanceState);
		// Started after initViews so the callback writes into the laid-out station list view.
		loadRouteStations();
	}

	@Override
	protected void setupMap(Bundle savedInstanceState) {
		mMapView = (MapView) findViewById(R.id.mMapView);
		// Without a map view in the layout nothing below runs, so no geocode query is made and no
		// marker appears.
		if (mMapView == null) {
			return;
		}
		mMapView.onCreate(savedInstanceState);// 必须要写
		// Keeps an aMap the base class already holds instead of fetching a new one.
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		// Registered before the geocode starts, so the showInfoWindow call in addBusMarker goes
		// through getInfoWindow and getInfoContents.
		aMap.setInfoWindowAdapter(this);
		// The geocode is started only after aMap is assigned, because its result callback moves
		// aMap's camera.
		setupGeocoder();
		setUpMap();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setListenerAction(View v) {
		// One empty attribute object, sent with whichever tracking event the click fires.
		JSONObject attrs = new JSONObject();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.tv_stationphone:
			MyApplication.trackEvent("汽车票_班次列表_查看详情_拨打客运站电话", attrs);
			// A null hotline is passed to dial as an empty string.
			MyApplication.dial(StringUtils.nullToEmpty(busInfo.getStationhotline()));
			break;

		case R.id.tv_gostation:
			MyApplication.trackEvent("汽车票_班次列表_查看详情_导航到客运站", attrs);
			navigateToStation();
			break;
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only rCode 1000 is handled; for any other code the map is left unchanged and no toast is
		// shown.
		if (rCode == 1000) {
			if (result == null || result.getGeocodeAddressList() == null
					|| result.getGeocodeAddressList().size() <= 0) {
				MyApplication.showToast("抱歉，未能查询到对应地理位置");
			} else {
				// Only the first match is used; the camera zooms to level 15 on it before the
				// marker is added.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationHelper.toLatLng(address
						.getLatLonPoint()), 15));
				addBusMarker(address);
			}
		}
	}

	private void setupGeocoder() {
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// A null address is sent as an empty string, and the city argument is left empty.
		GeocodeQuery query = new GeocodeQuery(StringUtils.nullToEmpty(busInfo.getAddress()), "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		// The launcher must put these three extras under exactly these keys, the first two as
		// Serializable objects.
		scheduleOperation = (ScheduleOperation) intent.getSerializableExtra("scheduleoperation");
		busInfo = (BusInfo) intent.getSerializableExtra("businfo");
		departdate =  intent.getStringExtra("departdate");
		if (scheduleOperation == null || busInfo == null) {
			MyApplication.showToast("班次数据有异常，请稍后刷新再试~");
			finish();
		}
	}

	private void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coach_schedulestationdetail);
		
		// This needs the content layout set above, because setupMap looks up the map view by
		// id.
		setupMap(savedInstanceState);

		// Only the exact string "1" shows the interval box; null or any other value hides it. For
		// example, an interval of "30" reads 流水班每隔30分钟一班.
		if ("1".equals(scheduleOperation.getIslineschedule())) {
			ll_islineschedule.setVisibility(View.VISIBLE);
			tv_departinterval.setText("流水班每隔"+StringUtils.nullToEmpty(scheduleOperation.getDepartinterval())+"分钟一班");
			tv_endtimeval.setText("请于"+StringUtils.nullToEmpty(scheduleOperation.getEndtimeval())+"前到站取票乘车");
		}else {
			ll_islineschedule.setVisibility(View.GONE);
		}
		
		tv_schedulecode.setText(StringUtils.nullToEmpty(scheduleOperation.getSchedulecode()));
		// For example, a distance of 120 reads 约120公里.
		tv_rundistance.setText("约" + scheduleOperation.getRundistance() + "公里");
		tv_allStations.setText("--");
		tv_busshortname.setText(StringUtils.nullToEmpty(busInfo.getBusshortname()));
		tv_address.setText(StringUtils.nullToEmpty(busInfo.getAddress()));
		tv_stationhotline.setText(StringUtils.nullToEmpty(busInfo.getStationhotline()));
		// Shown as begin-end, for example 06:00-18:00; a missing time leaves that side of the dash
		// empty.
		tv_runtime.setText(StringUtils.nullToEmpty(busInfo.getRunbegintime())
				+ "-" + StringUtils.nullToEmpty(busInfo.getRunendtime()));
	}

	private void addBusMarker(GeocodeAddress address) { // 添加一个公车点标记
		// Each of the three guards returns silently, so no marker is added and no info window
		// opens.
		if (mMapView == null) {
			return;
		}
		if (address == null) {
			return;
		}
		if (busInfo == null) {
			return;
		}

		Marker marker;
		MarkerOptions optStart = new MarkerOptions()
				.title(busInfo.getBusshortname())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_map_station))
				.draggable(true);
		marker = aMap.addMarker(optStart);
		marker.setPosition(LocationHelper.toLatLng(address.getLatLonPoint()));
		marker.setRotateAngle(0);
		// Opening the info window makes the map call the adapter methods below for the window's
		// view.
		marker.showInfoWindow();
	}

	/**
	 * 导航到客运站
	 */
	private void navigateToStation() {
		// The station address text is passed as the target together with a null SwLocation.
		String url = StringUtils.nullToEmpty(busInfo.getAddress());// 根据地址定位
		try {
			// Any exception from opening the map is caught and printed, so a failure leaves this
			// screen open.
			UrlRouter.openMap((Context) mContext, url, (SwLocation) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  请求加载班次路线的所有客运站
	 */
	private void loadRouteStations() {
		String stationorgid = String.valueOf(scheduleOperation.getStationorgid());
		String departTime = departdate;
		String schedulecode = scheduleOperation.getSchedulecode();

		RouteStationApi routeStationApi = new RouteStationApi();
		// Only the success path does anything; on failure the station list keeps its "--"
		// placeholder.
		routeStationApi.queryRouteStations(stationorgid, departTime, schedulecode, new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				@SuppressWarnings("unchecked")
				ArrayList<RouteStation> data = (ArrayList<RouteStation>) obj;
				showRouteStations(data);
			}

			@Override
			protected void handleFailMessage(String jsonString) {

			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void dialogShow(String msg) {

			}

			@Override
			protected void dialogDissmiss(String msg) {

			}
		});
	}

	protected void showRouteStations(ArrayList<RouteStation> stations) {

		// A null or empty list leaves the placeholder in place.
		if (stations == null || stations.size() <= 0) {
			return;
		}

		StringBuilder allstations = new StringBuilder("");
		// Joins names with "->" and no arrow after the last, for example stations A, B, C give
		// A->B->C.
		for(int i=0;i<stations.size();i++){
			allstations.append(stations.get(i).getStationname());
			if(i<stations.size()-1){
				allstations.append("->");
			}
		}
		tv_allStations.setText(allstations.toString());

	}

	@Override
	public View getInfoContents(Marker marker) {
		if (busInfo == null) {
			return null;
		}
		@SuppressWarnings("ResourceType")
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_scheduledetail_infowindow, null);
		TextView tv_text1 = (TextView) view.findViewById(R.id.tv_text1);
		tv_text1.setText(StringUtils.nullToEmpty(busInfo.getBusshortname())); // 显示客运片区简称
		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		if (busInfo == null) {
			return null;
		}
		@SuppressWarnings("ResourceType")
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_scheduledetail_infowindow, null);
		TextView tv_text1 = (TextView) view.findViewById(R.id.tv_text1);
		tv_text1.setText(StringUtils.nullToEmpty(busInfo.getBusshortname())); // 显示客运片区简称
		return view;
	}
}
