/*
 * Schedule-detail reply: operationschedules lists each run of the route on departdate, alongside
 * the org and business codes and latestscheduledate for a day without runs.
 */
package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 线路的班次与站点 on a date (LineInfoServer.getScheduleDetail). */
public class SpeciallineScheduleDetailResult implements Serializable {
	public String orgcode;
	public String businesscode;
	public String departdate;
	public String latestscheduledate;
	public List<OperationSchedule> operationschedules;
}
