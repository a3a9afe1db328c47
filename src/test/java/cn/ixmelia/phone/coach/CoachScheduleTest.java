/*
 * Robolectric tests of the coach schedule list: each test opens SearchSchedulerActivity with the
 * extras built by search(), then waits in waitFor while the main looper handles the stub server's
 * answer. It then checks the parameters ServerTestSupport recorded for each request, along with
 * the rows, labels and panels on screen. Some tests follow a tap into the screen it starts (stop
 * detail, order page, insurance plans, sign-in) by building that activity from the captured
 * Intent. setUp resets the static CoachConfig fields and the recorded requests, because both
 * outlive a single test. Taps on the list screen are spaced with a 250 ms sleep, since it ignores
 * a tap that comes within 200 ms of the last one.
 */
package cn.ixmelia.phone.coach;

import static cn.ixmelia.phone.coach.CoachTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.order.ui.ItalianInsuranceActivity;
import cn.ixmelia.phone.coach.order.ui.OrderActivity;
import cn.ixmelia.phone.coach.ticket.ui.CoachScheduleStationDetailActivity;
import cn.ixmelia.phone.coach.ticket.ui.CoachStationDetailActivity;
import cn.ixmelia.phone.user.UserTestSupport;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;
import cn.ixmelia.phone.coach.ticket.bean.ScheduleOperation;
import cn.ixmelia.phone.coach.ticket.ui.SearchSchedulerActivity;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** The day's schedules from Beijing to Tianjin, sorted and filtered on the list screen. */
@RunWith(RobolectricTestRunner.class)
public class CoachScheduleTest {
	/**
	 * Two days ahead in LocalDate's ISO form, yyyy-MM-dd. The server echoes it as departdate and
	 * it forms part of each schedule id, as in "S1001@" + date.
	 */
	private final String date = LocalDate.now().plusDays(2).toString();

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		// Clearing here means lastParams only sees requests made by the current test.
		ServerTestSupport.clearRequests();
		// CoachConfig.departCity is static, so each test sets it again; its city code is the same
		// value search() sends as departid.
		CoachConfig.departCity = new CityMessage("北京");
		CoachConfig.departCity.setCitycode("110100");
		// the sale period is read from the settings when the list opens
		CoachConfig.sellDays = 0;
	}

	/** The extras BusTicketFragement.openSchedulerActivity puts. */
	private Intent search(String destination, String destinationid) {
		// Uses the date field, so the plain search is always for two days ahead.
		return search(destination, destinationid, date);
	}

	private Intent search(String destination, String destinationid, String date) {
		// The destination goes out under both reachcity and destination, and the date goes out as
		// departdate; the tests check both values on the coach/schedules request.
		return new Intent().putExtra("departid", "110100").putExtra("netname", "bjnet").putExtra("netaddress", "10.0.0.1")
				.putExtra("departcity", "北京").putExtra("reachcity", destination).putExtra("departtype", "0")
				.putExtra("destinationtype", "0").putExtra("destinationid", destinationid).putExtra("departdate", date)
				.putExtra("departname", "北京").putExtra("destination", destination);
	}

	/**
	 * The list may sit behind a HeaderViewListAdapter once a header row is added; unwrapping it
	 * keeps counts and getItem positions free of the header.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Because of this unwrapping, getItem(row) and getView(row) count from the first schedule,
		// while performItemClick on the ListView needs row + 1.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void schedulesOfTheDayAreListedSortedAndFiltered() throws Exception {
		SearchSchedulerActivity a = Robolectric.buildActivity(SearchSchedulerActivity.class, search("天津", "120100")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.scheduleListView);
		// rows() is null until an adapter is set, so the check guards against that before reading
		// the count.
		waitFor(() -> rows(list) != null && rows(list).getCount() > 0);

		assertEquals(date, ServerTestSupport.lastParams("coach/schedules").get("departdate"));
		assertEquals("天津", ServerTestSupport.lastParams("coach/schedules").get("destination"));
		// Three schedules on this line before any sorting or filtering.
		assertEquals(3, rows(list).getCount());

		a.findViewById(R.id.tab_scheduler_price).performClick(); // 价格从高到低
		// After the price tab the highest fare comes first: 48.00 at the top and 40.00 at the
		// bottom of the three rows.
		assertEquals("48.00", ((ScheduleOperation) rows(list).getItem(0)).getFullprice());
		assertEquals("40.00", ((ScheduleOperation) rows(list).getItem(2)).getFullprice());

		Thread.sleep(250); // the screen drops a tap within 200 ms of the last one
		a.findViewById(R.id.tab_scheduler_cansell).performClick(); // only schedules on sale
		// The on-sale filter drops one of the three rows, leaving two.
		assertEquals(2, rows(list).getCount());
	}

	@Test
	public void aLineWithoutSchedulesShowsNone() throws Exception {
		SearchSchedulerActivity a = Robolectric.buildActivity(SearchSchedulerActivity.class, search("唐山", "130200")).setup().get();
		final android.view.View noData = a.findViewById(R.id.ll_netok_nodata);
		// A line without schedules never fills the list, so the wait is on the no-data panel
		// instead.
		waitFor(() -> noData.getVisibility() == android.view.View.VISIBLE);
		assertEquals("唐山", ServerTestSupport.lastParams("coach/schedules").get("destination"));
		assertEquals(android.view.View.VISIBLE, noData.getVisibility());
		assertEquals("该线路暂未开通", ((android.widget.TextView) a.findViewById(R.id.tv_nodata_err)).getText().toString());
	}

	private SearchSchedulerActivity openList(final ListView[] list) throws Exception {
		return openList(list, date);
	}

	/**
	 * The one-slot array hands the ListView back to the caller along with the activity, and lets
	 * the lambda read it as a final reference.
	 */
	private SearchSchedulerActivity openList(final ListView[] list, String date) throws Exception {
		SearchSchedulerActivity a = Robolectric.buildActivity(SearchSchedulerActivity.class, search("天津", "120100", date)).setup().get();
		list[0] = (ListView) a.findViewById(R.id.scheduleListView);
		waitFor(() -> rows(list[0]) != null && rows(list[0]).getCount() > 0);
		return a;
	}

	/** A schedule's stops and station, from the row's detail link. */
	@Test
	public void scheduleDetailShowsTheStopsOfTheRoute() throws Exception {
		ListView[] list = new ListView[1];
		SearchSchedulerActivity a = openList(list);
		// getView builds a fresh view for the first schedule, and a click on its ll_left part
		// starts the detail screen; the Intent is taken from the shadow below.
		rows(list[0]).getView(0, null, list[0]).findViewById(R.id.ll_left).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		CoachScheduleStationDetailActivity d = Robolectric.buildActivity(CoachScheduleStationDetailActivity.class, detail).setup().get();
		final android.widget.TextView stops = (android.widget.TextView) d.findViewById(R.id.tv_allStations);
		// The stops arrive asynchronously and are joined with "->", so their presence marks the
		// answer as handled.
		waitFor(() -> stops.getText().toString().contains("->"));
		// The route-stations request carries the station's org id, 101.
		assertEquals("101", ServerTestSupport.lastParams("coach/routestations").get("stationorgid"));
		assertEquals("六里桥客运站->武清->天津通莎客运站", stops.getText().toString());
		// the map shows the station where its address lies
		com.amap.api.maps.model.LatLng at = ((com.amap.api.maps.MapView) d.findViewById(R.id.mMapView)).getMap().getCameraPosition().target;
		// The camera target is compared within 0.001 degrees on each axis.
		assertEquals(39.882, at.latitude, 0.001);
		assertEquals(116.309, at.longitude, 0.001);
	}

	/** Today's 01:00 bus has stopped selling (setting 016: 90 minutes before it leaves): a tap books nothing. */
	@Test
	public void aDepartureThatHasLeftIsNotSold() throws Exception {
		ListView[] list = new ListView[1];
		// Today rather than the date field, so that a departure early in the day can already be
		// past its sale cut-off.
		SearchSchedulerActivity a = Robolectric.buildActivity(SearchSchedulerActivity.class,
				search("承德", "130800", LocalDate.now().toString())).setup().get();
		list[0] = (ListView) a.findViewById(R.id.scheduleListView);
		waitFor(() -> rows(list[0]) != null && rows(list[0]).getCount() > 0);
		// The scan has no bound of its own; it relies on a schedule with id prefix S1005@ being in
		// the list.
		int row = 0;
		while (!((ScheduleOperation) rows(list[0]).getItem(row)).getId().startsWith("S1005@")) row++;
		android.view.View shown = rows(list[0]).getView(row, null, list[0]);
		assertEquals("停售", ((android.widget.TextView) shown.findViewById(R.id.tv_ticketnum)).getText().toString());
		shadowOf(list[0]).performItemClick(row + 1); // row 0 is the list header
		// With nothing started, getNextStartedActivity returns null, which shows the tap booked
		// nothing.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/** The station map with bus data that is not JSON says so and closes. */
	@Test
	public void stationMapWithBadDataClosesWithItsMessage() throws Exception {
		// The businfostring extra is a broken JSON fragment, which triggers the error toast during
		// setup.
		CoachStationDetailActivity d = Robolectric.buildActivity(CoachStationDetailActivity.class,
				new Intent().putExtra("businfostring", "{busshortname")).setup().get();
		assertEquals("班次数据有异常，请稍后刷新再试~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(d.isFinishing());
	}

	/** The sale period comes from the settings: the next day is offered within it. */
	@Test
	public void theNextDayIsOfferedWithinTheSalePeriod() throws Exception {
		ListView[] list = new ListView[1];
		SearchSchedulerActivity a = openList(list);
		Thread.sleep(250);
		// tv_dayafter moves the search one day forward, here to date + 1, and the list reloads.
		a.findViewById(R.id.tv_dayafter).performClick();
		final android.widget.TextView day = (android.widget.TextView) a.findViewById(R.id.tv_daychoice);
		final String next = LocalDate.parse(date).plusDays(1).toString();
		// This reads the outer adapter, which counts the header, so a count above 1 means at least
		// one schedule has loaded.
		waitFor(() -> day.getText().toString().startsWith(next) && list[0].getAdapter().getCount() > 1);
	}

	/** The notice above the list follows the day: after the next day is chosen it holds that day's notice. */
	@Test
	public void theNoticeFollowsTheNextDay() throws Exception {
		ListView[] list = new ListView[1];
		SearchSchedulerActivity a = openList(list);
		final android.view.ViewGroup notice = (android.view.ViewGroup) a.findViewById(R.id.tv_long_notice);
		// The notice's lines first hold the starting date, which confirms the notice for the first
		// day has arrived before the tap.
		waitFor(() -> holds(notice, date));
		Thread.sleep(250);
		a.findViewById(R.id.tv_dayafter).performClick();
		final String next = LocalDate.parse(date).plusDays(1).toString();
		waitFor(() -> holds(notice, next));
	}

	/**
	 * Returns true if any child TextView's text contains the day string, and false when no child
	 * does or there are no children.
	 */
	private static boolean holds(android.view.ViewGroup notice, String day) {
		for (int i = 0; i < notice.getChildCount(); i++)
			if (((android.widget.TextView) notice.getChildAt(i)).getText().toString().contains(day)) return true;
		return false;
	}

	/** A signed-in user books a schedule; it is checked, then the order page opens. */
	@Test
	public void bookingAScheduleChecksItAndOpensTheOrderPage() throws Exception {
		UserTestSupport.start();
		// an own account: the demo account may hold an unpaid order from another test, which the check refuses
		UserTestSupport.smsLogin("13955550401");
		// Clearing what sign-in started ensures the next started activity comes from the booking
		// tap.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ListView[] list = new ListView[1];
		SearchSchedulerActivity a = openList(list);
		// Position 1 is the first schedule, S1001, because the header takes position 0.
		shadowOf(list[0]).performItemClick(1); // row 0 is the list header
		Intent[] started = new Intent[1];
		// The lambda stores the Intent as it polls, so the one it found is kept for the asserts.
		waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);

		// The check-buy request names the schedule by its code and the date joined with @.
		assertEquals("S1001@" + date, ServerTestSupport.lastParams("coach/checkbuy").get("id"));
		Intent order = started[0];
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("S1001@" + date, ((ScheduleOperation) order.getSerializableExtra("currentschedule")).getId());
		// the station of S1001 sells insurance: the order page offers its plans
		OrderActivity o = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
		// The no-insurance panel is hidden because S1001's station sells insurance.
		assertEquals(android.view.View.GONE, o.findViewById(R.id.ll_showNOInsurance).getVisibility());
		assertEquals("最高保额30万元", ((android.widget.TextView) o.findViewById(R.id.tv_insurance_info_mes)).getText().toString());
		Thread.sleep(250);
		o.findViewById(R.id.ll_passenger_rance).performClick();
		// The plan list is started for a result, so it is read from the for-result queue.
		Intent plans = shadowOf(o).getNextStartedActivityForResult().intent;
		ItalianInsuranceActivity i = Robolectric.buildActivity(ItalianInsuranceActivity.class, plans).setup().get();
		// The station offers two insurance plans.
		assertEquals(2, ((ListView) i.findViewById(R.id.insurance_list)).getAdapter().getCount());
	}

	/** A day its station does not sell yet is booked (预约), once the city is found to take bookings. */
	@Test
	public void aBookingIsCheckedWithTheCity() throws Exception {
		UserTestSupport.start();
		UserTestSupport.smsLogin("13955550402");
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Three days ahead, one more than the date field.
		String day = LocalDate.now().plusDays(3).toString();
		ListView[] list = new ListView[1];
		SearchSchedulerActivity a = openList(list, day);
		// S1002 leaves from 四惠, which sells three days ahead
		assertEquals("可预约", ((android.widget.TextView) rows(list[0]).getView(1, null, list[0]).findViewById(R.id.tv_ticketnum)).getText().toString());
		// Position 2 on the ListView is that same schedule, one past the header.
		shadowOf(list[0]).performItemClick(2);
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);

		// The city code sent is the one setUp gave CoachConfig.departCity.
		assertEquals("110100", ServerTestSupport.lastParams("coach/checkbooking").get("citycode"));
		assertEquals(OrderActivity.class.getName(), started[0].getComponent().getClassName());
		// isbook "1" marks the schedule passed to the order page as a booking.
		assertEquals("1", ((ScheduleOperation) started[0].getSerializableExtra("currentschedule")).isbook);
	}

	@Test
	public void aGuestIsAskedToSignInWithTheServiceFee() throws Exception {
		AppState.isFirstLaunch = false;
		ListView[] list = new ListView[1];
		SearchSchedulerActivity a = openList(list);
		shadowOf(list[0]).performItemClick(1);
		// peek leaves the Intent queued, so the get on the next line still returns it.
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(UserLoginAcitivty.class.getName(), login.getComponent().getClassName());
		// The sign-in screen receives the per-ticket service-fee text as the servicefeemessage
		// extra.
		assertEquals("每张车票收取服务费3元", login.getStringExtra("servicefeemessage"));
	}
}
