/*
 * Shows one place on a map. initPage reads a name, an address and a coordinate pair from the
 * launching intent, then builds the layout and calls setupMap. setupMap centres the camera on the
 * point at zoom 17 and calls addMarker, which drops a single marker and opens its info window. The
 * latLng, goodsname and address fields are filled once at the start and read later by setupMap,
 * addMarker and both info-window adapter methods, which this activity provides for its own map.
 */
package cn.ixmelia.phone.trip.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseMapActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class TripDetailMapActivity extends BaseMapActivity implements
		AMap.InfoWindowAdapter {

	/**
	 * Stays null when the intent has no coordinate array or one with fewer than two entries;
	 * setupMap then shows the map without moving the camera or adding a marker.
	 */
	private LatLng latLng;
	private String address;
	private String goodsname;
	private Marker marker;
	@Override
	public void initPage(Bundle savedInstanceState) {
		// Extras must be read before the layout is set up, because setupMap uses latLng to place
		// the camera and the marker.
		loadIntentExtras();
		// 初始化页面
		setupLayout(savedInstanceState);
	}

	private void setupLayout(Bundle savedInstanceState) {
		setContentView(R.layout.tripdetailmap);
		setTitleAndButtonIcons("景点地图", R.drawable.back, 0);
		setupMap(savedInstanceState);
	}

	@Override
	protected void setupMap(Bundle savedInstanceState) {
		// 加载地图
		mMapView = (MapView) findViewById(R.id.mMapView);
		if (mMapView == null) {
			return;
		}
		// 调用MapView对应的生命周期方法，处理地图对应的生命周期
		mMapView.onCreate(savedInstanceState);

		// An existing map object is kept, and getMap is only asked for one when none is held yet.
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		if (latLng == null) {
			return;
		}

		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 17);
		aMap.moveCamera(update);
		aMap.setInfoWindowAdapter(this);// 添加自定义的InfoWindow

		// Removes any earlier markers first, so after setup exactly one marker is on the map.
		aMap.clear();
		addMarker();

	}

	/**
	 * Intent传值
	 */
	private void loadIntentExtras() {

		address = getIntent().getStringExtra("address");
		goodsname = getIntent().getStringExtra("goodsname");
		// Index 0 is used as latitude and index 1 as longitude, matching LatLng's argument order,
		// and any further entries are ignored; for example {30.25, 120.15} gives LatLng(30.25,
		// 120.15).
		double s[] = getIntent().getDoubleArrayExtra("addresslocation");

		if (s == null || s.length < 2) {
			return;
		}
		latLng = new LatLng(s[0], s[1]);
	}

	/**
	 * 在传入的位置放一个标记
	 */
	private void addMarker() {
		if (latLng == null) {
			return;
		}
		if (aMap == null) {
			return;
		}

		BitmapDescriptor descriptor = null;

		// Title and snippet carry the same name and address that the adapter methods write into
		// the info-window layout.
		MarkerOptions options = new MarkerOptions().icon(descriptor)
				.position(latLng).title(goodsname).snippet(address)
				.draggable(true);
		marker = aMap.addMarker(options);
		// The window is drawn by the adapter set in setupMap, so the adapter must be set before
		// this call.
		marker.showInfoWindow();// 设置默认显示一个infowinfow
	}

	/**
	 * 修改自定义infowin界面
	 */

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = View.inflate(this, R.layout.trip_map_view, null);

		TextView tv_gname = (TextView) infoContent
				.findViewById(R.id.tv_goodsname);
		TextView tv_addr = (TextView) infoContent
				.findViewById(R.id.tv_address_detail);
		tv_gname.setText(goodsname);
		tv_addr.setText(address);
		return infoContent;
	}

	/**
	 * 修改自定义infowin窗口
	 */

	@Override
	public View getInfoWindow(Marker marker) {
		// Builds the same trip_map_view layout as getInfoContents and fills it from the activity's
		// fields, not from the marker passed in.
		View infowinfow = View.inflate(this, R.layout.trip_map_view, null);

		TextView tv_gname = (TextView) infowinfow
				.findViewById(R.id.tv_goodsname);
		TextView tv_addr = (TextView) infowinfow
				.findViewById(R.id.tv_address_detail);
		tv_gname.setText(goodsname);
		tv_addr.setText(address);

		return infowinfow;
	}

	@Override
	public void setListenerAction(View v) {

	}

}
