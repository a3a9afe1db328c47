package cn.ixmelia.phone.netcar.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helper of the wait screens.
 */
public class DateUtils {

    /**
     * Parses date with the given pattern; null when it does not parse.
     */
    public Date parseDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
