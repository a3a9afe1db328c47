package cn.ixmelia.phone.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers of the trip screens.
 */
public class DateUtil {

	public static SimpleDateFormat getDateFormat() {
		return DateUtils.getDateFormat();
	}

	/** The date of the text in the pattern; null when it does not parse. */
	public static Date parse(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	public static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 今天, 明天, 后天, or the weekday of a yyyy-MM-dd date. */
	public static String getDayLabel(String date) {
		Calendar day = DateUtils.parseCalendar(date);
		String[] near = {"今天", "明天", "后天"};
		for (int i = 0; i < near.length; i++) {
			if (getDateFormat().format(DateUtils.addDays(new Date(), i)).equals(date)) {
				return near[i];
			}
		}
		return DateUtils.formatWeek(day);
	}
}
