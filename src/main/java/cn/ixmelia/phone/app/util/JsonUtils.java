package cn.ixmelia.phone.app.util;

import com.google.gson.Gson;

/**
 * JSON text to and from beans (Gson).
 */
public class JsonUtils {
	public static <T> T fromJson(String json, Class<T> cls) {
		return GsonUtils.fromJson(json, cls);
	}

	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}
}
