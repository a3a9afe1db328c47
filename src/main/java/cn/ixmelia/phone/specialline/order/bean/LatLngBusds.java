package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** A vehicle track point as the server sends it. */
public class LatLngBusds implements Serializable {
	public String latitude;
	public String longitude;
	public String speed;
	public String direction;
	public String loc_time;
}
