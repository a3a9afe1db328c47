package cn.ixmelia.phone.specialline.ticket.bean;

import java.util.List;

/** 班次: its time, seats left, stops (routevialist) and the boarding stations with their alighting stations and prices. */
public class OperationSchedule extends ScheduleObj {
	public List<Routevia> routevialist;
	public List<StartStation> startstationlist;
}
