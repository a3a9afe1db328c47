/*
 * Drives the pick-up place search and its city picker against the stub server that the shared
 * sign-in starts. Each test builds the search screen from an intent holding 新街口 and 南京市, and waits
 * on the main looper until the list fills. It then acts by typing and clicking, and checks the
 * result intent, the history that a newly built screen reads, and the parameters the server last
 * received. Screens never open each other here: the picker is built from the intent the search
 * recorded, and its result is handed back with receiveResult.
 */
package cn.ixmelia.phone.netcar;

import static cn.ixmelia.phone.netcar.NetcarTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.netcar.bean.NearByRecommendBean;
import cn.ixmelia.phone.netcar.ui.NetCarStartCityActivity;
import cn.ixmelia.phone.netcar.ui.NetCarStartPlaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerTestSupport;

/** Jobs: the pick-up search (its history) and its city picker (opened from the express home with its place and city),
 *  then the search in the picked city. */
@RunWith(RobolectricTestRunner.class)
public class NetcarPlacesTest {

	@Test
	public void pickUpSearchFindsAPlaceAndTheCityPickerNamesACity() {
		signIn("13977770012", true);
		Intent i = new Intent().putExtra("location", HERE).putExtra("cityname", "南京市");
		// Cleared before the screen opens, so that lastParams below can only see requests made
		// from this point on.
		ServerTestSupport.clearRequests();
		NetCarStartPlaceActivity s = Robolectric.buildActivity(NetCarStartPlaceActivity.class, i).setup().get();
		ListView found = s.findViewById(R.id.listview_search);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 9); // the city's places first, not racing the search
		((EditText) s.findViewById(R.id.tv_word)).setText("夫子庙");
		// The list counts as the search's answer only once it has shrunk to the single 夫子庙 row,
		// which tells it apart from the 9 nearby rows.
		waitFor(() -> found.getAdapter().getCount() == 1
				&& "夫子庙".equals(((NearByRecommendBean.PoiList) found.getAdapter().getItem(0)).name));
		// Clicking row 0 is the pick: the screen sets RESULT_OK and puts the PoiList under
		// "startplace".
		found.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals("夫子庙", ((NearByRecommendBean.PoiList) shadowOf(s).getResultIntent().getSerializableExtra("startplace")).name);
		// the pick is kept: the search opened again lists it in its history
		ListView history = Robolectric.buildActivity(NetCarStartPlaceActivity.class, i).setup().get().findViewById(R.id.listview_history);
		// A second screen built from the same intent shows the history, so the pick outlives the
		// screen that made it.
		assertEquals("夫子庙", ((NearByRecommendBean.PoiList) history.getAdapter().getItem(0)).name);

		click(s, R.id.tv_startcity);
		// The picker's intent is only recorded by the search, so it is built into a screen by
		// hand.
		Intent pick = next(s);
		NetCarStartCityActivity c = Robolectric.buildActivity(NetCarStartCityActivity.class, pick).setup().get();
		ListView cities = c.findViewById(R.id.citys_list);
		waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
		// all keeps the unfiltered count, so the filter is seen to act once the count drops below
		// it.
		int all = cities.getAdapter().getCount();
		((EditText) c.findViewById(R.id.et_input_city)).setText("苏州");
		waitFor(() -> cities.getAdapter().getCount() < all);
		// The typed text itself is what goes to the server, as the letter parameter.
		assertEquals("苏州", ServerTestSupport.lastParams("listCityByLetter").get("letter"));
		// Rows that are not a CityVO, or are another city, are skipped until the first CityVO
		// whose name starts with 苏州; the test relies on one being listed.
		int row = 0;
		while (!(cities.getAdapter().getItem(row) instanceof CityVO
				&& ((CityVO) cities.getAdapter().getItem(row)).cityname.startsWith("苏州"))) row++;
		cities.performItemClick(null, row, row);
		assertTrue(((CityVO) shadowOf(c).getResultIntent().getSerializableExtra("startcity")).cityname.startsWith("苏州"));
		// back on the search, typing searches the picked city
		shadowOf(s).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		((EditText) s.findViewById(R.id.tv_word)).setText("观前");
		// 观前街 coming first shows that the search now runs in the picked city, not in 南京市 from the
		// intent.
		waitFor(() -> found.getAdapter().getCount() > 0
				&& "观前街".equals(((NearByRecommendBean.PoiList) found.getAdapter().getItem(0)).name));
	}

	@Test
	public void aPickedPlaceCanBeClearedFromTheHistory() {
		signIn("13977770017", true);
		Intent i = new Intent().putExtra("location", HERE).putExtra("cityname", "南京市");
		NetCarStartPlaceActivity s = Robolectric.buildActivity(NetCarStartPlaceActivity.class, i).setup().get();
		ListView found = s.findViewById(R.id.listview_search);
		// Picking the first of the 9 nearby places puts it in the history without any typing.
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 9);
		found.performItemClick(null, 0, 0);
		NetCarStartPlaceActivity again = Robolectric.buildActivity(NetCarStartPlaceActivity.class, i).setup().get();
		ListView history = again.findViewById(R.id.listview_history);
		assertTrue(history.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_history_clear).getVisibility());
		click(again, R.id.ll_history_clear);
		// The count is checked straight after the click, with no wait in between.
		assertEquals(0, history.getAdapter().getCount());
	}
}
