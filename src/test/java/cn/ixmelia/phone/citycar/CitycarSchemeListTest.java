package cn.ixmelia.phone.citycar;

import static cn.ixmelia.phone.citycar.CitycarTestSupport.count;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.click;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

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

import stubs.server.StubServer;

/** Routes by date (CitycarSchemeListActivity), as InterCityFragment's search button opens it. */
@RunWith(RobolectricTestRunner.class)
public class CitycarSchemeListTest {

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		StubServer.clearRequests();
	}

	private static CitycarSchemeListActivity start(String depart, String reach) {
		return Robolectric.buildActivity(CitycarSchemeListActivity.class, new Intent().putExtra("departcityname", depart)
				.putExtra("reachcityname", reach).putExtra("departdate", "2030-01-01")).setup().get();
	}

	@Test
	public void routesByDateListTheLineOrOfferToApply() throws Exception {
		CitycarSchemeListActivity a = start("扬州市", "南京市");
		ListView list = a.findViewById(R.id.lv_schemelist);
		waitFor(() -> count(list) == 1);
		assertEquals(1, count(list));

		// no line from Zhenjiang: the empty view offers to apply for one
		CitycarSchemeListActivity none = start("镇江市", "苏州市");
		View apply = none.findViewById(R.id.tv_askopen);
		waitFor(() -> apply.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_nodataView).getVisibility());
		click(apply);
		waitFor(() -> StubServer.lastRequest("citycar/applyopen") != null);
		assertEquals("镇江市", StubServer.lastParams("citycar/applyopen").get("departcityname"));
	}

}
