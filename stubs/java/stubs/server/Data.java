// Stand-in for the app's own server (see StubServer): its data files, stubs/resources/server/*.json
// (on the class path as /server/...), read once and cached. Plus small JSON helpers.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Data {
	private static final Map<String, JsonElement> cache = new ConcurrentHashMap<>();

	/** The parsed file /server/NAME (e.g. "cities.json"). */
	public static JsonElement load(String name) {
		return cache.computeIfAbsent(name, n -> {
			InputStream in = Data.class.getResourceAsStream("/server/" + n);
			if (in == null) throw new IllegalStateException("missing data file /server/" + n);
			try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return JsonParser.parseReader(r);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	public static JsonObject object(String name) {
		return load(name).getAsJsonObject();
	}

	public static List<JsonObject> list(JsonElement arr) {
		List<JsonObject> out = new ArrayList<>();
		if (arr != null && arr.isJsonArray()) {
			for (JsonElement e : (JsonArray) arr) out.add(e.getAsJsonObject());
		}
		return out;
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	// ---- cities (cities.json) ----

	/** A city by name, with or without its "市" suffix; null if none. */
	public static JsonObject cityByName(String name) {
		if (name == null || name.trim().isEmpty()) return null;
		String n = name.trim().replaceAll("市$", "");
		for (JsonObject c : list(load("cities.json"))) {
			if (str(c, "cityname").replaceAll("市$", "").equals(n) || str(c, "citycode").equals(n)) return c;
		}
		return null;
	}

	/** The city whose centre is nearest to "lng,lat" within maxKm; null if none. */
	public static JsonObject cityNear(String location, double maxKm) {
		double[] p = lngLat(location);
		if (p == null) return null;
		JsonObject best = null;
		double bestKm = maxKm;
		for (JsonObject c : list(load("cities.json"))) {
			double km = distanceKm(p, lngLat(str(c, "location")));
			if (km <= bestKm) {
				bestKm = km;
				best = c;
			}
		}
		return best;
	}

	public static boolean cityHas(JsonObject city, String businessCode) {
		for (JsonElement e : city.getAsJsonArray("services")) {
			if (e.getAsString().equals(businessCode)) return true;
		}
		return false;
	}

	/** "lng,lat" (AMap order) -> {lng, lat}; null if it does not parse. */
	public static double[] lngLat(String s) {
		if (s == null) return null;
		String[] parts = s.split(",");
		if (parts.length != 2) return null;
		try {
			return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static double distanceKm(double[] a, double[] b) {
		if (a == null || b == null) return Double.MAX_VALUE;
		double r = 6371.0;
		double dLat = Math.toRadians(b[1] - a[1]);
		double dLng = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(h));
	}
}
