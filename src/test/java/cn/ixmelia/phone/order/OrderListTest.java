/*
 * Robolectric tests of the passenger's order screens, run against the test server. setUp resets
 * the demo account's trips to four known rows and then logs in. Menu entries on the user page are
 * clicked to capture the Intent they start, and that Intent builds the target screen, so its
 * extras are checked end to end. Lists load asynchronously, so each test polls with waitFor until
 * an adapter count or label reaches the expected state. It then reads the parameters the server
 * last received for that endpoint, and every edit to the shared account record happens inside a
 * block synchronized on it.
 */
package cn.ixmelia.phone.order;

import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.citycar.ui.CityCarWaitPayActivity;
import cn.ixmelia.phone.netcar.NetcarTestSupport;
import cn.ixmelia.phone.netcar.ui.NetCarOrderdetailActivity;
import cn.ixmelia.phone.order.ui.EticketListActivity;
import cn.ixmelia.phone.order.ui.OrderListActivity;
import cn.ixmelia.phone.shuttlestation.ui.MytripsActivity;
import cn.ixmelia.phone.user.ui.HomePageUserActivity;
import cn.ixmelia.phone.user.ui.OrderEvaluateActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** Jobs: orders to pay / to go (with filters), completed orders, e-tickets, reached from the user menu. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	@Before
	public void setUp() {
		start();
		// other tests order for the demo account too: start from these trips, as the business routes list
		// them; the paid, travelled and rated ones only a test may make
		stubs.server.Accounts.Account demo = stubs.server.Accounts.find(DEMO_PHONE);
		// Locking the account record makes the removal and the four additions one step for any
		// other code that locks the same record.
		synchronized (demo) {
			// Dropping the key discards trips left by earlier tests, so the four rows added next
			// are all the list holds and the counts in the tests are exact.
			demo.data.remove("trips");
			List<Map<String, Object>> trips = demo.list("trips");
			// Seed mix: WY1 and WY2 are wykc, JSZ1 and JSZ2 are jsz; only WY1 is 待支付, only JSZ2 is
			// completed and unrated, and only WY2 is rated (isComment 1). This gives one order to
			// pay, two after the ride-hailing filter and one per review tab.
			trips.add(trip("WY1", "wykc", "5", "待支付", "2026-12-10 09:30", "0"));
			trips.add(trip("JSZ1", "jsz", "0", "等待接单", "2026-12-20 14:00", "0"));
			trips.add(trip("JSZ2", "jsz", "6", "已完成", "2026-11-01 07:15", "0"));
			trips.add(trip("WY2", "wykc", "100", "已评价", "2026-10-15 18:40", "1"));
		}
		// Logging in after seeding means the first list request the app makes already sees the
		// four trips.
		passwordLogin(DEMO_PHONE, DEMO_PASSWORD);
	}

	/**
	 * Builds one trip row as a string-keyed map with the six fields the order lists read; every
	 * value, status and isComment included, is a string.
	 */
	private static Map<String, Object> trip(String orderno, String businesscode, String status, String statusName,
			String orderstarttime, String isComment) {
		return stubs.server.Resp.map("orderno", orderno, "businesscode", businesscode, "status", status,
				"statusName", statusName, "orderstarttime", orderstarttime, "isComment", isComment);
	}

	/**
	 * Builds the user page through setup, clicks the menu view with the given id and returns the
	 * Intent that click started, or null if it started none.
	 */
	private static Intent fromMenu(int id) {
		HomePageUserActivity menu = Robolectric.buildActivity(HomePageUserActivity.class, new Intent()).setup().get();
		click(menu, id);
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void ordersToPayComeFromTheMenu() {
		Intent i = fromMenu(R.id.tv_waitpay);
		// The to-pay entry must carry filtertype 4; getIntExtra's default 0 would mean the extra
		// was missing.
		assertEquals(4, i.getIntExtra("filtertype", 0));
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, i).setup().get();
		RecyclerView rv = a.findViewById(R.id.mytrips_rv);
		// Only WY1 has status 待支付, so a single row shows the list was asked for with type 4.
		waitFor(() -> rv.getAdapter().getItemCount() == 1);
		assertEquals("4", ServerTestSupport.lastParams("passenger/getOrderList").get("type"));
		assertEquals("待支付订单", ((TextView) a.findViewById(R.id.tv_titles)).getText().toString());
	}

	@Test
	public void chosenFiltersAreSentAndNarrowTheList() {
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, new Intent()).setup().get();
		RecyclerView rv = a.findViewById(R.id.mytrips_rv);
		// With no filter extra every seeded trip comes back: four rows.
		waitFor(() -> rv.getAdapter().getItemCount() == 4);

		GridView types = a.findViewById(R.id.mygride_type);
		// Position 7 of the type grid is the ride-hailing entry; performItemClick needs only
		// position and id, no view. Afterwards only WY1 and WY2 (wykc) remain, and fromfilter
		// joins that group's business codes with #.
		types.performItemClick(null, 7, 7); // 网约车
		waitFor(() -> rv.getAdapter().getItemCount() == 2);
		assertEquals("wykc#yydc#cjpcbc#cjpcpc", ServerTestSupport.lastParams("passenger/getOrderList").get("fromfilter"));

		GridView times = a.findViewById(R.id.mygride_time);
		// Position 1 of the time grid is 当天; the test expects no remaining trip to match, so it
		// waits for the no-data view rather than a count, then checks timefilter 1 was sent.
		times.performItemClick(null, 1, 1); // 当天
		waitFor(() -> a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertEquals("1", ServerTestSupport.lastParams("passenger/getOrderList").get("timefilter"));
	}

	@Test
	public void completedOrdersAreSplitByReview() {
		// The evaluate screen is opened with the Intent that the menu's to-review entry starts.
		OrderEvaluateActivity a = Robolectric.buildActivity(OrderEvaluateActivity.class, fromMenu(R.id.tv_waitevaluate)).setup().get();
		RecyclerView rv = a.findViewById(R.id.mytrips_rv);
		TextView reviewed = a.findViewById(R.id.rab_reviewed);
		// both lists load at the start; the reviewed one shows its count when it is in
		waitFor(() -> rv.getAdapter().getItemCount() == 1 && "已点评(1)".contentEquals(reviewed.getText()));
		// Switching to the reviewed tab shows WY2, the one rated trip, so the count stays 1 and
		// the empty view stays hidden.
		click(a, R.id.rab_reviewed);
		assertEquals(1, rv.getAdapter().getItemCount());
		assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());
	}

	@Test
	public void theReviewedTabShowsItsListAgainOnReturn() {
		// The controller is kept so the screen can later be paused and resumed, as when a user
		// leaves and returns.
		org.robolectric.android.controller.ActivityController<OrderEvaluateActivity> c =
				Robolectric.buildActivity(OrderEvaluateActivity.class, fromMenu(R.id.tv_waitevaluate)).setup();
		OrderEvaluateActivity a = c.get();
		RecyclerView rv = a.findViewById(R.id.mytrips_rv);
		TextView reviewed = a.findViewById(R.id.rab_reviewed);
		// Waiting for both tab labels (JSZ2 unreviewed, WY2 reviewed) gives the reload later a
		// known starting state.
		waitFor(() -> "已点评(1)".contentEquals(reviewed.getText()) && "待点评(1)".contentEquals(((TextView) a.findViewById(R.id.rab_review)).getText()));
		click(a, R.id.rab_reviewed);
		// the completed trip is rated meanwhile (in the review page), and the user comes back to this tab
		stubs.server.Accounts.Account demo = stubs.server.Accounts.find(DEMO_PHONE);
		// JSZ2 is marked rated directly in the account record, under its lock, as the review page
		// would leave it.
		synchronized (demo) {
			for (Map<String, Object> t : demo.<Map<String, Object>>list("trips")) if ("JSZ2".equals(t.get("orderno"))) t.put("isComment", "1");
		}
		// Pause then resume drives onResume again; the test expects that to refetch the reviewed
		// list, raising its label to 2 and the shown tab's rows to 2.
		c.pause().resume();
		waitFor(() -> "已点评(2)".contentEquals(reviewed.getText()));
		assertEquals(2, rv.getAdapter().getItemCount());
	}

	/** The row of 我的行程 that shows text (the view its tap goes to), or null. */
	private static View row(View root, String text) {
		// Depth-first search: on a TextView whose text matches exactly, parents are climbed until
		// one has a click listener, and that view is returned, or null when no ancestor up to the
		// root has one.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
			return v;
		}
		// Children are searched in order and the first hit wins, so with duplicate texts the
		// earliest in the layout is returned.
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = row(g.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void myTripsOpenACarpoolAndARideHailingOrderInTheirOwnScreens() throws Exception {
		// A netcar passenger is signed in and a ride ordered for it; the returned order number is
		// later matched against the detail screen's extra.
		NetcarTestSupport.signIn("13922230001", true);
		String ride = NetcarTestSupport.order(); // a driver took it
		// an intercity carpool order, as the call-out screen sends it for the signed-in passenger
		String form = "startRouteName=" + URLEncoder.encode("南京市", "UTF-8") + "&endRouteName=" + URLEncoder.encode("苏州市", "UTF-8")
				+ "&passengerphone=13922230001&passengernum=1&scheduleflag=3&totalprice=130&departtime=2030-01-01+09:00"
				+ "&startaddress=" + URLEncoder.encode("南京南站北广场", "UTF-8") + "&reachaddress=" + URLEncoder.encode("观前街", "UTF-8");
		// The carpool order is posted straight to the server as a form, with the signed-in user's
		// client token in the header so it lands on that passenger's account.
		HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/wyc/app/carpool/cjyccreateorder").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("clienttoken", user().getClienttoken());
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// Opening the response stream performs the request; the body is not needed, so it is
		// closed at once.
		c.getInputStream().close();

		MytripsActivity m = Robolectric.buildActivity(MytripsActivity.class, new Intent()).setup().get();
		View root = m.getWindow().getDecorView();
		// Both rows must exist before tapping: the carpool shows as 待支付, the ride as 司机已接单.
		waitFor(() -> row(root, "司机已接单") != null && row(root, "待支付") != null);
		// The unpaid carpool opens the city-car payment screen.
		click(row(root, "待支付"));
		assertEquals(CityCarWaitPayActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// The accepted ride opens the netcar detail screen carrying its own order number.
		click(row(root, "司机已接单"));
		Intent detail = shadowOf(m).getNextStartedActivity();
		assertEquals(NetCarOrderdetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(ride, detail.getStringExtra("orderno"));
	}

	@Test
	public void eticketsListAndOpenTheirPage() {
		stubs.server.Accounts.Account demo = stubs.server.Accounts.find(DEMO_PHONE);
		synchronized (demo) { // bought tickets: only a test may make them
			// Clearing the key first leaves exactly ET1 and ET2, each with a relative page path.
			demo.data.remove("etickets");
			for (String no : new String[] {"ET1", "ET2"})
				demo.list("etickets").add(stubs.server.Resp.map("eticket_number", no, "depart_date", "2026-12-20",
						"depart_time", "08:30", "eticket_url", "/public/www/eticket/" + no + ".html"));
		}
		Intent i = fromMenu(R.id.ll_etitcket);
		// Toasts are reset before the screen is built so the null check below sees only toasts
		// this screen raised.
		org.robolectric.shadows.ShadowToast.reset();
		EticketListActivity a = Robolectric.buildActivity(EticketListActivity.class, i).setup().get();
		ListView list = a.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getVisibility() == View.VISIBLE);
		assertNull(toast()); // the answer reaches the loader once, parsed: no error toast of the body
		// Tapping the first ticket opens the web page; its relative eticket_url must come back
		// prefixed with the server's base URL.
		shadowOf(list).performItemClick(0);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebBrowseActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith(StubServer.baseUrl() + "/public/www/eticket/"));
	}
}
