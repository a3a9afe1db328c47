package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 途经站 of a schedule, in order. */
public class Routevia implements Serializable {
	public String stationcode;
	public String stationname;
	/** "lat,lng" */
	public String origin;
}
