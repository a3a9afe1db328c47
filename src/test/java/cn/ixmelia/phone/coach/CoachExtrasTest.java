/*
 * Covers the coach side screens: the insurance plan with the trip's weather, the shuttle pick-up
 * and its price, the city-car help link and the announcement list. data reads JSON fixtures from
 * /server/coach/ in the test resources. The insurance fixture goes into the preference store where
 * the screen looks for it, and the shuttle fixture becomes an OperationRouteVO extra. Results are
 * read from each activity's result intent or from the activity it started.
 */
package cn.ixmelia.phone.coach;

import static cn.ixmelia.phone.coach.CoachTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.coach.help.ui.HelperCityCarListActivity;
import cn.ixmelia.phone.coach.help.ui.NoticeListActivity;
import cn.ixmelia.phone.coach.order.bean.CJYCOrder;
import cn.ixmelia.phone.coach.order.bean.OperationRouteVO;
import cn.ixmelia.phone.coach.order.ui.ItalianInsuranceActivity;
import cn.ixmelia.phone.coach.order.ui.ShuttleActivity;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** Insurance with the weather, the shuttle pick-up, the announcements, city-car help. */
@RunWith(RobolectricTestRunner.class)
public class CoachExtrasTest {

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		ServerTestSupport.clearRequests();
	}

	/**
	 * Parsing and calling toString returns the fixture as compact JSON text. The reader is closed
	 * by try-with-resources, and a missing resource ends in a NullPointerException from the
	 * reader's constructor.
	 */
	private static String data(String name) throws Exception {
		try (InputStreamReader r = new InputStreamReader(CoachExtrasTest.class.getResourceAsStream("/server/coach/" + name),
				StandardCharsets.UTF_8)) {
			return com.google.gson.JsonParser.parseReader(r).toString();
		}
	}

	@Test
	public void insurancePlanIsChosenWithTheWeatherOfTheTrip() throws Exception {
		// as stored from the schedule check
		MyApplication.getPreferenceStore().setString("sortpolylist", data("insurance.json"));
		MyApplication.getPreferenceStore().setString("recommendpolicyid", "I1");
		Intent intent = new Intent().putExtra("departcity", "北京").putExtra("reachcity", "天津")
				.putExtra("departdate", "2026-12-20").putExtra("currentposition", "0");
		Activity a = Robolectric.buildActivity(ItalianInsuranceActivity.class, intent).setup().get();
		final View weather = a.findViewById(R.id.ll_weather);
		// The weather row shows only after its reply arrives. The description then starts with the
		// departure city and the date, separated by " | ".
		waitFor(() -> weather.getVisibility() == View.VISIBLE);
		assertTrue(((TextView) a.findViewById(R.id.tv_description)).getText().toString().startsWith("北京 | 2026-12-20 | "));

		ListView plans = (ListView) a.findViewById(R.id.insurance_list);
		assertEquals(2, plans.getAdapter().getCount());
		// The screen was opened at position "0", and picking row 1 returns "1" and closes it.
		shadowOf(plans).performItemClick(1);
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("currentposition"));
		assertTrue(a.isFinishing());
	}

	/**
	 * Only the "S1001" entry of the shuttle fixture is turned into the route passed to the screen,
	 * together with a contact name and phone.
	 */
	private ShuttleActivity shuttle() throws Exception {
		OperationRouteVO vo = new Gson().fromJson(
				com.google.gson.JsonParser.parseString(data("shuttles.json")).getAsJsonObject().get("S1001"), OperationRouteVO.class);
		Intent intent = new Intent().putExtra("operationroutevo", vo).putExtra("contact_name", "张三")
				.putExtra("contact_phone", "13800000001");
		return Robolectric.buildActivity(ShuttleActivity.class, intent).setup().get();
	}

	@Test
	public void sharedPickUpIsPricedPerPassenger() throws Exception {
		ShuttleActivity a = shuttle();
		// A shared ride costs ￥15 per passenger, so one more passenger doubles the total: 2 × 15
		// gives the "30" in the order.
		assertEquals("￥15", ((TextView) a.findViewById(R.id.tv_totalprice)).getText().toString());
		a.findViewById(R.id.img_plus).performClick();
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_passengernum)).getText().toString());
		((EditText) a.findViewById(R.id.ed_address)).setText("北京西站南广场");
		a.findViewById(R.id.btn_commit).performClick();

		// The commit returns the order in the result intent as a serializable CJYCOrder, carrying
		// route R51, the typed address and the contact name.
		CJYCOrder order = (CJYCOrder) shadowOf(a).getResultIntent().getSerializableExtra("cjycorder");
		assertEquals("30", order.totalprice);
		assertEquals("R51", order.operationrouteid);
		assertEquals("北京西站南广场", order.startaddress);
		assertEquals("张三", order.passengername);
	}

	@Test
	public void anotherVehicleIsPricedByItsOwnRide() throws Exception {
		ShuttleActivity a = shuttle();
		assertEquals("接送到站", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		a.findViewById(1001).performClick(); // 7座商务车, whose only ride is 包车 ￥80
		assertEquals("￥80", ((TextView) a.findViewById(R.id.tv_totalprice)).getText().toString());
		((EditText) a.findViewById(R.id.ed_address)).setText("首都国际机场");
		a.findViewById(R.id.btn_commit).performClick();
		CJYCOrder order = (CJYCOrder) shadowOf(a).getResultIntent().getSerializableExtra("cjycorder");
		assertEquals("R71", order.operationrouteid);
		// The other vehicle uses its own route R71 and its own price, 80, in place of the
		// per-passenger sum.
		assertEquals("80", order.totalprice);
	}

	@Test
	public void pickUpNeedsAnAddress() throws Exception {
		ShuttleActivity a = shuttle();
		// Without an address the commit is refused with a toast, and the screen stays open.
		a.findViewById(R.id.btn_commit).performClick();
		assertEquals("请填写出发地点", ShadowToast.getTextOfLatestToast());
		assertEquals(false, a.isFinishing());
	}

	@Test
	public void cityCarQuestionsOpenTheirPage() throws Exception {
		HelperCityCarListActivity a = Robolectric.buildActivity(HelperCityCarListActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.ll_citycarhelp_question).performClick();
		Intent[] page = new Intent[1];
		// The one-element array keeps the intent that the polling lambda took, since
		// getNextStartedActivity removes it from the queue.
		waitFor(() -> (page[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(WebBrowseActivity.class.getName(), page[0].getComponent().getClassName());
		assertEquals("城际拼车常见问题", page[0].getStringExtra("title"));
		assertTrue(page[0].getStringExtra("url").endsWith("/public/www/citycar/help/question.html"));
	}

	@Test
	public void announcementsAreListedAndOpen() throws Exception {
		NoticeListActivity a = Robolectric.buildActivity(NoticeListActivity.class, new Intent()).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.list_notices);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// The first page of announcements is asked for with pagenum "1".
		assertEquals("1", ServerTestSupport.lastParams("app/noticepage/0").get("pagenum"));

		// ListView positions include header rows, so the first announcement is at the header
		// count.
		int first = list.getHeaderViewsCount();
		shadowOf(list).performItemClick(first);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebBrowseActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/public/www/notice/1.html"));
	}
}
