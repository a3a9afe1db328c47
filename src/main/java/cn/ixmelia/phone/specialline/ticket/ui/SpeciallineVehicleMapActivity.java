/*
 * Builds the route map once, in initPage, from the schedule passed in the intent. Each via stop
 * whose origin can be read becomes a marker. When two or more markers are placed, they are joined
 * by a polyline and the camera is fitted to them. The MapView lifecycle is forwarded from
 * onResume, onPause and onDestroy, and each of these skips the map while map_view is null.
 */
package cn.ixmelia.phone.specialline.ticket.ui;

import android.os.Bundle;
import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.specialline.ticket.bean.OperationSchedule;
import cn.ixmelia.phone.specialline.ticket.bean.Routevia;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路地图: the stops of the chosen schedule (extra "operationschedule") on the map, joined by a
 * line; the boarding and alighting stops (extras "startstationname", "endstationname") are titled
 * 上车 / 下车.
 */
public class SpeciallineVehicleMapActivity extends BaseTranslucentActivity {
	private MapView map_view;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_specialline_vehicle_map);
		setTitleAndButtonIcons("线路地图", R.drawable.back, 0);
		// The MapView must receive onCreate with the saved state before getMap is used below.
		map_view.onCreate(savedInstanceState);
		OperationSchedule schedule = (OperationSchedule) getIntent().getSerializableExtra("operationschedule");
		String startName = getIntent().getStringExtra("startstationname");
		String endName = getIntent().getStringExtra("endstationname");
		// With no schedule or no stops the page shows a plain map. onCreate has already run by
		// this point, so the later lifecycle calls still pair up with it.
		if (schedule == null || schedule.routevialist == null) return;
		AMap aMap = map_view.getMap();
		List<LatLng> points = new ArrayList<LatLng>();
		LatLngBounds.Builder bounds = LatLngBounds.builder();
		for (Routevia stop : schedule.routevialist) {
			// A stop is skipped unless its origin splits into exactly two comma parts. For
			// "30.1,120.2", 30.1 becomes the LatLng's first (latitude) argument and 120.2 the
			// second. A part that is not a number still throws NumberFormatException from
			// parseDouble.
			if (stop.origin == null || stop.origin.split(",").length != 2) continue;
			String[] p = stop.origin.split(",");
			LatLng point = new LatLng(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
			points.add(point);
			bounds.include(point);
			String title = stop.stationname;
			// A stop whose name matches both extras gets both prefixes, with 下车 outermost, because
			// the second check adds to the already prefixed title.
			if (stop.stationname != null && stop.stationname.equals(startName)) title = "上车 " + title;
			if (stop.stationname != null && stop.stationname.equals(endName)) title = "下车 " + title;
			aMap.addMarker(new MarkerOptions().position(point).title(title));
		}
		// With fewer than two points there is no line to draw, so the camera is left where the map
		// starts.
		if (points.size() > 1) {
			aMap.addPolyline(new PolylineOptions().addAll(points).width(12));
			// 80 is the padding, in pixels, kept between the fitted bounds and the map edges.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (map_view != null) map_view.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity's own onPause, and destroyed before
		// super.onDestroy, so it stops while the activity is still intact.
		if (map_view != null) map_view.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (map_view != null) map_view.onDestroy();
		super.onDestroy();
	}

	@Override
	public void setListenerAction(View v) {
	}
}
