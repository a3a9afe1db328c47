/*
 * Robolectric tests of the station shuttle flow, run against the test server with the device
 * placed at Xinjiekou and location permissions granted. Screens are built with Robolectric, and
 * lists are polled with waitFor until their adapters reach an expected count. The server's last
 * parameters per endpoint show what the app sent. Orders are made either through the confirm-call
 * screen or directly through ShuttleApi, whose handler stores into a one-element array that the
 * test polls. Some tests sign in the shared demo account with signIn; others log in a phone number
 * of their own so that open orders do not clash.
 */
package cn.ixmelia.phone.shuttlestation;

import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.netcar.ui.NetCarPlanRouteActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.bean.AffirmCall;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;
import cn.ixmelia.phone.shuttlestation.bean.StationBean;
import cn.ixmelia.phone.shuttlestation.bean.TicketListBean;
import cn.ixmelia.phone.shuttlestation.ui.ConfirmCallCarActivity;
import cn.ixmelia.phone.shuttlestation.ui.OrderDetailActivity;
import cn.ixmelia.phone.shuttlestation.ui.QueryTicketActivity;
import cn.ixmelia.phone.shuttlestation.ui.SelectCityActivity;
import cn.ixmelia.phone.shuttlestation.ui.SelectReachActivity;
import cn.ixmelia.phone.shuttlestation.ui.SelectStationActivity;
import cn.ixmelia.phone.ui.HomeActivity;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.ui.JourneyRecordingActivity;
import cn.ixmelia.phone.user.bean.VipUser;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Accounts;
import stubs.server.ServerTestSupport;

/** Jobs of the station shuttle: station, opened city, drop-off point, quote and call, its bill, the home's open order, order tracking and cancel, tickets. */
@RunWith(RobolectricTestRunner.class)
public class ShuttleStationTest {
	/**
	 * Coordinates as "latitude,longitude" strings: the station at Nanjing South and the city
	 * centre at Xinjiekou; call orders go from the first towards a destination.
	 */
	static final String NANJING_SOUTH = "31.968789,118.797499", XINJIEKOU = "32.041544,118.784136";

	@Before
	public void setUp() {
		start.Host.prepare();
		start();
		// Places the device at Xinjiekou through the amap.location system property, so
		// distance-sorted lists have a fixed order in each test.
		System.setProperty("amap.location", XINJIEKOU);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Clearing recorded requests makes lastParams reflect only this test's calls.
		ServerTestSupport.clearRequests();
	}

	/** The demo account signed in, as the login screen leaves it (user and profile stored). */
	public static void signIn() {
		Accounts.Account acc = Accounts.find(DEMO_PHONE);
		// A fresh token for the account; then its VIP user and profile are stored in the app's
		// config, as after a login.
		Accounts.newToken(acc);
		Gson gson = new Gson();
		// Round-tripping through Gson turns the server's account objects into the app's VipUser
		// and UserInfo types by matching JSON field names.
		MyApplication.getConfigManager().setConfig(gson.fromJson(gson.toJson(acc.vipUser()), VipUser.class));
		MyApplication.getConfigManager().setConfig(gson.fromJson(gson.toJson(acc.userInfo()), UserInfo.class));
		AppState.isFirstLaunch = true;
		AppState.isFirstLaunch = true; // the app's signed-in flag (tokens are sent only while it is set)
	}

	@Test
	public void stationsAreListedAndSearchedInTheCity() {
		Intent in = new Intent().putExtra("cityname", "南京市").putExtra("type", 1);
		SelectStationActivity a = Robolectric.buildActivity(SelectStationActivity.class, in).setup().get();
		ListView all = a.findViewById(R.id.lv_start_city), found = a.findViewById(R.id.lv_search);
		// Three stations are listed for the city; typing 机场 narrows the search list to one, the
		// airport T2 station.
		waitFor(() -> all.getAdapter().getCount() == 3);
		type(a, R.id.tv_word, "机场");
		waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals("南京市", ServerTestSupport.lastParams("seachStationList").get("cityname"));
		// Picking a search result finishes with that station as the startstation extra of the
		// result Intent.
		found.performItemClick(null, 0, 0);
		StationBean.StationListBean s = (StationBean.StationListBean) shadowOf(a).getResultIntent()
				.getSerializableExtra("startstation");
		assertEquals("禄口国际机场T2", s.getStationName());
	}

	@Test
	public void anOpenedCityIsPicked() {
		SelectCityActivity a = Robolectric.buildActivity(SelectCityActivity.class, new Intent().putExtra("cityname", "南京市"))
				.setup().get();
		ListView list = a.findViewById(R.id.citys_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		// The opened-city list is asked for with business code jsz only.
		assertEquals("jsz", ServerTestSupport.lastParams("listOpenedCity").get("businesscodes"));
		// The last row is the last opened city, which the test expects to be 扬州市.
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(null, last, last);
		assertEquals("扬州市", ((CityVO) shadowOf(a).getResultIntent().getSerializableExtra("city")).cityname);
	}

	@Test
	public void anOpenedCityIsFoundByPinyin() {
		SelectCityActivity a = Robolectric.buildActivity(SelectCityActivity.class, new Intent().putExtra("cityname", "南京市"))
				.setup().get();
		ListView list = a.findViewById(R.id.citys_list);
		// Typing only the pinyin must match 扬州市, with no Chinese input.
		type(a, R.id.et_keyword_cityname, "yangzhou");
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals("扬州市", ((CityVO) shadowOf(a).getResultIntent().getSerializableExtra("city")).cityname);
	}

	@Test
	public void dropOffPointsAreListedNearestFirst() {
		Intent in = new Intent().putExtra("cityname", "南京市").putExtra("location", XINJIEKOU);
		SelectReachActivity a = Robolectric.buildActivity(SelectReachActivity.class, in).setup().get();
		ListView list = a.findViewById(R.id.listview_reach_city);
		// Nine points in all; the first must be the one at the Xinjiekou location passed in.
		waitFor(() -> list.getAdapter().getCount() == 9);
		// nearest first: the city's ride-hailing point at the location itself
		assertEquals("新街口地铁站2号口", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.addressName)).getText());
		// the picked point is in the history of the next opening, which offers to clear it
		list.performItemClick(null, 0, 0);
		// A second screen, built fresh, must show the one history entry and its clear control, so
		// the pick outlives the first activity.
		SelectReachActivity again = Robolectric.buildActivity(SelectReachActivity.class, in).setup().get();
		assertEquals(1, ((ListView) again.findViewById(R.id.listview_history)).getAdapter().getCount());
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_history_clear).getVisibility());
	}

	/**
	 * Builds the confirm-call Intent: from Nanjing South station S1 (flag 5, city code 320100) to
	 * the given destination, with the device at Xinjiekou; only the destination varies between
	 * tests.
	 */
	private static Intent callIntent(String destination) {
		return new Intent().putExtra("location", XINJIEKOU).putExtra("flag", "5").putExtra("origin", NANJING_SOUTH)
				.putExtra("destination", destination).putExtra("stationId", "S1").putExtra("cityName", "南京市")
				.putExtra("departName", "南京南站").putExtra("reachName", "新街口").putExtra("cityCode", "320100");
	}

	@Test
	public void aQuotedCarIsCalledOnceRecordingIsAllowedAndASecondCallShowsTheOpenOrder() {
		signIn();
		Accounts.find(DEMO_PHONE).data.remove("tripRecording"); // the seeded demo account has agreed
		MyApplication.getConfigManager().setBoolean("whetherRecording", false); // as no earlier test left it
		// The controller is kept so the screen can be paused and resumed after consent changes.
		ActivityController<ConfirmCallCarActivity> c = Robolectric.buildActivity(ConfirmCallCarActivity.class, callIntent(XINJIEKOU));
		ConfirmCallCarActivity a = c.setup().get();
		RecyclerView cars = a.findViewById(R.id.vehicleType_recyclerview);
		// Two car types are quoted, and the quote request carries the reach name from the Intent.
		waitFor(() -> cars.getAdapter().getItemCount() == 2);
		assertEquals("新街口", ServerTestSupport.lastParams("callBefore").get("reachName"));

		click(a, R.id.tv_callcar); // trip recording not yet allowed
		assertEquals(JourneyRecordingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Consent is then granted on the server, and pause/resume makes the screen ask again; the
		// wait ends once the app stores whetherRecording as true.
		Accounts.find(DEMO_PHONE).data.put("tripRecording", true);
		c.pause().resume();
		waitFor(() -> MyApplication.getConfigManager().getBoolean("whetherRecording", false));

		// With consent, the call creates a jsz order for the demo phone and opens its detail
		// screen with an order number starting JSZ.
		click(a, R.id.tv_callcar);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DEMO_PHONE, ServerTestSupport.lastParams("jsz/v1/order/add").get("phone"));
		assertTrue(next.getStringExtra("orderno").startsWith("JSZ"));

		// A third tap while that order is still open shows a dialog instead of starting a screen.
		click(a, R.id.tv_callcar);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void twoVerifiedTicketsAreBilledAsQuoted() {
		String phone = "13700002102"; // a passenger of its own, who has allowed trip recording
		smsLogin(phone);
		Accounts.find(phone).data.put("tripRecording", true);
		ConfirmCallCarActivity a = Robolectric.buildActivity(ConfirmCallCarActivity.class, callIntent(XINJIEKOU)).setup().get();
		RecyclerView cars = a.findViewById(R.id.vehicleType_recyclerview);
		waitFor(() -> cars.getAdapter().getItemCount() == 2 && MyApplication.getConfigManager().getBoolean("whetherRecording", false));
		// Opening the discount picker starts the ticket screen; its result is given below with two
		// ticket ids, in the same ticketList extra that QueryTicketActivity returns.
		click(a, R.id.ll_discounts);
		List<TicketListBean.TicketsBean> two = new Gson().fromJson("[{\"ticketid\":\"T1001\"},{\"ticketid\":\"T1002\"}]",
				new com.google.gson.reflect.TypeToken<ArrayList<TicketListBean.TicketsBean>>() {}.getType());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("ticketList", (ArrayList<TicketListBean.TicketsBean>) two));
		TextView off = a.findViewById(R.id.tv_discountsprice);
		// Two verified tickets show a discount of 10.00.
		waitFor(() -> "10.00".equals(off.getText().toString()));
		// The RecyclerView is measured and laid out by hand so its first child exists and its
		// shown price can be read.
		cars.measure(0, 0);
		cars.layout(0, 0, 1000, 400);
		String quoted = ((TextView) cars.getChildAt(0).findViewById(R.id.tv_price)).getText().toString();

		click(a, R.id.tv_callcar);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		String orderno = shadowOf(a).getNextStartedActivity().getStringExtra("orderno");
		// Each ticket id is followed by a comma, so two ids end with a trailing comma.
		assertEquals("T1001,T1002,", ServerTestSupport.lastParams("jsz/v1/order/add").get("busOrderNos"));
		SOrderDetailBean[] bill = new SOrderDetailBean[1];
		// The created order's detail is fetched through the API; its bill total must equal the
		// price the first car row showed once the tickets were applied.
		new ShuttleApi().getOrderDetail(orderno, new ResultHandler<SOrderDetailBean>() {
			@Override
			protected void handleSuccessMessage(SOrderDetailBean o) {
				bill[0] = o;
			}

			@Override
			protected void handleFailMessage(String msg) {
			}
		});
		waitFor(() -> bill[0] != null);
		assertEquals(quoted, bill[0].data.totalprice);
	}

	@Test
	public void aChosenCarIsQuotedAgainWhenATicketIsVerified() {
		signIn();
		ConfirmCallCarActivity a = Robolectric.buildActivity(ConfirmCallCarActivity.class, callIntent(XINJIEKOU)).setup().get();
		RecyclerView cars = a.findViewById(R.id.vehicleType_recyclerview);
		waitFor(() -> cars.getAdapter().getItemCount() == 2);
		cars.measure(0, 0);
		cars.layout(0, 0, 1000, 400);
		click(cars.getChildAt(1)); // 专车, the second type
		click(a, R.id.ll_discounts);
		List<TicketListBean.TicketsBean> one = new Gson().fromJson("[{\"ticketid\":\"T1001\"}]",
				new com.google.gson.reflect.TypeToken<ArrayList<TicketListBean.TicketsBean>>() {}.getType());
		// Requests are cleared just before the ticket result, so the callBefore awaited next is
		// the re-quote it triggers and not the first load.
		ServerTestSupport.clearRequests();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("ticketList", (ArrayList<TicketListBean.TicketsBean>) one));
		waitFor(() -> !ServerTestSupport.lastParams("callBefore").isEmpty());
		// useCarType 2 is the second type, the one tapped, so the re-quote keeps the chosen car.
		assertEquals("2", ServerTestSupport.lastParams("callBefore").get("useCarType"));
	}

	@Test
	public void aCarTypesPriceDetailIsGivenItsMileageAndTheCityCode() {
		ActivityController<ConfirmCallCarActivity> c = Robolectric.buildActivity(ConfirmCallCarActivity.class, callIntent(XINJIEKOU)).setup();
		RecyclerView cars = c.get().findViewById(R.id.vehicleType_recyclerview);
		waitFor(() -> cars.getAdapter().getItemCount() == 2);
		cars.measure(0, 0);
		cars.layout(0, 0, 1000, 400);
		// Tapping the first row's detail opens a web page whose URL must carry mileage exactly
		// once and the city code from the Intent.
		click(cars.getChildAt(0).findViewById(R.id.ll_detail));
		android.net.Uri page = android.net.Uri.parse(shadowOf(c.get()).getNextStartedActivity().getStringExtra("url"));
		assertEquals(1, page.getQueryParameters("mileage").size());
		assertEquals("320100", page.getQueryParameter("citycode"));
		c.pause().stop().destroy();
	}

	@Test
	public void aShuttleOrderInProgressIsOpenedFromTheHome() {
		String phone = "13700002103";
		smsLogin(phone);
		// The order is made through the API, not a screen, so the home finds an open order for
		// this phone when it starts.
		String no = call(phone);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		List<View> enter = new ArrayList<>();
		// The home shows a dialog for the open order; each poll searches the latest showing
		// dialog's views for the text 进入行程 and stops once one is found.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) d.getWindow().getDecorView().findViewsWithText((ArrayList<View>) enter, "进入行程", View.FIND_VIEWS_WITH_TEXT);
			return !enter.isEmpty();
		});
		// Entering the trip opens the order detail screen with the same order number.
		click(enter.get(0));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(no, next.getStringExtra("orderno"));
	}

	@Test
	public void tooFarATripGoesToRideHailing() {
		// Destination 39.9,116.4 lies far from Nanjing; the screen is expected to finish itself
		// and hand the trip to the ride-hailing route screen.
		ConfirmCallCarActivity a = Robolectric.buildActivity(ConfirmCallCarActivity.class, callIntent("39.9,116.4")).setup().get();
		waitFor(a::isFinishing);
		assertEquals(NetCarPlanRouteActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOrderIsTrackedAndCancelled() {
		String phone = "13700002101"; // a passenger of its own: a new order, waiting for a driver
		smsLogin(phone);
		String no = call(phone);
		OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderno", no))
				.setup().get();
		TextView title = a.findViewById(R.id.tv_title);
		// A new order with no driver shows 等待派车; the second check waits until the cancel control
		// exists in the layout.
		waitFor(() -> "等待派车".equals(title.getText().toString()) && a.findViewById(R.id.ll_cancelorder) != null);
		click(a.findViewById(R.id.ll_cancelorder));
		// The cancel preview says no fee is charged while no driver has accepted.
		waitFor(() -> "司机尚未接单，取消不收取费用".equals(((TextView) a.findViewById(R.id.tv_cancel_txt1)).getText().toString()));
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown == null || !shown.isShowing()); // no 取消失败 over the preview
		// Confirming sends jsz/v1/order/cancel with the order number; success shows a toast, then
		// a reload shows 订单取消.
		click(a.findViewById(R.id.tv_surecancel));
		waitFor(() -> "取消成功".equals(toast()));
		waitFor(() -> "订单取消".equals(title.getText().toString())); // the screen reloads the order
		assertEquals(no, ServerTestSupport.lastParams("jsz/v1/order/cancel").get("orderno"));
	}

	/** A new order of the signed-in phone, Nanjing South to Xinjiekou, now; its number. */
	private static String call(String phone) {
		String[] no = new String[1];
		// The request runs asynchronously; the success handler stores the number for the poll
		// below, and a failure leaves the slot null, so the wait never sees a number.
		new ShuttleApi().createOrder(phone, NANJING_SOUTH, XINJIEKOU, "南京南站", "新街口", "", "320100", "320100",
				"南京市", "南京市", XINJIEKOU, "1", "", "1", "1", "5", "", new ResultHandler<AffirmCall>() {
					@Override
					protected void handleSuccessMessage(AffirmCall o) {
						no[0] = o.getData().getOrderno();
					}

					@Override
					protected void handleFailMessage(String msg) {
					}
				});
		waitFor(() -> no[0] != null);
		return no[0];
	}

	@Test
	@SuppressWarnings("unchecked")
	public void ticketsOfTheStationAreVerified() {
		signIn();
		Intent in = new Intent().putExtra("servicetype", "5").putExtra("stationname", "南京南站");
		QueryTicketActivity a = Robolectric.buildActivity(QueryTicketActivity.class, in).setup().get();
		RecyclerView list = a.findViewById(R.id.rv_ticketlist);
		// The demo account's phone is sent and two tickets come back for the station.
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		assertEquals(DEMO_PHONE, ServerTestSupport.lastParams("getTicketList").get("phone"));
		list.measure(0, 0);
		// Laid out tall enough that both rows are created as children.
		list.layout(0, 0, 1000, 2000);
		// Selecting the first row and confirming returns the picked tickets in the ticketList
		// extra, with T1001 first.
		click(list.getChildAt(0).findViewById(R.id.ll_item));
		click(a, R.id.tv_confirm);
		List<TicketListBean.TicketsBean> picked = (List<TicketListBean.TicketsBean>) shadowOf(a).getResultIntent()
				.getSerializableExtra("ticketList");
		assertEquals("T1001", picked.get(0).getTicketid());
	}
}
