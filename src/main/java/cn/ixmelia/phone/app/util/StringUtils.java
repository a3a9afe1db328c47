package cn.ixmelia.phone.app.util;

import cn.ixmelia.phone.config.UrlConfig;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * String helpers. Callers name "null gives empty text" several ways (nullToEmpty, safeString,
 * emptyIfNull, toSafeString, safeText, toDisplayText, formatText...): all return nullToEmpty.
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean hasText(String s) {
		return !isBlank(s);
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** "1" or "true" (any case). */
	public static boolean isTrueValue(String s) {
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public static String nullToEmpty(Object s) {
		return s == null ? "" : s.toString();
	}

	public static String safeString(Object s) {
		return nullToEmpty(s);
	}

	public static String emptyIfNull(Object s) {
		return nullToEmpty(s);
	}

	public static String toSafeString(Object s) {
		return nullToEmpty(s);
	}

	public static String safeText(Object s) {
		return nullToEmpty(s);
	}

	public static String toDisplayText(Object s) {
		return nullToEmpty(s);
	}

	public static String toDisplayString(Object s) {
		return nullToEmpty(s);
	}

	public static String formatText(Object s) {
		return nullToEmpty(s);
	}

	public static String formatValue(Object s) {
		return nullToEmpty(s);
	}

	public static String formatMessage(Object s) {
		return nullToEmpty(s);
	}

	public static String formatVersion(Object s) {
		return nullToEmpty(s);
	}

	/** Compares dotted versions part by part, as numbers where both parts are: "1.9" sorts before "1.10". */
	public static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public static String formatParam(Object s) {
		return nullToEmpty(s);
	}

	public static String toDateString(Object s) {
		return nullToEmpty(s);
	}

	/** Trimmed text, "" for null. */
	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	public static String normalize(String s) {
		return trim(s);
	}

	/** URL-encoded (UTF-8); null gives "". */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(nullToEmpty(s), "UTF-8");
		} catch (Exception e) {
			return nullToEmpty(s);
		}
	}

	/**
	 * Escapes only the characters that split a URL query (% &amp; = # + ? and space) and keeps the rest
	 * as written: the text stays readable where it is shown (Chinese, line breaks) and passes whole
	 * as a URL parameter.
	 */
	public static String encodeString(String s) {
		String text = nullToEmpty(s);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ("%&=#+? ".indexOf(c) >= 0) {
				out.append('%').append(String.format("%02X", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	public static String toUrlParam(String s) {
		return encode(s);
	}

	public static String decode(String s) {
		try {
			return URLDecoder.decode(nullToEmpty(s), "UTF-8");
		} catch (Exception e) {
			return nullToEmpty(s);
		}
	}

	/** Amount with two decimals ("12" gives "12.00"); text that is no number comes back as it is. */
	public static String formatPrice(Object amount) {
		return formatDecimal(amount, "0.00");
	}

	public static String formatAmount(Object amount) {
		return formatPrice(amount);
	}

	public static String formatFloat(Object amount) {
		return formatPrice(amount);
	}

	public static String formatDecimal(Object value, String pattern) {
		try {
			return new DecimalFormat(pattern).format(new BigDecimal(nullToEmpty(value).trim()));
		} catch (Exception e) {
			return nullToEmpty(value);
		}
	}

	/** The number with zeros added to the given length, on the right when padRight. */
	public static String padNumber(int number, int length, boolean padRight) {
		StringBuilder s = new StringBuilder(String.valueOf(number));
		while (s.length() < length) {
			if (padRight) {
				s.append('0');
			} else {
				s.insert(0, '0');
			}
		}
		return s.toString();
	}

	/** Phone with the middle four digits hidden: 138****1234. */
	public static String maskPhone(String phone) {
		if (phone == null || phone.length() < 11) {
			return nullToEmpty(phone);
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static String getDisplayPhone(String phone) {
		return maskPhone(phone);
	}

	public static String formatMobile(String phone) {
		return maskPhone(phone);
	}

	/** Digits only, for dialing. */
	public static String formatPhoneNumber(String phone) {
		return nullToEmpty(phone).replaceAll("[^0-9+]", "");
	}

	/** City name without the trailing "市". */
	public static String trimCityName(String city) {
		String s = trim(city);
		return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}

	public static String formatCity(String city) {
		return trimCityName(city);
	}

	/** Countdown text mm:ss of milliseconds. */
	public static String formatMillis(long millis) {
		long seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Countdown text mm:ss of the milliseconds left (text). */
	public static String formatLeftTime(String millis) {
		try {
			return formatMillis(Long.parseLong(trim(millis)));
		} catch (Exception e) {
			return nullToEmpty(millis);
		}
	}

	/** A server path made a full url (absolute urls stay as they are). */
	public static String getFullUrl(String path) {
		if (isEmpty(path) || path.startsWith("http")) {
			return nullToEmpty(path);
		}
		return UrlConfig.baseUrl + (path.startsWith("/") ? "" : "/") + path;
	}

	public static String getImageUrl(String path) {
		return getFullUrl(path);
	}
}
