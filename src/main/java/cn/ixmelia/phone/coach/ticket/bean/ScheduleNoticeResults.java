/*
 * Holds a day's departure notices as a list of ScheduleNotice, each carrying only a title. Both
 * types are Serializable.
 */
package cn.ixmelia.phone.coach.ticket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Departure notices of a day's schedules.
 */
public class ScheduleNoticeResults implements Serializable {
	public List<ScheduleNotice> result;

	public List<ScheduleNotice> getResult() { return result; }

	public static class ScheduleNotice implements Serializable {
		public String title;

		public String getTitle() { return title; }
	}
}
