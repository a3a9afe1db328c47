/*
 * Checks the coach departure-city and destination pickers, both alone and as started from the
 * bus-ticket home. setUp fixes the location system properties to a known position and city, and
 * empties the CoachConfig and AppState statics that the pickers read and write; tearDown puts the
 * properties back. Pickers are opened with the intent from picker, and the pick is read back from
 * CoachConfig and the activity's result. cell searches the calendar's view tree for the cell of
 * one day.
 */
package cn.ixmelia.phone.coach;

import cn.ixmelia.phone.coach.api.AppState;
import static cn.ixmelia.phone.coach.CoachTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.view.CalendarView;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;
import cn.ixmelia.phone.coach.ticket.bean.StationMessage;
import cn.ixmelia.phone.coach.ticket.ui.DesnationIndexActivity;
import cn.ixmelia.phone.coach.ticket.ui.NewIndexActivity;
import cn.ixmelia.phone.ui.CanlendarActivity2;
import cn.ixmelia.phone.ui.NewsHomeActivity;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** Picking the departure city and the destination, as the bus-ticket home opens them. */
@RunWith(RobolectricTestRunner.class)
public class CoachCityTest {

	/**
	 * Hold the properties' values from before the test, or null when a property was unset.
	 */
	private String oldLocation, oldCity;

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		ServerTestSupport.clearRequests();
		// System.setProperty returns the previous value, which is kept here so that tearDown can
		// restore it.
		oldLocation = System.setProperty("amap.location", "39.90,116.40");
		oldCity = System.setProperty("amap.city", "北京市");
		// The statics are reset so that a city or destination picked by an earlier test cannot
		// satisfy this test's assertions.
		AppState.currentLocation = null;
		CoachConfig.departCity = new CityMessage();
		CoachConfig.arriveStation = new StationMessage();
		CoachConfig.endDay = 0;
	}

	/** The machine's position is a setting shared with other tests: put it back. */
	@After
	public void tearDown() {
		restore("amap.location", oldLocation);
		restore("amap.city", oldCity);
	}

	private static void restore(String key, String value) {
		// A property that did not exist before is cleared, because System.setProperty throws
		// NullPointerException for a null value.
		if (value == null) System.clearProperty(key);
		else System.setProperty(key, value);
	}

	/**
	 * Index 1 is used for the departure picker and 2 for the destination picker; the other two
	 * extras are the same for both.
	 */
	private static Intent picker(int index) {
		return new Intent().putExtra("cityidex", index).putExtra("startfrom", "BusFragment").putExtra("selectedtext", "");
	}

	@Test
	public void searchedDeparturePlaceBecomesTheDepartureCity() throws Exception {
		NewIndexActivity a = Robolectric.buildActivity(NewIndexActivity.class, picker(1)).setup().get();
		((EditText) a.findViewById(R.id.et_station)).setText("天津");
		final ListView list = (ListView) a.findViewById(R.id.list_search_cityinfo);
		// The search runs asynchronously, so the adapter may still be missing or empty right after
		// typing.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		assertEquals("天津", ServerTestSupport.lastParams("coach/city/search").get("keyword"));
		// the city and its departure place
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the departure place, so its station name, city code and url are what
		// CoachConfig.departCity receives.
		shadowOf(list).performItemClick(1);
		assertEquals("天津通莎客运站", CoachConfig.departCity.getStartname());
		assertEquals("120100", CoachConfig.departCity.getCitycode());
		assertEquals("tjnet", CoachConfig.departCity.getUrl());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** The bus-ticket home starts its pickers itself, shows the pick when it comes back, and offers the sale period. */
	@Test
	public void theBusHomePicksTheDepartureAndShowsIt() throws Exception {
		ActivityController<NewsHomeActivity> c = Robolectric.buildActivity(NewsHomeActivity.class).setup();
		NewsHomeActivity home = c.get();
		home.findViewById(R.id.tv_departcity).performClick();
		// The home starts its pickers for a result, so the intent is read from the for-result
		// queue.
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(NewIndexActivity.class.getName(), pick.getComponent().getClassName());

		NewIndexActivity a = Robolectric.buildActivity(NewIndexActivity.class, pick).setup().get();
		((EditText) a.findViewById(R.id.et_station)).setText("天津");
		final ListView list = (ListView) a.findViewById(R.id.list_search_cityinfo);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		shadowOf(list).performItemClick(1);
		assertTrue(a.isFinishing());
		// The home is paused and resumed as when the picker closes, and the departure label is
		// then checked on it.
		c.pause().resume();
		assertEquals("天津通莎客运站", ((TextView) home.findViewById(R.id.tv_departcity)).getText().toString());

		// the date picker offers the sale period the settings give (10 days)
		Thread.sleep(250);
		home.findViewById(R.id.ll_choicedate).performClick();
		Intent calendar = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(CanlendarActivity2.class.getName(), calendar.getComponent().getClassName());
		// The sale period reaches the calendar as the "endday" extra; here it is 10, the value the
		// settings give.
		assertEquals(10, calendar.getIntExtra("endday", 0));
		// a day picked there is the day the home shows
		LocalDate day = LocalDate.now().plusDays(5);
		CanlendarActivity2 picker = Robolectric.buildActivity(CanlendarActivity2.class, calendar).setup().get();
		CalendarView month = (CalendarView) picker.findViewById(R.id.calendar_view);
		// Day five days ahead can fall into next month; for example, from the 28th it lands in the
		// next month, so one month is added when its cell is not found.
		if (cell(month, day) == null) month.addMoth();
		cell(month, day).performClick();
		assertTrue(picker.isFinishing());
		c.pause().resume();
		// The home shows the date as two-digit month and day, so 5 March becomes "03月05日".
		assertEquals(String.format("%02d月%02d日", day.getMonthValue(), day.getDayOfMonth()), ((TextView) home.findViewById(R.id.tv_departdate)).getText().toString());
	}

	/**
	 * Depth-first search of the view tree for the cell whose InnerDate tag's getFormatDate equals
	 * the ISO date, for example "2026-03-05". It returns the first match, or null when there is
	 * none.
	 */
	private static View cell(View v, LocalDate day) {
		if (v.getTag() instanceof CalendarView.InnerDate && ((CalendarView.InnerDate) v.getTag()).getFormatDate().equals(day.toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = cell(((ViewGroup) v).getChildAt(i), day);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void typedDestinationIsSearchedFromTheDepartureCity() throws Exception {
		// The departure city is set first because the destination search sends its code, "110100".
		CoachConfig.departCity = new CityMessage("北京");
		CoachConfig.departCity.setCitycode("110100");
		DesnationIndexActivity a = Robolectric.buildActivity(DesnationIndexActivity.class, picker(2)).setup().get();
		((EditText) a.findViewById(R.id.et_station)).setText("承德");
		Thread.sleep(600); // the screen searches once typing has paused for 500 ms
		// Advancing the main looper's clock by 600 ms runs the delayed search that the paused
		// typing posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		final ListView list = (ListView) a.findViewById(R.id.list_search_cityinfo);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		assertEquals("110100", ServerTestSupport.lastParams("coach/destination/search").get("citycode"));
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// Picking the row fills CoachConfig.arriveStation with the name and city id from the
		// reply, and the picker closes.
		assertEquals("承德", CoachConfig.arriveStation.getName());
		assertEquals("130800", CoachConfig.arriveStation.getCityid());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unknownDestinationIsOfferedAsTheTypedText() throws Exception {
		CoachConfig.departCity = new CityMessage("北京");
		CoachConfig.departCity.setCitycode("110100");
		DesnationIndexActivity a = Robolectric.buildActivity(DesnationIndexActivity.class, picker(2)).setup().get();
		((EditText) a.findViewById(R.id.et_station)).setText("拉萨");
		Thread.sleep(600); // the screen searches once typing has paused for 500 ms
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		final ListView list = (ListView) a.findViewById(R.id.list_search_cityinfo);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		// When nothing matches, the one offered row is the typed text itself.
		shadowOf(list).performItemClick(0);
		assertEquals("拉萨", CoachConfig.arriveStation.getName());
		// A typed destination has an empty city id, because the server did not supply one.
		assertEquals("", CoachConfig.arriveStation.getCityid());
	}
}
