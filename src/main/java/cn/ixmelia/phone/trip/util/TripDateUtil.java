package cn.ixmelia.phone.trip.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates of the ticket calendar. */
public class TripDateUtil {

	/** "yyyy-MM-dd ..." to "yyyy-MM-dd"; other text comes back unchanged */
	public static String formatDate(String date) {
		if (date == null) return "";
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/** Months from start to end ("yyyy-MM..."), both months counted: 2024-01 to 2024-03 gives 3 */
	public static int monthsBetween(String start, String end) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
			Calendar s = Calendar.getInstance();
			s.setTime(f.parse(start));
			Calendar e = Calendar.getInstance();
			e.setTime(f.parse(end));
			return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH) + 1;
		} catch (Exception ex) {
			return 1;
		}
	}
}
