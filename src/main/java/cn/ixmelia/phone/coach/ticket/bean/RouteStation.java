package cn.ixmelia.phone.coach.ticket.bean;

import java.io.Serializable;

/**
 * A stop of a schedule's route.
 */
public class RouteStation implements Serializable {
	public String stationname;

	public String getStationname() { return stationname; }
}
