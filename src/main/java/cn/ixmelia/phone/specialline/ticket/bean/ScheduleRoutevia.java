/*
 * Read-only record of one via stop. It declares no setters or constructor, and its four getters
 * return the stop's code, name, departure time and address as plain strings.
 */
package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 途经站 with its time and address. */
public class ScheduleRoutevia implements Serializable {
	private String stationcode;
	private String stationname;
	private String departtime;
	private String address;

	public String getStationcode() {
		return stationcode;
	}

	public String getStationname() {
		return stationname;
	}

	public String getDeparttime() {
		return departtime;
	}

	public String getAddress() {
		return address;
	}
}
