// Stand-in for the app's own server (see StubServer): path -> handler.
// Paths are normalised like requests ("wyc//app/x/" == "/wyc/app/x"). A later registration of the
// same method+path replaces an earlier one. prefix() handlers answer whole subtrees (H5 pages).
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Router {
	public interface Handler {
		Resp handle(Req r) throws Exception;
	}

	private final Map<String, Handler> exact = new LinkedHashMap<>();
	private final Map<String, Handler> prefixes = new LinkedHashMap<>();

	/** Any method. path relative to the base URL, e.g. "user/userinfo" or "/common/devices0". */
	public Router on(String path, Handler h) {
		exact.put("* " + Req.normalise(path), h);
		return this;
	}

	public Router get(String path, Handler h) {
		exact.put("GET " + Req.normalise(path), h);
		return this;
	}

	public Router post(String path, Handler h) {
		exact.put("POST " + Req.normalise(path), h);
		return this;
	}

	/** A call under UrlConfig.wycUrl (base + "/wyc/"), any method: wyc("app/wyc/passenger/x", h). */
	public Router wyc(String path, Handler h) {
		return on("/wyc/" + path, h);
	}

	/** Every path under the prefix (longest prefix wins). */
	public Router prefix(String pathPrefix, Handler h) {
		prefixes.put(Req.normalise(pathPrefix), h);
		return this;
	}

	Handler find(String method, String path) {
		Handler h = exact.get(method + " " + path);
		if (h == null) h = exact.get("* " + path);
		if (h != null) return h;
		String best = null;
		for (String p : prefixes.keySet()) {
			if ((path.equals(p) || path.startsWith(p.endsWith("/") ? p : p + "/"))
					&& (best == null || p.length() > best.length())) {
				best = p;
			}
		}
		return best == null ? null : prefixes.get(best);
	}

	Resp dispatch(Req r) {
		Handler h = find(r.method, r.path);
		try {
			if (h == null) throw new ApiError(404, "path", "接口不存在：" + r.path);
			Resp resp = h.handle(r);
			return resp == null ? Resp.errors("server", "服务器开小差了，请稍后再试") : resp;
		} catch (ApiError e) {
			Resp resp = Resp.errors(e.key, e.getMessage());
			return new Resp(e.httpStatus, resp.contentType, resp.body);
		} catch (Exception e) {
			e.printStackTrace();
			Resp resp = Resp.errors("server", "服务器开小差了，请稍后再试");
			return new Resp(500, resp.contentType, resp.body);
		}
	}
}
