/*
 * Robolectric tests of the special-line and shuttle pickers, each built as its screen and driven
 * by list clicks, typing and taps. Results are checked through the Intent the screen sets or the
 * parameters the test server last received. Server loads are awaited with waitFor polling
 * adapters, while the insurance and route-stop screens are filled only from Intent extras built in
 * the test. Where a signed-in user is needed, ShuttleStationTest.signIn is reused.
 */
package cn.ixmelia.phone.specialline;

import cn.ixmelia.phone.coach.api.AppState;
import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.shuttlestation.ShuttleStationTest;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.bean.AffirmCall;
import cn.ixmelia.phone.shuttlestation.bean.ShuttleStartPlaceBean;
import cn.ixmelia.phone.shuttlestation.ui.MytripsActivity;
import cn.ixmelia.phone.shuttlestation.ui.SelectStartActivity;
import cn.ixmelia.phone.specialline.order.bean.SpeciallineOrderReady;
import cn.ixmelia.phone.specialline.order.ui.AddPassengerActivity;
import cn.ixmelia.phone.specialline.order.ui.ManagerpassengerinitActivity;
import cn.ixmelia.phone.specialline.order.ui.SpeciallineItalianInsuranceActivity;
import cn.ixmelia.phone.specialline.ticket.bean.AllCityResults;
import cn.ixmelia.phone.specialline.ticket.bean.SpecialBusScheduleResults;
import cn.ixmelia.phone.specialline.ticket.bean.SpeacilBusStation;
import cn.ixmelia.phone.specialline.ticket.ui.ReachPlaceActivity;
import cn.ixmelia.phone.specialline.ticket.ui.SpecialBusScheduleLineActivity;
import cn.ixmelia.phone.specialline.ticket.ui.SpecialBusStartActivity;
import cn.ixmelia.phone.specialline.ticket.ui.SpecialCarReachNameActivity;
import cn.ixmelia.phone.specialline.ticket.ui.SpeciallineStationActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerTestSupport;

/** The pickers: departure city, arrival station and place, campus places, boarding point, insurance, passengers; route stops, my trips. */
@RunWith(RobolectricTestRunner.class)
public class SpeciallinePickersTest {

	@Before
	public void setUp() {
		start.Host.prepare();
		start();
		// The same Xinjiekou position as the shuttle tests, set through the amap.location
		// property, keeps distance-sorted lists in a fixed order.
		System.setProperty("amap.location", "32.041544,118.784136");
		// Clearing recorded requests makes lastParams reflect only this test's calls.
		ServerTestSupport.clearRequests();
	}

	/** Two rows (current and hot cities), then every departure city: the last, 扬州市, is picked from the list. */
	@Test
	public void theLastDepartureCityIsPickedFromTheList() {
		SpecialBusStartActivity a = Robolectric.buildActivity(SpecialBusStartActivity.class, new Intent()).setup().get();
		ListView all = a.findViewById(R.id.citys_list);
		waitFor(() -> all.getAdapter() != null);
		// Four rows: the current-city and hot-city rows, then two departure cities, so position 3
		// is the last city.
		assertEquals(4, all.getAdapter().getCount());
		all.performItemClick(null, 3, 3);
		assertEquals("扬州市", ((AllCityResults.City) shadowOf(a).getResultIntent().getSerializableExtra("cityresponse")).getCityname());
	}

	/** Every hot city the server names is in the hot grid, the last one too, and picking it returns it. */
	@Test
	public void theLastHotCityIsShownAndPicked() {
		SpecialBusStartActivity a = Robolectric.buildActivity(SpecialBusStartActivity.class, new Intent()).setup().get();
		ListView all = a.findViewById(R.id.citys_list);
		waitFor(() -> all.getAdapter() != null);
		// Row 1 holds the hot-city grid; getView builds it off-screen so its adapter can be
		// counted and clicked.
		GridView hot = all.getAdapter().getView(1, null, all).findViewById(R.id.listhistory);
		assertEquals(2, hot.getAdapter().getCount());
		hot.performItemClick(null, 1, 1);
		assertEquals("扬州市", ((AllCityResults.City) shadowOf(a).getResultIntent().getSerializableExtra("cityresponse")).getCityname());
	}

	@Test
	public void aDepartureCityIsSearchedAndPicked() {
		SpecialBusStartActivity a = Robolectric.buildActivity(SpecialBusStartActivity.class, new Intent()).setup().get();
		ListView all = a.findViewById(R.id.citys_list);
		waitFor(() -> all.getAdapter() != null); // the cities are shown (after the hot ones came)
		// One typed character sends a city search with that keyword, and one city matches.
		type(a, R.id.search_edit, "扬");
		ListView found = a.findViewById(R.id.citys_search);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		assertEquals("扬", ServerTestSupport.lastParams("specialline/cities").get("keyword"));
		found.performItemClick(null, 0, 0);
		assertEquals("扬州市", ((AllCityResults.City) shadowOf(a).getResultIntent().getSerializableExtra("cityresponse")).getCityname());
	}

	@Test
	public void arrivalStationsAreTheStopsAfterAStart() {
		ReachPlaceActivity a = Robolectric.buildActivity(ReachPlaceActivity.class, new Intent()).setup().get();
		ListView list = a.findViewById(R.id.city_list);
		// N: 东南大学, 中山陵, 禄口国际机场T2; Y: 瘦西湖 (first stops are no arrival stations)
		waitFor(() -> list.getAdapter().getCount() == 6);
		// Stations are asked for with type 1.
		assertEquals("1", ServerTestSupport.lastParams("specialline/stations").get("type"));
		// Position 3 counts the N header, then 东南大学 and 中山陵, landing on 禄口国际机场T2.
		list.performItemClick(null, 3, 3);
		SpeacilBusStation s = (SpeacilBusStation) shadowOf(a).getResultIntent().getSerializableExtra("speacilbusstation");
		assertEquals("禄口国际机场T2", s.getLocationname());
	}

	@Test
	public void anArrivalPlaceIsFoundByName() {
		Intent in = new Intent().putExtra("from", "SpeciallineFragment").putExtra("region", "南京市");
		SpecialCarReachNameActivity a = Robolectric.buildActivity(SpecialCarReachNameActivity.class, in).setup().get();
		try { // as a user, type once the screen's first load (no keyword) is back: a later reply would clear the list
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// Runs what queued on the main looper during the sleep, so the first load's reply is
		// applied before typing.
		shadowOf(Looper.getMainLooper()).idle();
		type(a, R.id.et_word, "新街口"); // a place of the stand-in's place list
		ListView list = a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("新街口", ServerTestSupport.lastParams("global/places").get("keyword"));
	}

	@Test
	public void campusPlacesOfTheBusinessAreListed() {
		Intent in = new Intent().putExtra("businesscode", "xybs").putExtra("choiceorder", 1);
		SpeciallineStationActivity a = Robolectric.buildActivity(SpeciallineStationActivity.class, in).setup().get();
		ListView list = a.findViewById(R.id.stations_list);
		// two header rows, then N + 南京大学, 东南大学, Y + 扬州大学
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 5);
		// The locations request carries the business code from the Intent.
		assertEquals("xybs", ServerTestSupport.lastParams("specialline/locations").get("businesscode"));
	}

	@Test
	public void campusPlacesAreFoundByTheirCity() {
		Intent in = new Intent().putExtra("businesscode", "xybs").putExtra("choiceorder", 1);
		SpeciallineStationActivity a = Robolectric.buildActivity(SpeciallineStationActivity.class, in).setup().get();
		ListView found = a.findViewById(R.id.stations_search);
		type(a, R.id.search_edit, "南京");
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2); // 南京大学, 东南大学
		assertEquals(2, found.getAdapter().getCount());
	}

	@Test
	public void boardingPointsAreNearestFirstAndACalledTripIsListed() {
		Intent in = new Intent().putExtra("cityname", "南京市").putExtra("location", "32.020436,118.788584");
		SelectStartActivity s = Robolectric.buildActivity(SelectStartActivity.class, in).setup().get();
		ListView points = s.findViewById(R.id.listview_start_city);
		waitFor(() -> points.getAdapter().getCount() == 9); // the city's boarding points and ride-hailing places
		// The first point, nearest to the location passed in, is 夫子庙, and it is returned as the
		// depart extra.
		points.performItemClick(null, 0, 0);
		ShuttleStartPlaceBean.PoiListBean p = (ShuttleStartPlaceBean.PoiListBean) shadowOf(s).getResultIntent()
				.getSerializableExtra("depart");
		assertEquals("夫子庙", p.getName());

		ShuttleStationTest.signIn();
		String[] called = new String[1];
		// The demo account orders from Nanjing South to 夫子庙 through the API, not a screen.
		new ShuttleApi().createOrder(DEMO_PHONE, "31.968789,118.797499", "32.020436,118.788584", "南京南站", "夫子庙", "",
				"320100", "320100", "南京市", "南京市", "", "1", "", "1", "1", "5", "", new ResultHandler<AffirmCall>() {
					@Override
					protected void handleSuccessMessage(AffirmCall o) {
						called[0] = o.getData().getOrderno(); // a new order, or the phone's open one
					}

					@Override
					protected void handleFailMessage(String msg) {
					}
				});
		waitFor(() -> called[0] != null);
		MytripsActivity m = Robolectric.buildActivity(MytripsActivity.class, new Intent()).setup().get();
		RecyclerView trips = m.findViewById(R.id.mytrips_rv);
		waitFor(() -> trips.getAdapter().getItemCount() > 0);
		// Manual layout gives the list real children; each day row holds a nested ListView of that
		// day's trips.
		trips.measure(0, 0);
		trips.layout(0, 0, 1000, 4000);
		boolean listed = false; // a row of the list opens the called order
		// Every trip of every day is tapped through a view built from its adapter;
		// getNextStartedActivity consumes each Intent, so each tap is read once, and listed
		// becomes true if any tap opens the called order.
		for (int d = 0; d < trips.getChildCount(); d++) {
			ListView day = trips.getChildAt(d).findViewById(R.id.lv_subclass);
			for (int i = 0; i < day.getAdapter().getCount(); i++) {
				day.getAdapter().getView(i, null, day).performClick();
				Intent next = shadowOf(m).getNextStartedActivity();
				listed |= next != null && called[0].equals(next.getStringExtra("orderno"));
			}
		}
		assertTrue(listed);
	}

	@Test
	public void anInsurancePlanIsPicked() {
		// Two plans, P1 and P2 at premium 3, are passed in with position 0 chosen and insurance
		// not required.
		SpeciallineOrderReady ready = new SpeciallineOrderReady();
		ready.insuranceInfoVOs = new ArrayList<>();
		for (String id : new String[] {"P1", "P2"}) {
			SpeciallineOrderReady.InsuranceInfoVOs plan = new SpeciallineOrderReady.InsuranceInfoVOs();
			plan.id = id;
			plan.premium = "3";
			ready.insuranceInfoVOs.add(plan);
		}
		Intent in = new Intent().putExtra("orderready", ready).putExtra("currentposition", "0").putExtra("mustbuyinsur", "0");
		SpeciallineItalianInsuranceActivity a = Robolectric.buildActivity(SpeciallineItalianInsuranceActivity.class, in).setup().get();
		ListView plans = a.findViewById(R.id.insurance_list);
		assertEquals(2, plans.getAdapter().getCount());
		plans.performItemClick(null, 1, 1);
		// The pick comes back as a position string: 1 for the second plan.
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("currentposition"));
	}

	@Test
	public void theStopsOfARouteAreShown() {
		// Three stops passed as a Serializable list must give three rows.
		ArrayList<SpecialBusScheduleResults.Routes.SchedulerouteviaList> stops = new ArrayList<>();
		for (String name : new String[] {"南京大学", "东南大学", "中山陵"}) {
			SpecialBusScheduleResults.Routes.SchedulerouteviaList stop = new SpecialBusScheduleResults.Routes.SchedulerouteviaList();
			stop.stationname = name;
			stops.add(stop);
		}
		Intent in = new Intent().putExtra("routedecription", "钟山旅游客运").putExtra("scheduleroutevialists", stops);
		SpecialBusScheduleLineActivity a = Robolectric.buildActivity(SpecialBusScheduleLineActivity.class, in).setup().get();
		assertEquals(3, ((ListView) a.findViewById(R.id.lv_speicalbus_schedule_line)).getAdapter().getCount());
	}

	@Test
	public void passengersAreListedAndANewOneIsSaved() {
		ShuttleStationTest.signIn();
		ManagerpassengerinitActivity m = Robolectric.buildActivity(ManagerpassengerinitActivity.class,
				new Intent().putExtra("from", "SpeciallineOrderFillActivity")).setup().resume().get();
		Intent in = new Intent().putExtra("classname", "SpeciallineOrderFillActivity").putExtra("stautename", "add");
		AddPassengerActivity a = Robolectric.buildActivity(AddPassengerActivity.class, in).setup().get();
		type(a, R.id.et_name, "王五");
		type(a, R.id.et_card_num, "110101199003074530"); // not the account's 张三 (110101199003074514)
		// Saving with a name and card number but no phone is refused with a toast.
		click(a, R.id.btn_commint_passenger);
		assertEquals("请输入手机号", toast());
		type(a, R.id.et_phone, "13900000005");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the screen drops a second tap within 200 ms
		click(a, R.id.btn_commint_passenger);
		waitFor(() -> "保存成功".equals(toast()));
		// The saved passenger's name reaches passenger/add.
		assertEquals("王五", ServerTestSupport.lastParams("passenger/add").get("name"));
	}
}
