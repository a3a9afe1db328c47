/*
 * Shows a single coach station or outlet on a map: it parses a BusInfo from a JSON string extra,
 * fills the name, address, hotline and opening-hours views, geocodes the address, and marks the
 * result with an info window naming the station. initPage loads the data first and stops if
 * parsing yields null; otherwise initViews sets the layout and then runs map setup, which starts
 * the geocode query. onGeocodeSearched moves the camera and adds the marker, and both adapter
 * methods build that marker's window from busInfo. setListenerAction handles back, dial and
 * navigate clicks without logging tracking events.
 */
package cn.ixmelia.phone.coach.ticket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.JsonUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.UrlRouter;
import cn.ixmelia.phone.app.ui.BaseMapActivity;
import cn.ixmelia.phone.bean.SwLocation;
import cn.ixmelia.phone.coach.ticket.bean.BusInfo;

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

/**
 * 客运站/网点 位置界面
 */
public class CoachStationDetailActivity extends BaseMapActivity
		implements AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener  {
	@TAInject
	private ImageView img_back;
	@TAInject
	private TextView tv_gostation, tv_stationphone;
	
	private GeocodeSearch geocoderSearch;

	private TextView tv_busshortname;
	private TextView tv_address;
	private TextView tv_stationhotline;
	private TextView tv_runtime;

	/**
	 * The only data this screen shows; set once from the intent, and initPage returns before any
	 * view work while it is null.
	 */
	private BusInfo busInfo;

	@Override
	public void initPage(Bundle savedInstanceState) {
		// finish() inside loadIntentData does not end this method, so the null check below must
		// stay.
		loadIntentData();
		// 数据异常时界面已关闭，不再初始化
		if (busInfo == null) {
			return;
		}
		initViews(savedInstanceState);
	}

	@Override
	protected void setupMap(Bundle savedInstanceState) {
		mMapView = (MapView) findViewById(R.id.mMapView);
		// If the layout has no map view, the geocode query is never started and no marker appears.
		if (mMapView == null) {
			return;
		}
		mMapView.onCreate(savedInstanceState);// 必须要写
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		// The adapter is set before the geocode starts, so the marker added on its result shows
		// this activity's info window.
		aMap.setInfoWindowAdapter(this);
		setupGeocoder();
		setUpMap();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.tv_stationphone:
			// A null hotline is dialed as an empty string.
			MyApplication.dial(StringUtils.nullToEmpty(busInfo.getStationhotline()));
			break;

		case R.id.tv_gostation:
			navigateToStation();
			break;
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only rCode 1000 is handled; other codes leave the map unchanged without a toast.
		if (rCode == 1000) {
			if (result == null || result.getGeocodeAddressList() == null
					|| result.getGeocodeAddressList().size() <= 0) {
				MyApplication.showToast("抱歉，未能查询到对应地理位置");
			} else {
				// The first match is used and the camera zooms to level 15 on it.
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
		// A null address is sent as an empty string, with an empty city argument.
		GeocodeQuery query = new GeocodeQuery(StringUtils.nullToEmpty(busInfo.getAddress()), "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		// The launcher must pass BusInfo as a JSON string under "businfostring"; when parsing
		// yields null a toast is shown and the screen closes.
		busInfo =JsonUtils.fromJson(intent.getStringExtra("businfostring"),BusInfo.class);
		if (busInfo == null) {
			MyApplication.showToast("班次数据有异常，请稍后刷新再试~");
			finish();
		}
	}

	private void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coach_stationdetail);
		
		// This needs the layout set above, because setupMap looks up the map view by id.
		setupMap(savedInstanceState);

		tv_busshortname.setText(StringUtils.nullToEmpty(busInfo.getBusshortname()));
		tv_address.setText(StringUtils.nullToEmpty(busInfo.getAddress()));
		tv_stationhotline.setText(StringUtils.nullToEmpty(busInfo.getStationhotline()));
		// Shown as begin-end, for example 08:00-17:30; a missing time leaves that side empty.
		tv_runtime.setText(StringUtils.nullToEmpty(busInfo.getRunbegintime())
				+ "-" + StringUtils.nullToEmpty(busInfo.getRunendtime()));
	}

	private void addBusMarker(GeocodeAddress address) { // 添加一个公车点标记
		// Any failed guard returns silently and no marker is added.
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
		// Opening the window makes the map ask the adapter methods below for its view.
		marker.showInfoWindow();
	}

	/**
	 * 导航到客运站
	 */
	private void navigateToStation() {
		// The address text and a null SwLocation are handed to openMap; exceptions are caught and
		// printed so this screen stays open.
		String url = StringUtils.nullToEmpty(busInfo.getAddress());// 根据地址定位
		try {
			UrlRouter.openMap((Context) mContext, url, (SwLocation) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
