// Test support for the server stand-in (stubs/java/stubs/server): what only tests read or set of its state, from its
// own package: the requests it logged, a ride-hailing order held at a status and a train order paid (test code alone
// puts an order there).
package stubs.server;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ServerTestSupport {
	private ServerTestSupport() { }

	/** The last request whose path ends with the suffix (e.g. "useraction/login"), or null. */
	public static Map<String, Object> lastRequest(String pathSuffix) {
		String suffix = Req.normalise(pathSuffix).substring(1);
		List<Map<String, Object>> all = StubServer.requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (((String) all.get(i).get("path")).endsWith(suffix)) return all.get(i);
		}
		return null;
	}

	/** The decoded parameters of lastRequest(pathSuffix); empty if there was none. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> lastParams(String pathSuffix) {
		Map<String, Object> e = lastRequest(pathSuffix);
		return e == null ? Collections.emptyMap() : (Map<String, String>) e.get("params");
	}

	public static void clearRequests() {
		synchronized (StubServer.LOG) {
			StubServer.LOG.clear();
		}
	}

	/** The train order paid and its tickets issued. */
	@SuppressWarnings("unchecked")
	public static void trainPaid(String orderno) {
		Map<String, Object> o = TrainTripRoutes.trainOrders.get(orderno);
		o.put("paystatus", "1");
		for (Object t : (List<Object>) o.get("tickets")) {
			((Map<String, Object>) t).put("ticketstatus", "1");
			((Map<String, Object>) t).put("ticketstatusval", "出票成功");
		}
	}

	/** Steps the ride-hailing order on to status (at most 5, to pay) and holds it there; the order. */
	public static Map<String, Object> hold(String orderno, String status) {
		synchronized (NetcarRoutes.class) {
			Map<String, Object> o = NetcarRoutes.ORDERS.get(orderno);
			o.put("held", true);
			while (!status.equals(o.get("status")) && NetcarRoutes.step(o)) {
			}
			return o;
		}
	}
}
