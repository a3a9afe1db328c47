/*
 * Does decimal arithmetic by parsing each argument's toString() into BigDecimal, which avoids
 * binary floating-point rounding; for example, add(0.1, 0.2) gives "0.3". Any parse failure,
 * including null input, is printed and replaced by a fallback result.
 */
package cn.ixmelia.phone.app.util;

import java.math.BigDecimal;

public class AmountMath {

	public static String add(Object v1, Object v2) {// 加法
		BigDecimal b1;
		BigDecimal b2;

		try {
			b1 = new BigDecimal(v1.toString());
			b2 = new BigDecimal(v2.toString());

			return b1.add(b2).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On failure this returns "0", which callers cannot tell apart from a real zero result.
		return "0";
	}

	public static String subtract(Object v1, Object v2) {// 减法
		BigDecimal b1;
		BigDecimal b2;

		try {
			b1 = new BigDecimal(v1.toString());
			b2 = new BigDecimal(v2.toString());

			return b1.subtract(b2).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "0";
	}

	public static String multiply(Object v1, Object v2) {// 乘法
		BigDecimal b1;
		BigDecimal b2;

		try {
			b1 = new BigDecimal(v1.toString());
			b2 = new BigDecimal(v2.toString());

			return b1.multiply(b2).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "0";
	}

	public static int compare(Object v1, Object v2) {// 比较
		BigDecimal b1;
		BigDecimal b2;

		try {
			b1 = new BigDecimal(v1.toString());
			b2 = new BigDecimal(v2.toString());

			return b1.compareTo(b2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// -2 lies outside compareTo's -1, 0 and 1, so it marks unparseable input.
		return -2;
	}

	public static String trimTrailingZeros(Object str) {// 去掉字符串最后的零
		String resultstr = str.toString();
		try {
			// Only strings with a dot after the first character are trimmed: "12.500" becomes
			// "12.5", "3.000" becomes "3", and "100" keeps its zeros.
			if (resultstr.indexOf(".") > 0) {
				resultstr = resultstr.replaceAll("0+?$", "");// 去掉多余的0
				resultstr = resultstr.replaceAll("[.]$", "");// 如最后一位是.则去掉
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultstr;
	}
}
