package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** 车辆信息 of an order (OrderService.queryVehicleGps). */
public class VehicleGPS implements Serializable {
	public String drivername;
	public String driverphone;
	public String vehicleno;
	public String explain;
	/** the boarding station, "lat,lng" */
	public String departcoordinate;
	/** the car now, "lat,lng" */
	public String drivercoordinate;
	public List<GPSRoutevia> routevialist;
}
