// Stand-in for the app's own server (see StubServer): station shuttle (接送站, wyc/app/wyc/passenger/...
// and wyc/jsz/v1/order/...) and special-line bus calls (specialline/...), from data files under
// /server/shuttle/ (stations, boarding/drop-off points, tickets) and /server/specialline/lines.json
// (station types, places, routes with their stops, departure times, seats and fares).
// Shuttle quotes are computed from the distance between the two points; shuttle orders are kept
// while the server runs (listed as the account's trips, and its unfinished order until cancelled) and move on with time (a driver of
// /server/shuttle/service.json takes them, arrives, drives; then they wait to be paid);
// special-line orders take seats from their schedule, whose bus (and the route's driver) runs the
// stops by their minutes from the departure time. Payment never completes: pay data is handed
// out, every order stays unpaid.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class ShuttleRoutes {
	private static final String P = "app/wyc/passenger/";
	private static final String J = "jsz/v1/order/";
	/** days ahead that special-line schedules are sold (today counts) */
	static final int SELL_DAYS = 10;
	/** shuttle orders: orderno -> order */
	static final Map<String, Map<String, Object>> jszOrders = new LinkedHashMap<>();
	/** special-line orders: orderno -> order */
	static final Map<String, Map<String, Object>> lineOrders = new LinkedHashMap<>();
	/** routecode|date|time -> seats sold */
	static final Map<String, Integer> sold = new ConcurrentHashMap<>();
	private static int seq = 5000;

	static void register(Router r) {
		r.wyc(P + "seachStationList", ShuttleRoutes::stations);
		r.wyc(P + "listOpenedCity", ShuttleRoutes::openedCities);
		r.wyc(P + "seachStartPoint", q -> points(q, "switchStartCity"));
		r.wyc(P + "seachStopPoint", q -> points(q, "switchReachCity"));
		r.wyc(P + "jsz/v1/callBefore", ShuttleRoutes::callBefore);
		r.wyc(P + "jsz/v1/getTicketList", ShuttleRoutes::tickets);
		r.wyc(J + "add", ShuttleRoutes::addOrder);
		r.wyc(J + "get", q -> Resp.ok("data", advance(jszOrder(q))));
		r.wyc(J + "cancelpre", q -> Resp.ok("data", Resp.map("cancelText",
				"0".equals(jszOrder(q).get("status")) ? "司机尚未接单，取消不收取费用" : "司机已出发，确定取消吗？")));
		r.wyc(J + "cancel", ShuttleRoutes::cancelOrder);
		r.wyc(J + "position", ShuttleRoutes::position);
		r.wyc(J + "travelplan", ShuttleRoutes::travelPlan);
		r.wyc(J + "gateways", q -> {
			jszOrder(q);
			return Resp.ok("data", gateways(false));
		});
		r.wyc(J + "payparam", q -> {
			jszOrder(q);
			return Resp.ok("message", "partner=\"stub\"&out_trade_no=\"" + q.param("orderno") + "\"");
		});
		r.wyc(J + "paystatus", q -> "1".equals(jszOrder(q).get("paystatus"))
				? Resp.json(Resp.map("status", "0000", "resultMsg", "订单已支付"))
				: Resp.json(Resp.map("status", "0001", "resultMsg", "订单未支付")));
		r.wyc(J + "comment", ShuttleRoutes::comment);

		r.get("specialline/cities", line(ShuttleRoutes::lineCities));
		r.get("specialline/hotcities", line(q -> Resp.ok("data", Resp.map("citylist", cityRows(q.param("type"), "")))));
		r.get("specialline/hotlines", line(ShuttleRoutes::hotLines));
		r.get("specialline/stations", line(ShuttleRoutes::lineStations));
		r.get("specialline/locations", line(ShuttleRoutes::locations));
		r.get("specialline/routes", line(ShuttleRoutes::routes));
		r.get("specialline/schedules", line(ShuttleRoutes::schedules));
		r.get("specialline/agreement", line(q -> Resp.ok("data", Resp.map("agreementname", "《专线巴士乘车协议》",
				"agreementurl", q.baseUrl() + "/public/www/specialline/agreement.html"))));
		r.get("specialline/order/prepare", line(ShuttleRoutes::prepare));
		r.post("specialline/order/create", line(ShuttleRoutes::createLineOrder));
		r.get("specialline/order/payinfo", line(ShuttleRoutes::payInfo));
		r.post("specialline/order/pay", line(q -> {
			lineOrder(q);
			return Resp.ok("data", "partner=\"stub\"&out_trade_no=\"" + q.param("orderno") + "\"&gateway=\""
					+ q.require("gatewayid") + "\"");
		}));
		r.get("specialline/order/paystatus", line(q -> Resp.ok("data", Resp.map("paystatus", lineOrder(q).get("paystatus"),
				"userpay", lineOrder(q).get("userpay"), "reachcityname", lineOrder(q).get("reachcityname")))));
		r.post("specialline/order/companypay", line(q -> Resp.ok("data", Resp.map("paystatus", lineOrder(q).get("paystatus"),
				"userpay", lineOrder(q).get("userpay")))));
		r.get("specialline/order/info", line(q -> Resp.ok("data", lineOrder(q))));
		r.get("specialline/order/evaluation", line(ShuttleRoutes::evaluation));
		r.post("specialline/order/evaluate", line(ShuttleRoutes::evaluate));
		r.get("specialline/order/vehicle", line(ShuttleRoutes::vehicle));
		r.get("specialline/order/vehicleposition", line(ShuttleRoutes::vehiclePosition));
		r.on("global/places", ShuttleRoutes::places);
	}

	/** Special-line calls (CitycarRequest) read an error as {status, message}: the handler's errors answer so. */
	static Router.Handler line(final Router.Handler h) {
		return q -> {
			try {
				return h.handle(q);
			} catch (ApiError e) {
				return Resp.fail(e.getMessage());
			}
		};
	}

	/**
	 * global/places (keyword, city, coordinate "lat,lng"): data [PlaceVO] of the place list (stubs.amap.Places)
	 * in the city matching the keyword (all of the city without one), nearest the coordinate first, 20 at most.
	 */
	static Resp places(Req q) {
		List<stubs.amap.Places.Place> found = new ArrayList<>();
		if (q.has("keyword")) found.addAll(stubs.amap.Places.search(q.param("keyword"), q.param("city")));
		else for (stubs.amap.Places.Place p : stubs.amap.Places.all())
			if (q.has("city") && sameCity(p.city, q.param("city")) && !p.isCityCentre()) found.add(p);
		final double[] here = latLng(q.param("coordinate"));
		if (here != null)
			found.sort((a, b) -> Double.compare(stubs.amap.Places.distance(here[1], here[0], a.lat, a.lng),
					stubs.amap.Places.distance(here[1], here[0], b.lat, b.lng)));
		List<Map<String, Object>> out = new ArrayList<>();
		for (stubs.amap.Places.Place p : found.subList(0, Math.min(20, found.size())))
			out.add(Resp.map("name", p.name, "city", p.city, "address", p.address, "coordinate", p.lat + "," + p.lng,
					"location", Resp.map("lat", String.valueOf(p.lat), "lng", String.valueOf(p.lng))));
		return Resp.ok("data", out);
	}

	// ---------------------------------------------------------------- shuttle

	static List<JsonObject> file(String name) {
		return Data.list(Data.load("shuttle/" + name));
	}

	private static boolean has(String text, String key) {
		return key == null || key.isEmpty() || text.contains(key);
	}

	private static boolean sameCity(String a, String b) {
		return b == null || b.isEmpty() || a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
	}

	/** seachStationList (cityname, keyword): {status, stationList} of the city matching the keyword. */
	static Resp stations(Req q) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : file("stations.json"))
			if (sameCity(Data.str(s, "cityname"), q.param("cityname")) && (has(Data.str(s, "stationName"), q.param("keyword"))
					|| has(Data.str(s, "stationAddress"), q.param("keyword"))))
				out.add(s);
		return Resp.ok("stationList", out);
	}

	/** listOpenedCity (letter: a city's name, pinyin or letter; businesscodes): {status, letterCityMap} of the cities running the business. */
	static Resp openedCities(Req q) {
		String business = q.has("businesscodes") ? q.param("businesscodes") : "jsz";
		Map<String, List<Map<String, Object>>> byLetter = new TreeMap<>();
		for (JsonObject c : Data.list(Data.load("cities.json"))) {
			if (!Data.cityHas(c, business)) continue;
			String letter = Data.str(c, "letter");
			if (!CitycarRoutes.matches(Data.str(c, "cityname"), q.param("letter"))) continue;
			byLetter.computeIfAbsent(letter, k -> new ArrayList<>()).add(Resp.map("cityname", Data.str(c, "cityname"),
					"citycode", Data.str(c, "citycode"), "location", Data.str(c, "location")));
		}
		return Resp.ok("businessType", "jsz", "letterCityMap", byLetter);
	}

	/** "lat,lng" -> {lng, lat} as Data's distance wants it. */
	static double[] latLng(String s) {
		double[] p = Data.lngLat(s);
		return p == null ? null : new double[] {p[1], p[0]};
	}

	/**
	 * seachStartPoint / seachStopPoint (cityname, keyword, location "lat,lng"): {status, poiList, switch..City}:
	 * the city's points and ride-hailing places (NetcarRoutes.places) matching the keyword, nearest the location
	 * first; switchStartCity when the location lies in another city than the one asked for, switchReachCity when
	 * intercity lines (cjpc) leave the city asked for.
	 */
	static Resp points(Req q, String switchKey) {
		List<JsonObject> out = new ArrayList<>();
		java.util.Set<String> names = new java.util.HashSet<>(); // a place listed once
		for (JsonObject p : file("points.json"))
			if (sameCity(Data.str(p, "cityname"), q.param("cityname")) && (has(Data.str(p, "name"), q.param("keyword"))
					|| has(Data.str(p, "address"), q.param("keyword"))) && names.add(Data.str(p, "name")))
				out.add(p);
		for (Map<String, Object> p : NetcarRoutes.places(q.param("location"), q.param("cityname"), q.param("keyword"), Integer.MAX_VALUE))
			if (names.add((String) p.get("name"))) out.add(Resp.GSON.toJsonTree(p).getAsJsonObject());
		final double[] here = latLng(q.param("location"));
		if (here != null)
			out.sort((a, b) -> Double.compare(Data.distanceKm(here, latLng(Data.str(a, "location"))),
					Data.distanceKm(here, latLng(Data.str(b, "location")))));
		JsonObject asked = Data.cityByName(q.param("cityname"));
		boolean switchCity = "switchReachCity".equals(switchKey) && asked != null && Data.cityHas(asked, "cjpc");
		if (here != null && q.has("cityname") && "switchStartCity".equals(switchKey)) {
			JsonObject near = Data.cityNear(here[0] + "," + here[1], 60);
			switchCity = near != null && !sameCity(Data.str(near, "cityname"), q.param("cityname"));
		}
		return Resp.ok("poiList", out, switchKey, switchCity);
	}

	static double km(String fromLatLng, String toLatLng) {
		double d = Data.distanceKm(latLng(fromLatLng), latLng(toLatLng));
		return d == Double.MAX_VALUE ? -1 : d;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/**
	 * jsz/v1/callBefore (origin, destination "lat,lng", departName, reachName, peopleNum, ticketNum,
	 * useCarType, date): the quote. Fares grow with the distance: 专车 12 + 2.6/km, 拼车 70% of it per
	 * seat (its bcPrice total: the 专车 fare, paid when no one shares); verified tickets take 5 each
	 * off. Points more than 150 km apart are no shuttle trip: status 1111 (the app hands the trip to
	 * ride hailing).
	 */
	static Resp callBefore(Req q) {
		double km = km(q.require("origin"), q.require("destination"));
		if (km < 0) throw new ApiError("origin", "起终点坐标不正确");
		if (km > 150) return Resp.json(Resp.map("status", "1111", "message", "距离较远，请使用网约车"));
		int people = q.has("peopleNum") ? Integer.parseInt(q.param("peopleNum")) : 1;
		int tickets = q.has("ticketNum") ? Integer.parseInt(q.param("ticketNum")) : 0;
		double express = fare(km, false, 1, 0);
		double off = 5.0 * tickets;
		List<Map<String, Object>> cars = new ArrayList<>();
		cars.add(car("拼车", "1", fare(km, true, people, tickets), off, km, express)); // not shared: the whole car
		cars.add(car("专车", "0", fare(km, false, people, tickets), off, km, express));
		List<Map<String, Object>> actives = new ArrayList<>();
		for (int i = 0; i < cars.size(); i++) actives.add(Resp.map("id", "A" + (i + 1), "canUse", "1", "checkTicket", "1"));
		String useCarType = q.param("useCarType");
		if (!"1".equals(useCarType) && !"2".equals(useCarType)) useCarType = "";
		return Resp.ok("carInfo", cars, "activeInfoList", actives, "useCarType", useCarType,
				"dateRoller", dateRoller(), "data", q.param("date"), "origin", q.param("origin"),
				"destination", q.param("destination"), "departName", q.param("departName"),
				"reachName", q.param("reachName"), "peopleNum", String.valueOf(people),
				"ticketNum", q.has("ticketNum") ? q.param("ticketNum") : "");
	}

	/** The quote's fare: 专车 12 + 2.6/km, 拼车 70% of it per seat, less 5 a verified ticket. */
	static double fare(double km, boolean carpool, int people, int tickets) {
		double express = 12 + 2.6 * km;
		return Math.max(0, (carpool ? express * 0.7 * people : express) - 5.0 * tickets);
	}

	static Map<String, Object> car(String name, String carpool, double price, double off, double km, double total) {
		List<String> people = new ArrayList<>();
		if ("1".equals(carpool)) for (int i = 1; i <= 3; i++) people.add(String.valueOf(i));
		return Resp.map("name", name, "openCarpool", carpool, "currentPrice", money(price),
				"preferentialAmount", off > 0 ? money(off) : "0", "peopleNum", people, "quotationWay", "1",
				"quotationWayStr", "一口价", "activeurl", "", "defaulturl", "",
				"bcPrice", Resp.map("mileage", String.format("%.1f", km), "mileageFee", money(2.6 * km),
						"duration", String.valueOf(Math.round(km * 2)), "durationFee", "0", "totalPriceJSZ", money(total)));
	}

	/** Today and the next two days, hours from the next full hour (today) or 6:00, minutes by ten. */
	static List<Map<String, Object>> dateRoller() {
		List<Map<String, Object>> days = new ArrayList<>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		List<String> minutes = new ArrayList<>();
		for (int m = 0; m < 60; m += 10) minutes.add(String.format("%02d", m));
		for (int d = 0; d < 3; d++) {
			List<Map<String, Object>> hours = new ArrayList<>();
			if (d == 0) hours.add(Resp.map("hour", "现在", "minutes", new ArrayList<>()));
			int from = d == 0 ? c.get(Calendar.HOUR_OF_DAY) + 1 : 6;
			for (int h = Math.max(from, 6); h <= 22; h++) hours.add(Resp.map("hour", String.format("%02d", h), "minutes", minutes));
			Calendar day = (Calendar) c.clone();
			day.add(Calendar.DAY_OF_MONTH, d);
			days.add(Resp.map("date", f.format(day.getTime()), "hours", hours));
		}
		return days;
	}

	/** jsz/v1/getTicketList (phone, stationname, servicetype): {status, tickets} the phone holds at the station. */
	static Resp tickets(Req q) {
		String phone = q.require("phone");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : file("tickets.json"))
			if (Data.str(t, "phone").equals(phone) && has(Data.str(t, "stationname"), q.param("stationname")))
				out.add(t);
		return Resp.ok("tickets", out);
	}

	/**
	 * jsz/v1/order/add: a new order (status 0 = waiting for a driver) unless the phone already has an
	 * unfinished one (callStatus 1) or the booking time is in the past (callStatus 2).
	 */
	static Resp addOrder(Req q) {
		Accounts.Account a = q.requireAccount();
		String phone = q.require("phone");
		q.require("origin");
		q.require("destination");
		synchronized (jszOrders) {
			for (Map<String, Object> o : jszOrders.values())
				if (phone.equals(o.get("userphone")) && !ENDED.contains(o.get("status")))
					return Resp.ok("data", Resp.map("callSuccess", "0", "callStatus", "1", "orderno", o.get("orderno"),
							"businesscode", "jsz", "failureText", "您有未完成的接送站订单，请先处理"));
			String appoint = q.param("appointDate");
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			if (!appoint.isEmpty()) {
				try {
					if (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(appoint).before(new Date()))
						return Resp.ok("data", Resp.map("callSuccess", "0", "callStatus", "2"));
				} catch (java.text.ParseException e) {
					return Resp.ok("data", Resp.map("callSuccess", "0", "callStatus", "2"));
				}
			}
			String orderno = "JSZ" + (++seq);
			double km = Math.max(0, km(q.param("origin"), q.param("destination")));
			int tickets = 0; // the tickets verified for the quote's activity
			for (String id : q.param("busOrderNos").split(",")) if (!id.trim().isEmpty() && q.has("activeId")) tickets++;
			double price = fare(km, "3".equals(q.param("scheduleFlag")),
					q.param("passengerNum").matches("\\d+") ? Integer.parseInt(q.param("passengerNum")) : 1, tickets);
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("orderno", orderno);
			o.put("status", "0");
			o.put("statusname", "等待接单");
			o.put("changed", System.currentTimeMillis());
			o.put("businesscode", "jsz");
			o.put("businessname", "接送站");
			o.put("userphone", phone);
			o.put("userid", a.userid);
			o.put("createtime", now);
			o.put("appointdate", appoint);
			o.put("departstationname", q.param("departstationname"));
			o.put("reachstationname", q.param("reachstationname"));
			o.put("departstationcoordinate", q.param("origin"));
			o.put("reachstationcoordinate", q.param("destination"));
			o.put("departcitycode", q.param("departCityCode"));
			o.put("reachcitycode", q.param("reachCityCode"));
			o.put("predictmileage", String.format("%.1f", km));
			o.put("totalprice", money(price));
			o.put("userpayprice", money(price));
			o.put("paystatus", "0");
			o.put("useCarWay", q.param("scheduleFlag"));
			o.put("timeEffectType", q.param("timeEffectType"));
			o.put("carpoolId", "CP" + seq);
			o.put("passengerNum", q.param("passengerNum"));
			o.put("receivingDownTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 5 * 60000)));
			o.put("freeCancelTime", new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 2 * 60000)));
			o.put("watiDeadline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 10 * 60000)));
			jszOrders.put(orderno, o);
			a.list("unfinishedOrders").add(o);
			Map<String, Object> trip = Resp.map("orderno", orderno, "status", "0", "statusName", "等待接单",
					"businesscode", "jsz", "businessname", "接送站", "serviceType", q.param("serviceType"),
					"serviceTypeName", "6".equals(q.param("serviceType")) ? "送站" : "接站",
					"departstationname", q.param("departstationname"), "reachstationname", q.param("reachstationname"),
					"orderstarttime", now.substring(0, 16));
			synchronized (a) {
				UserOrderRoutes.rows(a, "trips", "trips.json").add(trip);
			}
			return Resp.ok("data", Resp.map("callSuccess", "1", "callStatus", "0", "orderno", orderno, "businesscode", "jsz"));
		}
	}

	/** Order states the app reads: 0 waiting, 1 driver coming, 2 arrived, 3 driving, 5 to pay, 6 paid, 7-9 cancelled, 12 closed, 100 rated. */
	static final List<String> ENDED = java.util.Arrays.asList("6", "7", "8", "9", "12", "100");
	static final String[][] STEPS = {{"0", "1", "司机已接单"}, {"1", "2", "司机已到达"}, {"2", "3", "行程中"}, {"3", "5", "待支付"}};

	/**
	 * An order looked up once its state has lasted service.json's stepSeconds moves on: a driver takes it
	 * (the first of the drivers), arrives, drives, and ends the trip (to pay: the fare of the quote).
	 */
	static Map<String, Object> advance(Map<String, Object> o) {
		JsonObject service = Data.object("shuttle/service.json");
		synchronized (o) {
			long stepMs = (long) (service.get("stepSeconds").getAsDouble() * 1000);
			for (String[] s : STEPS) {
				if (!s[0].equals(o.get("status")) || System.currentTimeMillis() - (Long) o.get("changed") < stepMs) continue;
				o.put("status", s[1]);
				o.put("statusname", s[2]);
				o.put("infoText", s[2]);
				o.put("changed", System.currentTimeMillis());
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				if ("1".equals(s[1])) {
					JsonObject d = Data.list(service.get("drivers")).get(0);
					for (Map.Entry<String, JsonElement> e : d.entrySet()) o.put(e.getKey(), e.getValue().getAsString());
					o.put("receivetime", now);
				} else if ("3".equals(s[1])) {
					o.put("journeystarttime", now);
				} else if ("5".equals(s[1])) {
					o.put("journeyendtime", now);
					o.put("realmileage", o.get("predictmileage"));
				}
				break;
			}
		}
		return o;
	}

	static Map<String, Object> jszOrder(Req q) {
		Map<String, Object> o = jszOrders.get(q.require("orderno"));
		if (o == null) throw new ApiError("orderno", "订单不存在");
		return o;
	}

	/**
	 * jsz/v1/order/position: the order's state and its car, as a ride-hailing car moves (NetcarRoutes.carNow) over
	 * the share of service.json's stepSeconds that the state has lasted.
	 */
	static Resp position(Req q) {
		Map<String, Object> o = advance(jszOrder(q));
		double stepMs = Data.object("shuttle/service.json").get("stepSeconds").getAsDouble() * 1000;
		double[] car = NetcarRoutes.carNow(o, Math.min(1, (System.currentTimeMillis() - (Long) o.get("changed")) / stepMs));
		String lat = String.format("%.6f", car[1]), lng = String.format("%.6f", car[0]);
		return Resp.ok("data", Resp.map("orderStatus", o.get("status"), "carpoolId", o.get("carpoolId"), "orderno", o.get("orderno"),
				"wayPointList", new ArrayList<>(), "terminal", Resp.map("tid", 1, "name", o.getOrDefault("vehicleno", ""), "locatetime",
						System.currentTimeMillis(), "location", Resp.map("latitude", lat, "longitude", lng, "speed", "0", "direction", "0"))));
	}

	/** jsz/v1/order/cancel: an order whose trip has not begun is cancelled by the passenger (status 8). */
	static Resp cancelOrder(Req q) {
		Map<String, Object> o = jszOrder(q);
		if (ENDED.contains(o.get("status")))
			return Resp.ok("data", Resp.map("isSuccess", false, "text", "订单已结束，无法取消"));
		if ("3".equals(o.get("status")) || "4".equals(o.get("status")) || "5".equals(o.get("status")))
			return Resp.ok("data", Resp.map("isSuccess", false, "text", "行程已开始，无法取消"));
		o.put("status", "8");
		o.put("statusname", "已取消");
		o.put("infoText", "您已取消订单");
		Accounts.Account a = Accounts.byId(String.valueOf(o.get("userid")));
		if (a != null) a.list("unfinishedOrders").remove(o);
		o.put("canceltime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return Resp.ok("data", Resp.map("isSuccess", true, "text", "取消成功"));
	}

	/** jsz/v1/order/travelplan: pick-up then drop-off of the order's shared trip. */
	static Resp travelPlan(Req q) {
		Map<String, Object> o = jszOrder(q);
		String phone = String.valueOf(o.get("userphone"));
		String tail = phone.length() >= 4 ? phone.substring(phone.length() - 4) : phone;
		List<Map<String, Object>> plan = new ArrayList<>();
		plan.add(Resp.map("orderno", o.get("orderno"), "operationType", "1", "operationName", "上车",
				"address", o.get("departstationname"), "coordinate", o.get("departstationcoordinate"),
				"completeStatus", "0".equals(o.get("status")) || "1".equals(o.get("status")) || "2".equals(o.get("status")) ? "0" : "1",
				"userphoneLastFour", tail));
		plan.add(Resp.map("orderno", o.get("orderno"), "operationType", "2", "operationName", "下车",
				"address", o.get("reachstationname"), "coordinate", o.get("reachstationcoordinate"),
				"completeStatus", "0", "userphoneLastFour", tail));
		return Resp.ok("data", plan);
	}

	static List<Map<String, Object>> gateways(boolean intType) {
		List<Map<String, Object>> out = new ArrayList<>();
		out.add(Resp.map("id", "ZFB", "paytradename", intType ? (Object) 1 : "1", "paytradenameval", "支付宝",
				"bankname", "支付宝", "getwaydecription", ""));
		out.add(Resp.map("id", "WX", "paytradename", intType ? (Object) 6 : "6", "paytradenameval", "微信支付",
				"bankname", "微信支付", "getwaydecription", ""));
		return out;
	}

	/** jsz/v1/order/comment (orderno, starlevel, label, comment): kept on the order. */
	static Resp comment(Req q) {
		Map<String, Object> o = jszOrder(q);
		o.put("usercommentlevel", q.require("starlevel"));
		o.put("usercommenttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		o.put("usercomment", q.param("comment"));
		return Resp.ok("message", "评价成功");
	}

	// ---------------------------------------------------------------- special line

	static JsonObject lines() {
		return Data.object("specialline/lines.json");
	}

	static List<JsonObject> routeList() {
		return Data.list(lines().get("routes"));
	}

	static List<JsonObject> stops(JsonObject route) {
		return Data.list(route.get("stops"));
	}

	static String letterOf(String cityname) {
		JsonObject c = Data.cityByName(cityname);
		if (c != null) return Data.str(c, "letter");
		for (JsonObject s : Data.list(lines().get("stations")))
			if (Data.str(s, "cityname").equals(cityname)) return Data.str(s, "letter");
		return "#";
	}

	/** Departure (type 0) or arrival (type 1) cities of the routes matching the keyword (name or pinyin). */
	static List<Map<String, Object>> cityRows(String type, String keyword) {
		List<Map<String, Object>> out = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		for (JsonObject r : routeList()) {
			String city = Data.str(r, "1".equals(type) ? "reachcityname" : "departcityname");
			if (!seen.contains(city) && CitycarRoutes.matches(city, keyword)) {
				seen.add(city);
				out.add(Resp.map("cityname", city));
			}
		}
		return out;
	}

	/** specialline/cities (type 0 depart / 1 reach, keyword): data {letters: {letter: [{cityname}]}}. */
	static Resp lineCities(Req q) {
		Map<String, List<Map<String, Object>>> letters = new TreeMap<>();
		for (Map<String, Object> c : cityRows(q.param("type"), q.param("keyword")))
			letters.computeIfAbsent(letterOf((String) c.get("cityname")), k -> new ArrayList<>()).add(c);
		return Resp.ok("data", Resp.map("letters", letters));
	}

	/** specialline/hotlines (cityname): data {hotroutelist} of the routes leaving the city. */
	static Resp hotLines(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonObject r : routeList()) {
			if (!sameCity(Data.str(r, "departcityname"), q.param("cityname"))) continue;
			List<JsonObject> s = stops(r);
			out.add(Resp.map("routecode", Data.str(r, "routecode"), "orgcode", Data.str(r, "orgcode"),
					"startstationname", Data.str(s.get(0), "stationname"),
					"endstationname", Data.str(s.get(s.size() - 1), "stationname"),
					"businesscode", Data.str(r, "businesscode"), "departcityname", Data.str(r, "departcityname"),
					"reachcityname", Data.str(r, "reachcityname"), "schedulerouteviasval", via(r),
					"minprice", minPrice(r)));
		}
		return Resp.ok("data", Resp.map("hotroutelist", out));
	}

	static String via(JsonObject route) {
		StringBuilder b = new StringBuilder();
		for (JsonObject s : stops(route)) b.append(b.length() == 0 ? "" : "-").append(Data.str(s, "stationname"));
		return b.toString();
	}

	static String minPrice(JsonObject route) {
		double min = Double.MAX_VALUE;
		for (JsonObject s : stops(route)) {
			double p = Double.parseDouble(Data.str(s, "price"));
			if (p > 0) min = Math.min(min, p);
		}
		return money(min == Double.MAX_VALUE ? 0 : min);
	}

	/** A stop is a boarding station (type 0) when it is not a route's last stop, an alighting one when not the first. */
	static boolean stopOfType(String name, String type) {
		for (JsonObject r : routeList()) {
			List<JsonObject> s = stops(r);
			for (int i = 0; i < s.size(); i++)
				if (Data.str(s.get(i), "stationname").equals(name)
						&& ("1".equals(type) ? i > 0 : i < s.size() - 1)) return true;
		}
		return false;
	}

	/**
	 * specialline/stations (type 0 boarding / 1 alighting, stationtype, keyword in the name or the city): data {stationtypes,
	 * stationMap: {letter: {stations: [{cityname, locationname}]}}}.
	 */
	static Resp lineStations(Req q) {
		Map<String, Map<String, Object>> map = new TreeMap<>();
		for (JsonObject s : Data.list(lines().get("stations"))) {
			String name = Data.str(s, "locationname");
			if (q.has("stationtype") && !q.param("stationtype").equals(Data.str(s, "typecode"))) continue;
			if (!has(name, q.param("keyword")) && !has(Data.str(s, "cityname"), q.param("keyword")) || !stopOfType(name, q.param("type"))) continue;
			if (!sameCity(Data.str(s, "cityname"), q.param("cityname"))) continue;
			Map<String, Object> group = map.computeIfAbsent(Data.str(s, "letter"), k -> Resp.map("stations", new ArrayList<>()));
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) group.get("stations");
			list.add(Resp.map("cityname", Data.str(s, "cityname"), "locationname", name));
		}
		return Resp.ok("data", Resp.map("stationtypes", lines().get("stationtypes"), "stationMap", map));
	}

	/** specialline/locations (keyword in the name or the city, businesscode "a,b", choiceorder): data {letters: {letter: [LocationVO]}}. */
	static Resp locations(Req q) {
		List<String> codes = java.util.Arrays.asList(q.param("businesscode").split(","));
		Map<String, List<Map<String, Object>>> letters = new TreeMap<>();
		for (JsonObject s : Data.list(lines().get("stations"))) {
			if (q.has("businesscode") && !codes.contains(Data.str(s, "businesscode"))) continue;
			if (!has(Data.str(s, "locationname"), q.param("keyword")) && !has(Data.str(s, "cityname"), q.param("keyword"))) continue;
			letters.computeIfAbsent(Data.str(s, "letter"), k -> new ArrayList<>()).add(Resp.map(
					"locationname", Data.str(s, "locationname"), "cityname", Data.str(s, "cityname"),
					"businesscode", Data.str(s, "businesscode"), "choiceorder", q.param("choiceorder")));
		}
		return Resp.ok("data", Resp.map("letters", letters));
	}

	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	/** -1 before today or past the sale days, else days from today. */
	static int dayIndex(String date) {
		try {
			long d = DAY.parse(date).getTime(), today = DAY.parse(DAY.format(new Date())).getTime();
			long i = (d - today) / 86400000L;
			return i < 0 || i >= SELL_DAYS ? -1 : (int) i;
		} catch (Exception e) {
			return -1;
		}
	}

	static int stopIndex(JsonObject route, String name) {
		List<JsonObject> s = stops(route);
		for (int i = 0; i < s.size(); i++) if (Data.str(s.get(i), "stationname").equals(name)) return i;
		return -1;
	}

	static String timePlus(String hhmm, int minutes) {
		String[] p = hhmm.split(":");
		int t = Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]) + minutes;
		return String.format("%02d:%02d", (t / 60) % 24, t % 60);
	}

	/** departure times still on sale on the date (today: not yet gone) */
	static List<String> timesOn(JsonObject route, String date) {
		List<String> out = new ArrayList<>();
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		for (JsonElement t : route.getAsJsonArray("times"))
			if (dayIndex(date) > 0 || t.getAsString().compareTo(now) > 0) out.add(t.getAsString());
		return out;
	}

	/**
	 * specialline/routes (departdate, businesscode, locationname, origin "lat,lng", departtype,
	 * departstationname, reachstationname): data {routes, latestscheduledate}: the routes of the
	 * businesses with a time left that day that pass the two stations in order, or, by place, stop at
	 * the station locationname and at a stop within 5 km of origin: departtype 1 (我要出发) boards near
	 * origin and alights at the station, departtype 0 (我要到达) boards at the station and alights near
	 * origin (either part alone when the other is not given).
	 */
	static Resp routes(Req q) {
		String date = q.require("departdate");
		List<String> codes = q.has("businesscode") ? java.util.Arrays.asList(q.param("businesscode").split(",")) : null;
		boolean toStation = "1".equals(q.param("departtype"));
		List<Map<String, Object>> out = new ArrayList<>();
		boolean anyRoute = false;
		for (JsonObject r : routeList()) {
			if (codes != null && !codes.contains(Data.str(r, "businesscode"))) continue;
			List<JsonObject> s = stops(r);
			int from = q.has("departstationname") ? stopIndex(r, q.param("departstationname")) : 0;
			int to = q.has("reachstationname") ? stopIndex(r, q.param("reachstationname")) : s.size() - 1;
			int near = -1;
			double nearKm = Double.MAX_VALUE;
			if (q.has("locationname") || q.has("origin")) {
				int named = q.has("locationname") ? stopIndex(r, q.param("locationname")) : -1;
				if (q.has("locationname") && named < 0) continue;
				for (int i = 0; q.has("origin") && i < s.size(); i++) {
					double k = km(q.param("origin"), Data.str(s.get(i), "origin"));
					if (named >= 0 && (toStation ? i >= named : i <= named)) continue;
					if (k >= 0 && k <= 5 && k < nearKm) {
						near = i;
						nearKm = k;
					}
				}
				if (q.has("origin") && near < 0) continue;
				int place = near >= 0 ? near : toStation ? 0 : s.size() - 1;
				from = named < 0 ? near : toStation ? place : named;
				to = named < 0 ? s.size() - 1 : toStation ? named : place;
				if (named >= 0 && near < 0) near = named;
			}
			if (from < 0 || to <= from) continue;
			anyRoute = true;
			List<String> times = timesOn(r, date);
			if (dayIndex(date) < 0 || times.isEmpty()) continue;
			List<Map<String, Object>> via = new ArrayList<>();
			for (JsonObject st : s) via.add(Resp.map("stationname", Data.str(st, "stationname"),
					"departtime", timePlus(times.get(0), st.get("minutes").getAsInt())));
			out.add(Resp.map("routecode", Data.str(r, "routecode"), "routename", Data.str(r, "routename"),
					"orgcode", Data.str(r, "orgcode"), "businesscode", Data.str(r, "businesscode"),
					"departname", Data.str(s.get(from), "stationname"), "reachname", Data.str(s.get(to), "stationname"),
					"minprice", minPrice(r), "vehicletypeval", Data.str(r, "vehicletypeval"),
					"mindeparttime", times.get(0), "maxdeparttime", times.get(times.size() - 1),
					"hourval", Data.str(r, "hourval"), "schedulerouteviasval", via(r), "isfrequently", "0",
					"mindistanceval", near >= 0 && nearKm != Double.MAX_VALUE
							? String.format("距%s %.1fkm", Data.str(s.get(near), "stationname"), nearKm) : null,
					"minstationname", near >= 0 ? Data.str(s.get(near), "stationname") : "",
					"routedecription", Data.str(r, "orgname"), "schedulerouteviaList", via));
		}
		String latest = null;
		if (out.isEmpty() && anyRoute) latest = DAY.format(new Date(System.currentTimeMillis() + 86400000L));
		return Resp.ok("data", Resp.map("routes", out, "latestscheduledate", latest));
	}

	static JsonObject route(String routecode) {
		for (JsonObject r : routeList()) if (Data.str(r, "routecode").equals(routecode)) return r;
		throw new ApiError("routecode", "线路不存在");
	}

	static int seatsLeft(JsonObject r, String date, String time) {
		return r.get("seats").getAsInt() - sold.getOrDefault(Data.str(r, "routecode") + "|" + date + "|" + time, 0);
	}

	/**
	 * specialline/schedules (routecode, departdate): data SpeciallineScheduleDetailResult: one
	 * schedule per departure time left that day, each boarding stop with the stops after it, their
	 * fare (difference of the stop fares) and sub-schedule id "route|date|time|from|to".
	 */
	static Resp schedules(Req q) {
		JsonObject r = route(q.require("routecode"));
		String date = q.require("departdate");
		List<JsonObject> s = stops(r);
		List<Map<String, Object>> schedules = new ArrayList<>();
		if (dayIndex(date) >= 0) {
			for (String time : timesOn(r, date)) {
				List<Map<String, Object>> via = new ArrayList<>();
				List<Map<String, Object>> starts = new ArrayList<>();
				int left = seatsLeft(r, date, time);
				for (int i = 0; i < s.size(); i++) {
					JsonObject st = s.get(i);
					via.add(Resp.map("stationcode", Data.str(st, "stationcode"), "stationname", Data.str(st, "stationname"),
							"origin", Data.str(st, "origin")));
					if (i == s.size() - 1) continue;
					List<Map<String, Object>> ends = new ArrayList<>();
					for (int j = i + 1; j < s.size(); j++) {
						JsonObject e = s.get(j);
						double fare = Double.parseDouble(Data.str(e, "price")) - Double.parseDouble(Data.str(st, "price"));
						ends.add(Resp.map("stationcode", Data.str(e, "stationcode"), "stationname", Data.str(e, "stationname"),
								"reachtime", timePlus(time, e.get("minutes").getAsInt()), "remarks", "",
								"lineprice", money(fare), "isselect", left > 0 ? "1" : "0",
								"scheduleid", Data.str(r, "routecode") + "|" + date + "|" + time + "|" + i + "|" + j));
					}
					String dep = timePlus(time, st.get("minutes").getAsInt());
					starts.add(Resp.map("stationcode", Data.str(st, "stationcode"), "stationname", Data.str(st, "stationname"),
							"departtime", dep, "departtimeval", dep, "remarks", "", "isselect", left > 0 ? "1" : "0",
							"endstationlist", ends));
				}
				schedules.add(Resp.map("schedulecode", Data.str(r, "routecode") + "-" + time.replace(":", ""),
						"scheduletype", "1", "scheduletypeval", "固定班次", "scheduledecription", Data.str(r, "routename"),
						"headdeparttime", "", "departtime", time, "residualnumber", String.valueOf(left),
						"routevialist", via, "startstationlist", starts));
			}
		}
		String latest = schedules.isEmpty() ? DAY.format(new Date(System.currentTimeMillis() + 86400000L)) : null;
		return Resp.ok("data", Resp.map("orgcode", Data.str(r, "orgcode"), "businesscode", Data.str(r, "businesscode"),
				"departdate", date, "latestscheduledate", latest, "operationschedules", schedules));
	}

	/** The parts of a sub-schedule id, checked: {route, date, time, from, to}. */
	static Object[] sub(String scheduleid) {
		String[] p = scheduleid == null ? new String[0] : scheduleid.split("\\|");
		if (p.length != 5) throw new ApiError("scheduleid", "班次不存在");
		JsonObject r = route(p[0]);
		int from = Integer.parseInt(p[3]), to = Integer.parseInt(p[4]);
		if (from < 0 || to >= stops(r).size() || to <= from) throw new ApiError("scheduleid", "班次不存在");
		return new Object[] {r, p[1], p[2], from, to};
	}

	/** specialline/order/prepare (scheduleid): data SpeciallineOrderReady. */
	static Resp prepare(Req q) {
		Object[] s = sub(q.require("scheduleid"));
		JsonObject r = (JsonObject) s[0];
		String date = (String) s[1], time = (String) s[2];
		JsonObject a = stops(r).get((int) s[3]), b = stops(r).get((int) s[4]);
		int left = seatsLeft(r, date, time);
		if (left <= 0 || dayIndex(date) < 0) throw new ApiError("scheduleid", "该班次已售完");
		double fare = Double.parseDouble(Data.str(b, "price")) - Double.parseDouble(Data.str(a, "price"));
		Map<String, Object> ready = Resp.map("scheduleid", q.param("scheduleid"), "orgcode", Data.str(r, "orgcode"),
				"schedulecode", q.param("schedulecode"), "businesscode", Data.str(r, "businesscode"), "departdate", date,
				"departtime", timePlus(time, a.get("minutes").getAsInt()), "hourval", Data.str(r, "hourval"),
				"departname", Data.str(a, "stationname"), "reachname", Data.str(b, "stationname"),
				"startstationcode", Data.str(a, "stationcode"), "startstationname", Data.str(a, "stationname"),
				"endstationcode", Data.str(b, "stationcode"), "endstationname", Data.str(b, "stationname"),
				"lineprice", money(fare), "vehicleno", "京B" + Data.str(r, "routecode").replace("R", "1") + "88",
				"canbuynum", String.valueOf(Math.min(5, left)), "haveinvoice", "1", "NoticeDetails", "",
				"childticketnotice", "儿童须购全票", "billticketnotice", "发票随车开具", "mustbuyinsur", "0",
				"recommendpolicyid", "P1", "insureexplainurl", "", "specialcertsupport", "1",
				"insuranceInfoVOs", lines().get("insurance"));
		return Resp.ok("data", ready);
	}

	static Map<String, Object> lineOrder(Req q) {
		Map<String, Object> o = lineOrders.get(q.require("orderno"));
		if (o == null) throw new ApiError("orderno", "订单不存在");
		return o;
	}

	/**
	 * specialline/order/create (scheduleid, passengers JSON list, contact JSON, premiumcount, premium):
	 * data the order number. Takes the passengers' seats; the total is fare x passengers (+ insurance).
	 */
	static Resp createLineOrder(Req q) {
		Accounts.Account a = q.requireAccount();
		Object[] s = sub(q.require("scheduleid"));
		JsonObject r = (JsonObject) s[0];
		String date = (String) s[1], time = (String) s[2];
		List<?> passengers = Resp.GSON.fromJson(q.param("passengers").isEmpty() ? "[]" : q.param("passengers"), List.class);
		if (passengers.isEmpty()) throw new ApiError("passengers", "请添加乘车人");
		JsonObject contact = Resp.GSON.fromJson(q.param("contact").isEmpty() ? "{}" : q.param("contact"), JsonObject.class);
		if (Data.str(contact, "passengername").isEmpty()) throw new ApiError("contact", "联系人名字不能为空");
		String key = Data.str(r, "routecode") + "|" + date + "|" + time;
		synchronized (sold) {
			if (seatsLeft(r, date, time) < passengers.size()) throw new ApiError("scheduleid", "余票不足");
			sold.merge(key, passengers.size(), Integer::sum);
		}
		JsonObject from = stops(r).get((int) s[3]), to = stops(r).get((int) s[4]);
		double fare = Double.parseDouble(Data.str(to, "price")) - Double.parseDouble(Data.str(from, "price"));
		double insurance = "0".equals(q.param("premiumcount")) || !q.has("premium") ? 0
				: Double.parseDouble(q.param("premium")) * passengers.size();
		double total = fare * passengers.size() + insurance;
		String orderno = "ZX" + (++seq);
		Map<String, Object> o = Resp.map("orderno", orderno, "userid", a.userid, "status", 0, "statusval", "待支付",
				"startstationname", Data.str(from, "stationname"), "endstationname", Data.str(to, "stationname"),
				"departname", Data.str(from, "stationname"), "reachname", Data.str(to, "stationname"),
				"departdate", date, "departtime", timePlus(time, from.get("minutes").getAsInt()),
				"headdeparttime", "", "scheduletypeval", "固定班次", "hourval", Data.str(r, "hourval"),
				"vehicleno", "京B" + Data.str(r, "routecode").replace("R", "1") + "88",
				"totalprice", money(total), "userpay", money(total), "olduserpay", money(total), "ispricechange", 0,
				"paymode", 0, "paystatus", 0, "residuetime", "15", "orgname", Data.str(r, "orgname"), "routecode", Data.str(r, "routecode"),
				"reachcityname", Data.str(r, "reachcityname"), "passengers", passengers, "contact", contact,
				"feeitemlist", feeItems(fare, passengers.size(), insurance));
		lineOrders.put(orderno, o);
		synchronized (a) {
			UserOrderRoutes.rows(a, "trips", "trips.json").add(Resp.map("orderno", orderno, "status", "0",
					"statusName", "待支付", "businesscode", Data.str(r, "businesscode"), "businessname", "专线巴士",
					"departstationname", Data.str(from, "stationname"), "reachstationname", Data.str(to, "stationname"),
					"orderstarttime", date + " " + o.get("departtime")));
		}
		return Resp.ok("data", orderno);
	}

	static List<Map<String, Object>> feeItems(double fare, int n, double insurance) {
		List<Map<String, Object>> out = new ArrayList<>();
		out.add(Resp.map("name", "车票", "value", "￥" + money(fare) + "x" + n));
		if (insurance > 0) out.add(Resp.map("name", "乘意险", "value", "￥" + money(insurance)));
		return out;
	}

	/** specialline/order/payinfo: data SpeciallinePayInfor with the pay ways. */
	static Resp payInfo(Req q) {
		Map<String, Object> o = new LinkedHashMap<>(lineOrder(q));
		o.put("gateways", gateways(true));
		return Resp.ok("data", o);
	}

	/** specialline/order/evaluation: the order and its ratings so far. */
	static Resp evaluation(Req q) {
		Map<String, Object> o = lineOrder(q);
		List<Map<String, Object>> items = new ArrayList<>();
		Object stars = o.get("evaluatevalue");
		if (stars != null) {
			String[] v = String.valueOf(stars).split("\\|");
			for (int i = 0; i < v.length; i++) items.add(Resp.map("evaluatecode", String.valueOf(i + 1), "evaluatevalue", v[i]));
		}
		return Resp.ok("data", Resp.map("orderno", o.get("orderno"), "departdate", o.get("departdate"),
				"departname", o.get("departname"), "reachname", o.get("reachname"), "specialwebAssessment", items));
	}

	/** specialline/order/evaluate (orderno, evaluatevalue "a|b|c", each 1-5). */
	static Resp evaluate(Req q) {
		Map<String, Object> o = lineOrder(q);
		String v = q.require("evaluatevalue");
		if (!v.matches("[1-5]\\|[1-5]\\|[1-5]")) throw new ApiError("evaluatevalue", "请为每一项打分");
		o.put("evaluatevalue", v);
		return Resp.ok("data", "评价成功");
	}

	/** specialline/order/vehicle: the route's driver, the car, where the bus is now and the stops of the order's route. */
	static Resp vehicle(Req q) {
		Map<String, Object> o = lineOrder(q);
		JsonObject r = route(String.valueOf(o.get("routecode")));
		String depart = "";
		for (JsonObject s : stops(r)) if (Data.str(s, "stationname").equals(o.get("departname"))) depart = Data.str(s, "origin");
		double gone = minutesGone(o, r);
		return Resp.ok("data", Resp.map("drivername", Data.str(r, "drivername"), "driverphone", Data.str(r, "driverphone"),
				"vehicleno", o.get("vehicleno"), "explain", "车辆准点发车，请提前10分钟到达", "departcoordinate", depart,
				"drivercoordinate", NetcarRoutes.loc(busAt(stops(r), gone)), "routevialist", gpsStops(r, passed(r, gone))));
	}

	/** The route's stops, the first passed ones with travelstatus 1. */
	static List<Map<String, Object>> gpsStops(JsonObject r, int passed) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonObject s : stops(r)) {
			String[] p = Data.str(s, "origin").split(",");
			out.add(Resp.map("stationname", Data.str(s, "stationname"), "travelstatus", out.size() < passed ? "1" : "0",
					"origin", Resp.map("latitude", p[0], "longitude", p[1])));
		}
		return out;
	}

	/** Minutes since the order's bus left its first stop (less than 0 before): from the order's date and boarding time. */
	static double minutesGone(Map<String, Object> o, JsonObject r) {
		int board = Math.max(0, stopIndex(r, String.valueOf(o.get("departname"))));
		try {
			long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(o.get("departdate") + " " + o.get("departtime")).getTime();
			return (System.currentTimeMillis() - at) / 60000.0 + stops(r).get(board).get("minutes").getAsInt();
		} catch (java.text.ParseException e) {
			return -1;
		}
	}

	/** Stops the bus has reached after the minutes gone. */
	static int passed(JsonObject r, double gone) {
		int n = 0;
		for (JsonObject s : stops(r)) if (gone >= s.get("minutes").getAsInt()) n++;
		return n;
	}

	/** Where the bus is ({lng, lat}) after the minutes gone: between the two stops it lies between, by their minutes. */
	static double[] busAt(List<JsonObject> s, double gone) {
		double[] at = latLng(Data.str(s.get(0), "origin"));
		for (int i = 1; i < s.size(); i++) {
			int from = s.get(i - 1).get("minutes").getAsInt(), to = s.get(i).get("minutes").getAsInt();
			if (gone >= to) at = latLng(Data.str(s.get(i), "origin"));
			else if (gone > from) at = NetcarRoutes.mix(latLng(Data.str(s.get(i - 1), "origin")), latLng(Data.str(s.get(i), "origin")),
					(gone - from) / (to - from));
		}
		return at;
	}

	/**
	 * specialline/order/vehicleposition: the bus of the order's schedule by the time: at the first stop until it
	 * leaves, then between the stops (track: the stops passed and where it is now), at the last stop once there.
	 */
	static Resp vehiclePosition(Req q) {
		Map<String, Object> o = lineOrder(q);
		JsonObject r = route(String.valueOf(o.get("routecode")));
		List<JsonObject> s = stops(r);
		double gone = minutesGone(o, r);
		int passed = passed(r, gone);
		double[] bus = busAt(s, gone);
		long left = System.currentTimeMillis() - (long) (gone * 60000); // when the bus leaves its first stop
		String top = passed == 0 ? "车辆位于始发站，" + new SimpleDateFormat("HH:mm").format(new Date(left)) + "发车"
				: passed == s.size() ? "车辆已到达终点站" + Data.str(s.get(passed - 1), "stationname")
				: "车辆已过" + Data.str(s.get(passed - 1), "stationname") + "，下一站" + Data.str(s.get(passed), "stationname");
		List<Map<String, Object>> track = new ArrayList<>();
		for (int i = 0; i < passed; i++) track.add(trackPoint(latLng(Data.str(s.get(i), "origin")), left + s.get(i).get("minutes").getAsInt() * 60000L));
		if (passed > 0 && passed < s.size()) track.add(trackPoint(bus, System.currentTimeMillis()));
		return Resp.ok("data", Resp.map("routevialist", gpsStops(r, passed), "veheiletopinfo", top,
				"travelstatus", passed == 0 ? "1" : passed == s.size() ? "3" : "2", "pagestopinfo", "", "departname", o.get("departname"),
				"isarrival", passed > stopIndex(r, String.valueOf(o.get("departname"))) ? "1" : "0",
				"veheileaddress", NetcarRoutes.loc(bus), "veheiletrack", track));
	}

	static Map<String, Object> trackPoint(double[] lngLat, long time) {
		return Resp.map("latitude", String.format("%.6f", lngLat[1]), "longitude", String.format("%.6f", lngLat[0]),
				"speed", "0", "direction", "0", "loc_time", String.valueOf(time / 1000));
	}
}
