package cn.ixmelia.phone.coach.ticket.bean;

import java.io.Serializable;

/**
 * A station selling the searched schedules. Equal to a ScheduleOperation of the same station:
 * both hash to (int) stationorgid.
 */
public class BusInfo implements Serializable {
	public long stationorgid;
	public String busshortname;
	public String address;
	public String stationhotline;
	public String runbegintime;
	public String runendtime;

	public String getBusshortname() { return busshortname; }
	public String getAddress() { return address; }
	public String getStationhotline() { return stationhotline; }
	public String getRunbegintime() { return runbegintime; }
	public String getRunendtime() { return runendtime; }

	@Override
	public int hashCode() {
		return (int) stationorgid;
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.hashCode() == hashCode();
	}
}
