// Stand-in for the app's own server (see StubServer): the home's other calls — the update
// package download (the address phoneparam0 code 301 gives), the voice prompts the speech
// player fetches, the bank's web payment page (always answers unpaid), the pictures of the shared
// pages and the route page's order list.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppRoutes {

	static void register(Router r) {
		r.prefix("/public/download", AppRoutes::download);
		r.post("bus/interface/transformationvoice", AppRoutes::voice);
		r.post("netcom/pay", AppRoutes::netcomPay);
		r.prefix("/public/www/images", AppRoutes::image);
		r.get("user/orderlist", AppRoutes::orderList);
	}

	/**
	 * GET user/orderlist (business, orderstate: 0 still to travel, other = all; size): the signed-in
	 * user's trips, soonest first, as {status, pagecount, orderinfos[OrderInfoVo]}.
	 */
	@SuppressWarnings("unchecked")
	static Resp orderList(Req q) {
		Accounts.Account a = q.requireAccount();
		List<Map<String, Object>> trips;
		synchronized (a) {
			trips = new ArrayList<>(a.data.containsKey("trips") ? a.list("trips") : seedTrips(a));
		}
		trips.sort((x, y) -> String.valueOf(x.get("orderstarttime")).compareTo(String.valueOf(y.get("orderstarttime"))));
		int size = q.has("size") ? Integer.parseInt(q.param("size")) : Integer.MAX_VALUE;
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> t : trips) {
			if ("0".equals(q.param("orderstate")) && !"waitgo".equals(UserOrderRoutes.state(t))) continue;
			if (!q.param("business").isEmpty() && !q.param("business").equals(t.get("businesscode"))) continue;
			if (out.size() >= size) break;
			out.add(Resp.map("orderno", t.get("orderno"), "business", t.get("businesscode"),
					"orderproductname", t.get("businessname") + " " + t.get("departstationname") + "-" + t.get("reachstationname"),
					"createtime", t.get("orderstarttime"), "totalprice", t.get("totalprice"),
					"clientorderstateval", t.get("statusName"), "userid", a.userid));
		}
		return Resp.ok("pagecount", 1, "orderinfos", out);
	}

	private static List<Map<String, Object>> seedTrips(Accounts.Account a) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (JsonObject o : Data.list(Data.object("user/trips.json").get(a.userid))) {
			list.add(Resp.GSON.fromJson(o, LinkedHashMap.class));
		}
		return list;
	}

	/** GET public/www/images/<name>.png: the app logo (shared pages' thumbnail) and the activity pictures. */
	static Resp image(Req q) throws Exception {
		String name = q.path.substring(q.path.lastIndexOf('/') + 1);
		boolean known = name.equals("logo.png");
		for (JsonObject a : Data.list(Data.object("app.json").get("activities"))) {
			known |= Data.str(a, "picture").endsWith("/" + name);
		}
		if (!known) throw new ApiError(404, "path", "文件不存在：" + q.path);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) img.setRGB(x, y, 0x2BB673 ^ (name.hashCode() & 0x3F3F3F));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return Resp.bytes("application/octet-stream", out.toByteArray()); // as UserRoutes.captcha
	}

	/** GET public/download/<file>.apk: a package (zip) of the client version whose path it is. */
	static Resp download(Req q) throws Exception {
		for (java.util.Map.Entry<String, com.google.gson.JsonElement> e
				: Data.object("app.json").getAsJsonObject("versions").entrySet()) {
			JsonObject v = e.getValue().getAsJsonObject();
			if (q.path.equals(Data.str(v, "path"))) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(out)) {
					zip.putNextEntry(new ZipEntry("META-INF/VERSION"));
					zip.write((e.getKey() + " " + Data.str(v, "version")).getBytes(StandardCharsets.UTF_8));
					zip.closeEntry();
				}
				return Resp.bytes("application/vnd.android.package-archive", out.toByteArray());
			}
		}
		throw new ApiError(404, "path", "文件不存在：" + q.path);
	}

	/** POST bus/interface/transformationvoice (text): a WAV tone, 120 ms per spoken character. */
	static Resp voice(Req q) {
		String text = q.require("text").replaceAll("\\s", "");
		if (text.isEmpty()) throw new ApiError("text", "请输入要播报的内容");
		int rate = 8000, samples = rate * 120 / 1000 * text.length();
		ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
				.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
		for (int i = 0; i < samples; i++) {
			b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
		}
		return Resp.bytes("audio/wav", b.array());
	}

	/**
	 * POST netcom/pay (jsonRequestData): the bank's page for the order in the data; no payment
	 * can be made here, so it answers unpaid with a link back to the data's returnUrl.
	 */
	static Resp netcomPay(Req q) {
		JsonObject data = JsonParser.parseString(q.require("jsonRequestData")).getAsJsonObject();
		String order = Data.str(data, "orderno");
		String back = Data.str(data, "returnUrl");
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>一网通支付</title>"
				+ "</head><body><h1>订单 ").append(order.replace("<", "&lt;")).append(" 未支付</h1>");
		if (!back.isEmpty()) {
			b.append("<a id=\"back\" href=\"").append(back.replace("\"", "&quot;")).append("\">返回商户</a>");
		}
		return Resp.html(b.append("</body></html>").toString());
	}
}
