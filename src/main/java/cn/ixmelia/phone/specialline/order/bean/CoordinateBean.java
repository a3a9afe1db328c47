package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** A point of the vehicle GPS screen: "latitude,longitude" text parts plus speed, heading and time. */
public class CoordinateBean implements Serializable {
	public String latitude;
	public String longitude;
	public String speed;
	public String direction;
	/** seconds */
	public String loc_time;

	public CoordinateBean() {
	}

	/** "纬度,经度" */
	public CoordinateBean(String coordinate) {
		String[] coors = coordinate.split(",");
		this.latitude = coors[0].trim();
		this.longitude = coors[1].trim();
	}

	public CoordinateBean(LatLngBusds point) {
		this.latitude = point.latitude;
		this.longitude = point.longitude;
		this.speed = point.speed;
		this.direction = point.direction;
		this.loc_time = point.loc_time;
	}
}
