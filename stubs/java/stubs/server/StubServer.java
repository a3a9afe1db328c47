// Stand-in for the app's own server (config.UrlConfig.baseUrl), which can't be had: a small HTTP
// server (com.sun.net.httpserver) on 127.0.0.1, on a free port, that answers the app's calls in the
// JSON shapes the app's parsing code reads, from small data files in stubs/resources/server/ (on
// the class path as /server/...) and from what it keeps while it runs (accounts, codes, ...).
//
// Start:  StubServer.ensureStarted() (once per JVM; sets System property "app.baseUrl", which
//         UrlConfig.baseUrl reads, so call it before UrlConfig is first touched) or
//         `java stubs.server.StubServer` (prints the base URL and blocks).
// Demo account (stubs/resources/server/accounts.json): phone 13800000001, password demo1234.
//
// Adding calls (one file per part): write stubs/java/stubs/server/<Part>Routes.java with
//     static void register(Router r) { r.post("user/register", req -> ...); r.wyc("app/wyc/...", ...); }
// and add ONE line `<Part>Routes.register(r);` in registerAll below. Paths are relative to the base
// URL and normalised ("//" collapsed, trailing "/" dropped); calls under UrlConfig.wycUrl start
// with "/wyc/" (or use r.wyc). Later registrations of a path replace earlier ones.
// Handler tools: Req (param/require/has, token fields, account()/requireAccount() by clienttoken),
// Resp (ok(...) = {"status":"0000",...}, json, errors(key,msg) = [{key,message}], fail(msg) =
// {"msg","message"}), throw ApiError(key, msg) for a bad request, Data (data files, cities),
// Accounts (accounts, message codes, RSA).
//
// For the start command: requests() (the log), issuedCode(phone) (the last message code sent to a
// phone), issuedCaptcha(uuid).
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
	public static final String PROPERTY = "app.baseUrl";
	private static final int LOG_SIZE = 300;
	private static HttpServer server;
	private static String baseUrl;

	private static void registerAll(Router r) {
		StartRoutes.register(r);
		AppRoutes.register(r);
		NetcarRoutes.register(r);
		UserRoutes.register(r);
		UserOrderRoutes.register(r);
		CoachRoutes.register(r);
		ShuttleRoutes.register(r);
		CitycarRoutes.register(r);
		TrainTripRoutes.register(r);
	}

	/**
	 * Starts the server once per JVM and returns its base URL ("http://127.0.0.1:PORT"). A second
	 * class loader in the same JVM (Robolectric sandbox) reuses the running one.
	 */
	public static synchronized String ensureStarted() {
		if (server != null) return baseUrl;
		String existing = System.getProperty(PROPERTY);
		if (existing != null && isLiveStub(existing)) {
			baseUrl = existing;
			return baseUrl;
		}
		try {
			Accounts.seed();
			Router router = new Router();
			registerInspection(router);
			registerAll(router);
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.createContext("/", ex -> {
				try {
					Req req = new Req(ex);
					Resp resp = router.dispatch(req);
					if (!req.path.startsWith("/__stub/")) log(req, resp);
					ex.getResponseHeaders().set("Content-Type", resp.contentType);
					ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
					try (OutputStream out = ex.getResponseBody()) {
						out.write(resp.body);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ex.sendResponseHeaders(500, -1);
				} finally {
					ex.close();
				}
			});
			s.setExecutor(Executors.newCachedThreadPool(run -> {
				Thread t = new Thread(run, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
			baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
			System.setProperty(PROPERTY, baseUrl);
			return baseUrl;
		} catch (java.io.IOException e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	public static String baseUrl() {
		return baseUrl != null ? baseUrl : System.getProperty(PROPERTY, "");
	}

	private static boolean isLiveStub(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url + "/__stub/ping").openConnection();
			c.setConnectTimeout(500);
			c.setReadTimeout(1000);
			try (InputStream in = c.getInputStream()) {
				return "stub".equals(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			return false;
		}
	}

	static final List<Map<String, Object>> LOG = new ArrayList<>();

	private static void log(Req req, Resp resp) {
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("method", req.method);
		e.put("path", req.path);
		e.put("params", new LinkedHashMap<>(req.params));
		e.put("status", resp.status);
		String body = new String(resp.body, StandardCharsets.UTF_8);
		e.put("response", body.length() > 2000 ? body.substring(0, 2000) : body);
		synchronized (LOG) {
			LOG.add(e);
			while (LOG.size() > LOG_SIZE) LOG.remove(0);
		}
	}

	/** Every logged request, oldest first: {method, path, params (Map), status, response}. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> requests() {
		if (server == null) return (List<Map<String, Object>>) remote("/__stub/log", List.class);
		synchronized (LOG) {
			return new ArrayList<>(LOG);
		}
	}

	/** The last message code sent to the phone and not yet used, or null. */
	public static String issuedCode(String phone) {
		return code("sms:" + phone);
	}

	/** The image code drawn for the uuid (the app sends MyApplication.deviceId), or null. */
	public static String issuedCaptcha(String uuid) {
		return code("img:" + uuid);
	}

	private static String code(String key) {
		if (server != null) return Accounts.CODES.get(key);
		Map<?, ?> m = (Map<?, ?>) remote("/__stub/code?key=" + java.net.URLEncoder.encode(key, StandardCharsets.UTF_8), Map.class);
		return m == null ? null : (String) m.get("code");
	}

	/** Routes that let the helpers above read the server's state from another class loader (the start command's
	 *  runner starts it before its sandbox does). */
	private static void registerInspection(Router r) {
		r.get("/__stub/ping", q -> Resp.text(200, "text/plain", "stub"));
		r.get("/__stub/log", q -> Resp.json(requests()));
		r.get("/__stub/code", q -> Resp.json(Resp.map("code", Accounts.CODES.get(q.param("key")))));
	}

	/** GET on the running stub (started by another class loader), answer parsed as JSON. */
	private static Object remote(String path, Class<?> type) {
		ensureStarted();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
			try (InputStream in = c.getInputStream()) {
				return Resp.GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println(ensureStarted());
		Thread.currentThread().join();
	}
}
