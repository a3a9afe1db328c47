// Stand-in for the app's own server (see StubServer): the account and order calls beyond sign-in
// (UserRoutes): third-party sign-in and phone binding, bind / change phone, profile, avatar, real
// name, passengers (coach.order.server.PassengerServer), points, feedback, e-tickets and the trip
// list (order.ui.OrderListActivity, user.ui.OrderEvaluateActivity), plus the city picker page.
// Data: stubs/resources/server/user/*.json keyed by userid (seed for the demo account); what the
// app adds while running is kept in Account.data: "passengers", "trips" (other parts may add their
// orders there in the same shape), "etickets", "advices".
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserOrderRoutes {
	private static final int CODE_SECONDS = 60;
	/** third-party "TYPE:openid" -> userid */
	private static final Map<String, String> openids = new ConcurrentHashMap<>();
	/** userids whose old phone passed user/unbindcheck (may now bind another one) */
	private static final Map<String, Boolean> unbound = new ConcurrentHashMap<>();
	private static final Map<String, byte[]> heads = new ConcurrentHashMap<>();

	static void register(Router r) {
		r.post("user/qqAndroidLogin", q -> thirdLogin(q, "QQ"));
		r.post("user/sinaAndroidLogin", q -> thirdLogin(q, "SINA"));
		r.post("user/app/v1_0/wxlogin", q -> thirdLogin(q, "WX"));
		r.post("sms/association", UserOrderRoutes::associationCode);
		r.post("user/association", UserOrderRoutes::associate);
		r.post("sms/unbind", q -> phoneCode(q, true));
		r.post("sms/bindphone", q -> phoneCode(q, false));
		r.post("user/unbindcheck", UserOrderRoutes::unbindCheck);
		r.post("user/bindphone", UserOrderRoutes::bindPhone);
		r.post("user/updateuserinfo", UserOrderRoutes::updateUserInfo);
		r.post("user/uploadpic", UserOrderRoutes::uploadPic);
		r.prefix("user/headimage", q -> {
			byte[] b = heads.get(q.path.substring(q.path.lastIndexOf('/') + 1));
			if (b == null) throw new ApiError(404, "path", "文件不存在");
			return Resp.bytes("image/jpeg", b);
		});
		r.on("user/scoregrowdetails0", UserOrderRoutes::scores);
		r.post("advice0", UserOrderRoutes::advice);
		r.post("passenger/list", passengerCall(UserOrderRoutes::passengerList));
		r.post("passenger/add", passengerCall(q -> savePassenger(q, true)));
		r.post("passenger/update", passengerCall(q -> savePassenger(q, false)));
		r.post("passenger/delete", passengerCall(UserOrderRoutes::deletePassenger));
		r.on("bus/interface/eticket/list", UserOrderRoutes::etickets);
		r.wyc("app/wyc/passenger/getOrderList", UserOrderRoutes::orderList);
		r.get("public/www/citypicker.html", UserOrderRoutes::cityPicker);
	}

	/** Seed rows of user/NAME for the account, copied once into Account.data[key]. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rows(Accounts.Account a, String key, String file) {
		synchronized (a) {
			if (!a.data.containsKey(key)) {
				List<Map<String, Object>> list = a.list(key);
				JsonElement seed = Data.object("user/" + file).get(a.userid);
				for (JsonObject o : Data.list(seed)) list.add(Resp.GSON.fromJson(o, LinkedHashMap.class));
			}
			return a.list(key);
		}
	}

	/** user/qqAndroidLogin, user/sinaAndroidLogin, user/app/v1_0/wxlogin (openid, sex, nickname): {data: VipUser}; a new openid gets an account without phone. */
	static Resp thirdLogin(Req q, String type) {
		String openid = q.require("openid");
		Accounts.Account a = Accounts.byId(openids.getOrDefault(type + ":" + openid, ""));
		if (a == null) {
			a = Accounts.create("", "", true);
			a.username = type.toLowerCase() + "_" + openid;
			a.nickname = q.param("nickname");
			openids.put(type + ":" + openid, a.userid);
		}
		Accounts.newToken(a);
		return Resp.json(Resp.map("success", true, "message", "登录成功", "data", a.vipUser()));
	}

	/** sms/association (phone, type, openid, randomverifyCode, uuid): code for binding a phone to a third-party account. */
	static Resp associationCode(Req q) {
		String phone = q.require("phone");
		if (!Accounts.isPhone(phone)) return Resp.json(Resp.map("success", false, "message", "请输入11位有效手机号码"));
		Accounts.requireCaptcha(q.param("uuid"), q.require("randomverifyCode"));
		Accounts.issueCode(phone);
		return Resp.json(Resp.map("success", true, "message", "验证码已发送", "timeout", CODE_SECONDS));
	}

	/** user/association (phone, checkcode): the signed-in third-party account gets the phone; answers the VipUser itself. */
	static Resp associate(Req q) {
		Accounts.Account a = q.requireAccount();
		String phone = q.require("phone");
		if (!Accounts.useCode(phone, q.require("checkcode"))) throw new ApiError("checkcode", "验证码错误或已失效");
		Accounts.Account other = Accounts.find(phone);
		if (other != null && other != a) throw new ApiError("phone", "该手机号已绑定其他账号");
		a.phonenum = phone;
		return Resp.json(a.vipUser());
	}

	/** sms/unbind (old phone) and sms/bindphone (new phone) (phone, randomverifycode, uuid): {success, timeout} or {success:false, message}. */
	static Resp phoneCode(Req q, boolean oldPhone) {
		Accounts.Account a = q.requireAccount();
		String phone = q.require("phone");
		Accounts.requireCaptcha(q.param("uuid"), q.require("randomverifycode"));
		if (!Accounts.isPhone(phone)) return Resp.json(Resp.map("success", false, "message", "请输入11位有效手机号码"));
		if (oldPhone && !phone.equals(a.phonenum)) return Resp.json(Resp.map("success", false, "message", "与当前绑定的手机号不一致"));
		if (!oldPhone) {
			Accounts.Account other = Accounts.find(phone);
			if (other != null) return Resp.json(Resp.map("success", false, "message", "该手机号已被绑定"));
		}
		Accounts.issueCode(phone);
		return Resp.json(Resp.map("success", true, "message", "验证码已发送", "timeout", CODE_SECONDS));
	}

	/** user/unbindcheck (checkcode, phone): the old phone's code; {success, message}. */
	static Resp unbindCheck(Req q) {
		Accounts.Account a = q.requireAccount();
		String phone = q.require("phone");
		if (!phone.equals(a.phonenum)) throw new ApiError("phone", "与当前绑定的手机号不一致");
		if (!Accounts.useCode(phone, q.require("checkcode"))) throw new ApiError("checkcode", "验证码错误或已失效");
		unbound.put(a.userid, true);
		return Resp.json(Resp.map("success", true, "message", "验证成功"));
	}

	/** user/bindphone (checkcode, phone): binds the new phone (after unbindcheck when one was bound); {success, message, userinfo}. */
	static Resp bindPhone(Req q) {
		Accounts.Account a = q.requireAccount();
		String phone = q.require("phone");
		if (!a.phonenum.isEmpty() && !unbound.containsKey(a.userid)) throw new ApiError("phone", "请先验证原手机号");
		if (!Accounts.useCode(phone, q.require("checkcode"))) throw new ApiError("checkcode", "验证码错误或已失效");
		if (Accounts.find(phone) != null) throw new ApiError("phone", "该手机号已被绑定");
		unbound.remove(a.userid);
		if (a.username.equals(a.phonenum)) a.username = phone;
		a.phonenum = phone;
		return Resp.json(Resp.map("success", true, "message", "绑定成功", "userinfo", a.vipUser()));
	}

	/** user/updateuserinfo (modifytype, user.usernickname/province/city/countyname/realname/cardtype/idnum): sets the fields sent. */
	static Resp updateUserInfo(Req q) {
		Accounts.Account a = q.requireAccount();
		String type = q.require("modifytype");
		if ("2".equals(type) && !q.has("user.usernickname")) throw new ApiError("user.usernickname", "请填写昵称");
		if (q.has("user.realname") || q.has("user.idnum")) {
			String id = q.param("user.idnum");
			if (!q.has("user.realname") || !id.matches("\\d{17}[0-9Xx]")) throw new ApiError("user.idnum", "姓名或身份证号不正确");
			a.realname = q.param("user.realname");
			a.idnum = id.toUpperCase();
			a.cardtype = q.has("user.cardtype") ? q.param("user.cardtype") : "1";
		}
		if (q.has("user.usernickname")) a.nickname = q.param("user.usernickname");
		if (q.has("user.province")) a.province = q.param("user.province");
		if (q.has("user.city")) a.city = q.param("user.city");
		if (q.has("user.countyname")) a.countyname = q.param("user.countyname");
		return Resp.json(Resp.map("success", true, "message", "修改成功"));
	}

	/** user/uploadpic (multipart filestream): keeps the picture; {success, headimageurl}. */
	static Resp uploadPic(Req q) {
		Accounts.Account a = q.requireAccount();
		if (q.body.length == 0) throw new ApiError("filestream", "请选择图片");
		String name = a.userid + "_" + System.currentTimeMillis() + ".jpg";
		heads.put(name, q.body);
		a.headimageurl = q.baseUrl() + "/user/headimage/" + name;
		return Resp.json(Resp.map("success", "true", "message", "上传成功", "headimageurl", a.headimageurl));
	}

	/** user/scoregrowdetails0 (scoretype 0 points, 1 growth): {success, scoretype, currentscore, userscoredetails}. */
	static Resp scores(Req q) {
		Accounts.Account a = q.requireAccount();
		String type = q.has("scoretype") ? q.param("scoretype") : "0";
		return Resp.json(Resp.map("success", "true", "scoretype", type, "currentscore", currentScore(a, type),
				"userscoredetails", scoreRows(a, type)));
	}

	static List<JsonObject> scoreRows(Accounts.Account a, String type) {
		JsonObject byType = Data.object("user/scores.json").getAsJsonObject(a.userid);
		return Data.list(byType == null ? null : byType.get(type));
	}

	/** The account's points (type 0) or growth value (1): its completed changes added up. */
	static String currentScore(Accounts.Account a, String type) {
		int total = 0;
		for (JsonObject o : scoreRows(a, type)) {
			if (!"PROCESSING".equals(Data.str(o, "currentState"))) total += Integer.parseInt(Data.str(o, "changescore").replace("+", ""));
		}
		return String.valueOf(total);
	}

	/** advice0 (content, phone): keeps the feedback; {success, message}. */
	static Resp advice(Req q) {
		String content = q.require("content");
		if (content.length() > 300) throw new ApiError("content", "意见内容不能超过300字");
		Accounts.Account a = q.account();
		Map<String, Object> row = Resp.map("content", content, "phone", q.param("phone"));
		if (a != null) a.list("advices").add(row);
		return Resp.json(Resp.map("success", true, "message", "提交成功，感谢您的反馈"));
	}

	// ---- passengers (PassengerServer) ----

	/** PassengerServer reads one object {success, message, ...}: its errors (an expired token too) come in that shape. */
	static Router.Handler passengerCall(final Router.Handler h) {
		return ShuttleRoutes.line(h); // the same {status, success, message} error answer
	}

	static Resp passengerList(Req q) {
		Accounts.Account a = q.requireAccount();
		int size = q.has("size") ? Integer.parseInt(q.param("size")) : 100;
		List<Map<String, Object>> all = rows(a, "passengers", "passengers.json");
		List<Map<String, Object>> out = new ArrayList<>(all.subList(0, Math.min(size, all.size())));
		return Resp.json(Resp.map("success", true, "oftenUses", out));
	}

	static Resp savePassenger(Req q, boolean add) {
		Accounts.Account a = q.requireAccount();
		String name = q.require("name"), cardtype = q.has("cardtype") ? q.param("cardtype") : "1";
		String cardid = q.require("cardid"), mobile = q.require("mobile");
		if ("1".equals(cardtype) && !cardid.matches("\\d{17}[0-9Xx]")) throw new ApiError("cardid", "请输入正确的身份证号码");
		if (!Accounts.isPhone(mobile)) throw new ApiError("mobile", "请输入正确的手机号码");
		List<Map<String, Object>> all = rows(a, "passengers", "passengers.json");
		synchronized (a) {
			Map<String, Object> row = null;
			for (Map<String, Object> p : all) {
				if (add && cardid.equalsIgnoreCase(String.valueOf(p.get("cardid")))) throw new ApiError("cardid", "该乘车人已存在");
				if (!add && String.valueOf(p.get("id")).equals(q.param("id"))) row = p;
			}
			if (!add && row == null) throw new ApiError("id", "乘车人不存在");
			if (add) {
				row = new LinkedHashMap<>();
				row.put("id", "P" + System.nanoTime());
				all.add(0, row);
			}
			row.putAll(Resp.map("name", name, "cardtype", cardtype, "cardid", cardid, "mobile", mobile,
					"passportcountry", q.param("passportcountry"), "passportcountryname", q.param("passportcountryname"),
					"vipid", a.userid));
			return Resp.json(Resp.map("success", true, "message", add ? "添加成功" : "修改成功", "oftenUse", row));
		}
	}

	static Resp deletePassenger(Req q) {
		Accounts.Account a = q.requireAccount();
		String id = q.require("id");
		List<Map<String, Object>> all = rows(a, "passengers", "passengers.json");
		synchronized (a) {
			if (!all.removeIf(p -> id.equals(String.valueOf(p.get("id"))))) throw new ApiError("id", "乘车人不存在");
		}
		return Resp.json(Resp.map("success", true, "message", "删除成功"));
	}

	/** bus/interface/eticket/list (page, size): {resultCode "0000", dataCount, data[ETicket]}, eticket_url made absolute. */
	static Resp etickets(Req q) {
		Accounts.Account a = q.requireAccount();
		int page = q.has("page") ? Integer.parseInt(q.param("page")) : 1, size = q.has("size") ? Integer.parseInt(q.param("size")) : 20;
		List<Map<String, Object>> all = rows(a, "etickets", "etickets.json");
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			Map<String, Object> t = new LinkedHashMap<>(all.get(i));
			String url = String.valueOf(t.get("eticket_url"));
			if (url.startsWith("/")) t.put("eticket_url", q.baseUrl() + url);
			out.add(t);
		}
		return Resp.json(Resp.map("resultCode", "0000", "message", "", "dataCount", String.valueOf(all.size()), "data", out));
	}

	/**
	 * wyc app/wyc/passenger/getOrderList (type: 0 all, 2 done to review, 3 done reviewed, 4 to pay, 5 to go;
	 * timefilter: days back 0 all / 1 / 3 / 7 / 30 / 90 as OrderListActivity codes 0-5; fromfilter: business codes
	 * joined by '#'): {status, dateOrderVOList[{date, dateStr, orderList}]}, newest first.
	 */
	static Resp orderList(Req q) {
		Accounts.Account a = q.requireAccount();
		String type = q.has("type") ? q.param("type") : "0";
		int[] days = {0, 1, 3, 7, 30, 90};
		int code = q.has("timefilter") ? Integer.parseInt(q.param("timefilter")) : 0;
		long since = code > 0 && code < days.length ? System.currentTimeMillis() - days[code] * 86400000L : 0;
		List<String> from = q.has("fromfilter") ? Arrays.asList(q.param("fromfilter").split("#")) : null;
		SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Map<String, List<Map<String, Object>>> byDate = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
		for (Map<String, Object> o : rows(a, "trips", "trips.json")) {
			String state = state(o), comment = String.valueOf(o.get("isComment"));
			boolean keep = "0".equals(type) || ("4".equals(type) && "waitpay".equals(state))
					|| ("5".equals(type) && "waitgo".equals(state))
					|| ("2".equals(type) && "done".equals(state) && !"1".equals(comment))
					|| ("3".equals(type) && "done".equals(state) && "1".equals(comment));
			if (!keep || (from != null && !from.contains(String.valueOf(o.get("businesscode"))))) continue;
			String start = String.valueOf(o.get("orderstarttime"));
			try {
				if (since > 0 && full.parse(start).getTime() < since) continue;
			} catch (java.text.ParseException e) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<>(o);
			row.put("orderstartDay", start.substring(0, 10));
			row.put("orderstartHour", start.substring(11));
			byDate.computeIfAbsent(start.substring(0, 10), k -> new ArrayList<>()).add(row);
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, Object>>> e : byDate.entrySet()) {
			out.add(Resp.map("date", e.getKey(), "dateStr", e.getKey(), "orderList", e.getValue()));
		}
		return Resp.ok("message", "", "businessType", "", "dateOrderVOList", out);
	}

	/**
	 * The list a trip falls under (waitpay 待支付, waitgo 待出行, done 已完成; "" cancelled or closed), from the
	 * status its business writes as the app reads it: carpool 1 to pay, 6 cancelled; ride-hailing and shuttle 0-3 to go,
	 * 5 to pay, 6 paid, 100 rated; the special line 0 to pay.
	 */
	static String state(Map<String, Object> trip) {
		String status = String.valueOf(trip.get("status")), code = String.valueOf(trip.get("businesscode"));
		if (code.startsWith("cjpc")) return "1".equals(status) ? "waitpay" : "";
		if (!Arrays.asList("wykc", "yydc", "jsz").contains(code)) return "0".equals(status) ? "waitpay" : "";
		if ("5".equals(status)) return "waitpay";
		if (Arrays.asList("0", "1", "2", "3").contains(status)) return "waitgo";
		return "6".equals(status) || "100".equals(status) ? "done" : "";
	}

	/** The city picker page of user.view.CityPicker: one link per city calling android.fun1FromAndroid(name). */
	static Resp cityPicker(Req q) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>选择城市</title></head><body><ul>");
		for (JsonObject c : Data.list(Data.load("cities.json"))) {
			String name = Data.str(c, "province") + " " + Data.str(c, "cityname");
			b.append("<li><a href=\"#\" onclick=\"android.fun1FromAndroid('").append(name).append("')\">").append(name).append("</a></li>");
		}
		return Resp.html(b.append("</ul><a href=\"#\" onclick=\"android.cancle()\">取消</a></body></html>").toString());
	}
}
