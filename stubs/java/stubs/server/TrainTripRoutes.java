// Stand-in for the app's own server (see StubServer): the train ticket, tourism trip and around-trip
// calls. Train (train/...): hot cities and stations, trains between two stations on a date with
// their seats, prices and stock (sold tickets are taken off), stops, the presale day, rail
// accounts (login, switch) and their riders, pre-order checks, insurance, seat lock and order
// state, changes, orders (detail, refund, cancel), pay gateways, parameters and result (always
// unpaid). Trips (trip/..., travel/interface/...): goods lists filtered and sorted from the
// request (distances from the request's point), sort/filter choices, hot words, search association,
// scenic detail, ticket days and prices, ticket orders (fee from the tickets' prices, less the
// coupon), refund reasons and refunds, pay ways and result (always unpaid). Around trips
// (around/...): product detail with dates and prices, rooms, order fill data, orders (fee from the
// product's prices, the rooms asked for, less the coupon).
// Trip city lists (city/hot, city/areas) from trip.json's cities. Data: stubs/resources/server/train/rail.json
// and trip.json; the products' pictures (public/www/trip/pictures/...) from train/pictures. Orders are
// kept while the server runs.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TrainTripRoutes {
	/** Train orders by order number */
	static final Map<String, Map<String, Object>> trainOrders = new LinkedHashMap<>();
	/** Trip (ticket) and around-trip orders by order code */
	static final Map<String, Map<String, Object>> tripOrders = new LinkedHashMap<>();
	/** Seats sold: "trainNo|date|seatCode" -> count */
	static final Map<String, Integer> sold = new LinkedHashMap<>();
	/** Rail account in use (id) */
	static String mainRailAccount = "R1";
	/** Rider refreshes asked for: rail account id -> when (ms) */
	static final Map<String, Long> refreshes = new LinkedHashMap<>();
	private static final AtomicInteger seq = new AtomicInteger(5000);

	static void register(Router r) {
		r.on("city/hot", TrainTripRoutes::hotCities);
		r.on("city/areas", TrainTripRoutes::cityAreas);
		// train
		r.on("train/hotcities", q -> Resp.ok("data", names(rail().getAsJsonArray("hotCities"))));
		r.on("train/citymap", TrainTripRoutes::stationMap);
		r.on("train/stations", TrainTripRoutes::searchStations);
		r.on("train/trains", TrainTripRoutes::trains);
		r.on("train/presaledate", TrainTripRoutes::presaleDate);
		r.on("train/traintimes", TrainTripRoutes::trainTimes);
		r.on("train/accounts", q -> Resp.ok("data", accounts()));
		r.on("train/login", TrainTripRoutes::railLogin);
		r.on("train/switchaccount", TrainTripRoutes::switchAccount);
		r.on("train/passengers", TrainTripRoutes::riders);
		r.on("train/refreshcontact", TrainTripRoutes::refreshContact);
		r.on("train/refreshresult", TrainTripRoutes::refreshResult);
		r.on("train/preorder", TrainTripRoutes::preOrder);
		r.on("train/changepreorder", TrainTripRoutes::changePreOrder);
		r.on("train/insurance", TrainTripRoutes::insurance);
		r.on("train/lockseat", TrainTripRoutes::lockSeat);
		r.on("train/orderstatus", q -> Resp.ok("data", Resp.map("status", trainOrder(q).get("lockstatus"))));
		r.on("train/lockchangeseat", TrainTripRoutes::lockChangeSeat);
		r.on("train/changeprogress", q -> {
			// "3": the change's seat is held (its ticket waits for payment, 改签待支付) for the old ticket asked about
			Map<String, Object> t = ticketOf(trainOrder(q), q.require("ticketid"));
			if (!"5".equals(t.get("ticketstatus")) || !q.require("oldticketid").equals(t.get("oldticketid")))
				throw new ApiError("ticketid", "没有该改签");
			return Resp.ok("data", Resp.map("status", "3"));
		});
		r.on("train/orderdetail", q -> Resp.ok("msg", "", "data", trainOrder(q)));
		r.on("train/refundinfo", TrainTripRoutes::refundInfo);
		r.on("train/refund", TrainTripRoutes::refund);
		r.on("train/cancel", TrainTripRoutes::cancelTrainOrder);
		r.on("train/cancelchange", TrainTripRoutes::cancelChange);
		r.on("train/paylist", TrainTripRoutes::payList);
		r.on("train/payparams", q -> {
			Map<String, Object> o = trainOrder(q);
			if (!"0".equals(o.get("paystatus"))) throw new ApiError("orderno", "订单状态不可支付");
			return Resp.ok("data", "orderno=" + o.get("orderno") + "&amount=" + o.get("totalorderprice") + "&gateway=" + q.param("paytradeid"));
		});
		// payments stay unpaid: "2"
		r.on("train/payresult", q -> Resp.ok("data", "1".equals(trainOrder(q).get("paystatus")) ? "1" : "2"));
		// trips
		r.on("trip/localhots", q -> Resp.ok("data", Resp.map("rows", goods(null, cityOf(q), null, true))));
		r.on("trip/quality", q -> Resp.ok("data", Resp.map("rows", filterSort(goods(q.param("type"), cityOf(q), null, false), q))));
		r.on("trip/filters", q -> Resp.ok("data", filters(q.param("business"))));
		r.on("trip/goods", TrainTripRoutes::searchGoods);
		r.on("trip/aroundgoods", TrainTripRoutes::aroundGoods);
		r.on("trip/ticketdetail", TrainTripRoutes::ticketDetail);
		r.on("trip/orderpayinfo", q -> Resp.ok("data", payInfo(tripOrder(q.param("orderCode")))));
		r.on("trip/pay/payinfo", q -> {
			Map<String, Object> o = tripOrder(q.param("orderCode"));
			return Resp.ok("data", Resp.GSON.toJson(Resp.map("string", "orderCode=" + o.get("orderCode") + "&amount=" + q.param("price"))));
		});
		// payments stay unpaid: paystatus "0"
		r.on("trip/pay/result", q -> {
			Map<String, Object> o = tripOrder(q.param("orderCode"));
			Map<String, Object> d = new LinkedHashMap<>(o);
			d.put("paystatus", "0");
			return Resp.ok("data", d);
		});
		r.on("travel/interface/menpiao/4.1/getTicketProductDetail", TrainTripRoutes::scenicDetail);
		r.prefix("/public/www/trip/pictures", TrainTripRoutes::picture);
		r.on("travel/interface/menpiao/v4.1/getTicketHotGoodsListFromMongo", q -> Resp.ok("data",
				Resp.map("hotGoodList", goods("mp", q.param("distCity"), null, false))));
		r.on("travel/interface/menpiao/v4.1/getFilterTicketProduct", TrainTripRoutes::ticketProducts);
		r.on("travel/interface/menpiao/v4.1/getTicketFromMongoByKeyWord", q -> {
			List<Map<String, Object>> rows = goods("mp", null, q.param("keyWord"), false);
			return Resp.ok("data", Resp.map("total", String.valueOf(rows.size()), "appGoodsSet", rows));
		});
		r.on("travel/interface/homepage/v4.0/recommenddestination", TrainTripRoutes::hotWords);
		r.on("travel/interface/zby/v4.1/recommenddestination_v4.1", TrainTripRoutes::hotWords);
		r.on("travel/interface/homepage/v4.0/searchassociation", q -> association(q.param("word"), null));
		r.on("travel/interface/zby/v4.1/searchassociation_v4.1", q -> association(q.param("word"), q.param("city")));
		r.on("travel/interface/menpiao/refundReasons", q -> Resp.ok("data", trip().get("refundReasons")));
		r.on("travel/interface/menpiao/refundTicket", TrainTripRoutes::refundTicket);
		r.on("travel/interface/order/v4.1/saveTicketOrder", TrainTripRoutes::saveTicketOrder);
		// around trips
		r.on("around/goodsdetail", TrainTripRoutes::aroundDetail);
		r.on("around/rooms", TrainTripRoutes::aroundRooms);
		r.on("around/order/fillinfo", TrainTripRoutes::aroundFillInfo);
		r.on("around/order/create", TrainTripRoutes::aroundCreate);
		r.on("around/order/detail", q -> Resp.ok("data", payInfo(tripOrder(q.param("orderno")))));
	}

	static JsonObject rail() {
		return Data.object("train/rail.json");
	}

	static JsonObject trip() {
		return Data.object("train/trip.json");
	}

	private static List<Map<String, Object>> names(JsonArray arr) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonElement e : arr) out.add(Resp.map("cityname", e.getAsString()));
		return out;
	}

	private static String shortName(String cityname) {
		return cityname.endsWith("市") ? cityname.substring(0, cityname.length() - 1) : cityname;
	}

	// ---- trip city lists ----
	static Resp hotCities(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonObject c : Data.list(trip().get("cities")))
			if (c.get("hot").getAsBoolean()) out.add(Resp.map("cityname", Data.str(c, "cityname")));
		return Resp.ok("data", out);
	}

	/** Cities by initial whose name or spelling starts with the keyword */
	static Resp cityAreas(Req q) {
		String kw = q.param("keyword").toLowerCase(Locale.ROOT);
		Map<String, List<String>> out = new TreeMap<>();
		for (JsonObject c : Data.list(trip().get("cities"))) {
			String name = Data.str(c, "cityname");
			if (!kw.isEmpty() && !name.startsWith(kw) && !Data.str(c, "quanpin").startsWith(kw) && !Data.str(c, "jianpin").startsWith(kw)) continue;
			out.computeIfAbsent(Data.str(c, "letter"), k -> new ArrayList<>()).add(name);
		}
		return Resp.ok("data", out);
	}

	// ---- train ----
	static Resp stationMap(Req q) {
		Map<String, List<Object>> out = new TreeMap<>();
		for (JsonObject s : Data.list(rail().get("stations")))
			out.computeIfAbsent(Data.str(s, "py").substring(0, 1).toUpperCase(Locale.ROOT), k -> new ArrayList<>())
					.add(Resp.map("name", Data.str(s, "stationName")));
		return Resp.ok("data", out);
	}

	static Resp searchStations(Req q) {
		String name = q.require("name").toLowerCase(Locale.ROOT);
		List<Object> out = new ArrayList<>();
		for (JsonObject s : Data.list(rail().get("stations")))
			if (Data.str(s, "stationName").startsWith(name) || Data.str(s, "py").startsWith(name) || Data.str(s, "city").startsWith(name))
				out.add(Resp.map("stationName", Data.str(s, "stationName"), "py", Data.str(s, "py")));
		return Resp.ok("data", out);
	}

	/** A station name matches a stop when equal, or when the name is the stop's city */
	private static boolean stationMatches(String stop, String asked) {
		if (stop.equals(asked)) return true;
		for (JsonObject s : Data.list(rail().get("stations")))
			if (Data.str(s, "stationName").equals(stop) && Data.str(s, "city").equals(asked)) return true;
		return false;
	}

	private static int minutes(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	private static String nextDay(String date, int days) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(date));
			c.add(Calendar.DAY_OF_MONTH, days);
			return f.format(c.getTime());
		} catch (Exception e) {
			throw new ApiError("departdate", "日期格式有误");
		}
	}

	/** The leg of a train between two stations (or cities), or null */
	static Map<String, Object> leg(JsonObject train, String from, String to, String date) {
		List<JsonObject> stops = Data.list(train.get("stops"));
		int a = -1, b = -1;
		for (int i = 0; i < stops.size(); i++) {
			String n = Data.str(stops.get(i), "stationName");
			if (a < 0 && stationMatches(n, from)) a = i;
			else if (a >= 0 && stationMatches(n, to)) b = i;
		}
		if (a < 0 || b < 0) return null;
		JsonObject dep = stops.get(a), arr = stops.get(b);
		String trainNo = Data.str(train, "trainNo");
		int depMin = minutes(Data.str(dep, "departTime")), arrMin = minutes(Data.str(arr, "arrivalTime"));
		int cost = arrMin - depMin;
		int overnight = 0;
		// stops are in order; times going back mean the next day
		for (int i = a + 1; i <= b; i++) {
			String prev = Data.str(stops.get(i - 1), i - 1 == a ? "departTime" : "departTime");
			if (minutes(Data.str(stops.get(i), "arrivalTime")) < minutes(prev)) overnight++;
		}
		cost += overnight * 24 * 60;
		List<Object> seats = new ArrayList<>();
		double minPrice = Double.MAX_VALUE;
		for (JsonObject s : Data.list(train.get("seats"))) {
			double price = Double.parseDouble(Data.str(s, "perStop")) * (b - a);
			int stock = Integer.parseInt(Data.str(s, "stock")) - sold.getOrDefault(trainNo + "|" + date + "|" + Data.str(s, "seatCode"), 0);
			stock = Math.max(stock, 0);
			if (stock > 0) minPrice = Math.min(minPrice, price);
			seats.add(Resp.map("seatClazz", Data.str(s, "seatClazz"), "seatCode", Data.str(s, "seatCode"), "priceStocks",
					List.of(Resp.map("price", String.format(Locale.ROOT, "%.1f", price), "stock", String.valueOf(stock),
							"bookable", "true")))); // the app reads "true"/"false": on sale, none left shows a grey button
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("trainNo", trainNo);
		m.put("departStation", Data.str(dep, "stationName"));
		m.put("arriveStation", Data.str(arr, "stationName"));
		m.put("departTime", Data.str(dep, "departTime"));
		m.put("arriveTime", Data.str(arr, "arrivalTime"));
		m.put("costTime", (cost / 60) + ":" + String.format(Locale.ROOT, "%02d", cost % 60));
		m.put("departdate", date);
		m.put("arrivedate", nextDay(date, overnight));
		m.put("minPrice", minPrice == Double.MAX_VALUE ? "" : String.format(Locale.ROOT, "%.1f", minPrice));
		m.put("seatClazzPriceStocks", seats);
		return m;
	}

	static JsonObject train(String trainNo) {
		for (JsonObject t : Data.list(rail().get("trains")))
			if (Data.str(t, "trainNo").equalsIgnoreCase(trainNo)) return t;
		throw new ApiError("trainno", "没有该车次");
	}

	static Resp trains(Req q) {
		String from = q.require("departcityname"), to = q.require("reachcityname"), date = q.require("departdate");
		nextDay(date, 0);
		List<Object> out = new ArrayList<>();
		for (JsonObject t : Data.list(rail().get("trains"))) {
			Map<String, Object> l = leg(t, from, to, date);
			if (l != null) out.add(l);
		}
		return Resp.ok("data", Resp.map("traindate", out));
	}

	static Resp presaleDate(Req q) {
		String from = q.param("time");
		String base = "2".equals(q.param("type")) && from.length() >= 10 ? from.substring(0, 10)
				: new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		return Resp.ok("data", nextDay(base, rail().get("presaleDays").getAsInt() - 1));
	}

	static Resp trainTimes(Req q) {
		JsonObject t = train(q.require("trainno"));
		List<Object> stops = new ArrayList<>();
		for (JsonObject s : Data.list(t.get("stops"))) stops.add(Resp.GSON.fromJson(s, Map.class));
		return Resp.ok("data", Resp.map("traintime", stops));
	}

	static List<Object> accounts() {
		List<Object> out = new ArrayList<>();
		for (JsonObject a : Data.list(rail().get("railAccounts")))
			out.add(Resp.map("id", Data.str(a, "id"), "username", Data.str(a, "username"), "ismain",
					Data.str(a, "id").equals(mainRailAccount) ? 1 : 0));
		return out;
	}

	static JsonObject railAccount(String idOrName) {
		for (JsonObject a : Data.list(rail().get("railAccounts")))
			if (Data.str(a, "id").equals(idOrName) || Data.str(a, "username").equals(idOrName)) return a;
		return null;
	}

	static Resp railLogin(Req q) {
		JsonObject a = railAccount(q.require("username"));
		if (a == null || !Data.str(a, "password").equals(q.require("password")))
			return Resp.fail("12306账号或密码错误");
		mainRailAccount = Data.str(a, "id");
		return Resp.ok("data", Resp.map("intervaltime", "1", "totaltime", "5"));
	}

	static Resp switchAccount(Req q) {
		JsonObject a = railAccount(q.require("id"));
		if (a == null) return Resp.fail("账号不存在");
		mainRailAccount = Data.str(a, "id");
		return Resp.ok("msg", "切换成功");
	}

	static Resp riders(Req q) {
		JsonObject a = railAccount(q.has("username") && !q.param("username").isEmpty() ? q.param("username") : mainRailAccount);
		if (a == null) return Resp.fail("请先登录12306账号");
		List<Object> out = new ArrayList<>();
		for (JsonObject p : Data.list(a.get("passengers"))) out.add(Resp.GSON.fromJson(p, Map.class));
		return Resp.ok("msg", "", "data", out);
	}

	/** Starts fetching a rail account's riders again; the reply says how often (s) and how long (ms) to ask */
	static Resp refreshContact(Req q) {
		JsonObject a = railAccount(q.require("bindname"));
		if (a == null) return Resp.fail("请先登录12306账号");
		refreshes.put(Data.str(a, "id"), System.currentTimeMillis());
		JsonObject r = rail().getAsJsonObject("riderRefresh");
		return Resp.ok("msg", "", "data", Resp.map("intervaltime", r.get("intervaltime").getAsInt(), "totaltime", r.get("totaltime").getAsInt()));
	}

	/** "0000" once the account's refresh has taken its time, else "0001" (still fetching) */
	static Resp refreshResult(Req q) {
		JsonObject a = railAccount(q.require("bindname"));
		if (a == null) return Resp.fail("请先登录12306账号");
		Long since = refreshes.get(Data.str(a, "id"));
		if (since == null) return Resp.json(Resp.map("status", "0001", "msg", "未发起刷新"));
		if (System.currentTimeMillis() - since < rail().getAsJsonObject("riderRefresh").get("takesMs").getAsLong())
			return Resp.json(Resp.map("status", "0001", "msg", "正在刷新"));
		refreshes.remove(Data.str(a, "id"));
		return Resp.ok("msg", "刷新成功");
	}

	/** The insurance products for a ticket of the price on a train between the two stations; "0001" when none */
	static Resp insurance(Req q) {
		String trainNo = q.param("trainno"), price = q.param("price");
		Map<String, Object> l = null;
		for (JsonObject t : Data.list(rail().get("trains")))
			if (Data.str(t, "trainNo").equalsIgnoreCase(trainNo)) l = leg(t, q.param("departstation"), q.param("arrivestation"), today());
		if (l == null || num(price) <= 0) return Resp.json(Resp.map("status", "0001", "msg", "暂不支持购买保险", "data", ""));
		List<Object> out = new ArrayList<>();
		for (JsonObject i : Data.list(rail().get("insurance")))
			if (num(price) >= num(Data.str(i, "minTicketPrice")))
				out.add(Resp.map("id", Data.str(i, "id"), "premium", Data.str(i, "premium"), "dieinsureamount", Data.str(i, "dieinsureamount")));
		if (out.isEmpty()) return Resp.json(Resp.map("status", "0001", "msg", "暂不支持购买保险", "data", ""));
		return Resp.ok("msg", "", "data", Resp.GSON.toJson(out));
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	static Resp preOrder(Req q) {
		Accounts.Account acc = q.account();
		if (acc == null) return Resp.json(Resp.map("status", "0001", "msg", "请先登录", "data", ""));
		for (Map<String, Object> o : trainOrders.values())
			if ("0".equals(o.get("paystatus")) && "0".equals(o.get("status")) && acc.userid.equals(o.get("userid")))
				return Resp.json(Resp.map("status", "5555", "msg", "您有未支付的订单，请先处理",
						"data", Resp.GSON.toJson(Resp.map("type", "1", "orderno", o.get("orderno")))));
		return Resp.json(Resp.map("status", "0000", "msg", "", "data", Resp.GSON.toJson(Resp.map("waitTime", "90"))));
	}

	static Resp changePreOrder(Req q) {
		Map<String, Object> o = trainOrder(q);
		if (!"1".equals(o.get("paystatus")))
			return Resp.json(Resp.map("status", "0001", "msg", "订单未出票，不能改签", "data", ""));
		return Resp.json(Resp.map("status", "0000", "msg", "", "data", Resp.GSON.toJson(Resp.map("waitTime", "90"))));
	}

	static Resp lockSeat(Req q) {
		Accounts.Account acc = q.requireAccount();
		JsonObject info = JsonParser.parseString(q.require("order")).getAsJsonObject();
		JsonArray ps = info.has("ps") && info.get("ps").isJsonArray() ? info.getAsJsonArray("ps") : new JsonArray();
		if (ps.size() == 0) throw new ApiError("ps", "请选择乘车人");
		String trainNo = Data.str(info, "trainno"), date = Data.str(info, "depdate"), seat = Data.str(info, "seatCode");
		Map<String, Object> l = leg(train(trainNo), Data.str(info, "fromstation"), Data.str(info, "tostation"), date);
		if (l == null) throw new ApiError("trainno", "车次不经过所选车站");
		String price = null;
		for (Object s : (List<?>) l.get("seatClazzPriceStocks")) {
			Map<?, ?> sm = (Map<?, ?>) s;
			if (seat.equals(sm.get("seatCode"))) {
				Map<?, ?> ps0 = (Map<?, ?>) ((List<?>) sm.get("priceStocks")).get(0);
				if (Integer.parseInt((String) ps0.get("stock")) < ps.size()) return Resp.fail("余票不足");
				price = (String) ps0.get("price");
			}
		}
		if (price == null) throw new ApiError("seatCode", "没有该席别");
		sold.merge(trainNo + "|" + date + "|" + seat, ps.size(), Integer::sum);
		String orderno = "T" + seq.incrementAndGet();
		List<Object> tickets = new ArrayList<>();
		double total = 0;
		int premium = Data.str(info, "insureID").isEmpty() ? 0 : insurancePremium(Data.str(info, "insureID"));
		int insurenum = premium == 0 ? 0 : Integer.parseInt(Data.str(info, "insurenum"));
		for (JsonObject p : Data.list(ps)) {
			double tp = Double.parseDouble(price);
			total += tp;
			tickets.add(ticket(orderno, Data.str(p, "name"), Data.str(p, "passengertype"), tp, trainNo, l, seat, Data.str(info, "seatclassname")));
		}
		total += premium * insurenum;
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("orderno", orderno);
		o.put("userid", acc.userid);
		o.put("status", "0");
		o.put("paystatus", "0");
		o.put("lockstatus", "5");
		o.put("operatedesc", "座位已锁定，请在30分钟内支付");
		o.put("contactname", Data.str(info, "contactname"));
		o.put("contactphone", Data.str(info, "contactphone"));
		o.put("order12306", "E" + orderno.substring(1));
		o.put("fromstation", l.get("departStation"));
		o.put("tostation", l.get("arriveStation"));
		o.put("trainno", trainNo);
		o.put("timeCost", l.get("costTime"));
		o.put("deptimeFormat", date + " " + l.get("departTime") + ":00");
		o.put("arrtimeFormat", l.get("arrivedate") + " " + l.get("arriveTime") + ":00");
		o.put("payTime", String.valueOf(-30 * 60 * 1000));
		o.put("premium", premium == 0 ? "" : String.valueOf(premium));
		o.put("insurenum", premium == 0 ? "" : String.valueOf(insurenum));
		o.put("dieinsureamount", premium == 0 ? "" : insuranceAmount(Data.str(info, "insureID")));
		o.put("totalorderprice", String.format(Locale.ROOT, "%.1f", total));
		o.put("tickets", tickets);
		trainOrders.put(orderno, o);
		return Resp.ok("data", Resp.map("orderno", orderno));
	}

	private static int insurancePremium(String id) {
		for (JsonObject i : Data.list(rail().get("insurance"))) if (Data.str(i, "id").equals(id)) return Integer.parseInt(Data.str(i, "premium"));
		throw new ApiError("insureID", "没有该保险");
	}

	private static String insuranceAmount(String id) {
		for (JsonObject i : Data.list(rail().get("insurance"))) if (Data.str(i, "id").equals(id)) return Data.str(i, "dieinsureamount");
		return "";
	}

	private static Map<String, Object> ticket(String orderno, String name, String type, double price, String trainNo,
			Map<String, Object> l, String seat, String seatName) {
		Map<String, Object> t = new LinkedHashMap<>();
		t.put("id", orderno + "-" + seq.incrementAndGet());
		t.put("oldticketid", "");
		t.put("passengername", name);
		t.put("passengertype", type);
		t.put("ticketprice", String.format(Locale.ROOT, "%.1f", price));
		t.put("trainno", trainNo);
		t.put("fromstation", l.get("departStation"));
		t.put("tostation", l.get("arriveStation"));
		t.put("deptimeFormat", l.get("departdate") + " " + l.get("departTime") + ":00");
		t.put("costtime", l.get("costTime"));
		t.put("seatCode", seat);
		t.put("seatclassname", seatName);
		t.put("ticketstatus", "0");
		t.put("ticketstatusval", "待支付");
		return t;
	}

	static Map<String, Object> trainOrder(Req q) {
		Map<String, Object> o = trainOrders.get(q.require("orderno"));
		if (o == null) throw new ApiError("orderno", "订单不存在");
		return o;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> ticketOf(Map<String, Object> o, String ticketid) {
		for (Object t : (List<Object>) o.get("tickets"))
			if (ticketid.equals(((Map<String, Object>) t).get("id"))) return (Map<String, Object>) t;
		throw new ApiError("ticketid", "车票不存在");
	}

	static Resp lockChangeSeat(Req q) {
		JsonObject info = JsonParser.parseString(q.require("ticket")).getAsJsonObject();
		String oldId = Data.str(info, "ticketid");
		for (Map<String, Object> o : trainOrders.values()) {
			try {
				Map<String, Object> old = ticketOf(o, oldId);
				Map<String, Object> l = leg(train(Data.str(info, "trainno")), (String) old.get("fromstation"), (String) old.get("tostation"), Data.str(info, "depdate"));
				if (l == null) throw new ApiError("trainno", "车次不经过所选车站");
				Map<String, Object> t = ticket((String) o.get("orderno"), (String) old.get("passengername"), (String) old.get("passengertype"),
						Double.parseDouble(Data.str(info, "ticketprice")), Data.str(info, "trainno"), l, Data.str(info, "seatCode"), Data.str(info, "seatclassname"));
				t.put("oldticketid", oldId);
				t.put("ticketstatus", "5");
				t.put("ticketstatusval", "改签待支付");
				@SuppressWarnings("unchecked")
				List<Object> tickets = (List<Object>) o.get("tickets");
				tickets.add(t);
				return Resp.ok("data", Resp.map("orderno", o.get("orderno"), "ticketid", t.get("id"), "oldticketid", oldId));
			} catch (ApiError e) {
				if (!"ticketid".equals(e.key)) throw e;
			}
		}
		throw new ApiError("ticketid", "车票不存在");
	}

	static Resp refundInfo(Req q) {
		String id = q.require("ticketid");
		for (Map<String, Object> o : trainOrders.values()) {
			try {
				Map<String, Object> t = ticketOf(o, id);
				double price = Double.parseDouble((String) t.get("ticketprice"));
				double fee = Math.round(price * 0.05 * 10) / 10.0;
				return Resp.json(Resp.map("status", "0000", "msg", "", "data", Resp.map("ticketprice", t.get("ticketprice"),
						"fee", String.valueOf(fee), "premium", o.get("premium"), "actualrefundamount", String.format(Locale.ROOT, "%.1f", price - fee),
						"refundlimitation", "退款将在1-7个工作日内原路退回")));
			} catch (ApiError e) {
				// next order
			}
		}
		return Resp.json(Resp.map("status", "0001", "msg", "车票不存在", "data", ""));
	}

	static Resp refund(Req q) {
		Map<String, Object> o = trainOrder(q);
		Map<String, Object> t = ticketOf(o, q.require("ticketid"));
		if (!"1".equals(t.get("ticketstatus")))
			return Resp.json(Resp.map("status", "0001", "msg", "该车票不能退票", "data", ""));
		t.put("ticketstatus", "3");
		t.put("ticketstatusval", "已退票");
		return Resp.json(Resp.map("status", "0000", "msg", "退票成功", "data", Resp.map("orderno", o.get("orderno"))));
	}

	static Resp cancelTrainOrder(Req q) {
		Map<String, Object> o = trainOrder(q);
		if ("1".equals(o.get("paystatus"))) return Resp.json(Resp.map("status", "0001", "msg", "订单已支付，不能取消"));
		o.put("status", "2");
		o.put("operatedesc", "订单已取消");
		@SuppressWarnings("unchecked")
		List<Object> tickets = (List<Object>) o.get("tickets");
		for (Object t : tickets) {
			@SuppressWarnings("unchecked")
			Map<String, Object> tm = (Map<String, Object>) t;
			tm.put("ticketstatus", "2");
			tm.put("ticketstatusval", "已取消");
			// the seat goes back on sale
			sold.merge(o.get("trainno") + "|" + ((String) tm.get("deptimeFormat")).substring(0, 10) + "|" + tm.get("seatCode"), -1, Integer::sum);
		}
		return Resp.json(Resp.map("status", "0000", "msg", "订单已取消"));
	}

	static Resp cancelChange(Req q) {
		Map<String, Object> o = trainOrder(q);
		Map<String, Object> t = ticketOf(o, q.require("ticketid"));
		@SuppressWarnings("unchecked")
		List<Object> tickets = (List<Object>) o.get("tickets");
		tickets.remove(t);
		return Resp.json(Resp.map("status", "0000", "msg", "已取消改签"));
	}

	@SuppressWarnings("unchecked")
	static Resp payList(Req q) {
		Map<String, Object> o = trainOrder(q);
		if (!"0".equals(o.get("status"))) return Resp.fail("订单已取消");
		Map<String, Object> info = new LinkedHashMap<>(o);
		if (q.has("ticketid") && !q.param("ticketid").isEmpty()) {
			Map<String, Object> t = ticketOf(o, q.param("ticketid"));
			info.put("tickets", List.of(t));
			info.put("totalorderprice", t.get("ticketprice"));
		}
		return Resp.ok("data", Resp.map("GateWayList", rail().get("payGateways"), "orderInfo", info));
	}

	// ---- trips ----
	static String cityOf(Req q) {
		String c = q.param("city");
		return c.isEmpty() ? q.param("locationcity") : c;
	}

	/** Goods of a business ("mp", "zby", null: all), in a city (or any), whose name holds the keyword */
	static List<Map<String, Object>> goods(String business, String city, String keyword, boolean hotOnly) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (city != null) city = shortName(city);
		for (JsonObject g : Data.list(trip().get("goods"))) {
			if (business != null && !business.isEmpty() && !business.equalsIgnoreCase(Data.str(g, "business"))) continue;
			if (city != null && !city.isEmpty() && !city.equals(Data.str(g, "city")) && !city.equals(Data.str(g, "scenicCity"))) continue;
			if (keyword != null && !keyword.isEmpty() && !Data.str(g, "goodsName").contains(keyword) && !Data.str(g, "scenicCity").contains(keyword)) continue;
			if (hotOnly && !g.get("hot").getAsBoolean()) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : new String[] {"goodsId", "goodsName", "business", "goodsType", "scenicCity", "srcCity", "lvProductId",
					"scenicId", "scenicLevel", "rate", "minPrice", "imgUrl", "lineDays", "lineNights"})
				m.put(k, Data.str(g, k));
			// the goods lists read the business as a code: "4" tickets, "1" around trips
			m.put("business", "mp".equals(Data.str(g, "business")) ? "4" : "1");
			m.put("mp_scenicId", Data.str(g, "scenicId"));
			m.put("aLiData", "");
			out.add(m);
		}
		return out;
	}

	static JsonObject goodsById(String key, String value) {
		for (JsonObject g : Data.list(trip().get("goods"))) if (Data.str(g, key).equals(value)) return g;
		throw new ApiError(key, "商品不存在");
	}

	/** Sort and filter choices of a business; for all of them, those of each (ALL, MP, ZBY: the results page switches between them) */
	static List<Object> filters(String business) {
		if (business == null || business.isEmpty() || "all".equals(business)) {
			List<Object> all = new ArrayList<>();
			for (String b : new String[] {"ALL", "MP", "ZBY"}) all.add(filterOf(b));
			return all;
		}
		return List.of(filterOf(business.toUpperCase(Locale.ROOT)));
	}

	private static Map<String, Object> filterOf(String type) {
		List<Object> orderby = List.of(
				Resp.map("fieldname", "", "name", "推荐排序", "value", "", "select", true),
				Resp.map("fieldname", "orderbyprice", "name", "价格从低到高", "value", "ASC", "select", false),
				Resp.map("fieldname", "orderbyprice", "name", "价格从高到低", "value", "DESC", "select", false),
				Resp.map("fieldname", "orderbyfavoriterate", "name", "好评优先", "value", "DESC", "select", false),
				Resp.map("fieldname", "orderbydistance", "name", "距离最近", "value", "ASC", "select", false));
		List<Object> filter = new ArrayList<>();
		filter.add(Resp.map("type", "FILTERPRICE", "name", "价格", "filters", List.of(
				Resp.map("fieldname", "price", "name", "不限", "value", "", "select", true),
				Resp.map("fieldname", "price", "name", "100元以下", "value", "0-100", "select", false),
				Resp.map("fieldname", "price", "name", "100-500元", "value", "100-500", "select", false),
				Resp.map("fieldname", "price", "name", "500元以上", "value", "500-99999", "select", false))));
		if (!"ZBY".equals(type))
			filter.add(Resp.map("type", "FILTERLEVEL", "name", "级别", "filters", List.of(
					Resp.map("fieldname", "level", "name", "不限", "value", "", "select", true),
					Resp.map("fieldname", "level", "name", "5A", "value", "5A", "select", false),
					Resp.map("fieldname", "level", "name", "4A", "value", "4A", "select", false))));
		if (!"MP".equals(type))
			filter.add(Resp.map("type", "FILTERDAYS", "name", "天数", "filters", List.of(
					Resp.map("fieldname", "days", "name", "不限", "value", "", "select", true),
					Resp.map("fieldname", "days", "name", "1天", "value", "1", "select", false),
					Resp.map("fieldname", "days", "name", "2天", "value", "2", "select", false),
					Resp.map("fieldname", "days", "name", "3天及以上", "value", "3", "select", false))));
		return Resp.map("type", type, "orderby", orderby, "filter", filter);
	}

	private static double num(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Works out each row's distance (km) from the request's lat/lng to the product's place ("" without
	 * either), then filters (price "a-b", level, days) and sorts ("field ASC|DESC", or the three orderby* params) a list
	 */
	static List<Map<String, Object>> filterSort(List<Map<String, Object>> rows, Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		String price = q.param("price"), level = q.param("level"), days = q.param("days");
		double[] here = Data.lngLat(q.param("lng") + "," + q.param("lat"));
		for (Map<String, Object> m : rows) {
			JsonObject g = goodsById("goodsId", (String) m.get("goodsId"));
			double[] place = Data.lngLat(Data.str(g, "lng") + "," + Data.str(g, "lat"));
			m.put("distance", here == null || place == null ? "" : String.format(Locale.ROOT, "%.1f", Data.distanceKm(here, place)));
			if (!price.isEmpty() && price.contains("-")) {
				String[] p = price.split("-");
				double v = num(m.get("minPrice"));
				if (v < num(p[0]) || v > num(p[1])) continue;
			}
			if (!level.isEmpty() && !level.equals(m.get("scenicLevel"))) continue;
			if (!days.isEmpty() && ("3".equals(days) ? num(m.get("lineDays")) < 3 : !days.equals(m.get("lineDays")))) continue;
			out.add(m);
		}
		String field = "", dir = "";
		String[] ob = q.param("orderby").trim().split("[ +]"); // "field value"; the app's own encoding leaves the space a "+"
		if (ob.length == 2) {
			field = ob[0];
			dir = ob[1];
		}
		for (String f : new String[] {"orderbyprice", "orderbysatisfaction", "orderbydistance"})
			if (!q.param(f).isEmpty()) {
				field = f.equals("orderbysatisfaction") ? "orderbyfavoriterate" : f;
				dir = q.param(f);
			}
		String key = field.equals("orderbyprice") ? "minPrice" : field.equals("orderbyfavoriterate") ? "rate" : field.equals("orderbydistance") ? "distance" : null;
		if (key != null) {
			Comparator<Map<String, Object>> c = Comparator.comparingDouble(m -> num(m.get(key)));
			out.sort("DESC".equalsIgnoreCase(dir) ? c.reversed() : c);
		}
		return out;
	}

	static Map<String, Object> page(List<Map<String, Object>> rows, Req q) {
		int size = Math.max(1, (int) num(q.param("pagesize").isEmpty() ? "10" : q.param("pagesize")));
		int page = Math.max(1, (int) num(q.param("page").isEmpty() ? "1" : q.param("page")));
		int from = Math.min(rows.size(), (page - 1) * size);
		int total = (rows.size() + size - 1) / size;
		return Resp.map("rows", rows.subList(from, Math.min(rows.size(), from + size)), "totalPage", String.valueOf(Math.max(total, 1)),
				"total", String.valueOf(rows.size()));
	}

	static Resp searchGoods(Req q) {
		String b = q.param("business");
		List<Map<String, Object>> rows = goods("all".equals(b) ? null : b, q.param("city"), q.param("keyword"), false);
		if ("1".equals(q.param("today"))) rows.removeIf(m -> !"4".equals(m.get("business")));
		return Resp.ok("data", page(filterSort(rows, q), q));
	}

	static Resp aroundGoods(Req q) {
		Map<String, Object> p = page(filterSort(goods("zby", q.param("city"), null, false), q), q);
		return Resp.ok("data", Resp.map("zbyList", p.get("rows"), "totalPage", p.get("totalPage")));
	}

	static Resp ticketProducts(Req q) {
		return Resp.ok("data", page(filterSort(goods("mp", q.param("city"), q.param("keyword"), false), q), q));
	}

	static Resp hotWords(Req q) {
		String type = q.param("type").isEmpty() ? "ALL" : q.param("type");
		JsonElement words = trip().getAsJsonObject("hotWords").get(type);
		return Resp.ok("data", words == null ? new JsonArray() : words);
	}

	static Resp association(String word, String city) {
		List<Map<String, Object>> mp = goods("mp", null, word, false), zby = goods("zby", city, word, false);
		return Resp.ok("data", Resp.map("mpgoods", Resp.map("rows", mp, "total", String.valueOf(mp.size())),
				"zbygoods", Resp.map("rows", zby, "total", String.valueOf(zby.size()))));
	}

	static Resp scenicDetail(Req q) {
		JsonObject g = goodsById("lvProductId", q.require("lvProductId"));
		Map<String, Object> scenic = Resp.map("goodsId", Data.str(g, "goodsId"), "goodsName", Data.str(g, "goodsName"),
				"lvProductId", Data.str(g, "lvProductId"), "scenicLevel", Data.str(g, "scenicLevel"), "distCity", Data.str(g, "city"),
				"scenicNotice", q.baseUrl() + "/public/www/trip/notice.html", "scenicIntroduce", q.baseUrl() + "/public/www/trip/introduce.html",
				"baiduLatitude", Data.str(g, "lat"), "baiduLongitude", Data.str(g, "lng"), "scenicDetailAddress", Data.str(g, "address"));
		Map<String, List<Object>> byType = new LinkedHashMap<>();
		for (JsonObject t : Data.list(g.get("tickets"))) {
			Map<?, ?> tm = Resp.GSON.fromJson(t, Map.class);
			byType.computeIfAbsent(Data.str(t, "ticketTypeName"), k -> new ArrayList<>()).add(tm);
		}
		List<Object> groups = new ArrayList<>();
		for (Map.Entry<String, List<Object>> e : byType.entrySet()) groups.add(Resp.map("ticketTypeName", e.getKey(), "ticketList", e.getValue()));
		return Resp.ok("data", Resp.map("scenicInfo", scenic, "ticketMapList", groups, "imageList", pictures(g, q)));
	}

	/** The addresses of a product's pictures (its "pictures" in trip.json) */
	static List<String> pictures(JsonObject g, Req q) {
		List<String> out = new ArrayList<>();
		if (g.has("pictures")) for (JsonElement p : g.getAsJsonArray("pictures")) out.add(q.baseUrl() + "/public/www/trip/pictures/" + p.getAsString());
		return out;
	}

	/** GET public/www/trip/pictures/<name>.png: a product's picture, from stubs/resources/server/train/pictures */
	static Resp picture(Req q) throws Exception {
		String name = q.path.substring(q.path.lastIndexOf('/') + 1);
		try (InputStream in = TrainTripRoutes.class.getResourceAsStream("/server/train/pictures/" + name)) {
			if (in == null) throw new ApiError(404, "path", "文件不存在：" + q.path);
			return Resp.bytes("image/png", in.readAllBytes());
		}
	}

	/** Bookable days of a ticket: today and the next 29 days */
	static List<Object> skus(String price) {
		List<Object> out = new ArrayList<>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), s = new SimpleDateFormat("MM-dd", Locale.CHINA),
				w = new SimpleDateFormat("EEE", Locale.CHINA), full = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 30; i++) {
			Date d = c.getTime();
			out.add(Resp.map("playDate", f.format(d), "fullDate", full.format(d), "shortDate", s.format(d), "week", w.format(d), "lvSellPrice", price,
					"departdate", f.format(d), "price", price));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return out;
	}

	/** A ticket of a product by its lvGoodsId */
	static JsonObject mpTicket(JsonObject g, String goodsId) {
		for (JsonObject t : Data.list(g.get("tickets"))) if (Data.str(t, "lvGoodsId").equals(goodsId)) return t;
		throw new ApiError("lvGoodsId", "门票不存在");
	}

	/** An amount as the pay pages show it; one the coupon covers whole is charged 0.01, as the order pages show */
	static String yuan(double v) {
		return String.format(Locale.ROOT, "%.2f", Math.max(v, 0.01));
	}

	static Resp ticketDetail(Req q) {
		JsonObject g = goodsById("lvProductId", q.require("lvProductId"));
		JsonObject t = mpTicket(g, q.require("lvGoodsId"));
		Map<String, Object> ticket = Resp.map("productName", Data.str(g, "goodsName"), "goodsName", Data.str(t, "ticketTypeName"),
				"isBooker", true, "maxiNum", "10", "minNum", t.has("minNum") ? Data.str(t, "minNum") : "1", "orderNote", "凭身份证入园", "refundRuleNotice", "未使用可随时退",
				"travellerNum", "TRAV_NUM_ONE");
		return Resp.ok("data", Resp.map("ticket", ticket, "sku", skus(Data.str(t, "minPrice"))));
	}

	static Resp saveTicketOrder(Req q) {
		Accounts.Account acc = q.requireAccount();
		JsonObject g = goodsById("lvProductId", q.require("lvProductId"));
		JsonArray tickets = JsonParser.parseString(q.require("tickets")).getAsJsonArray();
		JsonArray travellers = JsonParser.parseString(q.param("travellers").isEmpty() ? "[]" : q.param("travellers")).getAsJsonArray();
		if (q.param("name").isEmpty() || q.param("phone").isEmpty()) throw new ApiError("name", "请填写联系人");
		String date = q.require("date");
		int count = 0;
		double fee = 0;
		for (JsonObject t : Data.list(tickets)) {
			count += (int) num(Data.str(t, "num"));
			fee += num(Data.str(t, "num")) * num(Data.str(mpTicket(g, Data.str(t, "goodsId")), "minPrice"));
		}
		if (count <= 0) throw new ApiError("tickets", "请选择票数");
		double off = CoachRoutes.couponOff(q.param("couponid"), fee);
		String code = "M" + seq.incrementAndGet();
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("orderCode", code);
		o.put("business", "mp");
		o.put("userid", acc.userid);
		o.put("goodsId", Data.str(g, "goodsId"));
		o.put("goodsName", Data.str(g, "goodsName"));
		o.put("lvProductId", Data.str(g, "lvProductId"));
		o.put("lvScenicId", Data.str(g, "scenicId"));
		o.put("goodsDistCity", Data.str(g, "city"));
		o.put("departdate", date);
		o.put("playDate", date);
		o.put("mobile", q.param("phone"));
		o.put("orderFee", yuan(fee - off));
		o.put("payPrice", yuan(fee - off));
		o.put("realPrice", yuan(fee));
		o.put("subtractPrice", String.valueOf((int) off));
		o.put("travellers", travellers.size());
		o.put("paystatus", "0");
		o.put("created", System.currentTimeMillis());
		tripOrders.put(code, o);
		return Resp.ok("msg", "", "data", Resp.map("orderCode", code));
	}

	static Map<String, Object> tripOrder(String code) {
		Map<String, Object> o = tripOrders.get(code);
		if (o == null) throw new ApiError("orderCode", "订单不存在");
		return o;
	}

	static Map<String, Object> payInfo(Map<String, Object> o) {
		Map<String, Object> m = new LinkedHashMap<>(o);
		// time left to pay (ms): half an hour from the order's creation
		m.put("leftPayTime", String.valueOf(Math.max(0, (Long) o.get("created") + 30 * 60 * 1000 - System.currentTimeMillis())));
		m.put("payStr", trip().get("payWays"));
		return m;
	}

	static Resp refundTicket(Req q) {
		Map<String, Object> o = tripOrder(q.require("orderno"));
		if (q.param("reasonCode").isEmpty()) throw new ApiError("reasonCode", "请选择退款原因");
		if (!"1".equals(o.get("paystatus"))) return Resp.fail("订单未支付，不能退款");
		o.put("paystatus", "3");
		return Resp.ok("data", Resp.map("orderCode", o.get("orderCode"), "productName", o.get("goodsName"), "reason", q.param("reasonName"),
				"totalFee", o.get("orderFee"), "deductFee", "0", "refundFee", o.get("orderFee"), "linker", "", "mobile", o.get("mobile"),
				"refundCustomerInfo", "退款申请已提交"));
	}

	// ---- around trips ----
	static Resp aroundDetail(Req q) {
		JsonObject g = goodsById("goodsId", q.require("goodsid"));
		if (!"zby".equals(Data.str(g, "business"))) throw new ApiError("goodsid", "商品不存在");
		List<Object> dates = skus(Data.str(g, "minPrice"));
		List<Object> dateCost = new ArrayList<>();
		for (Object d : dates) {
			Map<?, ?> dm = (Map<?, ?>) d;
			dateCost.add(Resp.map("departdate", dm.get("playDate"), "week", dm.get("week"), "price", dm.get("price")));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : new String[] {"goodsName", "goodsType", "lvProductId", "packageId", "isPackage", "minPrice"}) m.put(k, Data.str(g, k));
		m.put("departureCity", Data.str(g, "srcCity"));
		m.put("lineDay", Data.str(g, "lineDays"));
		m.put("score", Data.str(g, "rate"));
		m.put("themes", g.get("themes"));
		m.put("imageList", pictures(g, q));
		m.put("dateCostList", dateCost.subList(0, 7));
		m.put("summary", Data.str(g, "goodsName"));
		m.put("scheduling", "第1天 出发");
		m.put("priceExplainList", "费用包含交通和门票");
		m.put("orderNote", "请携带身份证");
		m.put("minPriceNote", "起价为成人价");
		return Resp.ok("data", m);
	}

	static Resp aroundFillInfo(Req q) {
		JsonObject g = goodsById("goodsId", q.require("goodsid"));
		String adult = q.param("adultNum").isEmpty() ? "1" : q.param("adultNum");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("goods_id", Data.str(g, "goodsId"));
		m.put("goods_name", Data.str(g, "goodsName"));
		m.put("lvProductId", Data.str(g, "lvProductId"));
		m.put("adultPrice", Data.str(g, "adultPrice"));
		m.put("kidPrice", Data.str(g, "kidPrice"));
		m.put("adultnums", adult);
		m.put("travellernum", "1");
		m.put("booker_email", false);
		m.put("emergency", false);
		m.put("change_info", "出发前3天可免费退改");
		boolean isPackage = "true".equals(Data.str(g, "isPackage"));
		int roomMax = (int) num(Data.str(g, "roomMax")), diffPrice = (int) num(Data.str(g, "diffPrice"));
		m.put("diff", diffPrice > 0 ? "每间最多住" + roomMax + "人，单人入住一间需补单房差￥" + diffPrice : "");
		m.put("diffPrice", String.valueOf(diffPrice));
		// adults left without a roommate when the rooms are filled: the single-room supplement applies
		m.put("whereDiff", diffPrice > 0 && !isPackage ? String.valueOf((int) num(adult) % roomMax) : "0");
		m.put("html", "请携带身份证");
		m.put("ispackage", isPackage);
		m.put("lineDay", Data.str(g, "lineDays"));
		m.put("lineNights", Data.str(g, "lineNights"));
		m.put("room_max", String.valueOf(roomMax));
		return Resp.ok("data", m);
	}

	/**
	 * Single rooms (间) a party of adults may take when a room holds up to childroom people: from one
	 * when an adult is left without a roommate (else none) up to one per adult. None for a package;
	 * a trip that asks for a deposit ("1") is offered only the least, the rest is settled there.
	 */
	static Resp aroundRooms(Req q) {
		List<String> out = new ArrayList<>();
		if ("true".equals(q.param("ispackage"))) return Resp.ok("data", out);
		int adults = (int) num(q.require("adult")), roomMax = (int) num(q.require("childroom"));
		if (adults <= 0 || roomMax <= 0) throw new ApiError("adult", "人数有误");
		int least = adults % roomMax == 0 ? 0 : 1, most = "1".equals(q.param("deposit")) ? least : adults;
		for (int i = least; i <= most; i++) out.add(String.valueOf(i));
		return Resp.ok("data", out);
	}

	static Resp aroundCreate(Req q) {
		Accounts.Account acc = q.requireAccount();
		JsonObject g = goodsById("goodsId", q.require("goodsId"));
		if (q.param("contactName").isEmpty() || q.param("contactPhone").isEmpty()) throw new ApiError("contactName", "请填写联系人");
		String date = q.require("departdate");
		String code = "Z" + seq.incrementAndGet();
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("orderCode", code);
		o.put("business", "zby");
		o.put("userid", acc.userid);
		o.put("goodsId", Data.str(g, "goodsId"));
		o.put("goodsName", Data.str(g, "goodsName"));
		o.put("lvProductId", Data.str(g, "lvProductId"));
		o.put("src_city", Data.str(g, "srcCity"));
		o.put("dist_city", Data.str(g, "scenicCity"));
		o.put("linedays", Data.str(g, "lineDays"));
		o.put("linenights", Data.str(g, "lineNights"));
		o.put("playDate", date);
		o.put("departdate", date);
		o.put("mobile", q.param("contactPhone"));
		// a package's price for each package; else each adult's and child's price and the single-room supplement for each room asked for
		double fee = "true".equals(Data.str(g, "isPackage")) ? num(Data.str(g, "adultPrice")) * num(q.param("partsNum"))
				: num(Data.str(g, "adultPrice")) * num(q.param("adultNum")) + num(Data.str(g, "kidPrice")) * num(q.param("childNum"))
						+ num(Data.str(g, "diffPrice")) * num(q.param("rooms"));
		double off = CoachRoutes.couponOff(q.param("couponId"), fee);
		o.put("orderFee", yuan(fee));
		o.put("payPrice", yuan(fee - off));
		o.put("subtractPrice", String.valueOf((int) off));
		o.put("paystatus", "0");
		o.put("created", System.currentTimeMillis());
		tripOrders.put(code, o);
		return Resp.ok("data", Resp.map("orderCode", code));
	}
}
