package cn.ixmelia.phone.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;
import cn.ixmelia.phone.coach.ticket.bean.StationMessage;
import cn.ixmelia.phone.coach.ticket.ui.DesnationIndexActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Job 2: pick a destination reachable from the departure city. */
@RunWith(RobolectricTestRunner.class)
public class CoachDestinationTest {

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		CoachConfig.departCity = new CityMessage("北京");
		CoachConfig.departCity.setCitycode("110100");
		CoachConfig.arriveStation = new StationMessage();
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private DesnationIndexActivity open() {
		Intent intent = new Intent().putExtra("startfrom", "BusFragment").putExtra("selectedtext", "");
		return Robolectric.buildActivity(DesnationIndexActivity.class, intent).setup().get();
	}

	@Test
	public void typedDestinationIsSearchedFromDepartureCityAndPicked() throws Exception {
		DesnationIndexActivity a = open();
		((EditText) a.findViewById(R.id.et_station)).setText("承德");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		final ListView list = (ListView) a.findViewById(R.id.list_search_cityinfo);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		assertEquals("110100", StubServer.lastParams("coach/destination/search").get("citycode"));
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertEquals("承德", CoachConfig.arriveStation.getName());
		assertEquals("130800", CoachConfig.arriveStation.getCityid());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unknownDestinationIsOfferedAsTypedText() throws Exception {
		DesnationIndexActivity a = open();
		((EditText) a.findViewById(R.id.et_station)).setText("拉萨");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		final ListView list = (ListView) a.findViewById(R.id.list_search_cityinfo);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		shadowOf(list).performItemClick(0);
		assertEquals("拉萨", CoachConfig.arriveStation.getName());
		assertEquals("", CoachConfig.arriveStation.getCityid());
	}
}
