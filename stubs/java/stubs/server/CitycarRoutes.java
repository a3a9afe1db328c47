// Stand-in for the app's own server (see StubServer): the intercity car calls.
// Carpool flow (CityCarApi, under wyc/): opened cities and routes, boarding and drop-off points,
// service areas, order preparation, orders and their states, driver position, pay gateways, pay
// status (always unpaid) and driver comments. Station-ticket flow (citycar/..., global/, city/,
// recommend/): routes, cities, stations, fences, order preparation and creation, pay types and
// parameters, pay status (unpaid), order detail, cancel, driver positions.
// Data: stubs/resources/server/citycar/lines.json (lines between cities with their stations, times,
// prices; vehicle types; remark items; comment labels; pay gateways) and cities.json. Orders are
// kept while the server runs; a carpool order is also put in the rider's trips (UserOrderRoutes).
// Coordinates are "lat,lng" as the app sends and reads them.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers the app's intercity car requests from the line data in citycar/lines.json and the city
 * list, in two flows: the carpool calls registered with r.wyc and the station-ticket calls
 * registered with r.on. Both flows create orders as maps of strings, keyed by a number made of a
 * CJPC or CJYC prefix, today's date and a shared counter, and keep them in the static orders map,
 * which is locked for each read and insert. Every later call on an order (detail, gateways, pay
 * parameters, pay status, cancel, comment) first looks the order up by its orderno through
 * order(q), which answers an ApiError for a number this server did not create, so a create call
 * must come first. Cancelling sets orderstatus "5" and, when the owner's account is found, also
 * removes the order from that account's unfinished orders and marks its row in the rider's trips
 * as cancelled. No payment is ever completed: pay parameters only echo the order, and pay status
 * answers unpaid, or closed once the order is cancelled.
 */
public class CitycarRoutes {
	/** Kept orders by order number (both flows). */
	static final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
	private static final AtomicInteger seq = new AtomicInteger(1000);
	/** Applications for lines not yet run ("depart-reach"). */
	static final java.util.Set<String> applications = new java.util.HashSet<>();

	static void register(Router r) {
		// carpool flow (CitycarUrls, under UrlConfig.wycUrl)
		r.wyc("app/cjyc/passenger/listOpenedDepartRouteName", CitycarRoutes::departCities);
		r.wyc("app/cjyc/passenger/listOpenedReachRouteName", CitycarRoutes::reachCities);
		r.wyc("app/cjyc/passenger/getOperatRouteByDepartCity", CitycarRoutes::operatRoutes);
		r.wyc("app/cjyc/passenger/validateRoute", CitycarRoutes::validateRoute);
		r.wyc("app/cjyc/passenger/recommendPointList", q -> Resp.ok("departStationList", points(q, true)));
		r.wyc("app/cjyc/passenger/cjyc_openedreacharea", q -> Resp.ok("departStationList", points(q, false)));
		r.wyc("app/cjyc/passenger/getDepartInService", q -> serviceArea(q, true));
		r.wyc("app/cjyc/passenger/reachCityArea", q -> serviceArea(q, false));
		r.wyc("app/cjyc/passenger/createorderprepare", CitycarRoutes::createOrderPrepare);
		r.wyc("app/carpool/cjyccreateorder", CitycarRoutes::carpoolCreateOrder);
		r.wyc("app/carpool/seachorderdetail", q -> Resp.ok("orderDetail", carpoolDetail(order(q))));
		r.wyc("app/carpool/waitpayorderdetail", q -> Resp.ok("waitPayOrderInfoVo", waitPayInfo(order(q))));
		r.wyc("app/carpool/cancelorderprepare", CitycarRoutes::cancelPrepare);
		r.wyc("app/carpool/cancelorder", q -> {
			cancel(order(q));
			return Resp.ok();
		});
		r.wyc("app/carpool/driverposition", CitycarRoutes::driverPosition);
		r.wyc("app/carpool/gateways", q -> {
			order(q);
			return Resp.ok("gatewayList", lines().get("payGateways"));
		});
		r.wyc("app/carpool/payparam", CitycarRoutes::payParam);
		r.wyc("app/carpool/paystatus", q -> {
			Map<String, Object> o = order(q);
			// Payments stay unpaid: "1111"; a cancelled order is closed.
			return Resp.json(Resp.map("status", "5".equals(o.get("orderstatus")) ? "2222" : "1111",
					"message", "订单未支付", "infoText", "订单未支付", "userpay", o.get("userpay")));
		});
		r.wyc("app/carpool/getCommentInfo", CitycarRoutes::commentInfo);
		r.wyc("app/carpool/commentDriver", CitycarRoutes::commentDriver);

		// station-ticket flow (citycar.ticket.server.CitycarServer and friends, under UrlConfig.rootUrl)
		r.on("citycar/routes", q -> Resp.ok("data", routeResponses(q.param("departcityname"), null)));
		r.on("citycar/routelist", CitycarRoutes::routeList);
		r.on("citycar/applyopen", q -> {
			synchronized (applications) {
				applications.add(bare(q.require("departcityname")) + "-" + bare(q.require("reachcityname")));
			}
			return Resp.ok("data", "已收到您的开通申请");
		});
		r.on("citycar/startcities", CitycarRoutes::startCities);
		r.on("citycar/cityopenstate", q -> Resp.ok("data", linesFrom(q.require("cityname")).isEmpty() ? "0" : "1"));
		r.on("citycar/reachcities", CitycarRoutes::ticketReachCities);
		r.on("citycar/departstations", q -> ticketStations(q, true));
		r.on("citycar/reachstations", q -> ticketStations(q, false));
		r.on("citycar/place", CitycarRoutes::place);
		r.on("citycar/fences", CitycarRoutes::fences);
		r.on("citycar/orderprepare", CitycarRoutes::ticketOrderPrepare);
		r.on("citycar/createorder", CitycarRoutes::ticketCreateOrder);
		r.on("citycar/gateways", CitycarRoutes::ticketGateways);
		r.on("citycar/paytypes", q -> {
			List<Map<String, Object>> pays = new ArrayList<>();
			for (JsonObject g : Data.list(lines().get("payGateways")))
				pays.add(Resp.map("id", Data.str(g, "id"), "paytradename", Data.str(g, "paytradename")));
			return Resp.ok("data", pays);
		});
		r.on("citycar/payinfo", CitycarRoutes::ticketPayInfo);
		r.on("citycar/paystatus", q -> {
			Map<String, Object> o = order(q);
			// Payments stay unpaid: paystatus "0".
			return Resp.ok("paystatus", "0", "userpay", o.get("userpay"), "departcityname", o.get("startcityname"),
					"reachcityname", o.get("reachcityname"), "receivingtimeval", o.get("departtime"));
		});
		r.on("citycar/orderdetail", q -> Resp.ok("orderdetail", ticketDetail(order(q))));
		r.on("citycar/cancelorder", q -> {
			Map<String, Object> o = order(q);
			q.require("reason");
			cancel(o);
			o.put("cancelreason", q.param("reason"));
			return Resp.ok("orderdetail", ticketDetail(o));
		});
		r.on("citycar/agreementurl", q -> Resp.ok("agreementname", "用车协议", "agreementurl",
				q.baseUrl() + "/public/www/citycar/agreement.html?orgcode=" + q.param("orgcode") + "&type=" + q.param("type")));
		r.on("citycar/driverorigins", CitycarRoutes::driverOrigins);
		r.on("global/openedcities", CitycarRoutes::openedCities);
		r.on("global/agreementurl", q -> Resp.ok("agreementname", "城际用车服务条款", "agreementurl",
				q.baseUrl() + "/public/www/agreement.html?business=" + q.param("businesscode") + "&type=" + q.param("agreementtype")));
		r.on("city/search", CitycarRoutes::citySearch);
		r.on("city/topcities", CitycarRoutes::topCities);
		r.on("recommend/routes", CitycarRoutes::recommendRoutes);
		r.on("recommend/position", CitycarRoutes::recommendPosition);
	}

	// ---- data ----

	static JsonObject lines() {
		return Data.object("citycar/lines.json");
	}

	static List<JsonObject> allLines() {
		return Data.list(lines().get("lines"));
	}

	static String bare(String city) {
		return city == null ? "" : city.trim().replaceAll("市$", "");
	}

	static boolean sameCity(String a, String b) {
		return !bare(a).isEmpty() && bare(a).equals(bare(b));
	}

	static List<JsonObject> linesFrom(String depart) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject l : allLines()) if (sameCity(Data.str(l, "depart"), depart)) out.add(l);
		return out;
	}

	static JsonObject line(String depart, String reach) {
		for (JsonObject l : linesFrom(depart)) if (sameCity(Data.str(l, "reach"), reach)) return l;
		return null;
	}

	static JsonObject requireLine(String depart, String reach) {
		JsonObject l = line(depart, reach);
		if (l == null) throw new ApiError("route", bare(depart) + "到" + bare(reach) + "暂未开通城际用车");
		return l;
	}

	/** "lat,lng" -> {lng, lat} (Data's order); null if it does not parse. */
	static double[] latLng(String s) {
		double[] p = Data.lngLat(s);
		return p == null ? null : new double[] {p[1], p[0]};
	}

	static double km(String a, String b) {
		return Data.distanceKm(latLng(a), latLng(b));
	}

	static JsonObject city(String name) {
		JsonObject c = Data.cityByName(name);
		if (c == null) c = Data.cityByName(bare(name));
		return c;
	}

	static String initial(String cityname) {
		JsonObject c = city(cityname);
		return c == null ? "#" : Data.str(c, "letter");
	}

	/** A city's location as "lat,lng". */
	static String cityLatLng(String cityname) {
		JsonObject c = city(cityname);
		if (c == null) return "";
		double[] p = Data.lngLat(Data.str(c, "location"));
		return p[1] + "," + p[0];
	}

	static boolean matches(String cityname, String letter) {
		if (letter == null || letter.trim().isEmpty()) return true;
		String k = letter.trim().toLowerCase();
		JsonObject c = city(cityname);
		return cityname.contains(letter.trim()) || (c != null && (Data.str(c, "quanpin").startsWith(k)
				|| Data.str(c, "jianpin").startsWith(k) || Data.str(c, "letter").equalsIgnoreCase(k)));
	}

	static Map<String, Object> cityVO(String cityname) {
		JsonObject c = city(cityname);
		return Resp.map("cityname", cityname, "citycode", c == null ? "" : Data.str(c, "citycode"),
				"routeName", cityname, "location", cityLatLng(cityname));
	}

	static Map<String, Object> order(Req q) {
		String no = q.require("orderno");
		synchronized (orders) {
			Map<String, Object> o = orders.get(no);
			if (o == null) throw new ApiError("orderno", "订单不存在：" + no);
			return o;
		}
	}

	static String newOrderNo(String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + seq.incrementAndGet();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static void cancel(Map<String, Object> o) {
		if ("5".equals(o.get("orderstatus"))) throw new ApiError("orderno", "订单已取消");
		if ("1".equals(o.get("paystatus"))) throw new ApiError("orderno", "订单已支付，请联系客服取消");
		o.put("orderstatus", "5");
		o.put("canceltime", now());
		Accounts.Account a = Accounts.byId(String.valueOf(o.get("owner")));
		if (a == null) return;
		synchronized (a) {
			a.list("unfinishedOrders").remove(o);
			for (Map<String, Object> t : a.<Map<String, Object>>list("trips")) {
				if (!o.get("orderno").equals(t.get("orderno"))) continue;
				t.put("status", "6"); // as the order detail reads a cancelled carpool
				t.put("statusName", "已取消");
			}
		}
	}

	// ---- carpool flow ----

	/** listOpenedDepartRouteName (letter): cities with a line leaving them, by initial. */
	static Resp departCities(Req q) {
		Map<String, List<Object>> byLetter = new TreeMap<>();
		List<String> seen = new ArrayList<>();
		for (JsonObject l : allLines()) {
			String c = Data.str(l, "depart");
			if (seen.contains(c) || !matches(c, q.param("letter"))) continue;
			seen.add(c);
			byLetter.computeIfAbsent(initial(c), k -> new ArrayList<>()).add(cityVO(c));
		}
		return Resp.ok("businessType", "cjpc", "letterCityMap", byLetter);
	}

	/** listOpenedReachRouteName (departRouteName, letter): cities reached from the departure city. */
	static Resp reachCities(Req q) {
		String depart = q.require("departRouteName");
		Map<String, List<Object>> byLetter = new TreeMap<>();
		for (JsonObject l : linesFrom(depart)) {
			String c = Data.str(l, "reach");
			if (!matches(c, q.param("letter"))) continue;
			byLetter.computeIfAbsent(initial(c), k -> new ArrayList<>()).add(Resp.map("cityname", c, "city", c,
					"showname", c, "routeName", c, "initial", initial(c), "isopen", "1", "flag", "1"));
		}
		return Resp.ok("businessType", "cjpc", "letterCityMap", byLetter);
	}

	static Resp operatRoutes(Req q) {
		String depart = q.require("departCityName");
		List<Object> list = new ArrayList<>();
		for (JsonObject l : linesFrom(depart)) {
			list.add(Resp.map("startname", Data.str(l, "depart"), "reachname", Data.str(l, "reach"),
					"startcode", cityVO(Data.str(l, "depart")).get("citycode"), "reachcode",
					cityVO(Data.str(l, "reach")).get("citycode"), "orgcode", Data.str(l, "orgcode"),
					"startRouteName", Data.str(l, "depart"), "endRouteName", Data.str(l, "reach"),
					"routename", bare(Data.str(l, "depart")) + "-" + bare(Data.str(l, "reach"))));
		}
		return Resp.ok("operationRouteList", list);
	}

	/** validateRoute: hasRoute and, for a line not run, the text the route picker shows. */
	static Resp validateRoute(Req q) {
		String depart = q.require("departcityname"), reach = q.require("reachcityname");
		JsonObject l = line(depart, reach);
		if (l == null) return Resp.ok("hasRoute", false, "text", bare(depart) + "到" + bare(reach) + "暂未开通城际拼车");
		return Resp.ok("hasRoute", true, "text", "", "routename", bare(Data.str(l, "depart")) + "-" + bare(Data.str(l, "reach")));
	}

	/** Stations of the line, filtered by the typed letters/keyword, nearest to location first. */
	static List<Map<String, Object>> points(Req q, boolean depart) {
		JsonObject l = requireLine(q.require("departcityname"), q.require("reachcityname"));
		String key = q.param("letter");
		String here = q.param("location");
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonObject s : Data.list(l.get(depart ? "departStations" : "reachStations"))) {
			String name = Data.str(s, "stationname");
			if (!key.isEmpty() && !name.contains(key) && !Data.str(s, "address").contains(key)) continue;
			double km = latLng(here) == null ? 0 : km(here, Data.str(s, "origin"));
			out.add(Resp.map("stationname", name, "address", Data.str(s, "address"), "origin", Data.str(s, "origin"),
					"stationflag", Data.str(s, "stationflag"), "distance", String.valueOf(Math.round(km * 1000)),
					"inscope", km <= l.get("rangeKm").getAsDouble() ? "1" : "0"));
		}
		out.sort((a, b) -> Long.compare(Long.parseLong((String) a.get("distance")), Long.parseLong((String) b.get("distance"))));
		return out;
	}

	/** getDepartInService / reachCityArea: the line's service area around the city and whether location is in it. */
	static Resp serviceArea(Req q, boolean depart) {
		JsonObject l = requireLine(q.require("departcityname"), q.require("reachcityname"));
		String cityname = Data.str(l, depart ? "depart" : "reach");
		String centre = cityLatLng(cityname);
		String here = latLng(q.param("location")) == null ? centre : q.param("location");
		double range = l.get("rangeKm").getAsDouble();
		boolean inFence = km(here, centre) <= range;
		List<Map<String, Object>> stations = points(q, depart);
		Map<String, Object> near = stations.isEmpty() ? null : stations.get(0);
		List<Object> fences = new ArrayList<>();
		fences.add(Resp.map("id", Data.str(l, "id") + (depart ? "-D" : "-R"), "graphictype", "1",
				"fencename", bare(cityname) + "服务区", "radius", String.valueOf((int) (range * 1000)), "coordinate", centre,
				"pointList", circlePoints(centre, range)));
		return Resp.ok("mapStatus", inFence ? 1 : 0, "isOpened", true, "inFence", inFence, "location", here,
				"city", cityVO(cityname), depart ? "departFenceList" : "fenceList", fences,
				depart ? "departStationList" : "routeStationList", stations, "nearStation", near,
				"currentLocationNameText", inFence ? (near == null ? bare(cityname) : near.get("stationname")) : "不在服务范围",
				"currentLocationAdressText", near == null ? "" : near.get("address"), "centerCityLocation", centre);
	}

	/** The north, east, south and west edge of a circle ("lat,lng", km) as "lat,lng": the points the map frames. */
	static List<String> circlePoints(String centre, double km) {
		double[] c = latLng(centre);
		double dLat = km / 111.0, dLng = km / (111.0 * Math.cos(Math.toRadians(c[1])));
		List<String> pts = new ArrayList<>();
		for (double[] d : new double[][] {{dLat, 0}, {0, dLng}, {-dLat, 0}, {0, -dLng}})
			pts.add(String.format("%.6f,%.6f", c[1] + d[0], c[0] + d[1]));
		return pts;
	}

	static Resp createOrderPrepare(Req q) {
		JsonObject l = requireLine(q.require("departcityname"), q.require("reachcityname"));
		if (q.param("departName").isEmpty() || q.param("reachName").isEmpty()) throw new ApiError("departName", "请选择上下车地点");
		// A start outside the line's area around the departure city: success false (the app asks to change it).
		String from = q.param("departcoordinate");
		if (latLng(from) == null || km(from, cityLatLng(Data.str(l, "depart"))) > l.get("rangeKm").getAsDouble())
			return Resp.ok("success", false, "startCityName", Data.str(l, "depart"), "reachCityName", Data.str(l, "reach"));
		List<Object> vehicles = new ArrayList<>();
		double price = Double.parseDouble(Data.str(l, "price"));
		double charter = Double.parseDouble(Data.str(l, "charterprice"));
		for (JsonObject v : Data.list(lines().get("vehicles"))) {
			boolean big = v.get("seatnum").getAsInt() > 4;
			String seats = Data.str(v, "vehicletypename").replaceAll(".*?(\\d+座)$", "$1");
			// scheduleflag as ScheduleVo reads it: 3 = 拼车 (by seat), 1 = 包车 (the whole car)
			vehicles.add(Resp.map("operationrouteid", Data.str(l, "id"), "vehicletypeid", Data.str(v, "vehicletypeid"),
					"vehicletypename", Data.str(v, "vehicletypename"), "scheduleflag", 3, "scheduleflagname", seats + "拼车",
					"initprice", big ? price + 20 : price, "appendprice", Double.parseDouble(Data.str(l, "appendprice")),
					"startAppendPrice", 0.0, "endAppendPrice", 0.0, "seatnum", v.get("seatnum").getAsInt(),
					"description", "按座位计价", "couponamount", "0"));
			vehicles.add(Resp.map("operationrouteid", Data.str(l, "id"), "vehicletypeid", Data.str(v, "vehicletypeid"),
					"vehicletypename", Data.str(v, "vehicletypename"), "scheduleflag", 1, "scheduleflagname", seats + "包车",
					"initprice", big ? charter + 80 : charter, "appendprice", 0.0, "startAppendPrice", 0.0,
					"endAppendPrice", 0.0, "seatnum", v.get("seatnum").getAsInt(), "description", "整车包车",
					"couponamount", "0"));
		}
		return Resp.ok("success", true, "orgcode", Data.str(l, "orgcode"), "startCityName", Data.str(l, "depart"),
				"startRouteName", Data.str(l, "depart"), "reachCityName", Data.str(l, "reach"),
				"endRouteName", Data.str(l, "reach"), "departcoordinate", q.param("departcoordinate"),
				"reachcoordinate", q.param("reachcorrdinate"), "departName", q.param("departName"),
				"reachName", q.param("reachName"), "vehicleList", vehicles, "useVehicleNumList", List.of(1, 2, 3, 4),
				"useVehicleText", "请选择乘车人数", "timestep", "30", "datelist", carpoolDates(l));
	}

	static List<Object> carpoolDates(JsonObject l) {
		List<Object> dates = new ArrayList<>();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat label = new SimpleDateFormat("MM月dd日");
		Calendar c = Calendar.getInstance();
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		for (int i = 0; i < 3; i++) {
			List<Object> times = new ArrayList<>();
			for (JsonElement t : l.getAsJsonArray("times")) {
				String hm = t.getAsString();
				if (i == 0 && hm.compareTo(now) <= 0) continue; // today's departures already gone
				// TimeVO: startDate the pick-up time ("HH:mm", the app puts the date before it), the driver
				// sets out half an hour before; serviceRange "0" = 拼车 and 包车 both offered
				String[] p = hm.split(":");
				int m = Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]) - 30;
				times.add(Resp.map("startDate", hm, "driverStartDate", String.format("%02d:%02d", m / 60, m % 60),
						"serviceRange", "0", "price", Data.str(l, "price")));
			}
			if (!times.isEmpty())
				dates.add(Resp.map("date", day.format(c.getTime()), "dateval", label.format(c.getTime()),
						"dateStr", i == 0 ? "今天" : i == 1 ? "明天" : "后天", "timeVOList", times));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}

	/** cjyccreateorder (POST): keeps the order, unpaid; answers its number. */
	static Resp carpoolCreateOrder(Req q) {
		Accounts.Account a = q.account();
		JsonObject l = requireLine(q.require("startRouteName"), q.require("endRouteName"));
		String phone = q.param("passengerphone");
		if (!phone.matches("1\\d{10}")) throw new ApiError("passengerphone", "请输入正确的手机号");
		int num;
		try {
			num = Integer.parseInt(q.require("passengernum"));
		} catch (NumberFormatException e) {
			throw new ApiError("passengernum", "请选择乘车人数");
		}
		if (num < 1 || num > 6) throw new ApiError("passengernum", "乘车人数须在1到6人之间");
		String no = newOrderNo("CJPC");
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("orderno", no);
		o.put("flow", "carpool");
		o.put("owner", a == null ? "" : a.userid);
		o.put("businesscode", "cjpc");
		o.put("orgcode", Data.str(l, "orgcode"));
		o.put("startcityname", Data.str(l, "depart"));
		o.put("reachcityname", Data.str(l, "reach"));
		for (String k : new String[] {"startname", "reachname", "startaddress", "reachaddress", "origin", "destination",
				"scheduleflag", "vehicletypeid", "passengername", "passengerphone", "totalprice", "appendprice", "departtime"})
			o.put(k, q.param(k));
		o.put("passengernum", String.valueOf(num));
		o.put("userpay", q.param("totalprice"));
		o.put("orderstatus", "1");
		o.put("paystatus", "0");
		o.put("createtime", now());
		o.put("createdmillis", System.currentTimeMillis()); // createtime to the millisecond, for the time left to pay
		o.put("commentstatus", "0");
		synchronized (orders) {
			orders.put(no, o);
		}
		if (a != null) a.list("unfinishedOrders").add(o); // the home's unfinished-order banner (NetcarRoutes.loginInfo)
		if (a != null) {
			// the rider's trip list (UserOrderRoutes' "trips"): 我的行程 opens the order from there
			synchronized (a) {
				UserOrderRoutes.rows(a, "trips", "trips.json").add(Resp.map("orderno", no, "status", "1", "statusName", "待支付",
						"businesscode", "cjpc", "businessname", "城际拼车", "serviceType", q.param("scheduleflag"),
						"serviceTypeName", "1".equals(q.param("scheduleflag")) ? "包车" : "拼车",
						"departstationname", q.param("startaddress"), "reachstationname", q.param("reachaddress"),
						"orderstarttime", q.param("departtime"), "totalprice", q.param("totalprice"), "isComment", "0"));
			}
		}
		return Resp.ok("orderno", no);
	}

	static Map<String, Object> carpoolDetail(Map<String, Object> o) {
		boolean cancelled = "5".equals(o.get("orderstatus"));
		Map<String, Object> d = new LinkedHashMap<>(o);
		// the app's order states (CityCarOrderDetailActivity): 8 待支付, 6 取消; isduty "0": no one answers for it
		d.put("status", cancelled ? "6" : "8");
		d.put("isduty", "0");
		d.put("statusname", cancelled ? "已取消" : "待支付");
		d.put("paystatus", o.get("paystatus"));
		d.put("paystatusname", "1".equals(o.get("paystatus")) ? "已支付" : "未支付");
		d.put("text", cancelled ? "您已于" + o.get("canceltime") + "取消订单" : "订单未支付，请尽快支付");
		d.put("secondtext", cancelled ? "未支付的订单取消不收取费用" : "支付后为您安排车辆");
		d.put("departtimestr", o.get("departtime"));
		d.put("scheduleflagdescription", "1".equals(o.get("scheduleflag")) ? "包车" : "拼车");
		d.put("businessname", "城际拼车");
		return d;
	}

	/** Seconds left of the 15 minutes an unpaid order is held, counted from its create time; 0 once they are gone. */
	static long secondsToPay(Map<String, Object> o) {
		return Math.max(0, 15 * 60 - (System.currentTimeMillis() - (long) o.get("createdmillis")) / 1000);
	}

	static Map<String, Object> waitPayInfo(Map<String, Object> o) {
		return Resp.map("orderno", o.get("orderno"), "ordertype", "cjpc", "ordertypedesc", "城际拼车",
				"createtime", o.get("createtime"), "startname", o.get("startname"), "reachname", o.get("reachname"),
				"startaddress", o.get("startaddress"), "reachaddress", o.get("reachaddress"),
				"userPay", o.get("userpay"), "totalPrice", o.get("totalprice"), "departtime", o.get("departtime"),
				"departtimestr", o.get("departtime"), "startRouteName", o.get("startcityname"),
				"endRouteName", o.get("reachcityname"), "orgcode", o.get("orgcode"),
				"passengernum", Integer.parseInt((String) o.get("passengernum")),
				"scheduleflag", parseInt(o.get("scheduleflag")), "scheduleflagdesc",
				"1".equals(o.get("scheduleflag")) ? "包车" : "拼车", "orderexpiretime", secondsToPay(o));
	}

	static int parseInt(Object v) {
		try {
			return Integer.parseInt(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Resp cancelPrepare(Req q) {
		Map<String, Object> o = order(q);
		if ("5".equals(o.get("orderstatus"))) throw new ApiError("orderno", "订单已取消");
		return Resp.ok("cancelText", "确定取消该订单吗？", "obviousshow", "未支付订单可免费取消",
				"secondText", "取消后需重新下单");
	}

	/** Driver position: none before a driver is assigned (orders stay unpaid, so none is). */
	static Resp driverPosition(Req q) {
		Map<String, Object> o = order(q);
		return Resp.ok("location", String.valueOf(o.get("origin")), "orderstatus", carpoolDetail(o).get("status"));
	}

	static Resp payParam(Req q) {
		Map<String, Object> o = order(q);
		if ("5".equals(o.get("orderstatus"))) throw new ApiError("orderno", "订单已取消，不能支付");
		q.require("gatewayid");
		// The pay app stand-ins never complete a payment; the order stays unpaid.
		return Resp.ok("message", "orderno=" + o.get("orderno") + "&gateway=" + q.param("gatewayid") + "&amount="
				+ (q.param("userpay").isEmpty() ? o.get("userpay") : q.param("userpay")));
	}

	static Resp commentInfo(Req q) {
		Map<String, Object> o = order(q);
		List<Object> labellist = new ArrayList<>();
		JsonObject labels = lines().getAsJsonObject("commentLabels");
		boolean done = "1".equals(o.get("commentstatus"));
		for (int star = 1; star <= 5; star++) {
			if (done && star != parseInt(o.get("starlevel"))) continue;
			List<Object> infos = new ArrayList<>();
			int i = 0;
			for (JsonElement e : labels.getAsJsonArray(String.valueOf(star)))
				infos.add(Resp.map("labelcode", star + "0" + (i++), "labeldesc", e.getAsString()));
			labellist.add(Resp.map("starlevel", star, "starinfo", star + "星", "labelinfolist", infos,
					"comment", done ? o.get("comment") : ""));
		}
		return Resp.ok("iscomment", done ? "1" : "0", "labellist", labellist);
	}

	static Resp commentDriver(Req q) {
		Map<String, Object> o = order(q);
		if ("1".equals(o.get("commentstatus"))) throw new ApiError("orderno", "该订单已评价");
		int star = (int) Double.parseDouble(q.require("starlevel"));
		if (star < 1 || star > 5) throw new ApiError("starlevel", "请选择评分");
		o.put("commentstatus", "1");
		o.put("starlevel", String.valueOf(star));
		o.put("label", q.param("label"));
		o.put("comment", q.param("comment"));
		return Resp.ok();
	}

	// ---- station-ticket flow ----

	static List<Map<String, Object>> routeResponses(String depart, String reach) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonObject l : allLines()) {
			if (depart != null && !depart.isEmpty() && !sameCity(Data.str(l, "depart"), depart)) continue;
			if (reach != null && !sameCity(Data.str(l, "reach"), reach)) continue;
			JsonObject ds = Data.list(l.get("departStations")).get(0);
			JsonObject rs = Data.list(l.get("reachStations")).get(0);
			Map<String, Object> m = Resp.map("orgcode", Data.str(l, "orgcode"), "orgname", Data.str(l, "orgname"),
					"operationroutecode", Data.str(l, "id"), "startname", Data.str(l, "depart"),
					"reachname", Data.str(l, "reach"), "showstartname", bare(Data.str(l, "depart")),
					"showendname", bare(Data.str(l, "reach")), "startstationname", Data.str(ds, "stationname"),
					"endstationname", Data.str(rs, "stationname"), "startstationcoordinate", Data.str(ds, "origin"),
					"endstationcoordinate", Data.str(rs, "origin"), "price", Data.str(l, "price"),
					"lineprice", Data.str(l, "price"), "businesscode", "cjyc", "stationlock", "0",
					"stationlockval", "可选上下车点", "rangekm", Data.str(l, "km"), "rangekmval", Data.str(l, "km") + "公里",
					"minhour", Data.str(l, "hours"), "minhourval", "约" + Data.str(l, "hours") + "小时",
					"departstationflag", "0", "reachstationflag", "0", "startcode", cityVO(Data.str(l, "depart")).get("citycode"),
					"reachcode", cityVO(Data.str(l, "reach")).get("citycode"));
			out.add(m);
		}
		return out;
	}

	static Resp routeList(Req q) {
		String depart = q.require("departcityname");
		String reach = q.require("reachcityname");
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> m : routeResponses(depart, reach)) {
			List<Object> vts = new ArrayList<>();
			for (JsonObject v : Data.list(lines().get("vehicles")))
				vts.add(Resp.map("Id", Data.str(v, "vehicletypeid"), "vttypename", Data.str(v, "vehicletypename"),
						"seatnum", Data.str(v, "seatnum")));
			m.put("vehicletypelist", vts);
			m.put("vehicletypedescription", "5座/7座");
			m.put("routeremark", "准点发车");
			list.add(m);
		}
		// No line: the rider may apply for one ("1"), or has already applied ("2").
		String applied;
		synchronized (applications) {
			applied = applications.contains(bare(depart) + "-" + bare(reach)) ? "2" : "1";
		}
		return Resp.ok("data", Resp.map("buttonstart", list.isEmpty() ? applied : "0", "routelist", list));
	}

	static Map<String, List<Object>> groupCities(List<String> names) {
		Map<String, List<Object>> byLetter = new TreeMap<>();
		for (String c : names)
			byLetter.computeIfAbsent(initial(c), k -> new ArrayList<>()).add(Resp.map("cityname", c, "showname", bare(c),
					"flag", "1", "isopen", "1", "initial", initial(c), "extendmsg", ""));
		return byLetter;
	}

	static Resp startCities(Req q) {
		List<String> names = new ArrayList<>();
		for (JsonObject l : allLines()) {
			String c = Data.str(l, "depart");
			if (!names.contains(c) && matches(c, q.param("condition"))) names.add(c);
		}
		return Resp.ok("isopen", names.isEmpty() ? "0" : "1", "response", groupCities(names));
	}

	static Resp ticketReachCities(Req q) {
		List<String> names = new ArrayList<>();
		for (JsonObject l : linesFrom(q.require("departcityname"))) {
			String c = Data.str(l, "reach");
			if (matches(c, q.param("condition"))) names.add(c);
		}
		return Resp.ok("isopen", names.isEmpty() ? "0" : "1", "response", groupCities(names));
	}

	static Resp ticketStations(Req q, boolean depart) {
		JsonObject l = requireLine(q.require("departcityname"), q.require("reachcityname"));
		String key = q.param("keyword");
		String here = q.param("origin");
		List<Map<String, Object>> list = new ArrayList<>();
		for (JsonObject s : Data.list(l.get(depart ? "departStations" : "reachStations"))) {
			String name = Data.str(s, "stationname");
			if (!key.isEmpty() && !name.contains(key) && !Data.str(s, "address").contains(key)) continue;
			boolean in = latLng(here) == null || km(here, Data.str(s, "origin")) <= 100;
			list.add(Resp.map("stationname", name, "showstationname", name, "address", Data.str(s, "address"),
					"origin", Data.str(s, "origin"), "stationflag", Data.str(s, "stationflag"), "inscope", in ? "1" : "0"));
		}
		return Resp.ok("isonlylockstation", "0", depart ? "departstationlist" : "reachstationlist", list);
	}

	/** The station or city centre nearest to a "lat,lng". */
	static Resp place(Req q) {
		String here = q.require("location");
		if (latLng(here) == null) throw new ApiError("location", "坐标格式不正确");
		JsonObject best = null;
		String bestCity = null;
		double bestKm = Double.MAX_VALUE;
		for (JsonObject l : allLines()) {
			for (String side : new String[] {"departStations", "reachStations"}) {
				for (JsonObject s : Data.list(l.get(side))) {
					double k = km(here, Data.str(s, "origin"));
					if (k < bestKm) {
						bestKm = k;
						best = s;
						bestCity = Data.str(l, side.startsWith("depart") ? "depart" : "reach");
					}
				}
			}
		}
		if (best == null || bestKm > 80) throw new ApiError("location", "附近没有可用地点");
		String[] p = Data.str(best, "origin").split(",");
		return Resp.ok("data", Resp.map("name", Data.str(best, "stationname"), "city", bestCity,
				"address", Data.str(best, "address"), "location", Resp.map("lat", p[0], "lng", p[1])));
	}

	static Resp fences(Req q) {
		JsonObject l = requireLine(q.require("departcityname"), q.require("reachcityname"));
		String cityname = "1".equals(q.param("fenceflag")) ? Data.str(l, "reach") : Data.str(l, "depart");
		String[] c = cityLatLng(cityname).split(",");
		double lat = Double.parseDouble(c[0]), lng = Double.parseDouble(c[1]), d = 0.1;
		List<Object> pts = new ArrayList<>();
		double[][] corners = {{lat + d, lng - d}, {lat + d, lng + d}, {lat - d, lng + d}, {lat - d, lng - d}};
		for (double[] p : corners) pts.add(Resp.map("coordinate", String.format("%.6f,%.6f", p[0], p[1])));
		List<Object> fences = new ArrayList<>();
		fences.add(Resp.map("id", Data.str(l, "id"), "fencename", bare(cityname) + "服务范围", "graphictype", "2",
				"radius", "2", "pointList", pts));
		return Resp.ok("fences", fences);
	}

	static Resp ticketOrderPrepare(Req q) {
		JsonObject l = requireLine(q.require("departcityname"), q.require("reachcityname"));
		// scheduleflag as CitycarApplyOrderActivity reads it: "3" the shared ride (by seat, in the small car),
		// "1" each car type hired whole
		List<Object> flags = new ArrayList<>();
		double price = Double.parseDouble(Data.str(l, "price"));
		double charter = Double.parseDouble(Data.str(l, "charterprice"));
		JsonObject small = Data.list(lines().get("vehicles")).get(0);
		flags.add(Resp.map("scheduleflag", "3", "scheduleflagname", "拼车", "operationrouteid", Data.str(l, "id"),
				"initprice", String.valueOf(price), "price", String.valueOf(price),
				"appendprice", Data.str(l, "appendprice"), "description", "按座位计价",
				"vehicletypename", Data.str(small, "vehicletypename"), "vehicletypeid", Data.str(small, "vehicletypeid"),
				"vehicletypevalue", Data.str(small, "vehicletypeid"), "seatnum", Data.str(small, "seatnum"),
				"appendpricedescription", "附加费"));
		for (JsonObject v : Data.list(lines().get("vehicles"))) {
			boolean big = v.get("seatnum").getAsInt() > 4;
			flags.add(Resp.map("scheduleflag", "1", "scheduleflagname", "包车", "operationrouteid", Data.str(l, "id"),
					"initprice", String.valueOf(big ? charter + 80 : charter), "price", String.valueOf(big ? charter + 80 : charter),
					"appendprice", "0", "description", "整车包车",
					"vehicletypename", Data.str(v, "vehicletypename"), "vehicletypeid", Data.str(v, "vehicletypeid"),
					"vehicletypevalue", Data.str(v, "vehicletypeid"), "seatnum", Data.str(v, "seatnum"),
					"appendpricedescription", "附加费"));
		}
		// datelist: the hours ("HH") a car can be booked each day, picked with minutes (timestep);
		// stationtimesval: the line's departures ("HH:mm") each day. Today keeps what is still ahead.
		List<Object> dates = new ArrayList<>();
		List<Object> stationDates = new ArrayList<>();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String nowHm = new SimpleDateFormat("HH:mm").format(new Date());
		Calendar c = Calendar.getInstance();
		List<String> hours = new ArrayList<>();
		for (JsonElement t : l.getAsJsonArray("times")) hours.add(t.getAsString());
		int first = Integer.parseInt(hours.get(0).substring(0, 2)), last = Integer.parseInt(hours.get(hours.size() - 1).substring(0, 2));
		for (int i = 0; i < 3; i++) {
			List<String> bookable = new ArrayList<>(), departures = new ArrayList<>();
			for (int h = first; h <= last; h++) {
				String hh = String.format("%02d", h);
				if (i > 0 || hh.compareTo(nowHm.substring(0, 2)) > 0) bookable.add(hh);
			}
			for (String t : hours) if (i > 0 || t.compareTo(nowHm) > 0) departures.add(t);
			String dateval = i == 0 ? "今天" : i == 1 ? "明天" : "后天";
			if (!bookable.isEmpty()) dates.add(Resp.map("date", day.format(c.getTime()), "dateval", dateval, "hourlist", bookable));
			if (!departures.isEmpty())
				stationDates.add(Resp.map("date", day.format(c.getTime()), "dateval", dateval, "hourlist", departures));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		List<Object> remarks = new ArrayList<>();
		for (JsonElement e : lines().getAsJsonArray("remarkitems")) remarks.add(Resp.map("remarkdescription", e.getAsString()));
		return Resp.ok("haveinvoice", "1", "appendprice", Data.str(l, "appendprice"), "isrealname", "0",
				"routeremark", "请提前10分钟到达上车点", "useragreement", "城际用车服务条款", "insuranceprice", "0",
				"datelist", dates, "pricedescription", "按座位计价", "scheduleflaglist", flags,
				"orgname", Data.str(l, "orgname"), "orgcode", Data.str(l, "orgcode"), "operationroutecode", Data.str(l, "id"),
				"stationlock", "0", "ontime", hours.get(0), "offtime", hours.get(hours.size() - 1), "dayontime", hours.get(0),
				"dayofftime", hours.get(hours.size() - 1), "timestep", "30", "stationtimes", hours, "stationtimesval", stationDates,
				"reduceid", "", "reduceamount", "0", "scheduledescription", "每天" + hours.size() + "班", "remarkitems", remarks);
	}

	/** createorder (POST, "order" = the request as JSON): keeps an unpaid order. */
	static Resp ticketCreateOrder(Req q) {
		Accounts.Account a = q.account();
		JsonObject req = JsonParser.parseString(q.require("order")).getAsJsonObject();
		JsonObject l = null;
		for (JsonObject x : allLines()) if (Data.str(x, "id").equals(Data.str(req, "operationrouteid"))) l = x;
		if (l == null) throw new ApiError("operationrouteid", "线路不存在");
		if (Data.str(req, "startname").isEmpty() || Data.str(req, "reachname").isEmpty())
			throw new ApiError("startname", "请选择上下车地点");
		if (!Data.str(req, "passengerphone").matches("1\\d{10}")) throw new ApiError("passengerphone", "请输入正确的手机号");
		int num = parseInt(Data.str(req, "passengernum"));
		if (num < 1) throw new ApiError("passengernum", "请选择乘车人数");
		if (Data.str(req, "departtime").compareTo(now()) <= 0) throw new ApiError("departtime", "所选出发时间已过，请重新选择");
		String no = newOrderNo("CJYC");
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("orderno", no);
		o.put("flow", "ticket");
		o.put("owner", a == null ? "" : a.userid);
		o.put("businesscode", "cjyc");
		o.put("orgcode", Data.str(l, "orgcode"));
		o.put("orgname", Data.str(l, "orgname"));
		o.put("startcityname", Data.str(l, "depart"));
		o.put("reachcityname", Data.str(l, "reach"));
		o.put("startname", Data.str(req, "startname"));
		o.put("startaddress", Data.str(req, "startaddress"));
		o.put("reachname", Data.str(req, "reachname"));
		o.put("reachaddress", Data.str(req, "reachaddress"));
		o.put("origin", Data.str(req, "origin"));
		o.put("destination", Data.str(req, "destination"));
		o.put("departtime", Data.str(req, "departtime"));
		o.put("passengername", Data.str(req, "passengername"));
		o.put("passengerphone", Data.str(req, "passengerphone"));
		o.put("passengernum", String.valueOf(num));
		o.put("scheduleflag", Data.str(req, "scheduleflag"));
		o.put("vehicletypeid", Data.str(req, "vehicletypeid"));
		o.put("totalprice", Data.str(req, "totalprice"));
		o.put("userpay", Data.str(req, "totalprice"));
		o.put("orderstatus", "0");
		o.put("paystatus", "0");
		o.put("createtime", now());
		o.put("createdmillis", System.currentTimeMillis()); // createtime to the millisecond, for the time left to pay
		synchronized (orders) {
			orders.put(no, o);
		}
		return Resp.ok("createorderresponse", Resp.map("orderno", no, "businesscode", "cjyc", "orgcode",
				Data.str(l, "orgcode"), "orderstatus", "0", "totalprice", o.get("totalprice"), "departtime",
				o.get("departtime"), "startname", o.get("startname"), "reachname", o.get("reachname"),
				"passengernum", o.get("passengernum"), "isorderpretrial", "1", "statusdescription", "待支付"));
	}

	static Resp ticketGateways(Req q) {
		Map<String, Object> o = order(q);
		List<Object> gws = new ArrayList<>();
		for (JsonObject g : Data.list(lines().get("payGateways")))
			gws.add(Resp.map("id", Data.str(g, "id"), "bankname", Data.str(g, "bankname"),
					"paytradename", Data.str(g, "paytradename"), "paytradenameval", Data.str(g, "paytradenameval")));
		String[] dt = String.valueOf(o.get("departtime")).split(" ");
		String vehicle = "";
		for (JsonObject v : Data.list(lines().get("vehicles")))
			if (Data.str(v, "vehicletypeid").equals(o.get("vehicletypeid"))) vehicle = Data.str(v, "vehicletypename");
		JsonObject l = line(String.valueOf(o.get("startcityname")), String.valueOf(o.get("reachcityname")));
		return Resp.ok("orderno", o.get("orderno"), "gateways", gws, "departdateval", dt[0],
				"departtime", dt.length > 1 ? dt[1] : "", "runtimeval", "约" + (l == null ? "" : Data.str(l, "hours")) + "小时",
				"startstationname", o.get("startaddress"), "endstationname", o.get("reachaddress"), "vehicletypename", vehicle,
				"passengernum", o.get("passengernum"), "scheduleflagval", "1".equals(o.get("scheduleflag")) ? "包车" : "拼车",
				"residuetime", String.valueOf((secondsToPay(o) + 59) / 60), "statusval", "5".equals(o.get("orderstatus")) ? "已取消" : "待支付",
				"isdeduct", 0, "userpay", o.get("userpay"), "totalprice", o.get("totalprice"),
				"feeitemlist", List.of(Resp.map("name", "车费", "value", o.get("totalprice"))));
	}

	static Resp ticketPayInfo(Req q) {
		Map<String, Object> o = order(q);
		if ("5".equals(o.get("orderstatus"))) throw new ApiError("orderno", "订单已取消，不能支付");
		q.require("paytypeid");
		return Resp.ok("data", "orderno=" + o.get("orderno") + "&paytype=" + q.param("paytypeid") + "&amount=" + o.get("userpay"));
	}

	static Map<String, Object> ticketDetail(Map<String, Object> o) {
		Map<String, Object> d = new LinkedHashMap<>(o);
		boolean cancelled = "5".equals(o.get("orderstatus"));
		d.put("isorderpretrial", "1");
		d.put("ispostpaid", "0");
		d.put("realstatus", cancelled ? "6" : "2"); // the ride: 2 waiting for a car, 6 cancelled
		d.put("statusdescription", cancelled ? "已取消" : "待支付");
		d.put("isShowCancleBtn", cancelled ? "0" : "1");
		d.put("cuewords", cancelled ? "订单已取消" : "请尽快完成支付");
		d.put("scheduleflagdescription", "拼车");
		List<Object> nodes = new ArrayList<>();
		nodes.add(Resp.map("processstatus", "0", "processstatusval", "下单", "processtime", o.get("createtime"),
				"processtimeval", o.get("createtime"), "explains", "订单已提交"));
		if (cancelled)
			nodes.add(Resp.map("processstatus", "5", "processstatusval", "取消", "processtime", o.get("canceltime"),
					"processtimeval", o.get("canceltime"), "explains", "订单已取消"));
		d.put("ordernodelist", nodes);
		return d;
	}

	static Resp driverOrigins(Req q) {
		Map<String, Object> o = order(q);
		// No driver is assigned to an unpaid order: isorigin "1" = centre on the start point.
		return Resp.ok("isorigin", "1", "origins", new ArrayList<>(), "orderno", o.get("orderno"));
	}

	static Resp openedCities(Req q) {
		String code = q.param("businesscode");
		List<Object> out = new ArrayList<>();
		for (JsonObject c : Data.list(Data.load("cities.json"))) {
			if (!code.isEmpty() && !Data.cityHas(c, code)) continue;
			out.add(Resp.map("citycode", Data.str(c, "citycode"), "cityname", Data.str(c, "cityname"),
					"initial", Data.str(c, "letter"), "city_quanpin", Data.str(c, "quanpin"),
					"city_jianpin", Data.str(c, "jianpin"), "province", Data.str(c, "province")));
		}
		return Resp.ok("data", out);
	}

	static Resp citySearch(Req q) {
		String key = q.param("keyword");
		List<Object> out = new ArrayList<>();
		for (JsonObject c : Data.list(Data.load("cities.json"))) {
			if (!matches(Data.str(c, "cityname"), key)) continue;
			out.add(Resp.map("citycode", Data.str(c, "citycode"), "cityname", Data.str(c, "cityname"),
					"initial", Data.str(c, "letter"), "city_quanpin", Data.str(c, "quanpin"),
					"city_jianpin", Data.str(c, "jianpin"), "province", Data.str(c, "province")));
		}
		return Resp.ok("data", out);
	}

	static Resp topCities(Req q) {
		String code = q.param("businesscode");
		List<Object> all = new ArrayList<>();
		List<Object> top = new ArrayList<>();
		for (JsonObject c : Data.list(Data.load("cities.json"))) {
			if (!code.isEmpty() && !Data.cityHas(c, code)) continue;
			Map<String, Object> m = Resp.map("citycode", Data.str(c, "citycode"), "cityname", Data.str(c, "cityname"),
					"initial", Data.str(c, "letter"), "city_quanpin", Data.str(c, "quanpin"),
					"city_jianpin", Data.str(c, "jianpin"), "province", Data.str(c, "province"), "py", Data.str(c, "letter"));
			all.add(m);
			if (top.size() < 4) top.add(Resp.map("citycode", Data.str(c, "citycode"), "cityname", Data.str(c, "cityname")));
		}
		return Resp.ok("data", Resp.map("cities", all, "count", String.valueOf(all.size()), "topcities", top));
	}

	/** Other ways between two cities: an intercity car line when one runs (for the other businesses' lists), in
	 *  the asking list's top panel (position "1") when it found nothing (flag "0"), else in its bottom one ("2"). */
	static Resp recommendRoutes(Req q) {
		String business = q.param("business");
		List<Object> products = new ArrayList<>();
		JsonObject l = line(q.param("departcityname"), q.param("reachcityname"));
		if (l != null && !"cjyc".equals(business)) {
			JsonObject from = Data.list(l.get("departStations")).get(0), to = Data.list(l.get("reachStations")).get(0);
			// iscollection "0": the row opens the order form for the line's first stations
			products.add(Resp.map("rebusinesscode", "cjyc", "recommenddate", q.param("departdate"),
					"position", "0".equals(q.param("flag")) ? "1" : "2", "businessterms", List.of(Resp.map(
							"showstartname", bare(Data.str(l, "depart")), "showendname", bare(Data.str(l, "reach")),
							"lineprice", Data.str(l, "price"), "startname", Data.str(l, "depart"), "reachname", Data.str(l, "reach"),
							"iscollection", "0", "startstationname", Data.str(from, "stationname"),
							"startstationcoordinate", Data.str(from, "origin"), "endstationname", Data.str(to, "stationname"),
							"endstationcoordinate", Data.str(to, "origin"), "businesscode", "cjyc"))));
		}
		return Resp.json(Resp.map("success", "true", "message", products.isEmpty() ? "暂无推荐" : "", "products", products));
	}

	static Resp recommendPosition(Req q) {
		String position = q.param("position");
		List<Object> terms = new ArrayList<>();
		for (JsonObject t : Data.list(lines().get("recommendTerms"))) {
			if (!position.isEmpty() && !Data.str(t, "position").equals(position)) continue;
			terms.add(Resp.map("title", Data.str(t, "title"), "recommenddetails", t.get("details")));
		}
		return Resp.json(Resp.map("repositioncode", position, "recommendterms", terms));
	}
}
