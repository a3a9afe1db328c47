package cn.ixmelia.phone.citycar;

import cn.ixmelia.phone.coach.api.AppState;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import stubs.server.StubServer;

import org.robolectric.shadows.ShadowToast;

/** Waits for okhttp answers on the main looper; reads the screen the way a rider sees it. */
final class CitycarTestSupport {
	private CitycarTestSupport() {
	}

	/** Runs the main looper, its clock with it, until done (at most 5 s). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 100) throw new AssertionError("timed out");
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap as a rider makes it: the screens drop taps closer than 400 ms to the last one. */
	static void click(android.view.View v) throws InterruptedException {
		Thread.sleep(450);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int count(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount();
	}


	/** Posts a form to the server stand-in (as a screen before this one would have) and reads the JSON. */
	static JSONObject post(String path, String... kv) throws Exception {
		return new JSONObject(postText(path, kv));
	}

	/** The raw answer of a form post (an error list is a JSON array). */
	static String postText(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2)
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.ensureStarted() + "/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A station-ticket order (Nanjing to Suzhou, 2 riders), unpaid; its number. */
	static String ticketOrder() throws Exception {
		JSONObject order = new JSONObject().put("operationrouteid", "NJSZ").put("startname", "南京市")
				.put("reachname", "苏州市").put("startaddress", "南京南站北广场").put("reachaddress", "观前街")
				.put("origin", "31.968789,118.797499").put("destination", "31.311000,120.627000")
				.put("passengerphone", "13800000001").put("passengernum", "2").put("totalprice", "240.00")
				.put("departtime", "2030-01-01 09:00").put("scheduleflag", "1");
		return post("citycar/createorder", "order", order.toString()).getJSONObject("createorderresponse")
				.getString("orderno");
	}

	/** The rider as the login screen leaves him: the demo account stored and marked logged in. */
	static void signedIn() {
		cn.ixmelia.phone.user.bean.VipUser v = new cn.ixmelia.phone.user.bean.VipUser();
		v.setUserid("U1001");
		v.setPhonenum("13800000001");
		cn.ixmelia.phone.MyApplication.getConfigManager().setConfig(v);
		AppState.isFirstLaunch = true;
		cn.ixmelia.phone.coach.api.AppState.isFirstLaunch = true;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text a TextView of the screen shows. */
	static String text(android.app.Activity a, int id) {
		return String.valueOf(((android.widget.TextView) a.findViewById(id)).getText());
	}
}
