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
}
