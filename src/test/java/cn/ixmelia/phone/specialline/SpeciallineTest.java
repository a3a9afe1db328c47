/*
 * Robolectric tests that drive the special-line bus screens against the stub server, which records
 * each request so the tests can check what a screen sent. Three helpers sit on top of the
 * statically imported user test support (click, type, toast, waitFor): tap, vehicleDetail and
 * runFor. tap lets the looper clock pass the screens' double-tap window, vehicleDetail signs in
 * and opens a route's departures for TOMORROW, and runFor lets looper time and wall time pass
 * together. PassengerCache.selectedPassengers is static and shared across tests, so the tests that
 * book clear it before filling it.
 */
package cn.ixmelia.phone.specialline;

import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.shuttlestation.ShuttleStationTest;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.specialline.common.PassengerCache;
import cn.ixmelia.phone.specialline.order.pay.PayFailActivity;
import cn.ixmelia.phone.specialline.order.bean.PassengerVO;
import cn.ixmelia.phone.specialline.order.server.OrderService;
import cn.ixmelia.phone.specialline.order.ui.DriverGPSActivity;
import cn.ixmelia.phone.specialline.order.ui.SpeciallineEvaluateActivity;
import cn.ixmelia.phone.specialline.order.ui.SpeciallineOrderFillActivity;
import cn.ixmelia.phone.specialline.order.ui.SpeciallinePayListActivity;
import cn.ixmelia.phone.specialline.order.ui.SpecialOrderDetailActivity;
import cn.ixmelia.phone.specialline.order.view.PayTypeView;
import cn.ixmelia.phone.shuttlestation.bean.MyTripsBean;
import cn.ixmelia.phone.shuttlestation.ui.MytripsActivity;
import cn.ixmelia.phone.specialline.ticket.bean.SpeacilBusStation;
import cn.ixmelia.phone.specialline.ticket.bean.SpecialBusResults;
import cn.ixmelia.phone.specialline.ticket.ui.SpecialBusScheduleListActivity;
import cn.ixmelia.phone.specialline.ticket.ui.SpeciallineVehicleDetailActivity;
import cn.ixmelia.phone.specialline.ticket.ui.StartPlaceActivity;
import cn.ixmelia.phone.ui.NewsHomeActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ServerTestSupport;

/** Jobs of the special-line bus: stations, routes by date, schedule to order to (unpaid) payment, rating, vehicle. */
@RunWith(RobolectricTestRunner.class)
public class SpeciallineTest {
	/**
	 * Mutated by the static block below, so once the class is loaded DAY holds tomorrow, not
	 * today. TODAY is read from it first because static initializers run in text order.
	 */
	static final Calendar DAY = Calendar.getInstance();
	/**
	 * Formatted as yyyy-MM-dd, the same form the screens send as departdate.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(DAY.getTime());
	/** all of this day's departures are on sale whenever the test runs (should the day turn, it is today) */
	static final String TOMORROW;
	static {
		// Calendar rolls the month and year over, so the last day of a month becomes the first day
		// of the next and TOMORROW stays a real date.
		DAY.add(Calendar.DAY_OF_MONTH, 1);
		TOMORROW = new SimpleDateFormat("yyyy-MM-dd").format(DAY.getTime());
	}

	@Before
	public void setUp() {
		// The host is prepared before start(), and the location property and the request log are
		// reset last, so every test begins from the same fix and an empty log.
		start.Host.prepare();
		start();
		// A fixed position as latitude,longitude. The located-city test expects 南京市 from it.
		System.setProperty("amap.location", "32.041544,118.784136");
		// lastRequest and lastParams then see only requests made by the running test.
		ServerTestSupport.clearRequests();
	}

	@Test
	public void theHomeShowsTheLinesOfTheLocatedCityAndAsksForAnArrivalStation() {
		// Without these permissions the home cannot locate, and the located city's lines never
		// load.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
		click(home, R.id.tv_specialbus);
		ListView hot = home.findViewById(R.id.lv_hotlist);
		// the located city's (南京市) two lines
		waitFor(() -> hot.isShown() && hot.getAdapter().getCount() == 2);
		assertEquals("南京大学-东南大学-中山陵", ((SpecialBusResults.Hotroutelist) hot.getAdapter().getItem(0)).schedulerouteviasval);
		// No arrival station has been chosen, so the search is refused with a toast.
		click(home, R.id.btn_search_iwantarrive);
		assertEquals("请选择到达站点", toast());
	}

	@Test
	public void anUnknownOrderIsToldAndItsPayPageCloses() {
		// The stub server knows no order ZX1, so the page reports that and finishes itself.
		SpeciallinePayListActivity pay = Robolectric.buildActivity(SpeciallinePayListActivity.class,
				new Intent().putExtra("orderno", "ZX1")).setup().get();
		waitFor(pay::isFinishing);
		assertEquals("订单不存在", toast());
	}

	@Test
	public void departureStationsAreListedByLetterAndPicked() {
		StartPlaceActivity a = Robolectric.buildActivity(StartPlaceActivity.class, new Intent()).setup().get();
		ListView list = a.findViewById(R.id.city_list), types = a.findViewById(R.id.stationtype_list);
		// The list's rows are city headers followed by their boarding stops, which is why it waits
		// for exactly 5.
		waitFor(() -> list.getAdapter().getCount() == 5); // N + its 2 boarding stops, Y + 1
		assertEquals(3, types.getAdapter().getCount());
		// Position 1 is the first stop under the first city header. Picking it puts the station in
		// the result intent under "speacilbusstation".
		list.performItemClick(null, 1, 1);
		SpeacilBusStation s = (SpeacilBusStation) shadowOf(a).getResultIntent().getSerializableExtra("speacilbusstation");
		assertEquals("南京市", s.getCityname());
		assertEquals("南京大学", s.getLocationname());
	}

	@Test
	public void routesOfADateAreListedAndAPastDateIsRefused() {
		Intent in = new Intent().putExtra("locationname", "东南大学").putExtra("departcityname", "南京市")
				.putExtra("departdate", TODAY).putExtra("querytype", "0").putExtra("departtype", "0");
		SpecialBusScheduleListActivity a = Robolectric.buildActivity(SpecialBusScheduleListActivity.class, in).setup().get();
		ListView list = a.findViewById(R.id.lv_speicalbus);
		// TODAY is the earliest sellable date, so moving one day earlier is refused.
		click(a, R.id.tv_daybefore);
		assertTrue(toast().startsWith("查询日期不可小于最小可售日期"));
		// tap rather than click, because this press follows the previous click within the screens'
		// 200 ms window and would otherwise be dropped.
		tap(a, R.id.tv_dayafter);
		// Rebuilds the label's date part from yyyy-MM-dd: characters 5–7 give the month, and
		// everything from 8 on gives the day. Leading zeros are kept, so "MM月dd日" is the result.
		String day = TOMORROW.substring(5, 7) + "月" + TOMORROW.substring(8) + "日";
		TextView label = a.findViewById(R.id.tv_daychoice);
		waitFor(() -> label.getText().toString().endsWith(day) && list.getAdapter().getCount() == 2);
		// The new date must also reach the server, not just the label.
		assertEquals(TOMORROW, ServerTestSupport.lastParams("specialline/routes").get("departdate"));
	}

	/** A tap on a pay-type row (down, then up on it) reaches the click listener set on the row. */
	@Test
	public void aTapOnAPayTypeRowReachesItsClickListener() {
		// A bare Activity hosts the row, so only PayTypeView's own touch handling is tested.
		ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
		Activity a = c.get();
		PayTypeView row = new PayTypeView(a);
		a.setContentView(row);
		// An array so the lambda can set a flag from inside the listener.
		boolean[] clicked = {false};
		row.setOnClickListener(v -> clicked[0] = true);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a tap, not a long press or a drag.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Android posts the click from ACTION_UP to the main looper, so the listener runs only
		// once the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clicked[0]);
		// Tears the activity down so it does not outlive the test.
		c.pause().stop().destroy();
	}

	/** The screens drop a tap within 200 ms (of the looper clock) of the last one. */
	private static void tap(Activity a, int id) {
		// 300 ms of looper time is more than the 200 ms window, so the click that follows is taken
		// as a new tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		click(a, id);
	}

	/** Signed in, the vehicle detail of a route's departures tomorrow. */
	private static SpeciallineVehicleDetailActivity vehicleDetail(String routecode, String orgcode, String depart, String reach, String businesscode) {
		// The order steps that follow need a signed-in user.
		ShuttleStationTest.signIn();
		Intent in = new Intent().putExtra("routecode", routecode).putExtra("orgcode", orgcode)
				.putExtra("departstationname", depart).putExtra("reachstationname", reach)
				.putExtra("departdate", TOMORROW).putExtra("businesscode", businesscode);
		// setup() runs create, start and resume, so the departures request is already sent on
		// return.
		return Robolectric.buildActivity(SpeciallineVehicleDetailActivity.class, in).setup().get();
	}

	/** Stops picked on one departure, others on a second, then the first again: the order is prepared for the first one's stops. */
	@Test
	public void aDepartureChosenAgainIsPreparedWithItsOwnStops() {
		SpeciallineVehicleDetailActivity d = vehicleDetail("R01", "ORG1", "南京大学", "中山陵", "jdbs");
		android.view.ViewGroup times = d.findViewById(R.id.flowlayout_list);
		ListView stops = d.findViewById(R.id.lv_showStation);
		TextView total = d.findViewById(R.id.tv_total_lineprice);
		// More than one departure chip is needed, because the test switches between the first two.
		waitFor(() -> times.getChildCount() > 1 && stops.getAdapter() != null);
		// Stops 0 and 2 are boarding and alighting on the first departure. The shown total for
		// them is 12.00.
		stops.performItemClick(null, 0, 0);
		stops.performItemClick(null, 2, 2);
		assertEquals("12.00", total.getText().toString());
		// Switching departures may rebuild the stop list, so it is looked up again below.
		times.getChildAt(1).performClick();
		ListView second = d.findViewById(R.id.lv_showStation);
		second.performItemClick(null, 0, 0);
		second.performItemClick(null, 1, 1);
		assertEquals("4.00", total.getText().toString());
		// Back on the first departure, its earlier picks come back and the total returns to 12.00.
		// The picks made on the second departure do not carry over.
		times.getChildAt(0).performClick();
		assertEquals("12.00", total.getText().toString());
		tap(d, R.id.rl_next_step);
		waitFor(() -> ServerTestSupport.lastRequest("specialline/order/prepare") != null);
		// The fields are route, date and time, then the two stop positions picked on the first
		// departure (0 and 2), not the second departure's 0 and 1.
		assertEquals("R01|" + TOMORROW + "|07:30|0|2", ServerTestSupport.lastParams("specialline/order/prepare").get("scheduleid"));
	}

	@Test
	public void aTicketIsBookedThenStaysUnpaidThenIsRatedAndItsBusShown() {
		SpeciallineVehicleDetailActivity d = vehicleDetail("R02", "ORG2", "东南大学", "禄口国际机场T2", "jcbs");
		TextView total = d.findViewById(R.id.tv_total_lineprice);
		// The page is ready once the route's price shows.
		waitFor(() -> "25.00".equals(total.getText().toString()));
		tap(d, R.id.rl_next_step);
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the intent off the shadow's queue, so a later peek sees
		// only newer starts.
		Intent fillIntent = shadowOf(d).getNextStartedActivity();
		assertEquals(SpeciallineOrderFillActivity.class.getName(), fillIntent.getComponent().getClassName());
		assertTrue(ServerTestSupport.lastParams("specialline/order/prepare").get("scheduleid").startsWith("R02|" + TOMORROW));

		// Robolectric does not launch started activities, so the fill page is built from the
		// captured intent.
		SpeciallineOrderFillActivity f = Robolectric.buildActivity(SpeciallineOrderFillActivity.class, fillIntent).setup().get();
		waitFor(() -> "《专线巴士乘车协议》".equals(((TextView) f.findViewById(R.id.tv_agreement)).getText().toString()));
		// The agreement is not yet checked, so booking is refused first.
		tap(f, R.id.btn_make_appointment);
		assertEquals("请同意《专线巴士乘车协议》", toast());
		((CheckBox) f.findViewById(R.id.cbtn_agreement)).setChecked(true);
		// The static cache may still hold riders from an earlier test. Clearing it makes the "no
		// rider" check fire.
		PassengerCache.selectedPassengers.clear();
		tap(f, R.id.btn_make_appointment);
		assertEquals("请选择乘车人", toast());
		OftenUse p = new OftenUse();
		p.setName("李四");
		p.setCardtype("1");
		p.setCardid("110101199003074514");
		p.setMobile("13900000003");
		// Stands in for what the rider picker leaves in the cache.
		PassengerCache.selectedPassengers.add(p);
		type(f, R.id.ed_contact_name, "李四");
		// Seven digits is not a full mobile number, so the phone check fails.
		type(f, R.id.ed_contact_phone, "1390000");
		tap(f, R.id.btn_make_appointment);
		assertEquals("请输入正确的手机号", toast());
		type(f, R.id.ed_contact_phone, "13900000003");
		tap(f, R.id.btn_make_appointment);
		waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
		Intent payIntent = shadowOf(f).getNextStartedActivity();
		// This order number ties together the pay, rating, bus-location and trip-list checks
		// below.
		String orderno = payIntent.getStringExtra("orderno");
		assertTrue(ServerTestSupport.lastParams("specialline/order/create").get("passengers").contains("李四"));

		SpeciallinePayListActivity pay = Robolectric.buildActivity(SpeciallinePayListActivity.class, payIntent).setup().get();
		ListView ways = pay.findViewById(R.id.lv_paylist);
		// Two pay ways must be listed before pay can be pressed.
		waitFor(() -> ways.getAdapter() != null && ways.getAdapter().getCount() == 2);
		tap(pay, R.id.btn_pay);
		// the unpaid order is polled until the 180 s countdown ends, then the pay-fail screen opens
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			return shadowOf(pay).peekNextStartedActivity() != null;
		});
		// The pay request must carry the order created above.
		assertEquals(orderno, ServerTestSupport.lastParams("specialline/order/pay").get("orderno"));
		assertEquals(PayFailActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

		SpeciallineEvaluateActivity e = Robolectric.buildActivity(SpeciallineEvaluateActivity.class,
				new Intent().putExtra("orderno", orderno)).setup().get();
		waitFor(() -> "东南大学".equals(((TextView) e.findViewById(R.id.tv_citycar_startname)).getText().toString()));
		tap(e, R.id.btn_evaluate);
		// All three ratings are still 0, and the page refuses a 0 score.
		assertEquals("最低分不能为0", toast());
		((RatingBar) e.findViewById(R.id.rab_1)).setRating(5);
		((RatingBar) e.findViewById(R.id.rab_2)).setRating(4);
		((RatingBar) e.findViewById(R.id.rab_3)).setRating(3);
		tap(e, R.id.btn_evaluate);
		waitFor(e::isFinishing); // a saved rating closes the page
		// The three ratings are sent in order, joined by "|".
		assertEquals("5|4|3", ServerTestSupport.lastParams("specialline/order/evaluate").get("evaluatevalue"));

		DriverGPSActivity g = Robolectric.buildActivity(DriverGPSActivity.class, new Intent().putExtra("orderno", orderno))
				.setup().get();
		// The driver's name arrives from the server for the order's route.
		waitFor(() -> "刘师傅".equals(((TextView) g.findViewById(R.id.tv_drivername)).getText().toString()));
		assertEquals("刘师傅", ((TextView) g.findViewById(R.id.tv_drivername)).getText().toString()); // the route's driver

		// 我的行程 lists it under the route's code and opens its own detail
		MytripsActivity m = Robolectric.buildActivity(MytripsActivity.class).setup().get();
		RecyclerView trips = m.findViewById(R.id.mytrips_rv);
		waitFor(() -> trips.getAdapter() != null && trips.getAdapter().getItemCount() > 0);
		// A RecyclerView creates no child views until it is measured and laid out. Without these
		// calls getChildCount would be 0 and the loop would find nothing.
		trips.measure(0, 0);
		trips.layout(0, 0, 1000, 4000);
		// Each child is a day group with its own list of orders.
		for (int day = 0; day < trips.getChildCount(); day++) {
			ListView rows = trips.getChildAt(day).findViewById(R.id.lv_subclass);
			for (int i = 0; i < rows.getAdapter().getCount(); i++)
				if (orderno.equals(((MyTripsBean.DateOrderVOListBean.OrderListBean) rows.getAdapter().getItem(i)).orderno))
					rows.getAdapter().getView(i, null, rows).performClick();
		}
		// Only the click on the matching row starts an activity, so this intent belongs to the
		// booked order.
		Intent detail = shadowOf(m).getNextStartedActivity();
		assertEquals(SpecialOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(orderno, detail.getStringExtra("orderno"));
	}

	/** Once the boarding station is shown, the walking route follows each fix, but the camera stays where the rider zoomed it. */
	@Test
	public void theRoutesOfLaterFixesAndPollsLeaveTheRidersZoomAlone() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Position updates for the order need a signed-in user.
		ShuttleStationTest.signIn();
		PassengerVO rider = new PassengerVO();
		rider.setPassengername("李四");
		rider.setPassengerphone("13900000003");
		String[] orderno = new String[1];
		// The order is created straight through OrderService, without the screens. The schedule id
		// uses the same route|date|time|stop|stop form as the booking test.
		new OrderService().createOrder("", "R01|" + TOMORROW + "|07:30|0|2", "ORG1", "", TOMORROW, "南京大学", "中山陵", "12.00",
				java.util.Collections.singletonList(rider), rider, "0", "", "", "jdbs", "0", new HttpCallback<String>() {
					@Override
					protected void handleSuccessMessage(String no) {
						// Kept in an array so the anonymous callback can hand the number out.
						orderno[0] = no;
					}

					@Override
					protected void handleFailMessage(String msg) {
					}
				});
		// The GPS page needs the order's number, so it opens only after the order exists.
		waitFor(() -> orderno[0] != null);
		ActivityController<DriverGPSActivity> c = Robolectric.buildActivity(DriverGPSActivity.class,
				new Intent().putExtra("orderno", orderno[0])).setup();
		DriverGPSActivity g = c.get();
		AMap map = ((MapView) g.findViewById(R.id.mMapView)).getMap();
		// The order's data has loaded once the driver's name is set.
		waitFor(() -> ((TextView) g.findViewById(R.id.tv_drivername)).length() > 0);
		runFor(3); // the bus's position, and the driving route drawn
		// Shows the boarding station, which starts the walking route.
		tap(g, R.id.tv_upStation);
		runFor(3); // the first walking route
		// The rider's zoom. The camera recorded next is what later fixes must not change.
		tap(g, R.id.tv_plus);
		CameraPosition zoomed = map.getCameraPosition();
		runFor(12); // six fixes and a poll
		// Zoom and target latitude are compared within small tolerances, because they are floats
		// from the map.
		assertEquals(zoomed.zoom, map.getCameraPosition().zoom, 0.001);
		assertEquals(zoomed.target.latitude, map.getCameraPosition().target.latitude, 0.000001);
		c.pause().stop().destroy();
	}

	/** Lets the looper clock run the seconds, with time for the server's answers between them. */
	private static void runFor(int seconds) {
		for (int i = 0; i < seconds; i++) {
			// One second of looper time runs the timers that produce fixes and polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Then 100 ms of wall time lets the stub server's answers arrive before the next
			// second. runFor(12) therefore takes at least 1.2 s of real time.
			long until = System.currentTimeMillis() + 100;
			waitFor(() -> System.currentTimeMillis() > until);
		}
	}

	/** The pay page closed while it asks for the pay status (an unpaid order) asks no more. */
	@Test
	public void aPayPageClosedWhileItsPayStatusIsAskedAsksNoMore() {
		ShuttleStationTest.signIn();
		// Same departure as the booking test, but the controllers are kept so each page can be
		// destroyed on purpose.
		Intent in = new Intent().putExtra("routecode", "R02").putExtra("orgcode", "ORG2").putExtra("departstationname", "东南大学")
				.putExtra("reachstationname", "禄口国际机场T2").putExtra("departdate", TOMORROW).putExtra("businesscode", "jcbs");
		ActivityController<SpeciallineVehicleDetailActivity> dc = Robolectric.buildActivity(SpeciallineVehicleDetailActivity.class, in).setup();
		SpeciallineVehicleDetailActivity d = dc.get();
		TextView total = d.findViewById(R.id.tv_total_lineprice);
		waitFor(() -> "25.00".equals(total.getText().toString()));
		tap(d, R.id.rl_next_step);
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		ActivityController<SpeciallineOrderFillActivity> fc = Robolectric.buildActivity(SpeciallineOrderFillActivity.class,
				shadowOf(d).getNextStartedActivity()).setup();
		SpeciallineOrderFillActivity f = fc.get();
		waitFor(() -> "《专线巴士乘车协议》".equals(((TextView) f.findViewById(R.id.tv_agreement)).getText().toString()));
		((CheckBox) f.findViewById(R.id.cbtn_agreement)).setChecked(true);
		OftenUse p = new OftenUse();
		p.setName("李四");
		p.setCardtype("1");
		p.setCardid("110101199003074514");
		p.setMobile("13900000003");
		// Cleared first so only this rider is booked, whatever an earlier test left.
		PassengerCache.selectedPassengers.clear();
		PassengerCache.selectedPassengers.add(p);
		type(f, R.id.ed_contact_name, "李四");
		type(f, R.id.ed_contact_phone, "13900000003");
		tap(f, R.id.btn_make_appointment);
		waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
		ActivityController<SpeciallinePayListActivity> pc = Robolectric.buildActivity(SpeciallinePayListActivity.class,
				shadowOf(f).getNextStartedActivity()).setup();
		ListView ways = pc.get().findViewById(R.id.lv_paylist);
		waitFor(() -> ways.getAdapter() != null && ways.getAdapter().getCount() == 2);
		tap(pc.get(), R.id.btn_pay);
		// the pay app answers "not paid": the page asks for the pay status until its 180 s end
		long until = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertNotNull(ServerTestSupport.lastRequest("specialline/order/paystatus"));

		// Destroying the pay page must stop its status polling.
		pc.pause().stop().destroy();
		// Lets a request already under way finish before the log is cleared, so it is not counted
		// as a new one.
		long settled = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > settled);
		ServerTestSupport.clearRequests();
		// Any polling still alive would record a status request within these 1.5 s.
		long later = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > later);
		assertNull(ServerTestSupport.lastRequest("specialline/order/paystatus"));
		// Leaves the shared static cache empty for later tests.
		PassengerCache.selectedPassengers.clear();
		fc.pause().stop().destroy();
		dc.pause().stop().destroy();
	}
}
