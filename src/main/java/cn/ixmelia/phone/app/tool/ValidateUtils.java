package cn.ixmelia.phone.app.tool;

import cn.ixmelia.phone.app.util.StringUtils;

/**
 * Checks of names, phone numbers, id numbers and e-mail addresses typed into forms.
 */
public class ValidateUtils {
	public static boolean isEnglish(String text) {
		return IdCardUtil.isLettersOnly(text);
	}

	public static boolean isChinese(String text) {
		return IdCardUtil.isChineseOnly(text);
	}

	public static boolean hasSpace(String text) {
		return IdCardUtil.hasSpace(text);
	}

	public static boolean hasDigit(String text) {
		return IdCardUtil.hasDigit(text);
	}

	/** hasSpace, by the name the passenger forms call. */
	public static boolean containsSpace(String text) {
		return hasSpace(text);
	}

	/** hasDigit, by the name the passenger forms call. */
	public static boolean containsDigit(String text) {
		return hasDigit(text);
	}

	public static boolean isMobile(String number) {
		return IdCardUtil.isPhoneNumber(number);
	}

	public static boolean isMobileNumber(String number) {
		return isMobile(number);
	}

	public static boolean isValidPhoneNumber(String number) {
		return isMobile(number);
	}

	public static boolean isValidIdNumber(String idNumber) {
		return IdCardUtil.isValidIdCard(idNumber);
	}

	public static boolean isEmail(String text) {
		return text != null && text.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** "" when the passenger name is fine, else what is wrong with it. */
	public static String checkName(String name) {
		if (StringUtils.isBlank(name)) {
			return "请填写乘车人姓名";
		}
		if (hasSpace(name)) {
			return "姓名不能包含空格";
		}
		if (hasDigit(name)) {
			return "姓名不能包含数字";
		}
		if (IdCardUtil.hasSpecialChars(name)) {
			return "姓名不能包含特殊字符";
		}
		return "";
	}
}
