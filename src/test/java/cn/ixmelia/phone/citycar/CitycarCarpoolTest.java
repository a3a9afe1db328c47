/*
 * Robolectric tests of the intercity carpool screens against the stub server. setUp puts a
 * 南京-to-苏州 route and a boarding point into the static CitycarSelection, which the screens read as
 * their starting state. carpoolOrder posts an unpaid order straight to the server so the pay and
 * detail pages have one to show. runFor advances the app clock with short real pauses for server
 * replies, and loadingDialogsShown counts the loading dialogs on screen.
 */
package cn.ixmelia.phone.citycar;

import static cn.ixmelia.phone.citycar.CitycarTestSupport.click;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.post;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.text;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.toast;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.DepartStation;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;
import cn.ixmelia.phone.citycar.ui.CityCarCallOutActivity;
import cn.ixmelia.phone.citycar.ui.CityCarEndPointActivity;
import cn.ixmelia.phone.citycar.ui.CityCarOrderDetailActivity;
import cn.ixmelia.phone.citycar.ui.CityCarSelectLinesActivity;
import cn.ixmelia.phone.citycar.ui.CityCarStartPointActivity;
import cn.ixmelia.phone.citycar.ui.CityCarStartPointListActivity;
import cn.ixmelia.phone.citycar.ui.CityCarWaitPayActivity;
import cn.ixmelia.phone.netcar.NetcarTestSupport;
import cn.ixmelia.phone.ui.HomeActivity;
import cn.ixmelia.phone.user.UserTestSupport;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** The carpool flow (CityCarApi), with the route the home screen's pickers leave in CitycarSelection. */
@RunWith(RobolectricTestRunner.class)
public class CitycarCarpoolTest {

	@Before
	public void setUp() {
		// The stub server has to be up before any screen sends its first request.
		StubServer.ensureStarted();
		ServerTestSupport.clearRequests();
		CitycarSelection.startCity = city("南京市");
		CitycarSelection.endCity = city("苏州市");
		CitycarSelection.startStation = new DepartStation("31.968789,118.797499", "南京南站北广场");
	}

	private static CityVO city(String name) {
		CityVO c = new CityVO();
		c.cityname = name;
		c.routeName = name;
		return c;
	}

	/** An unpaid carpool order, as the call-out screen leaves it. */
	private static String carpoolOrder() throws Exception {
		return carpoolOrder("");
	}

	/** The same, for the rider signed in with that client token. */
	private static String carpoolOrder(String clienttoken) throws Exception {
		// Only orderno is read from the reply; passengernum 2 is what the wait-pay page later
		// shows as 2人.
		return post("wyc/app/carpool/cjyccreateorder", "token", "{\"clienttoken\":\"" + clienttoken + "\"}",
				"startRouteName", "南京市", "endRouteName", "苏州市",
				"startname", "南京市", "reachname", "苏州市", "startaddress", "南京南站北广场", "reachaddress", "观前街",
				"origin", "31.968789,118.797499", "destination", "31.311000,120.627000", "passengername", "张三",
				"passengerphone", "13800000001", "passengernum", "2", "totalprice", "240.0", "appendprice", "10.0",
				"scheduleflag", "3", "departtime", "2030-01-01 09:00").getString("orderno");
	}

	@Test
	public void routePickerNamesALineNotRunAndTakesOneThatRuns() throws Exception {
		// With 无锡 as the end city, the route becomes 南京-无锡, one of the two nearby lines the server
		// lists.
		CitycarSelection.endCity = city("无锡市");
		CityCarSelectLinesActivity a = Robolectric.buildActivity(CityCarSelectLinesActivity.class).setup().get();
		RecyclerView lines = a.findViewById(R.id.rlv_near_line);
		// The server's two nearby lines must be listed before the test acts.
		waitFor(() -> lines.getAdapter().getItemCount() == 2);

		click(a.findViewById(R.id.image_switch)); // 无锡 → 南京: no such line
		click(a.findViewById(R.id.btn_sure));
		waitFor(() -> "无锡到南京暂未开通城际拼车".equals(toast()));
		assertEquals("无锡到南京暂未开通城际拼车", toast());
		assertFalse(a.isFinishing());

		// Switching back restores 南京 → 无锡, which does run, so confirming finishes with RESULT_OK
		// and keeps 无锡 as the end city.
		click(a.findViewById(R.id.image_switch));
		click(a.findViewById(R.id.btn_sure));
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("无锡市", CitycarSelection.endCity.cityname);
	}

	@Test
	public void routePickerKeepsTheChosenRouteUntilTheServerConfirmsATappedLine() throws Exception {
		// Keeps the end city chosen before the tap, to check that this object is not changed in
		// place.
		CityVO end = CitycarSelection.endCity;
		CityCarSelectLinesActivity a = Robolectric.buildActivity(CityCarSelectLinesActivity.class).setup().get();
		RecyclerView lines = a.findViewById(R.id.rlv_near_line);
		waitFor(() -> lines.getAdapter().getItemCount() == 2);

		Thread.sleep(450);
		lines.getChildAt(1).findViewById(R.id.ll_select_line).performClick(); // 南京-无锡, its check not yet answered
		// Right after the tap and before the server confirms, the old end city still reads 苏州市;
		// only after confirmation does the selection hold 无锡市.
		assertEquals("苏州市", end.cityname);
		waitFor(a::isFinishing);
		assertEquals("无锡市", CitycarSelection.endCity.cityname);
	}

	@Test
	public void boardingPointListSearchesTheLinesPoints() throws Exception {
		CityCarStartPointListActivity a = Robolectric.buildActivity(CityCarStartPointListActivity.class,
				new Intent().putExtra("location", "32.04,118.78")).setup().get();
		RecyclerView points = a.findViewById(R.id.rlv_reach_point);
		((EditText) a.findViewById(R.id.et_keyword)).setText("新街口");
		// A typed keyword is enough to search, and the request sends it as letter together with
		// the selected end city.
		waitFor(() -> points.getAdapter() != null && points.getAdapter().getItemCount() == 1);
		Map<String, String> p = ServerTestSupport.lastParams("recommendPointList");
		assertEquals("新街口", p.get("letter"));
		assertEquals("苏州市", p.get("reachcityname"));
		assertEquals(1, points.getAdapter().getItemCount());
	}

	@Test
	public void boardingPointOnTheMapLeadsToTheDropOff() throws Exception {
		CityCarStartPointActivity a = Robolectric.buildActivity(CityCarStartPointActivity.class).setup().get();
		// The point name is filled in asynchronously, so the test waits for non-empty text.
		waitFor(() -> !text(a, R.id.tv_bottom_name).isEmpty());
		assertEquals("南京南站北广场", text(a, R.id.tv_bottom_name));
		click(a.findViewById(R.id.btn_confirm));
		assertEquals(CityCarEndPointActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dropOffPointPreparesTheOrderOrAsksToMoveAFarStart() throws Exception {
		CityCarEndPointActivity a = Robolectric.buildActivity(CityCarEndPointActivity.class).setup().get();
		waitFor(() -> !text(a, R.id.tv_bottom_name).isEmpty());
		assertEquals("苏州站北广场", text(a, R.id.tv_bottom_name));
		click(a.findViewById(R.id.btn_confirm));
		// Confirming checks the start against the line first, so the call-out screen is started
		// later rather than at once.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent callOut = shadowOf(a).getNextStartedActivity();
		assertEquals(CityCarCallOutActivity.class.getName(), callOut.getComponent().getClassName());

		// a start 25 km out of Nanjing is beyond the line's area: the page asks to change it
		CitycarSelection.startStation = new DepartStation("32.28,118.80", "六合");
		click(a.findViewById(R.id.btn_confirm));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip) != null); // not the loading dialog
		assertTrue(String.valueOf(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip))
				.getText()).contains("起点不在线路的接送范围内"));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void waitPayShowsTheOrderAndStaysUnpaid() throws Exception {
		String no = carpoolOrder();
		CityCarWaitPayActivity a = Robolectric.buildActivity(CityCarWaitPayActivity.class,
				new Intent().putExtra("orderno", no)).setup().get();
		android.widget.ListView gateways = a.findViewById(R.id.lv_paylist);
		waitFor(() -> !text(a, R.id.tv_showline).isEmpty() && gateways.getAdapter().getCount() > 0); // the pay ways load on their own
		assertEquals("南京市—苏州市", text(a, R.id.tv_showline));
		assertEquals("2人", text(a, R.id.tv_passengercount));
		// Paying through the stub gateway ends in a 取消支付 toast, and the page stays open on the
		// unpaid order.
		click(a.findViewById(R.id.btn_pay));
		waitFor(() -> "取消支付".equals(toast()));
		assertEquals("取消支付", toast());
		assertEquals(no, ServerTestSupport.lastParams("payparam").get("orderno"));
		assertFalse(a.isFinishing());
	}

	/** The loading dialogs on screen. */
	private static int loadingDialogsShown() {
		java.util.Set<android.app.Dialog> shown = new java.util.HashSet<>(); // a dialog shown again is listed again
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.img_dialog_ring) != null) shown.add(d);
		// Counting distinct dialogs that show the ring view ignores other dialogs and repeated
		// show calls, so a count of two means two loading dialogs on screen.
		return shown.size();
	}

	/** Lets the app run for that much of its clock, with real time for the server's answers. */
	private static void runFor(long clockMillis) throws InterruptedException {
		// Each round sleeps 20 ms of real time and then advances the looper clock by 250 ms, so
		// runFor(5000) takes 20 rounds and about 400 ms of wall time.
		for (long t = 0; t < clockMillis; t += 250) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}

	/** The wait-pay page of the order, once it shows the order's line. */
	private static ActivityController<CityCarWaitPayActivity> waitPayPage(String orderno) throws InterruptedException {
		ActivityController<CityCarWaitPayActivity> c = Robolectric.buildActivity(CityCarWaitPayActivity.class,
				new Intent().putExtra("orderno", orderno)).setup();
		// The line text appears only after the order's details have loaded, which marks the page
		// as ready.
		waitFor(() -> !text(c.get(), R.id.tv_showline).isEmpty());
		return c;
	}

	@Test
	public void payResultPollingKeepsOneLoadingDialogOnScreen() throws Exception {
		String no = carpoolOrder();
		ActivityController<CityCarWaitPayActivity> c = waitPayPage(no);
		CityCarWaitPayActivity a = c.get();
		c.newIntent(new Intent().putExtra("cmbpay", "true")); // back from the bank's pay app: the result is polled
		waitFor(() -> loadingDialogsShown() > 0);
		runFor(5000); // the order stays unpaid, so the result is asked again every 2 s
		// Repeated polls must reuse or replace the loading dialog rather than stack a new one each
		// round.
		assertEquals(1, loadingDialogsShown());
		c.pause().stop().destroy();
	}

	@Test
	public void aPayResultAnsweredAfterTheTimeRanOutOpensTheOrderDetailOnce() throws Exception {
		String no = carpoolOrder();
		ActivityController<CityCarWaitPayActivity> c = waitPayPage(no);
		CityCarWaitPayActivity a = c.get();
		// Steps the clock one second at a time until the countdown reads 0:0, meaning fewer than
		// ten seconds are left.
		while (!text(a, R.id.ordertime).startsWith("0:0")) // the last seconds of the time to pay
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		c.newIntent(new Intent().putExtra("cmbpay", "true"));
		shadowOf(Looper.getMainLooper()).idle(); // the result is asked
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the time runs out meanwhile
		// Running out of time finishes the page while the result query is still unanswered.
		assertTrue(a.isFinishing());
		post("wyc/app/carpool/cancelorder", "orderno", no); // the server closes the order whose time ran out
		runFor(5000); // the answer to the query still under way comes late
		int details = 0;
		// Takes every started intent and counts the order-detail ones; the late answer must not
		// open a second detail after the one opened at time-out.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
			if (CityCarOrderDetailActivity.class.getName().equals(i.getComponent().getClassName())) details++;
		assertEquals(1, details);
		c.pause().stop().destroy();
	}

	@Test
	public void anUnpaidOrderShowsInTheHomeBannerWhichOpensItsPayPage() throws Exception {
		// The order is created with the signed-in rider's client token so the home screen finds it
		// as theirs.
		NetcarTestSupport.signIn("13977770028", false);
		String no = carpoolOrder(UserTestSupport.user().getClienttoken());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View banner = home.findViewById(R.id.ll_notify);
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		// Intents started while the home screen was loading are dropped so that the next one is
		// the banner's.
		shadowOf(home).clearNextStartedActivities();
		click(banner);
		// The banner's tap opens the wait-pay page for that order number.
		Intent pay = shadowOf(home).getNextStartedActivity();
		assertEquals(CityCarWaitPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(no, pay.getStringExtra("orderno"));
	}

	@Test
	public void leavingWaitPayAsksInPlainWordsThenCancelsTheOrder() throws Exception {
		String no = carpoolOrder();
		CityCarWaitPayActivity a = Robolectric.buildActivity(CityCarWaitPayActivity.class,
				new Intent().putExtra("orderno", no)).setup().get();
		waitFor(() -> !text(a, R.id.tv_showline).isEmpty());
		click(a.findViewById(R.id.btn_left));
		// The back button asks first instead of leaving at once.
		android.app.Dialog tip = ShadowDialog.getLatestDialog();
		String question = String.valueOf(((android.widget.TextView) tip.findViewById(R.id.tv_tip)).getText());
		// The confirm text is checked exactly, line break included.
		assertEquals("离开确认支付页面将会取消订单，\n你确定要离开吗？", question);
		// Confirming sends the user home, and the status read back from the server afterwards
		// shows the order was cancelled.
		click(tip.findViewById(R.id.btn_right));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2222", post("wyc/app/carpool/paystatus", "orderno", no).getString("status"));
	}

	@Test
	public void orderDetailShowsAnUnpaidThenACancelledOrder() throws Exception {
		String no = carpoolOrder();
		CityCarOrderDetailActivity a = Robolectric.buildActivity(CityCarOrderDetailActivity.class,
				new Intent().putExtra("orderno", no)).setup().get();
		waitFor(() -> a.findViewById(R.id.view_ordermes).getVisibility() == View.VISIBLE);
		// A freshly created unpaid carpool order shows on the detail page as 订单已失效.
		assertEquals("订单已失效", text(a, R.id.tv_orderstauts));

		post("wyc/app/carpool/cancelorder", "orderno", no); // as the wait-pay page's cancel does
		// A second detail activity is built so the order is read fresh after the cancel.
		CityCarOrderDetailActivity b = Robolectric.buildActivity(CityCarOrderDetailActivity.class,
				new Intent().putExtra("orderno", no)).setup().get();
		waitFor(() -> b.findViewById(R.id.view_ordermes).getVisibility() == View.VISIBLE);
		assertEquals("订单已取消", text(b, R.id.tv_orderstauts));
		// Once the order is cancelled, the page also shows the cancel rules section.
		assertEquals(View.VISIBLE, b.findViewById(R.id.ll_cancelrule).getVisibility());
	}
}
