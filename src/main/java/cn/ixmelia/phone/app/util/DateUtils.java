/*
 * Converts departure dates between yyyy-MM-dd text, Date and Calendar, and builds the labels a
 * date row shows: month/day, weekday, lunar date, and today or tomorrow checks. Text comes in
 * through parseCalendar, which falls back to the current moment. Labels come out of
 * formatMonthDay, formatWeek and formatLunar, and many of the other public methods only forward to
 * one of these. Each method builds its own SimpleDateFormat, so no formatter is shared between
 * calls.
 */
package cn.ixmelia.phone.app.util;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Departure dates: text "yyyy-MM-dd" to and from Calendar, and the labels the date rows show
 * (month/day, weekday, lunar date, today/tomorrow).
 */
public class DateUtils {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
	 */
	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	/**
	 * Indexed by the ChineseCalendar MONTH field, which counts from 0 for the first lunar month.
	 */
	private static final String[] LUNAR_MONTH = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	/**
	 * Tens part of a lunar day, indexed by day / 10: day 15 gives index 1, day 23 gives index 2.
	 */
	private static final String[] LUNAR_DAY_TEN = {"初", "十", "廿", "三"};
	/**
	 * Units part of a lunar day, indexed by day % 10.
	 */
	private static final String[] LUNAR_DIGIT = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

	/** The date format of departure dates, yyyy-MM-dd. */
	public static SimpleDateFormat getDateFormat() {
		// A new instance per call, because a SimpleDateFormat keeps parsing state and is not safe
		// to share between threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	}

	/** The date of text yyyy-MM-dd; today when the text is no date. */
	public static Calendar parseCalendar(String date) {
		// Starts as the current moment, so text that fails to parse (null included) yields today
		// at the current time of day, while a parsed date has its time at midnight.
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(getDateFormat().parse(date));
		} catch (Exception e) {
			LogUtils.logDebug("DateUtils", "not a date: " + date);
		}
		return calendar;
	}

	public static Calendar toCalendar(String date) {
		return parseCalendar(date);
	}

	public static Calendar parseDate(String date) {
		return parseCalendar(date);
	}

	/** yyyy-MM-dd */
	public static String formatDate(Calendar calendar) {
		return getDateFormat().format(calendar.getTime());
	}

	/** The date in the given pattern; a null pattern gives yyyy-MM-dd. */
	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat format = pattern == null ? getDateFormat() : new SimpleDateFormat(pattern, Locale.CHINA);
		return format.format(date);
	}

	public static String formatDate(String date) {
		return formatDate(parseCalendar(date));
	}

	public static String formatCalendar(Calendar calendar) {
		return formatDate(calendar);
	}

	public static String toDateString(Calendar calendar) {
		return formatDate(calendar);
	}

	/** MM月dd日 */
	public static String formatMonthDay(Calendar calendar) {
		return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(calendar.getTime());
	}

	public static String getDateDisplayText(Calendar calendar) {
		return formatMonthDay(calendar);
	}

	public static String getDateText(Calendar calendar) {
		return formatMonthDay(calendar);
	}

	public static String formatDisplayDate(Calendar calendar) {
		return formatMonthDay(calendar);
	}

	public static String getDayOfMonth(Calendar calendar) {
		return formatMonthDay(calendar);
	}

	public static String formatDay(Calendar calendar) {
		return formatMonthDay(calendar);
	}

	/** 周一 ... 周日 */
	public static String formatWeek(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); minus 1 gives 0-6 for the WEEK array.
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String weekdayName(Calendar calendar) {
		return formatWeek(calendar);
	}

	public static String getWeekText(Calendar calendar) {
		return formatWeek(calendar);
	}

	public static String getDateSubText(Calendar calendar) {
		return formatWeek(calendar);
	}

	public static String getWeekName(Calendar calendar) {
		return formatWeek(calendar);
	}

	public static String getWeekDay(Calendar calendar) {
		return formatWeek(calendar);
	}

	public static String getDayOfWeek(Calendar calendar) {
		return formatWeek(calendar);
	}

	public static String getDateTip(Calendar calendar) {
		return formatWeek(calendar);
	}

	/** Lunar date, e.g. 农历正月初一. */
	public static String formatLunar(Calendar calendar) {
		ChineseCalendar lunar = new ChineseCalendar(calendar.getTime());
		int month = lunar.get(ChineseCalendar.MONTH);
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		// Days 10 and 20 are spelled out because the general rule would give 十十 and 廿十 (10 / 10 is
		// 1 and 10 % 10 is 0). Otherwise day 15 becomes 十 + 五 and day 7 becomes 初 + 七.
		String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
				: LUNAR_DAY_TEN[day / 10] + LUNAR_DIGIT[day % 10];
		// The 闰 prefix marks a leap month, whose MONTH value repeats that of the month before it.
		return "农历" + (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + LUNAR_MONTH[month] + "月" + dayText;
	}

	public static String getDateHintText(Calendar calendar) {
		return formatLunar(calendar);
	}

	public static String getSecondaryText(Calendar calendar) {
		return formatLunar(calendar);
	}

	public static boolean isToday(String date) {
		// A plain text comparison: the argument must be exactly yyyy-MM-dd with zero padding, or
		// it never matches.
		return getDateFormat().format(new Date()).equals(date);
	}

	public static boolean isTomorrow(String date) {
		return getDateFormat().format(addDays(new Date(), 1)).equals(date);
	}

	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding to DAY_OF_MONTH rolls over month and year ends, so the last day of a month plus 1
		// gives the first of the next; a negative count goes back.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/** The time text in another format; the text itself when it does not parse. */
	public static String convertFormat(String time, String from, String to) {
		try {
			// Any failure, such as a null or unparseable time or a bad pattern, returns the input
			// unchanged.
			return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	public static String reformat(String time, String from, String to) {
		return convertFormat(time, from, to);
	}

	/** Travel time "hh:mm" as "h小时m分". */
	public static String formatCostTime(String time) {
		String[] parts = StringUtils.nullToEmpty(time).split(":");
		// Text without a colon (including null, which became "") is returned as it is.
		if (parts.length < 2) {
			return StringUtils.nullToEmpty(time);
		}
		try {
			int hours = Integer.parseInt(parts[0].trim());
			int minutes = Integer.parseInt(parts[1].trim());
			// "02:05" gives 2小时5分, and with zero hours "00:45" gives only 45分; minutes lose their
			// leading zero.
			return (hours > 0 ? hours + "小时" : "") + minutes + "分";
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
