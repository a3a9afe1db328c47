/*
 * Static helpers for validating phone-number-like strings, detecting CJK text, joining URLs,
 * querying installed packages, choosing a cache directory, masking strings and converting dip to
 * pixels. Each method works on its own arguments and shares no state with the others.
 */
package cn.ixmelia.phone.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class CommonUtils {

    private static String cacheDirPath = "";
    private static String appDirName = "/MobileTicket/";
    private static String downloadPath = "";

    /**
     * 校验手机号码
     */
    public static boolean isMobileNumber(String number) {
        // Accepts exactly 11 characters that start with 1 and whose second digit is 3 to 9, for
        // example "13000000000". Null or any other length returns false before the regex is
        // compiled.
        if (number == null) {
            return false;
        }
        if (number.length() != 11) {
            return false;
        }
        String regex = "^1[3-9]\\d{9}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(number);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否包含中文字符
     */
    public static boolean containsChinese(String str) {
        // Returns true at the first character in any listed block. That includes general
        // punctuation and full-width forms, so a string holding only a full-width comma also
        // counts. A null string throws.
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            Character.UnicodeBlock ud = Character.UnicodeBlock.of(c);
            if (ud == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || ud == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || ud == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || ud == Character.UnicodeBlock.GENERAL_PUNCTUATION
                    || ud == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || ud == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                return true;
            }
        }
        return false;
    }


    /**
     * 格式验证
     */
    public static boolean isValidFormat(String keyword) {
        // Looser than isMobileNumber: any 1 followed by ten digits matches, so "10000000000"
        // passes here but not there.
        String regex = "^1\\d{10}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(keyword);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 拼装完整URL
     */
    public static String joinUrl(String basePath, String path) {
        // Values starting with "http" are returned unchanged. Otherwise a leading slash is dropped
        // before appending, so base "api/" with either "/img.png" or "img.png" gives
        // "api/img.png". basePath is expected to end with a slash.
        if (!path.startsWith("http")) {
            if (!path.startsWith("/")) {
                path = basePath + path;
            } else {
                path = basePath + path.substring(1);
            }
        }
        return path;
    }

    /**
     * 判断app是否安装
     */
    public static final boolean isAppInstalled(Context context, String pkgName) {
        try {
            // Looks the package up by name. The call throws NameNotFoundException when the package
            // is absent, which maps to false.
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 获取缓存路径
     */
    public static String getCachePath(Context context) {
        if (context == null) {
            return "";
        } else {
            String cachePath = null;
            // Prefers the external cache directory when external storage is mounted or built in,
            // and falls back to the internal cache directory. The result is "" only if neither is
            // available.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                File file = context.getExternalCacheDir();
                if (file != null) {
                    cachePath = file.getPath();
                }
            }
            if (StringUtils.isNullOrEmpty(cachePath)) {
                File file = context.getCacheDir();
                if (file != null) {
                    cachePath = file.getPath();
                }
            }
            if (cachePath == null) {
                cachePath = "";
            }
            return cachePath;
        }
    }

    /**
     * 字符串掩码
     */
    public static String maskString(String str, int start, int end) {
        // start counts the characters kept at the front and end counts those kept at the back. Any
        // out-of-range value, or start + end reaching the length, returns the input unchanged.
        if (str == null || str.trim().isEmpty()) return str;
        int length = str.length();

        if (start >= length || start < 0) return str;
        if (end >= length || end < 0) return str;
        if (start + end >= length) return str;

        // Example: "abcdefghijk" (length 11) with start 3 and end 4 sets end to 7 and masks
        // indices 3 to 6, giving "abc****hijk".
        end = length - end;
        char[] array = str.toCharArray();
        for (int i = start; i < end; i++) {
            array[i] = '*';
        }

        return new String(array);
    }

    /**
     * 判断应用是否安装
     */
    public static boolean hasInstalledPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Scans the full installed-package list instead of looking up one name as isAppInstalled
        // does. A null list yields false.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                packageNames.add(packages.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * dip转换像素
     */
    public static int dipToPx(Context context, int dip)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // applyDimension scales by display density and the cast truncates. So 10 dip at density
        // 1.5 gives 15, and 3 dip at 1.5 gives 4 (4.5 truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }
}
