/*
 * Wraps one shared Gson instance, created when the class loads, to parse JSON either into a bean
 * class or into a List described by a Type.
 */
package cn.ixmelia.phone.app.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Json解析工具
 */
public class GsonUtils {
    private static Gson gson;

    static {
        if (null == gson) {
            gson = new Gson();
        }
    }

    /**
     * 转成bean
     */
    public static <T> T fromJson(String gsonString, Class<T> cls) {
        return (gson != null ? gson.fromJson(gsonString, cls) : null);
    }

    /**
     * 转成List
     */
    public static <T> List<T> fromJsonList(String gsonString, Type type) {
        // Because of the unchecked cast, type must describe a List, typically built with a
        // TypeToken. Element types are not checked here.
        return (gson != null ? (List<T>) gson.fromJson(gsonString, type) : null);
    }
}
