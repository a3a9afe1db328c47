/*
 * Holds comparators for sorting a coach schedule list by departure or by full price. Departure
 * order compares the date and time as text. Price order compares the parsed price, with 0 used
 * when the price cannot be parsed.
 */
package cn.ixmelia.phone.app.http;

import cn.ixmelia.phone.coach.ticket.bean.ScheduleOperation;

import java.util.Comparator;

/**
 * Sort orders of the coach schedule list: departure time (date, then time) and full price.
 */
public class ScheduleComparators {

	public static final Comparator<ScheduleOperation> TIME_ASC = new Comparator<ScheduleOperation>() {
		@Override
		public int compare(ScheduleOperation a, ScheduleOperation b) {
			// The comparison is lexicographic, so it is chronological only when dates and times
			// are zero-padded to a fixed width. For example, "2024-05-01 08:30" sorts before
			// "2024-05-01 09:00".
			return time(a).compareTo(time(b));
		}
	};

	public static final Comparator<ScheduleOperation> TIME_DESC = new Comparator<ScheduleOperation>() {
		@Override
		public int compare(ScheduleOperation a, ScheduleOperation b) {
			return time(b).compareTo(time(a));
		}
	};

	public static final Comparator<ScheduleOperation> PRICE_ASC = new Comparator<ScheduleOperation>() {
		@Override
		public int compare(ScheduleOperation a, ScheduleOperation b) {
			return Double.compare(price(a), price(b));
		}
	};

	public static final Comparator<ScheduleOperation> PRICE_DESC = new Comparator<ScheduleOperation>() {
		@Override
		public int compare(ScheduleOperation a, ScheduleOperation b) {
			return Double.compare(price(b), price(a));
		}
	};

	private static String time(ScheduleOperation s) {
		// String.valueOf turns a null field into the text "null", so a missing value still
		// compares without throwing.
		return String.valueOf(s.getDepartdate()) + " " + String.valueOf(s.getDeparttime());
	}

	private static double price(ScheduleOperation s) {
		try {
			// A null or non-numeric price throws here and is caught as 0. For example, "abc" sorts
			// before "12.5" in PRICE_ASC.
			return Double.parseDouble(s.getFullprice());
		} catch (Exception e) {
			return 0;
		}
	}
}
