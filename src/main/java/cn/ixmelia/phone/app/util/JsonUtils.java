package cn.ixmelia.phone.app.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON text to and from beans (Gson).
 */
public class JsonUtils {
	/** null when the text is not JSON of that shape. */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return GsonUtils.fromJson(json, cls);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}
}
