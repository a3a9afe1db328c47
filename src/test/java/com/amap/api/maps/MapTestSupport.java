// Test support for the AMap map stand-in (stubs/java/com/amap/api/maps): what a test reads of the map's state.
package com.amap.api.maps;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public final class MapTestSupport {
	private MapTestSupport() { }

	/** The markers the map shows (all of the shown ones: this map has no edges to leave them out by). */
	public static List<Marker> shownMarkers(AMap map) {
		List<Marker> shown = new ArrayList<>();
		for (Marker m : map.overlays.markers) if (m.isVisible()) shown.add(m);
		return shown;
	}

	/** A finger on the marker, as the map view hands it on: the marker click listener, else the marker's info window. */
	public static void tap(AMap map, Marker marker) {
		if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
	}
}
