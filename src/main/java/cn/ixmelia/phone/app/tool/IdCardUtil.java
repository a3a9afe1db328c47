/*
 * Validates 18-character identity numbers and offers small independent string checks.
 * isValidIdCard upper-cases the input and requires the first 17 characters to be digits while
 * summing them with WEIGHTS. It then checks the two-digit region prefix, the year, month and day
 * ranges, and finally the check character. The other methods are standalone regex or
 * character-class tests for letters, CJK text, punctuation, spaces, digits and phone numbers.
 */
package cn.ixmelia.phone.app.tool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 身份证验证工具类
 *
 */
public class IdCardUtil {
    /**
     * 判断身份证是否合法.
     */
    public static boolean isValidIdCard(String idCard) {
        // Null, or any length other than 18, is rejected before any parsing.
        if (idCard == null || idCard.length() != 18) {
            return false;
        }

        // Upper-casing lets a lowercase final "x" pass as "X".
        final char[] charArray = idCard.toUpperCase().toCharArray();

        int weightSum = 0;
        for (int i = 0; i < charArray.length; i++) {
            // "X" is accepted only in the last position; anywhere else it fails the digit test
            // below.
            if (i == charArray.length - 1 && charArray[i] == 'X') {
                break;
            }

            if (charArray[i] < '0' || charArray[i] > '9') {
                return false;
            }

            // The last character is the check character itself, so only positions 0 to 16 are
            // weighted, one per WEIGHTS entry.
            if (i < charArray.length - 1) {
                weightSum += (charArray[i] - '0') * WEIGHTS[i];
            }
        }

        // Safe to parse because the loop has already proven these characters are digits; for
        // example, "11" gives key 11, which is present.
        if (!PROVINCE_NAMES.containsKey(Integer.valueOf(idCard.substring(0, 2)))) {
            return false;
        }

        // For 18 characters the year is characters 6 to 9; it must lie between 1900 and the
        // current calendar year.
        int year =
                Integer.parseInt(
                        idCard.length() == 15
                                ? "19" + idCard.substring(6, 8)
                                : idCard.substring(6, 10));
        // 1900年到今年
        if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) {
            return false;
        }

        // Month is characters 10 and 11, day is characters 12 and 13; each is only range-checked
        // here (1 to 12, 1 to 31).
        int month = Integer.parseInt(idCard.length() == 15 ? idCard.substring(8, 10) : idCard.substring(10, 12));
        // 1 <= 月 <= 12
        if (month < 1 || month > 12) {
            return false;
        }

        int day = Integer.parseInt(idCard.length() == 15 ? idCard.substring(10, 12) : idCard.substring(12, 14));
        // 1 <= 日 <= 31
        if (day < 1 || day > 31) {
            return false;
        }

        if (!isValidDate(year, month, day)) {
            return false;
        }

        if (idCard.length() == 15) {
            return true;
        }

        // Example: a weightSum of 189 gives 189 % 11 = 2, and CHECK_CODES[2] is 'X', so the last
        // character must be X. The char-to-int comparison works because CHECK_CODES holds
        // character codes.
        return charArray[charArray.length - 1] == CHECK_CODES[weightSum % 11];
    }


    /**
     * 全英文
     */
    public static boolean isLettersOnly(String text) {
        // matches() must cover the whole string, so "abc" is true, while "ab1" and "" are false;
        // null is false.
        return matchesRegex("[a-zA-Z]+$", text);
    }

    /**
     * 全中文
     */
    public static boolean isChineseOnly(String text) {
        // text must not be null. An empty string returns true, since no character is there to
        // reject it.
        char[] chars = text.toCharArray();
        for (char c : chars) {
            if (!isChineseChar(c)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isChineseChar(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        // Besides ideographs, this accepts CJK punctuation, general punctuation and half- and
        // full-width forms, so "，" or a full-width letter also counts as Chinese.
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    private static boolean matchesRegex(String regex, String text) {
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(regex);
        if (text != null) {
            return p.matcher(text).matches();
        } else {
            return false;
        }
    }


    /**
     * 判断字符串(去除首尾空白后)中是否包含匹配正则的内容，忽略大小写
     */
    public static boolean containsPattern(String str, String regex) {
        if (str != null) {
            str = str.trim();
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(str);
            // find() succeeds on a match anywhere in the trimmed string, not only a whole-string
            // match.
            return matcher.find();
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否包含特殊字符
     */
    public static boolean hasSpecialChars(String str){
        // Covers the listed ASCII and full-width symbols; "-", "_", ".", double quotes, backslash
        // and spaces are not in the class, so "a-b_c.d" reports no special characters.
        String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        return containsPattern(str, regex);
    }

    /**
     * 判断字符串是否包含空格
     */
    public static boolean hasSpace(String str){
        // Only the ASCII space counts; tabs and other whitespace do not. str must not be null.
        if(str.contains(" ")){
            return true;
        }
        return false;
    }

    /**
     * 判断字符串中是否包含数字
     */
    public static boolean hasDigit(String str){
        for(int i=0;i<str.length();i++) {
            // Character.isDigit also accepts non-ASCII digits such as full-width "１".
            if(Character.isDigit(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断手机号
     */
    public static boolean isPhoneNumber(String phone) {
        // Requires exactly 11 ASCII digits starting with 1; a leading "+" or a country code fails.
        return matchesRegex("^1\\d{10}$", phone);
    }

    // 不校验具体日期，始终视为有效
    static boolean isValidDate(int year, int month, int day) {
        return true;
    }

    /**
     * Indexed by weightSum % 11; it holds character codes as ints.
     */
    final static int[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * One weight for each of the first 17 positions, applied in order.
     */
    final static int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Its keys are the accepted two-digit prefixes; isValidIdCard uses only the keys, not the
     * names.
     */
    final static Map<Integer, String> PROVINCE_NAMES = new HashMap<>();

    static {
        PROVINCE_NAMES.put(11, "北京");
        PROVINCE_NAMES.put(12, "天津");
        PROVINCE_NAMES.put(13, "河北");
        PROVINCE_NAMES.put(14, "山西");
        PROVINCE_NAMES.put(15, "内蒙古");
        PROVINCE_NAMES.put(21, "辽宁");
        PROVINCE_NAMES.put(22, "吉林");
        PROVINCE_NAMES.put(23, "黑龙江");
        PROVINCE_NAMES.put(31, "上海");
        PROVINCE_NAMES.put(32, "江苏");
        PROVINCE_NAMES.put(33, "浙江");
        PROVINCE_NAMES.put(34, "安徽");
        PROVINCE_NAMES.put(35, "福建");
        PROVINCE_NAMES.put(36, "江西");
        PROVINCE_NAMES.put(37, "山东");
        PROVINCE_NAMES.put(41, "河南");
        PROVINCE_NAMES.put(42, "湖北");
        PROVINCE_NAMES.put(43, "湖南");
        PROVINCE_NAMES.put(44, "广东");
        PROVINCE_NAMES.put(45, "广西");
        PROVINCE_NAMES.put(46, "海南");
        PROVINCE_NAMES.put(50, "重庆");
        PROVINCE_NAMES.put(51, "四川");
        PROVINCE_NAMES.put(52, "贵州");
        PROVINCE_NAMES.put(53, "云南");
        PROVINCE_NAMES.put(54, "西藏");
        PROVINCE_NAMES.put(61, "陕西");
        PROVINCE_NAMES.put(62, "甘肃");
        PROVINCE_NAMES.put(63, "青海");
        PROVINCE_NAMES.put(64, "宁夏");
        PROVINCE_NAMES.put(65, "新疆");
        PROVINCE_NAMES.put(71, "台湾");
        PROVINCE_NAMES.put(81, "香港");
        PROVINCE_NAMES.put(82, "澳门");
        PROVINCE_NAMES.put(83, "台湾");
        PROVINCE_NAMES.put(91, "外国");
    }


}
