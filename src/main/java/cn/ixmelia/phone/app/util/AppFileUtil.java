package cn.ixmelia.phone.app.util;

import android.content.Context;

/**
 * App files and the order time texts ("yyyy-MM-dd HH:mm").
 */
public class AppFileUtil {

	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/** The app's files folder. */
	public static String getFileDirPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/** Date part of "yyyy-MM-dd HH:mm". */
	public static String formatDate(String dateTime) {
		String s = StringUtils.trim(dateTime);
		int space = s.indexOf(' ');
		return space < 0 ? s : s.substring(0, space);
	}

	public static String formatDepartDate(String dateTime) {
		return formatDate(dateTime);
	}

	/** Time part (HH:mm) of "yyyy-MM-dd HH:mm[:ss]". */
	public static String formatTime(String dateTime) {
		String s = StringUtils.trim(dateTime);
		int space = s.indexOf(' ');
		if (space < 0) {
			return "";
		}
		String time = s.substring(space + 1);
		return time.length() > 5 ? time.substring(0, 5) : time;
	}

	/** Name of a Calendar.DAY_OF_WEEK value. */
	public static String dayOfWeekName(int dayOfWeek) {
		return WEEK[(dayOfWeek - 1 + 7) % 7];
	}

	public static String getWeekday(int dayOfWeek) {
		return dayOfWeekName(dayOfWeek);
	}

	public static boolean isMobileNumber(String number) {
		return cn.ixmelia.phone.app.tool.IdCardUtil.isPhoneNumber(number);
	}
}
