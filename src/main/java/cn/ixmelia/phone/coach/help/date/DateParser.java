/*
 * Lazily created shared parser for yyyy-MM-dd HH:mm:ss strings. getInstance uses double-checked
 * locking on a volatile field, so the one instance is published fully built.
 */
package cn.ixmelia.phone.coach.help.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 解析日期
 * 
 * 
 */
public class DateParser {

	private volatile static DateParser instance = null;

	private final SimpleDateFormat format;

	public DateParser() {
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public static DateParser getInstance() {
		if (instance == null) {
			synchronized (DateParser.class) {
				if (instance == null) {
					instance = new DateParser();
				}
			}
		}
		return instance;
	}

	public Date parse(String sourceDate) {
		Date destDate = null;
		// Returns null when the text does not parse, so callers must check the result before use.
		try {
			destDate = format.parse(sourceDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return destDate;
	}

}
