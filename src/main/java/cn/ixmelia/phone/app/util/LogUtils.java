/*
 * Logging facade whose methods all have empty bodies, so every call returns without producing
 * output. The level fields are public, non-final static ints that these methods do not read.
 */
package cn.ixmelia.phone.app.util;

/**
 * 日志工具类
 */
public class LogUtils {
    static public int levelError = 6;
    static public int levelDebug = 3;
    static public int levelNone = 1;
    static public int levelVerbose = 2;
    static public int levelInfo = 4;
    static public int levelWarn = 5;

    public static void logObject(Object object){
    }

    public static void logError(String tag, String content){
    }

    public static void logDebug(String tag, String content){
    }

    public static void logInfo(String tag, String content){
    }
}
