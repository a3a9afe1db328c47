/*
 * Drives the intercity car screens under Robolectric against the local server that StubServer
 * runs, checking both what each screen sends and what it shows or opens next. Each test starts a
 * screen through start, which turns alternating key and value strings into intent extras. It then
 * waits with waitFor for the server's replies to reach the views, and asserts on the recorded
 * request parameters, the view texts and the next started intent. Several tests chain screens by
 * building the next activity from the intent the previous one started. The last test writes
 * CoachConfig statics and sets them back to null at its end.
 */
package cn.ixmelia.phone.citycar;

import static cn.ixmelia.phone.citycar.CitycarTestSupport.count;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.ticketOrder;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.toast;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.click;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.appointment.ui.CityScoLoacActivity;
import cn.ixmelia.phone.citycar.order.ui.CitycarApplyOrderActivity;
import cn.ixmelia.phone.citycar.order.ui.UseCarOrderDetailActivity;
import cn.ixmelia.phone.citycar.order.ui.UseCarOrderPayListActivity;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarSearchActivity;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarStartCityActivity;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarStartNameActivity;
import cn.ixmelia.phone.citycar.ticket.ui.CitycarStationfenceMapActivity;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.train.ticket.ui.TrainListActivity;
import cn.ixmelia.phone.usecar.order.CancelOrderActivity;
import cn.ixmelia.phone.usecar.order.UseCarOrdersDetailActivity;
import cn.ixmelia.phone.usecar.ui.UseCarSelectCityActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** The station-ticket flow of the intercity car, started as InterCityFragment and its screens start it. */
@RunWith(RobolectricTestRunner.class)
public class CitycarTicketTest {

	/**
	 * The recorded requests are cleared before every test, so lastParams and lastRequest only see
	 * calls made by the current test; the null checks for citycar/paystatus and
	 * citycar/cancelorder rely on this.
	 */
	@Before
	public void setUp() {
		StubServer.ensureStarted();
		ServerTestSupport.clearRequests();
	}

	/**
	 * Builds the activity with an intent made from the extras and runs setup(), which takes it
	 * through create, start and resume so its views can be looked up at once.
	 */
	private static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent i = new Intent();
		// Extras are read in pairs, key then value; the k + 1 < length bound drops an unpaired
		// trailing key, so three strings give one extra from items 0 and 1.
		for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void routesFromACityOpenTheOrderForm() throws Exception {
		CitycarSearchActivity a = start(CitycarSearchActivity.class, "departcityname", "南京市");
		ListView list = a.findViewById(R.id.lv_showResult);
		// The list fills only after the routes reply arrives, so the request is checked after the
		// wait rather than right after start.
		waitFor(() -> count(list) == 2);
		assertEquals("南京市", ServerTestSupport.lastParams("citycar/routes").get("departcityname"));
		assertEquals(2, count(list));

		// Clicking the first route opens the order form, and its extras carry that route's reach
		// city and boarding station from the server's data.
		shadowOf(list).performItemClick(0);
		Intent form = shadowOf(a).getNextStartedActivity();
		assertEquals(CitycarApplyOrderActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("苏州市", form.getStringExtra("reachcityname"));
		assertEquals("南京南站北广场", form.getStringExtra("departstationname"));
	}

	@Test
	public void trainListRecommendsTheLineWhoseRowOpensTheOrderForm() throws Exception {
		// The date is computed from today, so the list always asks for tomorrow.
		TrainListActivity a = start(TrainListActivity.class, "departcityname", "南京", "reachcityname", "苏州",
				"departdate", java.time.LocalDate.now().plusDays(1).toString());
		// The recommend row exists only once the reply has been bound, so it is looked up inside
		// the wait.
		waitFor(() -> a.findViewById(R.id.item_common_recommend) != null);
		assertEquals("南京", CitycarTestSupport.text(a, R.id.tv_recommend_departcity));
		assertEquals("120", CitycarTestSupport.text(a, R.id.tv_recommend_minprice));
		click(a.findViewById(R.id.item_common_recommend));
		Intent form = shadowOf(a).getNextStartedActivity();
		assertEquals(CitycarApplyOrderActivity.class.getName(), form.getComponent().getClassName());
		// The list got "南京" but the form receives "南京市", so the form's cities come from the
		// recommendation data, not from the extras passed in.
		assertEquals("南京市", form.getStringExtra("departcityname"));
		assertEquals("苏州市", form.getStringExtra("reachcityname"));
	}

	@Test
	public void startCityPickerSearchesOpenedCities() throws Exception {
		CitycarStartCityActivity a = start(CitycarStartCityActivity.class);
		ListView all = a.findViewById(R.id.citys_list);
		// The full city list is waited for first, so the search result list is filled by the typed
		// text rather than by the first load.
		waitFor(() -> count(all) > 3);
		((EditText) a.findViewById(R.id.search_edit)).setText("su");
		ListView found = a.findViewById(R.id.citys_search);
		waitFor(() -> count(found) > 0);
		// Typing "su" is sent as the condition parameter, and one opened city matches it.
		assertEquals("su", ServerTestSupport.lastParams("citycar/startcities").get("condition"));
		assertEquals(1, count(found));
	}

	@Test
	public void boardingStationsAreRecommendedForTheLine() throws Exception {
		CitycarStartNameActivity a = start(CitycarStartNameActivity.class, "departcityname", "南京市",
				"reachcityname", "苏州市");
		ListView list = a.findViewById(R.id.list_city);
		waitFor(() -> count(list) == 3);
		// The departure-station request also carries the reach city, so the stations offered
		// depend on both ends of the line.
		Map<String, String> p = ServerTestSupport.lastParams("citycar/departstations");
		assertEquals("苏州市", p.get("reachcityname"));
		assertEquals(3, count(list));
	}

	@Test
	public void fenceMapShowsTheDepartureCitysArea() throws Exception {
		CitycarStationfenceMapActivity a = start(CitycarStationfenceMapActivity.class, "departcityname", "南京市",
				"reachcityname", "苏州市", "fenceflag", "0");
		com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) a.findViewById(R.id.mMapView)).getMap();
		// The wait ends only when the camera has reached zoom 9, which happens once the fence
		// reply has arrived and the map has moved.
		waitFor(() -> map.getCameraPosition().zoom == 9);
		// the camera goes to the area's first corner, near Nanjing
		assertEquals(32.16, map.getCameraPosition().target.latitude, 0.01);
		assertEquals(118.70, map.getCameraPosition().target.longitude, 0.01);
		// fenceflag is passed through unchanged from the extra to the fence request.
		assertEquals("0", ServerTestSupport.lastParams("citycar/fences").get("fenceflag"));
	}

	@Test
	public void orderFormNeedsATimeThenCreatesAnUnpaidOrder() throws Exception {
		// The user is signed in before the form is built, so the screen already has a user when it
		// is created.
		CitycarTestSupport.signedIn();
		CitycarApplyOrderActivity a = start(CitycarApplyOrderActivity.class, "departcityname", "南京市",
				"reachcityname", "苏州市", "departstationname", "南京南站北广场",
				"startstationcoordinate", "31.968789,118.797499", "reachstationname", "观前街",
				"reachstationcoordinate", "31.311000,120.627000", "departdate", "2030-01-01");
		// Both prices come from the orderprepare reply: the shared-seat price "120.0" and the
		// whole-car price "420.0".
		waitFor(() -> "120.0".equals(CitycarTestSupport.text(a, R.id.tv_price_pin)));
		assertEquals("420.0", CitycarTestSupport.text(a, R.id.tv_price_bupin));
		assertEquals("观前街", ServerTestSupport.lastParams("citycar/orderprepare").get("reachstationname"));

		// Paying before a time is set is refused with a toast, and no order is created at this
		// point.
		click(a.findViewById(R.id.btn_pay));
		assertEquals("请选择出发时间", toast());

		// notes written, then opened again and cleared: the order leaves none
		click(a.findViewById(R.id.tv_otherneed));
		android.app.Dialog notes = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) notes.findViewById(R.id.ed_words)).setText("带宠物");
		click(notes.findViewById(R.id.btn_isOk));
		assertEquals("【已备注】", CitycarTestSupport.text(a, R.id.tv_otherneed));
		click(a.findViewById(R.id.tv_otherneed));
		android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.ed_words)).setText("");
		click(again.findViewById(R.id.btn_isOk));
		assertEquals("", CitycarTestSupport.text(a, R.id.tv_otherneed));

		// The time and passenger count are set directly on the activity instead of through its
		// pickers.
		a.setTime("09:00");
		a.setPassengerNum("2");
		((EditText) a.findViewById(R.id.et_passengerphone)).setText("13800000001");
		click(a.findViewById(R.id.btn_pay));
		// The order is created asynchronously, so the test waits for the pay list to be started
		// before reading the intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(UseCarOrderPayListActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("orderno").startsWith("CJYC"));
		// The order is sent as one JSON string in the "order" parameter. It is parsed here to
		// check the count of 2 and the remark's leavemessage.
		org.json.JSONObject order = new org.json.JSONObject(ServerTestSupport.lastParams("citycar/createorder").get("order"));
		assertEquals("2", order.getString("passengernum"));
		assertEquals("", order.getJSONObject("remark").optString("leavemessage"));
	}

	@Test
	public void leavingThePayListWhoseOrderTheServerRefusesOpensTheOrderDetail() throws Exception {
		UseCarOrderPayListActivity a = start(UseCarOrderPayListActivity.class, "orderno", "CJYC0");
		// The screen has loaded once the gateways request has been made and a toast has appeared.
		// For order "CJYC0" the toast is the server's refusal.
		waitFor(() -> ServerTestSupport.lastRequest("citycar/gateways") != null && toast() != null);
		// The back button asks for confirmation in a dialog instead of leaving at once.
		click(a.findViewById(R.id.btn_left));
		android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		click(tip.findViewById(R.id.btn_left)); // 是
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(UseCarOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("CJYC0", detail.getStringExtra("orderno"));
	}

	@Test
	public void payListStaysUnpaidWhenThePayAppDoesNotPay() throws Exception {
		// ticketOrder supplies the number of an order that already exists on the server.
		String no = ticketOrder();
		UseCarOrderPayListActivity a = start(UseCarOrderPayListActivity.class, "orderno", no);
		ListView gateways = a.findViewById(R.id.lv_paylist);
		// Three payment gateways are listed; the route and vehicle texts come from the same
		// order's data.
		waitFor(() -> count(gateways) == 3);
		assertEquals("南京南站北广场", CitycarTestSupport.text(a, R.id.tv_startstation));
		assertEquals("2人包车", CitycarTestSupport.text(a, R.id.tv_vehicleno));
		click(a.findViewById(R.id.btn_pay));
		// the loading dialog comes and goes; the pay app stand-in does not pay
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// Paying requests payinfo for this order. Since no payment is made, the screen stays open
		// and never asks for paystatus.
		assertEquals(no, ServerTestSupport.lastParams("citycar/payinfo").get("orderno"));
		assertFalse(a.isFinishing());
		assertEquals(null, ServerTestSupport.lastRequest("citycar/paystatus"));
	}

	@Test
	public void orderDetailSendsAWaitingOrderToItsStatePageWhereItCanBeCancelled() throws Exception {
		String no = ticketOrder();
		UseCarOrderDetailActivity a = start(UseCarOrderDetailActivity.class, "orderno", no);
		// The detail page for this order opens the state page on its own, without any click.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent state = shadowOf(a).getNextStartedActivity();
		assertEquals(UseCarOrdersDetailActivity.class.getName(), state.getComponent().getClassName());

		// The state page is built from the exact intent the detail page started, so it receives
		// the same extras.
		UseCarOrdersDetailActivity s = Robolectric.buildActivity(UseCarOrdersDetailActivity.class, state).setup().get();
		TextView route = s.findViewById(R.id.tv_route);
		waitFor(() -> route.getText().length() > 0);
		assertTrue(route.getText().toString().contains("苏州市"));
		assertEquals("请尽快完成支付", CitycarTestSupport.text(s, R.id.tv_orderstate));
		click(s.findViewById(R.id.btn_cancelorder));
		Intent cancel = shadowOf(s).getNextStartedActivity();
		assertEquals(CancelOrderActivity.class.getName(), cancel.getComponent().getClassName());

		CancelOrderActivity c = Robolectric.buildActivity(CancelOrderActivity.class, cancel).setup().get();
		// Without a reason the cancel is refused with a toast, and no request is made.
		click(c.findViewById(R.id.btn_surecancel));
		assertEquals("请选择或填写取消原因", toast());
		assertEquals(null, ServerTestSupport.lastRequest("citycar/cancelorder"));
		((android.widget.RadioButton) c.findViewById(R.id.rb_reason_plan)).setChecked(true);
		click(c.findViewById(R.id.btn_surecancel));
		waitFor(c::isFinishing);
		assertEquals("行程有变", ServerTestSupport.lastParams("citycar/cancelorder").get("reason"));
		assertEquals("订单已取消", toast());
		// A fresh state page is built from the same intent, so the state it shows after the cancel
		// comes from a new server reply.
		UseCarOrdersDetailActivity after = Robolectric.buildActivity(UseCarOrdersDetailActivity.class, state).setup().get();
		waitFor(() -> CitycarTestSupport.text(after, R.id.tv_orderstate).equals("订单已取消"));
		assertEquals("订单已取消", CitycarTestSupport.text(after, R.id.tv_orderstate));
	}

	@Test
	public void cityChooserListsCitiesOpenedForTheBusiness() throws Exception {
		// The extra "bussinesscode" reaches the server as the parameter "businesscode" with the
		// same value.
		UseCarSelectCityActivity a = start(UseCarSelectCityActivity.class, "bussinesscode", "jsz");
		ListView opened = a.findViewById(R.id.newlistview);
		waitFor(() -> count(opened) == 2);
		assertEquals("jsz", ServerTestSupport.lastParams("global/openedcities").get("businesscode"));
		assertEquals(2, count(opened));
	}

	@Test
	public void cityChooserKeepsTheCityPickedOnTheLocatePage() throws Exception {
		// A controller is kept so the test can pause and resume the chooser around the visit to
		// the locate page.
		ActivityController<UseCarSelectCityActivity> c = Robolectric.buildActivity(UseCarSelectCityActivity.class,
				new Intent().putExtra("bussinesscode", "jsz")).setup();
		UseCarSelectCityActivity a = c.get();
		ListView opened = a.findViewById(R.id.newlistview);
		waitFor(() -> count(opened) == 2);
		click(a.findViewById(R.id.local_city_name));
		// The chooser is paused as if the locate page covered it.
		c.pause();
		// The locate page is built from the intent the city label's click started.
		ActivityController<CityScoLoacActivity> lc = Robolectric.buildActivity(CityScoLoacActivity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		ListView all = lc.get().findViewById(R.id.citys_list);
		waitFor(() -> count(all) > 0);
		((EditText) lc.get().findViewById(R.id.search_edit)).setText("suzhou");
		ListView found = lc.get().findViewById(R.id.citys_search);
		waitFor(() -> count(found) == 1);
		shadowOf(found).performItemClick(0);
		// The locate page is finished completely before the chooser comes back.
		lc.pause().stop().destroy();
		// A one-element array lets the anonymous observer record the reload.
		boolean[] reloaded = {false};
		// The observer is registered before resume, so it sees the adapter change that the resume
		// causes.
		opened.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				reloaded[0] = true;
			}
		});
		c.resume();
		waitFor(() -> reloaded[0]);
		assertEquals("苏州市", CitycarTestSupport.text(a, R.id.local_city_name));
		// The picked city also lands in the static CoachConfig.startCityName, which other screens
		// and tests can read.
		assertEquals("苏州市", CoachConfig.startCityName);
		c.pause().stop().destroy();
		// The statics written by the pick are set back to null so that later tests do not start
		// with Suzhou chosen.
		CoachConfig.selectedCity = null;
		CoachConfig.startCityName = CoachConfig.startCityCode = null;
	}
}
