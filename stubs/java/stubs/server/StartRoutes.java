// Stand-in for the app's own server (see StubServer): the calls of the start path and home screen
// (LogoActivity, IntroduceActivity, HomeActivity, SwitchCityActivity) and the H5 pages the app
// opens in its web views.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubs.amap.Places;

public class StartRoutes {
	private static final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();

	static void register(Router r) {
		r.post("common/devices0", StartRoutes::device);
		r.get("member/agreement", StartRoutes::memberAgreement);
		r.wyc("app/wyc/agreement/message", StartRoutes::agreementMessages);
		r.get("phoneparam0", StartRoutes::phoneParam);
		r.get("dynamichtml0", StartRoutes::dynamicHtml);
		r.on("common/app/v1_0/getAdvertisement0", StartRoutes::advertisements);
		r.on("app/homenotice0", StartRoutes::notices);
		r.wyc("app/wyc/passenger/listCityByLetter", StartRoutes::citiesByLetter);
		r.wyc("app/wyc/passenger/v1/validateCityOpened", StartRoutes::validateCityOpened);
		r.wyc("app/wyc/passenger/getbusinessLabelList", StartRoutes::businessLabels);
		r.wyc("app/wyc/passenger/v1/loginInfo", StartRoutes::loginInfo);
		r.wyc("app/cjyc/passenger/checkJoinActivity", StartRoutes::checkJoinActivity);
		r.wyc("app/wyc/passenger/searchTripRecordingAuthority", q ->
				Resp.ok("data", Boolean.TRUE.equals(q.requireAccount().data.get("tripRecording"))));
		r.wyc("app/wyc/passenger/openTripRecordingAuthority", q -> {
			q.requireAccount().data.put("tripRecording", true);
			return Resp.ok("data", true);
		});
		r.prefix("/public/www", StartRoutes::webPage);
	}

	/** POST common/devices0 (deviceid, clienttype): registers the device, answers {status, device}. */
	static Resp device(Req q) {
		String id = q.require("deviceid");
		Map<String, Object> d;
		synchronized (devices) {
			d = devices.computeIfAbsent(id, k -> Resp.map("clienttype", q.param("clienttype"), "deviceid", k,
					"createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		}
		return Resp.ok("device", d);
	}

	/** GET member/agreement (agreementType): the agreement's version and page, tokenstatus = login still valid. */
	static Resp memberAgreement(Req q) {
		String type = q.require("agreementType");
		for (JsonObject a : Data.list(Data.object("agreements.json").get("agreements"))) {
			if (Data.str(a, "agreementType").equals(type)) {
				return Resp.ok("data", Resp.map("agreementType", type, "title", Data.str(a, "title"),
						"version", Data.str(a, "version"), "url", q.baseUrl() + Data.str(a, "path"),
						"tokenstatus", q.account() != null));
			}
		}
		throw new ApiError("agreementType", "协议不存在：" + type);
	}

	/** GET wyc/app/wyc/agreement/message (type): {status, data: {code: {code,title,content,type}}} of that type. */
	static Resp agreementMessages(Req q) {
		String type = q.require("type");
		Map<String, Object> data = new LinkedHashMap<>();
		for (JsonObject m : Data.list(Data.object("agreements.json").get("messages"))) {
			if (Data.str(m, "type").equals(type)) {
				data.put(Data.str(m, "code"), m);
			}
		}
		return Resp.ok("data", data);
	}

	/** GET phoneparam0 (code): [{code, description, remark}]; code 301 = version info for the client type. */
	static Resp phoneParam(Req q) {
		String code = q.require("code");
		JsonObject params = Data.object("app.json").getAsJsonObject("phoneparams");
		if (!params.has(code)) throw new ApiError("code", "参数不存在：" + code);
		JsonObject p = params.getAsJsonObject(code);
		String description;
		if ("301".equals(code)) {
			String clienttype = q.clienttype().isEmpty() ? "android" : q.clienttype();
			JsonObject v = Data.object("app.json").getAsJsonObject("versions").getAsJsonObject(clienttype);
			if (v == null) throw new ApiError("clienttype", "未知客户端：" + clienttype);
			Map<String, Object> info = Resp.map("version", Data.str(v, "version"),
					"url", q.baseUrl() + Data.str(v, "path"), "description", Data.str(v, "description"),
					"importanttip", Data.str(v, "importanttip"),
					"minupdatesdkversion", v.get("minupdatesdkversion").getAsInt());
			description = Resp.GSON.toJson(info);
		} else {
			description = Data.str(p, "description");
		}
		List<Object> out = new ArrayList<>();
		out.add(Resp.map("code", code, "description", description, "remark", Data.str(p, "remark")));
		return Resp.json(out);
	}

	/**
	 * GET dynamichtml0 (code): {"htmldata","funcname","description"} in that order (UserApi cuts it by
	 * position); htmldata is the text, or a page of this server ("/public/www/...") as its address.
	 */
	static Resp dynamicHtml(Req q) {
		String code = q.require("code");
		JsonObject d = Data.object("app.json").getAsJsonObject("dynamichtml").getAsJsonObject(code);
		if (d == null) throw new ApiError("code", "协议不存在：" + code);
		String html = Data.str(d, "htmldata");
		return Resp.json(Resp.map("htmldata", html.startsWith("/") ? q.baseUrl() + html : html, "funcname", Data.str(d, "funcname"),
				"description", Data.str(d, "description")));
	}

	/** Advertisements for a position (and city, when given) that run today. */
	static Resp advertisements(Req q) {
		String position = q.param("position");
		String city = q.param("cityname");
		List<Object> out = new ArrayList<>();
		for (JsonObject a : Data.list(Data.object("app.json").get("advertisements"))) {
			if (!position.isEmpty() && !Data.str(a, "position").equals(position)) continue;
			if (!city.isEmpty() && !Data.str(a, "cityname").isEmpty() && Data.cityByName(city) != Data.cityByName(Data.str(a, "cityname"))) continue;
			if (!runsToday(a)) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> e : a.entrySet()) m.put(e.getKey(), e.getValue());
			for (String k : new String[] {"adresources", "outlinkurl"}) {
				if (Data.str(a, k).startsWith("/")) m.put(k, q.baseUrl() + Data.str(a, k));
			}
			out.add(m);
		}
		return Resp.ok("data", out);
	}

	/** Notices running today, for the city when given. */
	static Resp notices(Req q) {
		String city = q.param("cityname");
		List<Object> out = new ArrayList<>();
		for (JsonObject n : Data.list(Data.object("app.json").get("notices"))) {
			if (!city.isEmpty() && !Data.str(n, "cityname").isEmpty() && Data.cityByName(city) != Data.cityByName(Data.str(n, "cityname"))) continue;
			if (runsToday(n)) out.add(n);
		}
		return Resp.ok("data", out);
	}

	private static boolean runsToday(JsonObject o) {
		String today = LocalDate.now().toString();
		String from = Data.str(o, "startdate"), to = Data.str(o, "enddate");
		return (from.isEmpty() || from.compareTo(today) <= 0) && (to.isEmpty() || to.compareTo(today) >= 0);
	}

	/**
	 * GET wyc/app/wyc/passenger/listCityByLetter (letter): opened cities grouped by first letter;
	 * a single letter keeps that letter, other text matches the name or its pinyin.
	 */
	static Resp citiesByLetter(Req q) {
		String key = q.param("letter").trim();
		Map<String, List<Object>> byLetter = new TreeMap<>();
		for (JsonObject c : Data.list(Data.load("cities.json"))) {
			String letter = Data.str(c, "letter").toUpperCase();
			if (key.length() == 1 && key.matches("[A-Za-z]")) {
				if (!letter.equalsIgnoreCase(key)) continue;
			} else if (!key.isEmpty()) {
				String k = key.toLowerCase();
				if (!Data.str(c, "cityname").contains(key) && !Data.str(c, "quanpin").startsWith(k)
						&& !Data.str(c, "jianpin").startsWith(k)) continue;
			}
			byLetter.computeIfAbsent(letter, l -> new ArrayList<>()).add(cityVO(c));
		}
		return Resp.ok("businessType", "", "letterCityMap", byLetter);
	}

	static Map<String, Object> cityVO(JsonObject c) {
		return Resp.map("cityname", Data.str(c, "cityname"), "citycode", Data.str(c, "citycode"),
				"location", appOrder(Data.str(c, "location")), "routeName", Data.str(c, "cityname"));
	}

	/** The app's "lat,lng" -> {lng, lat}, Data's order; null if it does not parse. */
	static double[] latLng(String s) {
		double[] p = Data.lngLat(s);
		return p == null ? null : new double[] {p[1], p[0]};
	}

	/** Data's "lng,lat" -> the app's "lat,lng". */
	static String appOrder(String lngLat) {
		double[] p = Data.lngLat(lngLat);
		return p == null ? "" : p[1] + "," + p[0];
	}

	/** The city of a request: by cityName, else the one nearest to location, else (neither given) the default city. */
	static JsonObject requestCity(Req q) {
		JsonObject c = Data.cityByName(q.param("cityName"));
		double[] here = latLng(q.param("location"));
		if (c == null && here != null) c = Data.cityNear(here[0] + "," + here[1], 80);
		if (c == null && here == null && q.param("cityName").isEmpty()) c = Data.cityByName(Data.str(Data.object("app.json"), "defaultCity"));
		return c;
	}

	/** The city a point in no served city lies in ({lng, lat}), from the place list's nearest place: it runs no business. */
	static Map<String, Object> locatedCity(double[] here) {
		Places.Place p = Places.nearest(here[1], here[0]);
		for (Places.Place centre : Places.all()) if (centre.isCityCentre() && centre.city.equals(p.city)) p = centre;
		return Resp.map("cityname", p.city, "citycode", p.adcode, "location", p.lat + "," + p.lng, "routeName", p.city);
	}

	/**
	 * GET wyc/app/wyc/passenger/v1/validateCityOpened (location, cityName, businesscodes): whether the
	 * city runs every asked business, whether the location is inside its service area, recommended
	 * points and the place at the location, nearest first.
	 */
	static Resp validateCityOpened(Req q) {
		JsonObject c = requestCity(q);
		double[] here = latLng(q.param("location"));
		if (c == null) {
			return Resp.ok("isOpened", false, "inFence", false, "haveCar", 0, "infoText", "当前城市暂未开通",
					"currentLocationText", q.param("cityName"), "city", here == null ? null : locatedCity(here), "poiList", new ArrayList<>());
		}
		boolean opened = true;
		for (String code : q.param("businesscodes").split(",")) {
			if (!code.trim().isEmpty() && !Data.cityHas(c, code.trim())) opened = false;
		}
		double[] centre = Data.lngLat(Data.str(c, "location"));
		// No point (a city chosen by name): the app centres on the city, which lies inside its area.
		boolean inFence = here == null || Data.distanceKm(here, centre) <= c.get("radiusKm").getAsDouble();
		List<Map<String, Object>> pois = new ArrayList<>();
		for (JsonObject p : Data.list(c.get("points"))) {
			double km = Data.distanceKm(here != null ? here : centre, Data.lngLat(Data.str(p, "location")));
			pois.add(Resp.map("id", Data.str(p, "id"), "name", Data.str(p, "name"), "location", appOrder(Data.str(p, "location")),
					"cityname", Data.str(c, "cityname"), "citycode", Data.str(c, "citycode"), "distance", Math.round(km * 1000)));
		}
		if (here != null) { // the place at the location asked: the nearest row of the place list that names a place, not a city
			Places.Place p = Places.all().stream().filter(r -> !r.isCityCentre())
					.min(Comparator.comparingDouble(r -> Places.distance(here[1], here[0], r.lat, r.lng))).get();
			pois.add(Resp.map("id", "", "name", p.name, "location", p.lat + "," + p.lng, "cityname", Data.str(c, "cityname"),
					"citycode", Data.str(c, "citycode"), "distance", Math.round(Places.distance(here[1], here[0], p.lat, p.lng))));
		}
		pois.sort((a, b) -> Long.compare((Long) a.get("distance"), (Long) b.get("distance")));
		return Resp.ok("isOpened", opened, "inFence", inFence, "centerCityLocation", appOrder(Data.str(c, "location")),
				"city", cityVO(c), "currentLocationText", pois.isEmpty() ? Data.str(c, "cityname") : pois.get(0).get("name"),
				"infoText", opened ? Data.str(c, "infoText") : "当前城市暂未开通",
				"haveCar", opened && inFence ? c.get("cars").getAsInt() : 0, "poiList", pois);
	}

	/**
	 * GET wyc/app/wyc/passenger/getbusinessLabelList (location, cityName): one label per home tab
	 * (wykc, cjpc, jsz in HomeActivity's GROUP_ACTIVITY order), shown when the city runs it,
	 * selected for the city's default business.
	 */
	static Resp businessLabels(Req q) {
		JsonObject c = requestCity(q);
		List<Object> labels = new ArrayList<>();
		for (JsonObject b : Data.list(Data.object("app.json").get("businesses"))) {
			String code = Data.str(b, "businessCode");
			boolean show = c != null && Data.cityHas(c, code);
			labels.add(Resp.map("businessCode", code, "businessName", Data.str(b, "businessName"), "isShow", show,
					"selected", show && code.equals(Data.str(c, "defaultBusiness"))));
		}
		return Resp.ok("businessLabelList", labels);
	}

	/** GET wyc/app/wyc/passenger/v1/loginInfo (location): the signed-in passenger's state; parts' orders hook in via Account.data. */
	static Resp loginInfo(Req q) {
		Accounts.Account a = q.account();
		List<Object> unfinished = a == null ? new ArrayList<>() : a.list("unfinishedOrders");
		boolean contact = a != null && !a.list("contacts").isEmpty();
		return Resp.ok("frameStatus", a == null ? "0" : unfinished.isEmpty() ? "2" : "1",
				"hasUnfinshedOrder", !unfinished.isEmpty(), "unfinshOrderNum", unfinished.size(),
				"hasContact", contact, "waitTime", 0, "allowWaitTime", 0, "grabTime", 0);
	}

	/** GET wyc/app/cjyc/passenger/checkJoinActivity: showPic 1 while an activity runs today. */
	static Resp checkJoinActivity(Req q) {
		for (JsonObject a : Data.list(Data.object("app.json").get("activities"))) {
			if (runsToday(a)) {
				return Resp.ok("showPic", 1, "activityid", Data.str(a, "activityid"),
						"pictureurl", q.baseUrl() + Data.str(a, "picture"));
			}
		}
		return Resp.ok("showPic", 0);
	}

	/** Any /public/www/... page: a plain HTML page with its title (from the path) and the values passed to it. */
	static Resp webPage(Req q) {
		String file = q.path.substring(q.path.lastIndexOf('/') + 1);
		String title = Data.str(Data.object("app.json").getAsJsonObject("pageTitles"), file);
		if (title.isEmpty()) title = file.replaceAll("\\.html?$", "");
		if (file.matches(".*\\.(png|jpg|jpeg|gif|apk)$")) throw new ApiError(404, "path", "文件不存在：" + q.path);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1><p>")
				.append(esc(q.path)).append("</p><ul>");
		for (Map.Entry<String, String> e : q.params.entrySet()) {
			b.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
		}
		if ("trip_recording_protection.html".equals(file)) {
			// the consent control: the page calls openTripRecordingAuthority with the token it was opened with
			b.append("</ul><p id=\"state\">开启后，行程中的录音将加密保存，仅在发生纠纷时用于核实。</p><button onclick=\"")
					.append("var x=new XMLHttpRequest();x.open('POST','/wyc/app/wyc/passenger/openTripRecordingAuthority');")
					.append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.onload=function(){")
					.append("document.getElementById('state').textContent=x.responseText.indexOf('0000')>0?'已开启行程录音':'开启失败，请重新登录后再试';};")
					.append("x.send('token='+encodeURIComponent(").append(esc(Resp.GSON.toJson(q.param("token")))).append("));\">")
					.append("同意并开启行程录音</button><ul>");
		}
		return Resp.html(b.append("</ul></body></html>").toString());
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
