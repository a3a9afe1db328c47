/*
 * Holds the reply of OrderService.queryDriverInfo: the car's current point as text, its track as
 * points, and the via stations with whether each was passed.
 */
package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** 车辆实时位置 (OrderService.queryDriverInfo). */
public class DriverInfoBusds implements Serializable {
	public List<GPSRoutevia> routevialist;
	public String veheiletopinfo;
	public String travelstatus;
	public String pagestopinfo;
	public String departname;
	public String isarrival;
	/** "lat,lng" */
	public String veheileaddress;
	public List<LatLngBusds> veheiletrack;
}
