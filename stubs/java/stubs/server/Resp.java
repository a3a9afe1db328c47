// Stand-in for the app's own server (see StubServer): an answer and the app's common JSON shapes.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Resp {
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final int status;
	final String contentType;
	final byte[] body;

	Resp(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** Any object (Map, List, bean) as JSON, HTTP 200. */
	public static Resp json(Object o) {
		return text(200, "application/json; charset=utf-8", GSON.toJson(o));
	}

	/** {"status":"0000", k1:v1, k2:v2, ...}: the wrapper most wyc/ calls check. */
	public static Resp ok(Object... keyValues) {
		Map<String, Object> m = map(keyValues);
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("status", "0000");
		out.putAll(m);
		return json(out);
	}

	/** The app's error list [{key, message}] (HTTP 200 so the app reads it). */
	public static Resp errors(String key, String message) {
		List<Map<String, Object>> list = new ArrayList<>();
		list.add(map("key", key, "message", message));
		return json(list);
	}

	/** An error object {"status":"9999","success":false,"msg","message"} for calls that read "message"/"msg". */
	public static Resp fail(String message) {
		return json(map("status", "9999", "success", false, "msg", message, "message", message));
	}

	public static Resp html(String html) {
		return text(200, "text/html; charset=utf-8", html);
	}

	public static Resp bytes(String contentType, byte[] body) {
		return new Resp(200, contentType, body);
	}

	static Resp text(int status, String contentType, String s) {
		return new Resp(status, contentType, s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** An ordered map from key, value, key, value... */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}
}
