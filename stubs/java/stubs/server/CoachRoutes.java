// Stand-in for the app's own server (see StubServer): coach ticket calls (coach/**, schedule/*,
// servicefee0, isactiveeffective0, usertip/query, city/exchange), coupons and red packets
// (bus/interface/queryUnuseCoupon0, shareSuccess/0, activestatis) and announcements
// (app/noticepage/0), from data files under /server/coach/: cities and their departure places,
// destinations, stations, schedules with seats and prices, insurance plans, coupons, notices, tips.
// A schedule's id in answers is "<schedule>@<date>". The sale period (setting 008, usertip/query)
// counts from today; a station sells its own first days (stations.json selldays), later days of a
// booking city (cities.json isbook) are offered as bookings (预约); a departure stops selling the
// setting 016's minutes before it leaves. Orders are kept while the server runs; an order takes its
// seats from the schedule of its day, a booking none, and its total is the ticket prices of its
// passengers (half price or free for child rows) + service fee each + insurance each + the pick-up's
// price (shuttles.json), less the coupon. Payment never completes: pay data is handed out, but every
// order stays unpaid.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoachRoutes {
	static final String SERVICE_FEE = "3";
	/** orderno -> order */
	static final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
	/** scheduleid|date -> seats sold */
	static final Map<String, Integer> sold = new ConcurrentHashMap<>();
	private static int orderSeq = 1000;
	/** An order waits this long for its payment. */
	static final long PAY_MILLIS = 15 * 60 * 1000;
	/** orderno -> when it was made (ms) */
	static final Map<String, Long> createdAt = new ConcurrentHashMap<>();

	static long payMillisLeft(Object orderno) {
		Long at = createdAt.get(String.valueOf(orderno));
		return at == null ? 0 : Math.max(0, PAY_MILLIS - (System.currentTimeMillis() - at));
	}

	static void register(Router r) {
		r.get("coach/city/search", CoachRoutes::searchCity);
		r.get("schedule/topdepartcitys/0", q -> Resp.ok("data", cities()));
		r.get("coach/destination/search", CoachRoutes::searchDestinations);
		r.get("schedule/reachrecommend/0", q -> Resp.ok("data", destinationsFrom(q.param("citycode"), "")));
		r.get("coach/schedules", CoachRoutes::schedules);
		r.get("coach/checkbuy", CoachRoutes::checkBuy);
		r.get("coach/checkbooking", CoachRoutes::checkBooking);
		r.get("coach/scheduledetail", CoachRoutes::scheduleDetail);
		r.get("coach/notices", CoachRoutes::notices);
		r.get("servicefee0", q -> Resp.ok("data", "每张车票收取服务费" + SERVICE_FEE + "元"));
		r.get("coach/routestations", CoachRoutes::routeStations);
		r.get("coach/weather", CoachRoutes::weather);
		r.get("coach/activitycodes", CoachRoutes::activityCodes);
		r.get("isactiveeffective0", CoachRoutes::activeStates);
		r.post("coach/order/check", CoachRoutes::checkOrder);
		r.post("coach/order/create", CoachRoutes::createOrder);
		r.post("coach/order/cancelbook", CoachRoutes::cancelBooking);
		r.post("coach/order/cancel", CoachRoutes::cancelOrder);
		r.get("coach/order/unfinished", CoachRoutes::unfinished);
		r.post("coach/order/secure", CoachRoutes::securePassengers);
		r.get("coach/pay/orderinfo", CoachRoutes::payOrderInfo);
		r.post("coach/pay/paydata", CoachRoutes::payData);
		r.get("coach/pay/result", CoachRoutes::payResult);
		r.post("bus/interface/queryUnuseCoupon0", CoachRoutes::usableCoupons);
		r.get("shareSuccess/0", CoachRoutes::shareSuccess);
		r.post("activestatis", q -> Resp.ok());
		r.get("app/noticepage/0", CoachRoutes::noticePage);
		r.get("city/exchange", CoachRoutes::exchange);
		r.get("usertip/query", CoachRoutes::tips);
	}

	/** 购票规则配置 of the codes ("016|018|038"): [{code, value, remark}] for the known ones. */
	static Resp tips(Req q) {
		JsonObject all = Data.object("coach/tips.json");
		List<Map<String, Object>> out = new ArrayList<>();
		for (String code : (q.param("codes") == null ? "" : q.param("codes")).split("\\|")) {
			JsonObject t = all.getAsJsonObject(code);
			if (t != null) out.add(Resp.map("code", code, "value", Data.str(t, "value"), "remark", Data.str(t, "remark")));
		}
		return Resp.ok("data", out);
	}

	/** 预售天数 (today counts): the setting 008 the app reads too. */
	static int sellDays() {
		return setting("008");
	}

	/** A numeric setting of tips.json (008, 016, ...). */
	static int setting(String code) {
		return Integer.parseInt(Data.str(Data.object("coach/tips.json").getAsJsonObject(code), "value"));
	}

	/** Whether the day's departure has stopped selling: setting 016 minutes before it leaves. */
	static boolean saleStopped(JsonObject s, String date) {
		java.time.LocalDateTime departs = java.time.LocalDate.parse(date).atTime(java.time.LocalTime.parse(Data.str(s, "departtime")));
		return java.time.LocalDateTime.now().isAfter(departs.minusMinutes(setting("016")));
	}

	/** Whether today lies in the entry's begin..end (activities.json). */
	static boolean running(JsonObject a) {
		String today = java.time.LocalDate.now().toString();
		return Data.str(a, "begin").compareTo(today) <= 0 && today.compareTo(Data.str(a, "end")) <= 0;
	}

	/** The order page's activities (安心出游, ...) and whether each is in effect today. */
	static Resp activityCodes(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonObject a : Data.list(Data.object("coach/activities.json").get("codes")))
			out.add(Resp.map("code", Data.str(a, "code"), "activename", Data.str(a, "activename"), "iseffective", running(a)));
		return Resp.ok("data", out);
	}

	/** The asked activities ("2147|2152") that exist, with isrunning "1" while in effect today. */
	static Resp activeStates(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		List<String> asked = java.util.Arrays.asList(q.require("activeids").split("\\|"));
		for (JsonObject a : Data.list(Data.object("coach/activities.json").get("actives")))
			if (asked.contains(Data.str(a, "activeid")))
				out.add(Resp.map("activeid", Data.str(a, "activeid"), "isrunning", running(a) ? "1" : "0"));
		return Resp.ok("data", out);
	}

	/**
	 * Swaps the coach departure and destination (CitySearchServer.exchange from the bus-ticket
	 * home): the destination city must sell tickets and the old departure must be reachable from it.
	 */
	static Resp exchange(Req q) {
		JsonObject city = cityByCode(q.param("reachcode"));
		if (city == null)
			for (JsonObject c : cities()) if (Data.str(c, "cityname").equals(q.param("reachname"))) city = c;
		if (city == null) return Resp.fail("目的地暂不支持作为出发地");
		JsonObject dest = null;
		for (JsonObject d : destinationsFrom(Data.str(city, "citycode"), ""))
			if (Data.str(d, "cityid").equals(q.param("departcode"))) dest = d;
		if (dest == null) return Resp.fail("暂无" + Data.str(city, "cityname") + "到" + q.param("departname") + "的班次");
		return Resp.ok("data", Resp.map(
				"department", Resp.map("id", Data.str(city, "citycode"), "findname", Data.str(city, "startname"),
						"cityname", Data.str(city, "cityname"), "deptarttype", Data.str(city, "departtype")),
				"destination", Resp.map("name", Data.str(dest, "name"), "cityname", Data.str(dest, "cityname"),
						"cityid", Data.str(dest, "cityid"), "destinationtype", Data.str(dest, "destinationtype"))));
	}

	/**
	 * Coupons of the business (a bare list, as CouponService reads it); with onlyusable "1" only
	 * those usable at the amount (the app checks the others' threshold itself).
	 */
	static Resp usableCoupons(Req q) {
		double amount = 0;
		try {
			amount = Double.parseDouble(q.param("amount"));
		} catch (Exception ignored) {
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : Data.list(Data.load("coach/coupons.json")))
			if (Data.str(c, "business").equals(q.param("business"))
					&& (!"1".equals(q.param("onlyusable")) || amount >= Double.parseDouble(Data.str(c, "fullamount"))))
				out.add(c);
		return Resp.json(out);
	}

	/** What the coupon an order names takes off its fee: its amount once the fee reaches it, else 0 (coach, ticket and around orders) */
	static double couponOff(String couponId, double fee) {
		for (JsonObject c : Data.list(Data.load("coach/coupons.json")))
			if (Data.str(c, "couponid").equals(couponId) && fee >= Double.parseDouble(Data.str(c, "fullamount"))) return c.get("couponamount").getAsDouble();
		return 0;
	}

	/** shareurl -> coupon amount given; each shared link gives one red packet. */
	static final Map<String, Integer> redPackets = new ConcurrentHashMap<>();

	static Resp shareSuccess(Req q) {
		String url = q.param("shareurl");
		if (url == null || url.isEmpty()) return Resp.json(Resp.map("status", "0001", "message", "分享链接无效"));
		if (redPackets.putIfAbsent(url, 5) != null) return Resp.json(Resp.map("status", "0002", "message", "该分享已领取过红包"));
		return Resp.json(Resp.map("status", "0000", "couponamount", 5, "message", "领取成功"));
	}

	/** Announcements by page (pagenum from 1). */
	static Resp noticePage(Req q) {
		List<JsonObject> all = Data.list(Data.load("coach/notices.json"));
		int num = Math.max(1, Integer.parseInt(q.param("pagenum") == null ? "1" : q.param("pagenum")));
		int size = Math.max(1, Integer.parseInt(q.param("pagesize") == null ? "10" : q.param("pagesize")));
		int from = Math.min(all.size(), (num - 1) * size), to = Math.min(all.size(), from + size);
		List<JsonObject> page = new ArrayList<>();
		for (JsonObject n : all.subList(from, to)) {
			JsonObject c = n.deepCopy();
			c.addProperty("url", q.baseUrl() + Data.str(n, "url"));
			page.add(c);
		}
		return Resp.json(Resp.map("notice", page, "totalpage", (all.size() + size - 1) / size));
	}

	static List<JsonObject> cities() {
		return Data.list(Data.load("coach/cities.json"));
	}

	static List<JsonObject> schedulesData() {
		return Data.list(Data.load("coach/schedules.json"));
	}

	/** A schedule by the id the app holds: "<schedule>@<departdate>" (or the bare schedule id). */
	static JsonObject schedule(String id) {
		String bare = id == null ? "" : id.split("@")[0];
		for (JsonObject s : schedulesData()) if (Data.str(s, "id").equals(bare)) return s;
		return null;
	}

	static String dateOf(String id, String fallback) {
		return id != null && id.contains("@") ? id.substring(id.indexOf('@') + 1) : fallback;
	}

	static int seatsLeft(JsonObject s, String date) {
		return s.get("seats").getAsInt() - sold.getOrDefault(Data.str(s, "id") + "|" + date, 0);
	}

	private static boolean has(String text, String key) {
		return key == null || key.isEmpty() || text.contains(key);
	}

	/** Cities whose name or places contain the keyword (a located "北京市" matches "北京"). */
	static Resp searchCity(Req q) {
		String k = q.param("keyword") == null ? "" : q.param("keyword").replaceAll("市$", "");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : cities()) {
			boolean hit = has(Data.str(c, "cityname"), k);
			for (JsonObject o : Data.list(c.get("owns"))) hit |= has(Data.str(o, "startname"), k);
			if (hit) out.add(c);
		}
		return Resp.ok("data", out);
	}

	static List<JsonObject> destinationsFrom(String citycode, String keyword) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject d : Data.list(Data.load("coach/destinations.json"))) {
			boolean from = false;
			for (JsonElement e : d.getAsJsonArray("from")) from |= e.getAsString().equals(citycode);
			if (from && (has(Data.str(d, "name"), keyword) || has(Data.str(d, "cityname"), keyword))) {
				JsonObject c = d.deepCopy();
				c.remove("from");
				out.add(c);
			}
		}
		return out;
	}

	/** code "0000" when something matched, else "0001" (the app offers the typed text first). */
	static Resp searchDestinations(Req q) {
		List<JsonObject> found = destinationsFrom(q.param("citycode"), q.param("keyword"));
		return Resp.ok("code", found.isEmpty() ? "0001" : "0000", "count", String.valueOf(found.size()), "data", found);
	}

	static JsonObject cityByCode(String code) {
		for (JsonObject c : cities()) if (Data.str(c, "citycode").equals(code)) return c;
		return null;
	}

	/** The departure station of a schedule (stations.json). */
	static JsonObject station(JsonObject s) {
		for (JsonObject st : Data.list(Data.load("coach/stations.json")))
			if (st.get("stationorgid").getAsLong() == s.get("stationorgid").getAsLong()) return st;
		return new JsonObject();
	}

	/** Whether the schedule's station already sells the day (its own selldays, today counts). */
	static boolean stationSells(JsonObject s, String date) {
		int days = station(s).get("selldays").getAsInt();
		return !java.time.LocalDate.parse(date).isAfter(java.time.LocalDate.now().plusDays(days - 1));
	}

	/** A day the station does not sell yet can be booked where the departure city takes bookings. */
	static boolean bookable(JsonObject s, String date) {
		JsonObject city = cityByCode(Data.str(s, "departcode"));
		return !stationSells(s, date) && city != null && "1".equals(Data.str(city, "isbook"));
	}

	static Map<String, Object> operation(JsonObject s, String date) {
		int left = seatsLeft(s, date);
		boolean sells = stationSells(s, date), book = bookable(s, date), stopped = saleStopped(s, date);
		Map<String, Object> m = Resp.map("id", Data.str(s, "id") + "@" + date, "centerscheduleplanid", Data.str(s, "centerscheduleplanid"),
				"departdate", date, "departtime", Data.str(s, "departtime"), "fullprice", Data.str(s, "fullprice"), "discountprice", Data.str(s, "fullprice"),
				"halfprice", Data.str(s, "halfprice"), "residualnumber", left, "residualnumberval", left + "张",
				"iscansell", book || sells && !stopped && left > 0 ? "1" : "0", "iscansellval", book ? "预约" : !sells ? "未开售" : stopped ? "停售" : left > 0 ? "可售" : "售完",
				"stationorgid", s.get("stationorgid").getAsLong(), "busshortname", Data.str(s, "busshortname"),
				"stationname", Data.str(s, "stationname"), "schedulecode", Data.str(s, "schedulecode"),
				"reachcity", Data.str(s, "destination"), "seattype", "0", "isbook", book ? "1" : "0", "bookstr", book ? "可预约" : "",
				"iseffective", "true", "paixunprice", Double.parseDouble(Data.str(s, "fullprice")), "scheduletype", "0",
				"rundistance", Data.str(s, "rundistance"), "runtimeval", Data.str(s, "runtimeval"));
		m.put("paixundepartdate", Long.parseLong(Data.str(s, "departtime").replace(":", "")));
		return m;
	}

	/** Schedules of the day from the departure city to the destination name, with seats left. */
	static Resp schedules(Req q) {
		String date = q.require("departdate");
		String departid = q.param("departid");
		String dest = q.param("destination");
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> stations = new LinkedHashMap<>();
		boolean book = false;
		for (JsonObject s : schedulesData()) {
			if (!Data.str(s, "departcode").equals(departid)) continue;
			if (dest == null || !(dest.contains(Data.str(s, "destination")) || Data.str(s, "stationname").contains(dest))) continue;
			list.add(operation(s, date));
			book |= bookable(s, date);
			for (JsonObject st : Data.list(Data.load("coach/stations.json")))
				if (st.get("stationorgid").getAsLong() == s.get("stationorgid").getAsLong())
					stations.put(Data.str(st, "stationorgid"), st);
		}
		JsonObject city = cityByCode(departid);
		// A002: outside the selling days; A001: no schedule on the line
		java.time.LocalDate day = java.time.LocalDate.parse(date), today = java.time.LocalDate.now();
		String altercode = "", altermessage = "";
		if (day.isBefore(today) || day.isAfter(today.plusDays(sellDays() - 1))) {
			list.clear();
			altercode = "A002";
			altermessage = "该日期不在预售期内";
		} else if (list.isEmpty()) {
			altercode = "A001";
			altermessage = "该线路暂未开通";
		}
		if (list.isEmpty()) book = false;
		return Resp.ok("data", Resp.map("schedules", list, "sellenabletimes", stations, "recommends", new ArrayList<>(),
				"businessrecommends", new ArrayList<>(), "isbook", book ? "1" : "0", "departdate", date,
				"netname", city == null ? "" : Data.str(city, "url"), "netaddress", city == null ? "" : Data.str(city, "IP"),
				"altercode", altercode, "altermessage", altermessage));
	}

	static List<Map<String, Object>> unpaidOf(String userid) {
		List<Map<String, Object>> out = new ArrayList<>();
		synchronized (orders) {
			for (Map<String, Object> o : orders.values())
				if ("0".equals(o.get("status")) && userid != null && !userid.isEmpty() && userid.equals(o.get("userid"))) out.add(o);
		}
		return out;
	}

	/** success 0 may buy, 1 has an unpaid order, 2 sale stopped, 3 sold out, 4 not on sale yet, 8 unknown schedule. */
	static Resp checkBuy(Req q) {
		JsonObject s = schedule(q.param("id"));
		if (s == null) return Resp.ok("data", Resp.map("success", "8", "message", "该班次票价有变动,请重新选择购票！"));
		if (!unpaidOf(q.param("userid")).isEmpty()) return Resp.ok("data", Resp.map("success", "1", "message", "有待支付的订单"));
		if (!stationSells(s, dateOf(q.param("id"), ""))) return Resp.ok("data", Resp.map("success", "4", "message", "该班次尚未开售"));
		if (saleStopped(s, dateOf(q.param("id"), ""))) return Resp.ok("data", Resp.map("success", "2", "message", "该班次已停止售票"));
		if (seatsLeft(s, dateOf(q.param("id"), "")) <= 0) return Resp.ok("data", Resp.map("success", "3", "message", "该班次已售完"));
		return Resp.ok("data", Resp.map("success", "0", "message", ""));
	}

	/** 预约: success 0 with isbook 1 where the city takes bookings and the day is in the sale period, else 2. */
	static Resp checkBooking(Req q) {
		JsonObject city = cityByCode(q.param("citycode"));
		if (city == null || !"1".equals(Data.str(city, "isbook")))
			return Resp.ok("data", Resp.map("success", "2", "message", "该城市暂不支持预约"));
		java.time.LocalDate day = java.time.LocalDate.parse(q.require("departdate")), today = java.time.LocalDate.now();
		if (day.isBefore(today) || day.isAfter(today.plusDays(sellDays() - 1)))
			return Resp.ok("data", Resp.map("success", "2", "message", "该日期不在预约期内"));
		return Resp.ok("data", Resp.map("success", "0", "isbook", "1", "message", ""));
	}

	/** Order parameters of a schedule (strings, as the app stores them). */
	static Resp scheduleDetail(Req q) {
		JsonObject s = q.has("id") ? schedule(q.param("id")) : null;
		if (s == null)
			for (JsonObject x : schedulesData()) if (Data.str(x, "centerscheduleplanid").equals(q.param("centerscheduleplanid"))) s = x;
		if (s == null) return Resp.fail("班次不存在");
		JsonObject st = station(s);
		return Resp.ok("data", Resp.map("mustbuyinsur", Data.str(st, "mustbuyinsur"), "myIsinsure", Data.str(st, "isinsure"),
				"premium", "3", "iscanrefund", "1",
				"myIschanging", "0", "takeways", "1", "myTakewaysval", "凭身份证取票", "myTakeposition", Data.str(s, "busshortname"),
				"myGettickettime", "发车前30分钟", "ycdata", shuttleOf(s), "refundInstructions", "发车前2小时可退票", "childticket", "1",
				"announcement", "", "halfPrice", Data.str(s, "halfprice"), "serviceprice", SERVICE_FEE, "maxpassenger", "5",
				"sortpolylist", Data.load("coach/insurance.json").toString(), "recommendpolicyid", "I1"));
	}

	/** 接送 offer of a schedule (data file shuttles.json) as the JSON text the order page reads, or "". */
	static String shuttleOf(JsonObject s) {
		JsonObject all = Data.object("coach/shuttles.json");
		JsonElement e = all.get(Data.str(s, "id"));
		return e == null ? "" : e.toString();
	}

	/**
	 * 接送: the price of the pick-up route chosen on the shuttle page (cjycorder) in the schedule's
	 * offer (shuttles.json), per head for 拼车 (flag 3); 0 without a pick-up, null for a route not offered.
	 */
	static Double shuttlePrice(JsonObject s, String cjyc) {
		if (cjyc == null || cjyc.isEmpty()) return 0d;
		JsonObject pick = JsonParser.parseString(cjyc).getAsJsonObject();
		JsonObject offer = Data.object("coach/shuttles.json").getAsJsonObject(Data.str(s, "id"));
		for (JsonObject vehicle : Data.list(offer == null ? null : offer.get("vehiclelist")))
			for (JsonObject route : Data.list(vehicle.get("scheduleflagpricelist")))
				if (Data.str(route, "routeid").equals(Data.str(pick, "operationrouteid"))) {
					double price = Double.parseDouble(Data.str(route, "price"));
					return "3".equals(Data.str(route, "scheduleflag")) ? price * Integer.parseInt(Data.str(pick, "passengernum")) : price;
				}
		return null;
	}

	static Resp notices(Req q) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (JsonObject c : cities())
			if (Data.str(c, "citycode").equals(q.param("departid")))
				list.add(Resp.map("title", Data.str(c, "cityname") + " " + q.param("departdate") + " 请提前30分钟到站乘车"));
		return Resp.ok("data", Resp.map("result", list));
	}

	static Resp routeStations(Req q) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (JsonObject s : schedulesData())
			if (Data.str(s, "schedulecode").equals(q.param("schedulecode")) && Data.str(s, "stationorgid").equals(q.param("stationorgid")))
				for (JsonElement e : s.getAsJsonArray("route")) list.add(Resp.map("stationname", e.getAsString()));
		return Resp.ok("data", list);
	}

	static Resp weather(Req q) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (String c : new String[]{q.param("departcity"), q.param("reachcity")})
			if (c != null && !c.isEmpty()) {
				// the same city and day always give the same weather
				int h = Math.abs((c + q.param("departdate")).hashCode());
				String[] kinds = {"晴", "多云", "小雨"};
				String kind = kinds[h % kinds.length];
				list.add(Resp.map("cityname", c, "date", q.param("departdate"), "dayweather", kind, "daytemp", (5 + h % 20) + "℃",
						"reminder", "小雨".equals(kind) ? "出行请带好雨具" : "适宜出行", "url", q.baseUrl() + "/public/www/images/logo.png"));
			}
		return Resp.ok("data", Resp.GSON.toJson(list));
	}

	static JsonArray passengers(Req q) {
		String p = q.param("passengers");
		return p == null || p.isEmpty() ? new JsonArray() : JsonParser.parseString(p).getAsJsonArray();
	}

	/** 安心出游: how many of the sent passengers take the gift; a failure when none was sent. */
	static Resp securePassengers(Req q) {
		JsonArray ps = passengers(q);
		if (ps.size() == 0) return Resp.fail("请选择乘车人");
		return Resp.ok("data", ps.size());
	}

	/** "false" with a message when the order can't be made. */
	static Resp checkOrder(Req q) {
		JsonObject s = schedule(q.param("id"));
		JsonArray ps = passengers(q);
		if (s == null) return Resp.fail("班次不存在");
		if (ps.size() == 0) return Resp.fail("请添加乘车人");
		return Resp.ok("data", "true");
	}

	static Resp createOrder(Req q) {
		JsonObject s = schedule(q.param("id"));
		JsonArray ps = passengers(q);
		if (s == null) return Resp.fail("班次不存在");
		if (ps.size() == 0) return Resp.fail("请添加乘车人");
		String date = dateOf(q.param("id"), q.param("departdate"));
		if (date == null || date.isEmpty()) date = java.time.LocalDate.now().plusDays(1).toString();
		// 预约 (isbook 1): a day the station does not sell yet; it takes no seats until the sale opens
		boolean book = "1".equals(q.param("isbook"));
		if (book && !bookable(s, date)) return Resp.fail("该班次不可预约");
		if (!book && !stationSells(s, date)) return Resp.fail("该班次尚未开售");
		if (!book && saleStopped(s, date)) return Resp.fail("该班次已停止售票");
		Double shuttle = shuttlePrice(s, q.param("cjycorder"));
		if (shuttle == null) return Resp.fail("该班次没有此接送线路");
		synchronized (orders) {
			if (seatsLeft(s, date) < ps.size()) return Resp.fail("余票不足，剩余" + seatsLeft(s, date) + "张");
			if (!book) sold.merge(Data.str(s, "id") + "|" + date, ps.size(), Integer::sum);
			double price = Double.parseDouble(Data.str(s, "fullprice"));
			double total = 0;
			List<Map<String, Object>> tickets = new ArrayList<>();
			for (JsonElement e : ps) {
				JsonObject p = e.getAsJsonObject();
				// childrenFlag "2" 半价票, "1" 携童票 (free), others full price
				boolean half = "2".equals(Data.str(p, "childrenFlag")), carried = "1".equals(Data.str(p, "childrenFlag"));
				double t = carried ? 0 : half ? Double.parseDouble(Data.str(s, "halfprice")) : price;
				total += t + Double.parseDouble(SERVICE_FEE);
				tickets.add(Resp.map("passengername", Data.str(p, "name"), "idnum", Data.str(p, "cardid"), "cardtype", Data.str(p, "cardtype"),
						"passengerphone", Data.str(p, "mobile"), "tickettypeval", carried ? "携童票" : half ? "半价票" : "全价票", "price", t, "scheduletype", "0"));
			}
			total += shuttle;
			// 保险: premium of the chosen plan for each passenger whose card the plan covers
			// (getinsure is the free 安心出游 gift); 优惠券: its amount when the total reaches it
			for (JsonObject plan : Data.list(Data.load("coach/insurance.json")))
				if (Data.str(plan, "id").equals(q.param("premiumid")))
					for (JsonElement e : ps)
						if (("," + Data.str(plan, "specialcertinsurance") + ",").contains("," + Data.str(e.getAsJsonObject(), "cardtype") + ","))
							total += Double.parseDouble(Data.str(plan, "premium"));
			total -= couponOff(q.param("couponid"), total);
			String orderno = "C" + (++orderSeq);
			Map<String, Object> o = Resp.map("orderno", orderno, "status", "0", "isbook", book ? "1" : "0", "userid", q.param("userid"),
					"scheduleid", Data.str(s, "id"), "departdate", date, "departdateval", date, "departtimeval", Data.str(s, "departtime"),
					"departname", Data.str(s, "busshortname"), "reachname", Data.str(s, "stationname"), "runtimeval", Data.str(s, "runtimeval"),
					"passengername", q.param("contactname"), "passengerphone", q.param("contactphone"),
					"userPayPrice", String.format("%.2f", total), "paytimeleft", String.valueOf(PAY_MILLIS), "ticket", tickets,
					"longtime", q.param("longtime") == null ? "" : q.param("longtime"));
			orders.put(orderno, o);
			createdAt.put(orderno, System.currentTimeMillis());
			return Resp.ok("data", o);
		}
	}

	static Resp cancelOrder(Req q) {
		synchronized (orders) {
			Map<String, Object> o = orders.get(q.param("orderno"));
			if (o == null) return Resp.fail("订单不存在");
			if ("0".equals(o.get("status"))) {
				o.put("status", "3");
				List<?> t = (List<?>) o.get("ticket");
				if (!"1".equals(o.get("isbook"))) sold.merge(o.get("scheduleid") + "|" + o.get("departdate"), -t.size(), Integer::sum);
			}
			return Resp.ok("data", "订单已取消");
		}
	}

	/** 取消预约单: the signed-in user's booking (isbook 1) while it waits; success false otherwise. */
	static Resp cancelBooking(Req q) {
		Accounts.Account a = q.account();
		String userid = a == null ? "" : String.valueOf(a.vipUser().get("userid"));
		synchronized (orders) {
			Map<String, Object> o = orders.get(q.param("orderno"));
			if (o == null || !"1".equals(o.get("isbook")) || !userid.equals(o.get("userid")))
				return Resp.ok("data", Resp.map("success", false, "message", "没有该预约单"));
			if (!"0".equals(o.get("status"))) return Resp.ok("data", Resp.map("success", false, "message", "该预约单已取消"));
			o.put("status", "3");
			return Resp.ok("data", Resp.map("success", true, "message", "预约单已取消"));
		}
	}

	static Resp unfinished(Req q) {
		Accounts.Account a = q.account();
		List<Map<String, Object>> list = unpaidOf(a == null ? null : String.valueOf(a.vipUser().get("userid")));
		if (list.isEmpty()) return Resp.fail("没有未完成的订单");
		Map<String, Object> o = new LinkedHashMap<>(list.get(list.size() - 1));
		o.put("paytimeleft", String.valueOf(payMillisLeft(o.get("orderno"))));
		return Resp.ok("data", o);
	}

	static Resp payOrderInfo(Req q) {
		Map<String, Object> o;
		synchronized (orders) {
			o = orders.get(q.param("orderno"));
		}
		if (o == null) return Resp.fail("订单不存在");
		List<Map<String, Object>> ways = new ArrayList<>();
		ways.add(Resp.map("id", "1", "paytradename", 1));
		ways.add(Resp.map("id", "6", "paytradename", 6));
		return Resp.ok("data", Resp.map("totalPrice", o.get("userPayPrice"), "oldPrice", o.get("userPayPrice"), "hasDiscount", 0,
				"remaintime", String.valueOf(payMillisLeft(o.get("orderno")) / 1000), "linkmanname", o.get("passengername"), "linkmanphone", o.get("passengerphone"),
				"svo", Resp.map("departdate", o.get("departdate"), "departtime", o.get("departtimeval"), "runtime", o.get("runtimeval"),
						"departname", o.get("departname"), "reachstation", o.get("reachname")),
				"passers", o.get("ticket"), "getways", ways));
	}

	/** Pay data for the gateway; the payment itself never completes here. */
	static Resp payData(Req q) {
		synchronized (orders) {
			if (!orders.containsKey(q.param("orderno"))) return Resp.fail("订单不存在");
		}
		return Resp.ok("data", "orderno=" + q.param("orderno") + "&gateway=" + q.param("gatewayid"));
	}

	/** The order's payment: never paid here, so status 1 (order) or "3" (booking); an order it doesn't have fails. */
	static Resp payResult(Req q) {
		Map<String, Object> o;
		synchronized (orders) {
			o = orders.get(q.param("orderno"));
		}
		if (o == null) return Resp.fail("订单不存在");
		Map<String, Object> data = Resp.map("orderno", o.get("orderno"));
		if ("1".equals(o.get("isbook"))) return Resp.json(Resp.map("status", "3", "data", data));
		return Resp.json(Resp.map("status", 1, "data", data));
	}
}
