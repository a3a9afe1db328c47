// Stand-in for the app's own server (see StubServer): one request as the app sends it.
// The app URL-encodes each value itself (HttpHeaders.getHeadersWithParams, and the RSA password
// once more) before okhttp encodes the query/form again, so values are decoded until no %XX is
// left; the "token" JSON (not pre-encoded) is decoded once.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Req {
	private static final Pattern ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");

	public final String method;
	/** Normalised path: one slash between segments, no trailing slash ("/wyc/app/wyc/..."). */
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final byte[] body;
	final HttpExchange exchange;
	private JsonObject token;

	Req(HttpExchange ex) throws IOException {
		this.exchange = ex;
		this.method = ex.getRequestMethod().toUpperCase();
		this.path = normalise(ex.getRequestURI().getRawPath());
		try (InputStream in = ex.getRequestBody()) {
			this.body = in.readAllBytes();
		}
		parseForm(ex.getRequestURI().getRawQuery());
		String ct = header("Content-Type").toLowerCase();
		if (ct.contains("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		} else if (ct.contains("application/json") && body.length > 0) {
			try {
				JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
				if (e.isJsonObject()) {
					for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
						JsonElement v = en.getValue();
						params.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
					}
				}
			} catch (RuntimeException ignored) {
				// not JSON after all: the handler can still read body
			}
		}
	}

	static String normalise(String rawPath) {
		String p = rawPath == null ? "/" : decodeOnce(rawPath);
		p = p.replaceAll("/{2,}", "/");
		if (!p.startsWith("/")) p = "/" + p;
		if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
		return p;
	}

	private void parseForm(String raw) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decodeOnce(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decodeOnce(pair.substring(eq + 1));
			if (!"token".equals(k)) {
				k = decodeDeep(k);
				v = decodeDeep(v);
			}
			params.put(k, v);
		}
	}

	static String decodeOnce(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String decodeDeep(String s) {
		for (int i = 0; i < 4 && ENCODED.matcher(s).find(); i++) {
			s = decodeOnce(s);
		}
		return s;
	}

	public String header(String name) {
		String v = exchange.getRequestHeaders().getFirst(name);
		return v == null ? "" : v;
	}

	/** The parameter, "" when absent ("null" as the app sends a null value counts as absent). */
	public String param(String name) {
		String v = params.get(name);
		return v == null || "null".equals(v) ? "" : v.trim();
	}

	public boolean has(String name) {
		return !param(name).isEmpty();
	}

	/** The parameter, or an ApiError in the app's error shape when it is missing. */
	public String require(String name) {
		String v = param(name);
		if (v.isEmpty()) throw new ApiError(name, "缺少参数：" + name);
		return v;
	}

	/** The "token" parameter's JSON {clienttype, clienttoken, devicetoken, version, deviceid}. */
	public JsonObject token() {
		if (token == null) {
			token = new JsonObject();
			try {
				JsonElement e = JsonParser.parseString(params.getOrDefault("token", "{}"));
				if (e.isJsonObject()) token = e.getAsJsonObject();
			} catch (RuntimeException ignored) {
			}
		}
		return token;
	}

	public String tokenField(String name) {
		JsonElement e = token().get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** Client token from the "clienttoken" header, else from the token JSON. */
	public String clienttoken() {
		String t = header("clienttoken");
		return t.isEmpty() ? tokenField("clienttoken") : t;
	}

	public String clienttype() {
		String t = header("clienttype");
		return t.isEmpty() ? tokenField("clienttype") : t;
	}

	public String deviceid() {
		String d = param("deviceid");
		return d.isEmpty() ? tokenField("deviceid") : d;
	}

	/** The signed-in account for this request's client token, or null. */
	public Accounts.Account account() {
		return Accounts.byToken(clienttoken());
	}

	/** The signed-in account, or an ApiError ("请先登录") for calls that need a login. */
	public Accounts.Account requireAccount() {
		Accounts.Account a = account();
		if (a == null) throw new ApiError("token", "登录已失效，请重新登录");
		return a;
	}

	/** "http://host:port" as the app called it, for absolute URLs in answers. */
	public String baseUrl() {
		String host = header("Host");
		return host.isEmpty() ? StubServer.baseUrl() : "http://" + host;
	}
}
