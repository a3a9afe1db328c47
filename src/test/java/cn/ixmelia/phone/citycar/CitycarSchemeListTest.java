/*
 * Drives the intercity tab and the routes-by-date screen under Robolectric against StubServer. The
 * checks cover what the screens show and which parameters their requests carried. Each test starts
 * with the server running and its request log cleared. It then builds the screen and polls the
 * main looper with waitFor until the list adapters reach the expected counts, and only then
 * asserts.
 */
package cn.ixmelia.phone.citycar;

import static cn.ixmelia.phone.citycar.CitycarTestSupport.count;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.click;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarSchemeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** The intercity tab (InterCityFragment) and the routes by date it opens (CitycarSchemeListActivity). */
@RunWith(RobolectricTestRunner.class)
public class CitycarSchemeListTest {

	/**
	 * Clearing the request log before each test keeps lastParams from returning a request that an
	 * earlier test made.
	 */
	@Before
	public void setUp() {
		StubServer.ensureStarted();
		ServerTestSupport.clearRequests();
	}

	@Test
	public void intercityTabListsHotLinesOfTheStartCityAndSearchesByDate() throws Exception {
		// Set before the fragment is added, so its first routes request carries this city; the
		// departcityname assertion below checks that.
		cn.ixmelia.phone.coach.config.CoachConfig.defaultStartCity = "南京市";
		// A bare FragmentActivity is enough to host the fragment; setup() takes it through create,
		// start and resume.
		androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class)
				.setup().get();
		cn.ixmelia.phone.ui.fragments.InterCityFragment f = new cn.ixmelia.phone.ui.fragments.InterCityFragment();
		// commitNow attaches the fragment synchronously, so getView() is already non-null on the
		// next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		ListView lines = f.getView().findViewById(R.id.lv_responseList);
		// The routes answer arrives asynchronously. waitFor advances the looper until both hot
		// lines are in the adapter, or fails after about 5 s.
		waitFor(() -> count(lines) == 2);
		assertEquals("南京市", ServerTestSupport.lastParams("citycar/routes").get("departcityname"));
		assertEquals(2, count(lines));

		// No departure city has been chosen yet, so this search only raises the prompt toast and
		// starts no activity.
		click(f.getView().findViewById(R.id.btn_search));
		assertEquals("请选择出发城市", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// the city pickers answer as CitycarStartCityActivity / CitycarReachCityActivity do
		cn.ixmelia.phone.citycar.ticket.bean.OpenedStartCityResponse depart = new cn.ixmelia.phone.citycar.ticket.bean.OpenedStartCityResponse();
		depart.cityname = depart.showname = "南京市";
		// The picker results are fed straight into onActivityResult: request code 20 carries the
		// departure and 21 the destination, both under the cityresponse extra.
		f.onActivityResult(20, android.app.Activity.RESULT_OK, new Intent().putExtra("cityresponse", depart));
		cn.ixmelia.phone.citycar.ticket.bean.OpenedReachCityResponse reach = new cn.ixmelia.phone.citycar.ticket.bean.OpenedReachCityResponse();
		reach.cityname = reach.showname = "苏州市";
		f.onActivityResult(21, android.app.Activity.RESULT_OK, new Intent().putExtra("cityresponse", reach));
		// With both cities set, the search now starts the list screen and passes the two city
		// names as extras.
		click(f.getView().findViewById(R.id.btn_search));
		Intent list = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
		assertEquals(CitycarSchemeListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("南京市", list.getStringExtra("departcityname"));
		assertEquals("苏州市", list.getStringExtra("reachcityname"));
	}

	/**
	 * Builds the list screen with the three extras its callers put in; the departure date is fixed
	 * well in the future.
	 */
	private static CitycarSchemeListActivity start(String depart, String reach) {
		return Robolectric.buildActivity(CitycarSchemeListActivity.class, new Intent().putExtra("departcityname", depart)
				.putExtra("reachcityname", reach).putExtra("departdate", "2030-01-01")).setup().get();
	}

	@Test
	public void routesByDateListTheLineOrOfferToApply() throws Exception {
		CitycarSchemeListActivity a = start("扬州市", "南京市");
		ListView list = a.findViewById(R.id.lv_schemelist);
		// This city pair is expected to have exactly one route, so the list settles at one row.
		waitFor(() -> count(list) == 1);
		assertEquals(1, count(list));
		assertFalse(a.findViewById(R.id.tv_citycar_noopentip).isShown()); // no "not opened" over a line that runs

		// no line from Zhenjiang: the empty view offers to apply for one
		CitycarSchemeListActivity none = start("镇江市", "苏州市");
		// The apply link is used as the wait condition because the list count is zero from the
		// start; the link only shows once the empty answer has been handled.
		View apply = none.findViewById(R.id.tv_askopen);
		waitFor(() -> apply.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_nodataView).getVisibility());
		// The tip names both cities in the order they were passed to start.
		assertEquals("镇江市到苏州市的线路暂未开通", ((android.widget.TextView) none.findViewById(R.id.tv_citycar_noopentip)).getText().toString());
		// Only the changed label on the same view is checked after the tap, and the screen stays
		// open.
		click(apply);
		assertEquals("已申请", ((android.widget.TextView) apply).getText().toString());
	}

}
