package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 班次: its time, seats left, stops (routevialist) and the boarding stations with their alighting stations and prices. */
public class OperationSchedule implements Serializable {
	public String schedulecode;
	/** "0" runs at intervals between headdeparttime and departtime */
	public String scheduletype;
	public String scheduletypeval;
	public String scheduledecription;
	public String headdeparttime;
	public String departtime;
	public String residualnumber;
	public List<Routevia> routevialist;
	public List<StartStation> startstationlist;
}
