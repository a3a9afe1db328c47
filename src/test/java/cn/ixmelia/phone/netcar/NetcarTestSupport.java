package cn.ixmelia.phone.netcar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;
import cn.ixmelia.phone.user.UserTestSupport;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import start.Host;
import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** Shared steps of the ride-hailing tests: a signed-in passenger at 新街口, Nanjing, and the places of a trip. */
public final class NetcarTestSupport {
	public static final String HERE = "32.041544,118.784136", SOUTH_STATION = "31.968789,118.797499";

	/** Server up, the device at 新街口 with location allowed, a new passenger signed in through the app (who agreed
	 *  to trip recording on its page when asked: the call the page makes). */
	public static void signIn(String phone, boolean recording) {
		Host.prepare();
		System.setProperty("amap.location", HERE);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
		UserTestSupport.smsLogin(phone);
		if (recording) asPassenger("openTripRecordingAuthority");
	}

	/** The order held at status (the server steps it on no further); test code alone may then mark it paid. */
	public static java.util.Map<String, Object> hold(String orderno, String status) {
		return ServerTestSupport.hold(orderno, status);
	}

	/** Paid elsewhere: only a test puts an order in this state. */
	public static void paid(String orderno) {
		java.util.Map<String, Object> o = hold(orderno, "5");
		o.put("status", "6");
		o.put("statusname", "已支付");
		o.put("paystatus", "2");
		o.put("paystatusname", "已支付");
	}

	/** An order called for the signed-in passenger straight on the server (新街口 to 南京南站, 经济型) and
	 *  polled until a driver took it (the server gives each state 4 s), as the wait screen does; its number. */
	public static String order() {
		String r = asPassenger("callDriver?vttypeid=1&businesscode=wykc&origin=" + HERE + "&destination=" + SOUTH_STATION
				+ "&departstationname=%E6%96%B0%E8%A1%97%E5%8F%A3&reachstationname=%E5%8D%97%E4%BA%AC%E5%8D%97%E7%AB%99");
		String no = r.replaceFirst("(?s).*?\"orderno\":\"([^\"]+)\".*", "$1");
		for (int i = 0; i < 40 && !asPassenger("orderInfo?orderno=" + no).matches("(?s).*\"orderInfo\":\\{[^}]*?\"status\":\"1\".*"); i++) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return no;
	}

	/** GET wyc/app/wyc/passenger/CALL with the signed-in passenger's token; the answer's text. */
	public static String asPassenger(String call) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(StubServer.baseUrl()
					+ "/wyc/app/wyc/passenger/" + call).openConnection();
			c.setRequestProperty("clienttoken", UserTestSupport.user().getClienttoken());
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper without moving its clock until done, then a little longer (real time for replies). */
	public static void settle(BooleanSupplier done) {
		for (int i = 0, after = 0; i < 300 && after < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) after++;
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper (clock included) until done, for up to 25 s of real time. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 25000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		if (!done.getAsBoolean()) {
			java.util.List<java.util.Map<String, Object>> log = StubServer.requests();
			StringBuilder b = new StringBuilder("timed out; last calls:");
			for (java.util.Map<String, Object> e : log.subList(Math.max(0, log.size() - 6), log.size())) {
				b.append("\n").append(e.get("path")).append(" -> ").append(String.valueOf(e.get("response")), 0, Math.min(160, String.valueOf(e.get("response")).length()));
			}
			throw new AssertionError(b.toString());
		}
	}

	/** The cars the map shows nearby (markers tagged with a car's terminal id). */
	public static int cars(com.amap.api.maps.AMap map) {
		int n = 0;
		for (com.amap.api.maps.model.Marker m : com.amap.api.maps.MapTestSupport.shownMarkers(map)) if (m.getObject() instanceof Long) n++;
		return n;
	}

	/** The message of the tip dialog on screen, "" if none. */
	public static String dialogTip() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View tip = d == null || !d.isShowing() ? null : d.findViewById(cn.ixmelia.phone.R.id.tv_tip);
		return tip == null ? "" : ((android.widget.TextView) tip).getText().toString();
	}

	public static void click(Activity a, int id) {
		UserTestSupport.click(a.findViewById(id));
	}

	public static void click(View v) {
		UserTestSupport.click(v);
	}

	public static NearByRecommendBean.PoiList start() {
		NearByRecommendBean.PoiList p = new NearByRecommendBean.PoiList();
		p.name = "新街口";
		p.location = HERE;
		p.cityname = "南京市";
		p.citycode = "320100";
		return p;
	}

	public static NetcarReachPlaceBean.ReachPoiList reach() {
		NetcarReachPlaceBean.ReachPoiList p = new NetcarReachPlaceBean.ReachPoiList();
		p.name = "南京南站";
		p.location = SOUTH_STATION;
		p.cityname = "南京市";
		p.citycode = "320100";
		return p;
	}

	/** The next activity the screen started (for result or not). */
	public static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue("nothing started", i != null);
		return i;
	}
}
