/*
 * Groups what is needed to animate a car on a map: a smooth-move marker, the list of points it
 * travels along, and its icon. The list starts empty, while the marker and icon start null.
 */
package cn.ixmelia.phone.netcar.bean;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;

import java.util.ArrayList;
import java.util.List;

public class MoveCarBean {

	public SmoothMoveMarker smoothMarker = null;
	public List<LatLng> lineLatLngList = new ArrayList<LatLng>();
	public BitmapDescriptor bitmap = null;
}
