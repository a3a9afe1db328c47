/*
 * Opens each remaining intercity-car screen directly, with the extras its caller would put in,
 * against StubServer. The tests check what each screen shows and which requests it sends; some
 * also check that a screen stops sending requests once it is destroyed. setUp resets the shared
 * static state the screens read: the request log, the last known location, and the chosen start
 * and end cities in CitycarSelection, with Nanjing as the start. Tests that need data made by the
 * server, such as an order number or an order-prepare answer, first create it through
 * CitycarTestSupport's form posts and then hand the result to the screen.
 */
package cn.ixmelia.phone.citycar;

import static cn.ixmelia.phone.citycar.CitycarTestSupport.count;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.ticketOrder;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.appointment.ui.CityScoLoacActivity;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.CreateOrderPrepare;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;
import cn.ixmelia.phone.citycar.order.ui.CitycarOderPaySelectedActivity;
import cn.ixmelia.phone.citycar.order.ui.PaySuccessfulActivity;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarReachCityActivity;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarReachNameActivity;
import cn.ixmelia.phone.citycar.ui.CityCarCallOutActivity;
import cn.ixmelia.phone.citycar.ui.CityCarEndCityActivity;
import cn.ixmelia.phone.citycar.ui.CityCarIndexActivity;
import cn.ixmelia.phone.citycar.ui.CityCarStartCityActivity;
import cn.ixmelia.phone.citycar.ui.CitycarPayResultActivity;
import cn.ixmelia.phone.usecar.order.PostPaidOrderActivity;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** The remaining intercity-car screens, each started with the extras its caller puts in. */
@RunWith(RobolectricTestRunner.class)
public class CitycarScreensTest {

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		ServerTestSupport.clearRequests();
		cn.ixmelia.phone.coach.api.AppState.currentLocation = null; // a fix left by an earlier test adds its own city/search
		CityVO start = new CityVO();
		start.cityname = start.routeName = "南京市";
		// CitycarSelection is static, so every test starts with Nanjing as the start city and no
		// end city, whatever an earlier test chose.
		CitycarSelection.startCity = start;
		CitycarSelection.endCity = null;
	}

	@Test
	public void carpoolHomeFindsANanjingPointInTheServiceArea() throws Exception {
		// Both properties are set before the screen is built; the last assertion checks that the
		// same coordinates reached validateCityOpened.
		System.setProperty("amap.location", "32.04,118.78");
		System.setProperty("amap.city", "南京市");
		// Granted before the screen is built, so no location permission is missing when the screen
		// asks for a fix.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
		CityCarIndexActivity a = Robolectric.buildActivity(CityCarIndexActivity.class).setup().get();
		// Polls until the depart field holds the expected place name, or fails after 100 rounds of
		// 50 ms each.
		waitFor(() -> "新街口".equals(CitycarTestSupport.text(a, R.id.tv_depart)));
		assertEquals("新街口", CitycarTestSupport.text(a, R.id.tv_depart)); // the place at the location, nearer than a recommended point
		assertEquals("", CitycarTestSupport.text(a, R.id.tv_location_pro)); // in range: no warning
		assertEquals("32.04,118.78", ServerTestSupport.lastParams("v1/validateCityOpened").get("location"));
	}

	@Test
	public void carpoolCityPickersListDepartureAndReachableCities() throws Exception {
		CityCarStartCityActivity s = Robolectric.buildActivity(CityCarStartCityActivity.class).setup().get();
		ListView starts = s.findViewById(R.id.citys_list);
		// Three departure cities are expected without a filter. Typing yz should narrow them to
		// one and send the typed letters as the letter parameter.
		waitFor(() -> count(starts) == 3);
		((EditText) s.findViewById(R.id.et_keyword_cityname)).setText("yz");
		waitFor(() -> count(starts) == 1);
		assertEquals("yz", ServerTestSupport.lastParams("listOpenedDepartRouteName").get("letter"));

		// The end-city picker takes the chosen start city as an extra. Its list is a RecyclerView
		// whose adapter may still be null when the wait begins, so null is checked before the
		// count.
		CityCarEndCityActivity e = Robolectric.buildActivity(CityCarEndCityActivity.class,
				new Intent().putExtra("startCity", CitycarSelection.startCity)).setup().get();
		RecyclerView reach = e.findViewById(R.id.rlv_reach_city);
		waitFor(() -> reach.getAdapter() != null && reach.getAdapter().getItemCount() == 2);
		assertEquals("南京市", ServerTestSupport.lastParams("listOpenedReachRouteName").get("departRouteName"));
		assertEquals(2, reach.getAdapter().getItemCount());
	}

	@Test
	public void startCityPickerListsTheStartCitiesBeforeAnyIsChosen() throws Exception {
		// The chosen start city is saved here and put back in finally, so clearing it cannot leak
		// into later tests even if the wait times out.
		CityVO chosen = CitycarSelection.startCity;
		CitycarSelection.startCity = null; // as after a switch to a city that has no intercity car
		try {
			ActivityController<CityCarStartCityActivity> c = Robolectric.buildActivity(CityCarStartCityActivity.class).setup();
			ListView starts = c.get().findViewById(R.id.citys_list);
			waitFor(() -> count(starts) == 3);
			// The screen is taken through to destroy before the static start city is restored.
			c.pause().stop().destroy();
		} finally {
			CitycarSelection.startCity = chosen;
		}
	}

	@Test
	public void callOutAsksForTheRiderCountBeforeCallingACar() throws Exception {
		// The prepare answer comes from a direct form post, as the screen before this one would
		// make it, and Gson parses it into the bean the screen takes as its orderPrepare extra.
		String prepare = CitycarTestSupport.postText("wyc/app/cjyc/passenger/createorderprepare",
				"departcityname", "南京市", "reachcityname", "苏州市", "startRouteName", "南京市",
				"endRouteName", "苏州市", "departName", "南京南站北广场", "reachName", "观前街",
				"departcoordinate", "31.968789,118.797499", "reachcorrdinate", "31.311000,120.627000");
		CreateOrderPrepare p = new Gson().fromJson(prepare, CreateOrderPrepare.class);
		CityCarCallOutActivity a = Robolectric.buildActivity(CityCarCallOutActivity.class,
				new Intent().putExtra("orderPrepare", p)).setup().get();
		// No rider count has been picked yet, so the call button must open a dialog and is checked
		// for a showing one.
		CitycarTestSupport.click(a.findViewById(R.id.tv_callcar));
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void callOutOrdersNoCarTypeThatTheChosenTimeDoesNotOffer() throws Exception {
		// The stored, logged-in rider lets the call tap reach the car-type check, whose prompt is
		// the toast asserted below.
		CitycarTestSupport.signedIn();
		String prepare = CitycarTestSupport.postText("wyc/app/cjyc/passenger/createorderprepare",
				"departcityname", "南京市", "reachcityname", "苏州市", "startRouteName", "南京市",
				"endRouteName", "苏州市", "departName", "南京南站北广场", "reachName", "观前街",
				"departcoordinate", "31.968789,118.797499", "reachcorrdinate", "31.311000,120.627000");
		CreateOrderPrepare p = new Gson().fromJson(prepare, CreateOrderPrepare.class);
		// a line whose cars go whole (包车) only, and a time offered for seats (拼车) only
		p.vehicleList.removeIf(v -> !v.isBao());
		p.datelist.get(0).timeVOList.get(0).serviceRange = "1";
		CityCarCallOutActivity a = Robolectric.buildActivity(CityCarCallOutActivity.class,
				new Intent().putExtra("orderPrepare", p)).setup().get();
		CitycarTestSupport.click(a.findViewById(R.id.v_time));
		// The dialog's RecyclerView is measured and laid out by hand at 1080 by 1920; without a
		// layout pass it has no child rows, and getChildAt(0) would return null.
		RecyclerView times = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_time);
		times.measure(0, 0);
		times.layout(0, 0, 1080, 1920);
		// After the first slot is picked, the call tap must stop at the car-type prompt, and no
		// cjyccreateorder request may reach the server.
		CitycarTestSupport.click(times.getChildAt(0).findViewById(R.id.ll_item));
		CitycarTestSupport.click(a.findViewById(R.id.tv_callcar));
		assertEquals("请选择车型", CitycarTestSupport.toast());
		assertEquals(null, ServerTestSupport.lastRequest("cjyccreateorder"));
	}

	@Test
	public void duplicatePayPageOpensTheRepeatPayNotice() throws Exception {
		// The order number is passed in without creating an order. Only the URL the page loads is
		// checked, so no server answer is needed.
		CitycarPayResultActivity a = Robolectric.buildActivity(CitycarPayResultActivity.class,
				new Intent().putExtra("orderno", "CJPC1")).setup().get();
		WebView web = a.findViewById(R.id.core_webview);
		// Robolectric's WebView shadow records the last URL given to loadUrl, so the page and its
		// query can be checked without rendering anything.
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url.contains("pay-repeat.html"));
		assertTrue(url.contains("orderno=CJPC1"));
	}

	@Test
	public void reachCityAndReachStationPickersFollowTheDepartureChoice() throws Exception {
		CitycarReachCityActivity r = Robolectric.buildActivity(CitycarReachCityActivity.class,
				new Intent().putExtra("startcityname", "南京市")).setup().get();
		ListView reach = r.findViewById(R.id.citys_list);
		// Only more than three reachable cities from Nanjing is required; the exact count is left
		// open.
		waitFor(() -> count(reach) > 3);
		assertEquals("南京市", ServerTestSupport.lastParams("citycar/reachcities").get("departcityname"));

		// The station picker gets both cities and the departure station, and two reach stations
		// are expected for them.
		CitycarReachNameActivity n = Robolectric.buildActivity(CitycarReachNameActivity.class, new Intent()
				.putExtra("departcityname", "南京市").putExtra("reachcityname", "苏州市")
				.putExtra("departstationname", "南京南站北广场")).setup().get();
		ListView list = n.findViewById(R.id.list_city);
		waitFor(() -> count(list) == 2);
		assertEquals(2, count(list));
	}

	@Test
	public void oldPayChooserShowsTheServersPayTypes() throws Exception {
		// ticketOrder creates an unpaid order on the server, so the pay chooser is given an order
		// number the server knows.
		String no = ticketOrder();
		CitycarOderPaySelectedActivity a = Robolectric.buildActivity(CitycarOderPaySelectedActivity.class,
				new Intent().putExtra("orderno", no)).setup().get();
		View zfb = a.findViewById(R.id.paytype_zfb);
		// The zfb row is the wait condition; once it shows, the pay types have arrived and the
		// other two rows are checked without waiting.
		waitFor(() -> zfb.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.paytype_wx).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.paytype_yl).getVisibility());
	}

	/** A press on a pay type that is then cancelled (a scroll takes it) asks nothing; a tap asks for the pay info. */
	@Test
	public void aCancelledPressOnAPayTypeAsksNothingAndATapDoes() throws Exception {
		String no = ticketOrder();
		ActivityController<CitycarOderPaySelectedActivity> c = Robolectric.buildActivity(CitycarOderPaySelectedActivity.class,
				new Intent().putExtra("orderno", no)).setup();
		View zfb = c.get().findViewById(R.id.paytype_zfb);
		waitFor(() -> zfb.getVisibility() == View.VISIBLE);
		// All events share one down time, and their event times step by 50 ms, so the second press
		// comes after the cancelled one.
		long now = android.os.SystemClock.uptimeMillis();
		zfb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// ACTION_CANCEL ends the press without a click, as when a parent scroll takes over the
		// gesture.
		zfb.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		// A real sleep followed by an idle gives any delayed click handling time to run, so the
		// null check below is meaningful.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ServerTestSupport.lastRequest("citycar/payinfo"));
		zfb.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// A down and up at the same point form a tap, so this time the pay info request must
		// arrive and carry the order number.
		zfb.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor(() -> ServerTestSupport.lastRequest("citycar/payinfo") != null);
		assertEquals(no, ServerTestSupport.lastParams("citycar/payinfo").get("orderno"));
		c.pause().stop().destroy();
	}

	@Test
	public void paySuccessPageLoadsItsPageForTheOrder() throws Exception {
		// The success page is a WebView; only the URL it loads, with its order query, is checked.
		PaySuccessfulActivity a = Robolectric.buildActivity(PaySuccessfulActivity.class,
				new Intent().putExtra("orderno", "CJYC1").putExtra("startcityname", "南京市")).setup().get();
		String url = shadowOf((WebView) a.findViewById(R.id.core_webview)).getLastLoadedUrl();
		assertTrue(url.contains("paysuccess1.html"));
		assertTrue(url.contains("orderno=CJYC1"));

		// the failure page's back goes home rather than to the pay screen
		cn.ixmelia.phone.citycar.order.ui.PayFailActivity fail = Robolectric.buildActivity(
				cn.ixmelia.phone.citycar.order.ui.PayFailActivity.class).setup().get();
		// The failure page's btn_left is tapped, and the next started activity shows where it
		// leads.
		CitycarTestSupport.click(fail.findViewById(R.id.btn_left));
		assertEquals(cn.ixmelia.phone.ui.HomeGroupActivity.class.getName(),
				shadowOf(fail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void postPaidDetailLoadsTheOrder() throws Exception {
		String no = ticketOrder();
		PostPaidOrderActivity a = Robolectric.buildActivity(PostPaidOrderActivity.class,
				new Intent().putExtra("orderno", no)).setup().get();
		// The title is set only once the order detail has arrived, so it serves as the wait
		// condition before the request parameters are read.
		waitFor(() -> "待分配车辆".equals(String.valueOf(a.getTitle())));
		assertEquals("待分配车辆", String.valueOf(a.getTitle()));
		assertEquals(no, ServerTestSupport.lastParams("citycar/orderdetail").get("orderno"));
	}

	@Test
	public void postPaidDetailClosedAsksNoMore() throws Exception {
		ActivityController<PostPaidOrderActivity> c = Robolectric.buildActivity(PostPaidOrderActivity.class,
				new Intent().putExtra("orderno", ticketOrder())).setup();
		waitFor(() -> "待分配车辆".equals(String.valueOf(c.get().getTitle())));
		// The screen is destroyed before the log is cleared, so any request seen afterwards must
		// come from a timer that outlived the screen.
		c.pause().stop().destroy();
		ServerTestSupport.clearRequests();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31)); // past the 30 s refresh
		// The real sleep gives a network call started by a late timer time to reach the server
		// before the log is read.
		Thread.sleep(500);
		assertEquals(null, ServerTestSupport.lastRequest("citycar/orderdetail"));
		assertEquals(null, ServerTestSupport.lastRequest("citycar/driverorigins"));
	}

	@Test
	public void postPaidDetailTakesTapsBeforeItsOrderCame() throws Exception {
		// an order the server does not know: no detail comes, as before the first answer
		ActivityController<PostPaidOrderActivity> c = Robolectric.buildActivity(PostPaidOrderActivity.class,
				new Intent().putExtra("orderno", "CJYC0")).setup();
		// Order CJYC0 is never created, so no detail arrives. Both taps must be handled without
		// it, and the toast checked below is shown from them.
		CitycarTestSupport.click(c.get().findViewById(R.id.iv_dial));
		CitycarTestSupport.click(c.get().findViewById(R.id.tv_help_center));
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast("订单分配中，暂无电话信息"));
		c.pause().stop().destroy();
	}

	@Test
	public void emptyingTheAzSearchBoxAfterACityWasNotFoundHidesTheNotFoundNotice() throws Exception {
		ActivityController<CityScoLoacActivity> c = Robolectric.buildActivity(CityScoLoacActivity.class).setup();
		CityScoLoacActivity a = c.get();
		ListView all = a.findViewById(R.id.citys_list);
		waitFor(() -> count(all) > 0);
		EditText box = a.findViewById(R.id.search_edit);
		View notFound = a.findViewById(R.id.rv_havenoresult);
		// A keyword that matches nothing brings up the not-found view once the search answer is
		// handled.
		box.setText("zzzz");
		waitFor(() -> notFound.getVisibility() == View.VISIBLE);
		// Emptying the box must restore the full list and hide the notice at once, since the
		// assertions follow without running the looper.
		box.setText("");
		assertEquals(View.VISIBLE, all.getVisibility());
		assertEquals(View.GONE, notFound.getVisibility());
		c.pause().stop().destroy();
	}

	@Test
	public void clearingTheAzSearchBoxBeforeTheCitiesCameKeepsTheScreenOpen() throws Exception {
		// Only create() runs here, so the city list request is still unanswered while the box is
		// typed into and cleared.
		ActivityController<CityScoLoacActivity> c = Robolectric.buildActivity(CityScoLoacActivity.class).create();
		CityScoLoacActivity a = c.get();
		ListView all = a.findViewById(R.id.citys_list);
		assertEquals(0, count(all)); // the city list is still on its way
		EditText box = a.findViewById(R.id.search_edit);
		box.setText("nanj");
		// The clear button empties the box while the list adapter is still empty; the screen must
		// stay open and still load afterwards.
		a.findViewById(R.id.ib_clear_text).performClick();
		assertEquals("", box.getText().toString());
		// Finishing the lifecycle lets the pending city answer arrive and fill the list.
		c.start().resume().visible();
		waitFor(() -> count(all) > 0);
		c.pause().stop().destroy();
	}

	@Test
	public void azCityListLoadsHotCitiesAndSearches() throws Exception {
		// The full list loads first. Searching then fills the separate citys_search list and sends
		// the typed text as the keyword parameter.
		CityScoLoacActivity a = Robolectric.buildActivity(CityScoLoacActivity.class).setup().get();
		ListView all = a.findViewById(R.id.citys_list);
		waitFor(() -> count(all) > 0);
		((EditText) a.findViewById(R.id.search_edit)).setText("nanj");
		ListView found = a.findViewById(R.id.citys_search);
		waitFor(() -> count(found) == 1);
		assertEquals("nanj", ServerTestSupport.lastParams("city/search").get("keyword"));
		assertEquals(1, count(found));
	}
}
