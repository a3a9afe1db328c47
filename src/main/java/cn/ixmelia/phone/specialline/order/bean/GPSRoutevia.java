package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** 途经站 of the vehicle GPS screen; travelstatus "0" not yet passed. */
public class GPSRoutevia implements Serializable {
	public String stationname;
	public String travelstatus;
	public LatLngBusds origin;
}
