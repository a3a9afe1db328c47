/*
 * Route-list reply for one date: routes holds one Routes per line, and latestscheduledate covers
 * the case of a day with no runs. Each Routes gives the line's codes, end names, lowest price,
 * vehicle type, earliest and latest departure, frequent-use flag and via stops. Every value is a
 * string, so times, prices and distances must be parsed by whoever reads them.
 */
package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 专线巴士线路列表 by date (LineInfoServer.querySchedules). */
public class SpecialBusScheduleResults implements Serializable {
	public List<Routes> routes;
	/** the next date with schedules when this one has none */
	public String latestscheduledate;

	public static class Routes implements Serializable {
		public String routecode;
		public String routename;
		public String orgcode;
		public String businesscode;
		public String departname;
		public String reachname;
		public String minprice;
		public String vehicletypeval;
		public String mindeparttime;
		public String maxdeparttime;
		public String hourval;
		public String schedulerouteviasval;
		/** "1" the user rode it before */
		public String isfrequently;
		public String mindistanceval;
		public String minstationname;
		public String routedecription;
		public List<SchedulerouteviaList> schedulerouteviaList;

		/** 途经站 */
		public static class SchedulerouteviaList implements Serializable {
			public String stationname;
			public String departtime;
		}
	}
}
