/*
 * Robolectric tests of the train screens against the stub server: listing a day's trains, locking
 * a seat for an order, paying, cancelling, changing a ticket, account login and station search.
 * g1() builds the G1 train fixture that the order pages receive. orderPageOfLiSi fills an order
 * page the way the rider picker would. lockedOrder submits that page and returns the order number,
 * which the detail, cancel and change tests start from. login, tapLater and waitFor come from
 * TripTest. The rider list is handed over by assigning the static
 * PassengerCache.selectedPassengers, which each booking test replaces.
 */
package cn.ixmelia.phone.train;

import static cn.ixmelia.phone.trip.TripTest.login;
import static cn.ixmelia.phone.trip.TripTest.tapLater;
import static cn.ixmelia.phone.trip.TripTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.train.cache.PassengerCache;
import cn.ixmelia.phone.train.ticket.bean.PriceStock;
import cn.ixmelia.phone.train.ticket.bean.SeatClazzPriceStock;
import cn.ixmelia.phone.train.ticket.bean.TrainData;
import cn.ixmelia.phone.train.ticket.bean.TrainPassenger;
import cn.ixmelia.phone.train.order.TrainOrderDetailActivity;
import cn.ixmelia.phone.train.order.bean.ChangeTicketBean;
import cn.ixmelia.phone.train.ticket.ui.TrainInfoListActivity;
import cn.ixmelia.phone.train.ticket.ui.TrainListActivity;
import cn.ixmelia.phone.train.ticket.ui.TrainOrderPayListActivity;
import cn.ixmelia.phone.train.ticket.ui.TrainPreActivity;
import cn.ixmelia.phone.train.ticket.ui.TrainStartCitySearchActivity;
import cn.ixmelia.phone.train.ticket.ui.UserLoginTrainActivity;
import cn.ixmelia.phone.ui.NewsHomeActivity;
import cn.ixmelia.phone.ui.fragments.TrainFragment;

import androidx.fragment.app.Fragment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerTestSupport;

/** Train jobs: the trains of a day, and an order that locks a seat and waits unpaid. */
@RunWith(RobolectricTestRunner.class)
public class TrainTest {
	/**
	 * JUnit makes a new instance for each test, so the date is worked out per test as five days
	 * ahead in ISO form (yyyy-MM-dd).
	 */
	private final String date = LocalDate.now().plusDays(5).toString();

	@Before
	public void setUp() {
		// Only the request log is cleared here. Tests that need a user call login() themselves.
		start.Host.prepare();
		ServerTestSupport.clearRequests();
	}

	/** G1 Beijing South - Shanghai Hongqiao, second class, as the trains list hands it on. */
	private TrainData g1() {
		// Fields are set directly, as the trains list would fill them before handing the train on.
		TrainData train = new TrainData();
		train.trainNo = "G1";
		train.departStation = "北京南";
		train.arriveStation = "上海虹桥";
		train.departTime = "09:00";
		train.arriveTime = "13:28";
		train.costTime = "4:28";
		// The train departs and arrives on the same day.
		train.departdate = train.arrivedate = date;
		SeatClazzPriceStock seat = new SeatClazzPriceStock();
		seat.seatClazz = "二等座";
		seat.seatCode = "O";
		PriceStock ps = new PriceStock();
		// 553.5 is the unit price behind the totals below: one ticket plus 20 insurance gives
		// 573.5, and two tickets plus 20 give 1127.0.
		ps.price = "553.5";
		ps.stock = "99";
		ps.bookable = "1";
		// A single price entry, so the seat class has exactly one price and stock.
		seat.priceStocks = Collections.singletonList(ps);
		train.seatClazzPriceStocks = Collections.singletonList(seat);
		return train;
	}

	@Test
	public void trainsOfTheDay() throws Exception {
		TrainListActivity a = Robolectric.buildActivity(TrainListActivity.class, new Intent()
				.putExtra("departcityname", "北京").putExtra("reachcityname", "上海").putExtra("departdate", date)).setup().get();
		ListView list = a.findViewById(R.id.trainlist);
		// Waits for the list to fill, because the trains request answers asynchronously.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(date, ServerTestSupport.lastParams("train/trains").get("departdate"));
		// G1, G7 and D321 run Beijing - Shanghai; T109 ends in Hangzhou
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void orderLocksSeatAndWaitsUnpaid() throws Exception {
		login();
		TrainData train = g1();
		TrainPassenger rider = new TrainPassenger();
		rider.name = "张三";
		rider.idnum = "110101199001011234";
		rider.passengertype = "1";
		// waittime "90" is passed in as the train info page would pass it.
		TrainPreActivity pre = Robolectric.buildActivity(TrainPreActivity.class, new Intent().putExtra("traindata", train)
				.putExtra("stock", train.seatClazzPriceStocks.get(0)).putExtra("departdate", date).putExtra("waittime", "90")).setup().get();
		// what the riders screen leaves
		PassengerCache.selectedPassengers = new ArrayList<>(Collections.singletonList(rider));
		((EditText) pre.findViewById(R.id.et_contact_name)).setText("张三");
		((EditText) pre.findViewById(R.id.et_contact_phone)).setText("13800000001");
		// The agreement is still unchecked, so submit is refused with a toast.
		pre.findViewById(R.id.submit_order).performClick();
		assertEquals("请同意《火车票委托预订协议》《乘意险说明》", ShadowToast.getTextOfLatestToast());

		((CheckBox) pre.findViewById(R.id.cbtn_agreement)).setChecked(true);
		// Called before pressing the same submit button a second time.
		tapLater();
		pre.findViewById(R.id.submit_order).performClick();
		waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null);
		Intent next = shadowOf(pre).getNextStartedActivity();
		assertEquals(TrainOrderPayListActivity.class.getName(), next.getComponent().getClassName());
		// The "order" parameter is JSON text. The regex keeps only the value after "trainno":", so
		// …"trainno":"G1"… becomes G1. If that key were missing, the whole string would remain and
		// the check would fail.
		assertEquals("G1", ServerTestSupport.lastParams("train/lockseat").get("order").replaceAll(".*\"trainno\":\"(\\w+)\".*", "$1"));

		// the pay list: Alipay answers not paid, the page stays
		TrainOrderPayListActivity pay = Robolectric.buildActivity(TrainOrderPayListActivity.class, next).setup().get();
		ListView ways = pay.findViewById(R.id.lv_paylist);
		waitFor(() -> ways.getAdapter() != null && ways.getAdapter().getCount() > 0);
		// Picks the first pay way before pay is pressed.
		ways.performItemClick(null, 0, 0);
		pay.findViewById(R.id.btn_trainpay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(next.getStringExtra("orderno"), ServerTestSupport.lastParams("train/payparams").get("orderno"));
		// No page was started, because a failed payment keeps the user on this page.
		assertNull(shadowOf(pay).peekNextStartedActivity());
	}

	/** G1's order page, 李四 picked on the riders screen as the user leaves it and named as the contact. */
	private TrainPreActivity orderPageOfLiSi() throws Exception {
		login();
		TrainPreActivity pre = Robolectric.buildActivity(TrainPreActivity.class, new Intent().putExtra("traindata", g1())
				.putExtra("stock", g1().seatClazzPriceStocks.get(0)).putExtra("departdate", date).putExtra("waittime", "90")).setup().get();
		TrainPassenger rider = new TrainPassenger();
		rider.name = "李四";
		rider.idnum = "110101198505052345";
		rider.passengertype = "1";
		TextView account = pre.findViewById(R.id.tv_logininfo);
		// The account line fills once the login state has loaded, and only then is the rider flow
		// used.
		waitFor(() -> account.getText().length() > 0);
		// Starts the rider picker. The next two lines stand in for what it does.
		pre.findViewById(R.id.tv_addpassenger).performClick();
		PassengerCache.selectedPassengers = new ArrayList<>(Collections.singletonList(rider));
		// Delivers RESULT_OK for the picker's intent, so the page reads the rider from the cache.
		// This also takes that intent off the queue, so later peeks see only the submit's start.
		shadowOf(pre).receiveResult(shadowOf(pre).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent());
		((EditText) pre.findViewById(R.id.et_contact_name)).setText("李四");
		return pre;
	}

	@Test
	public void orderWithChildAndInsuranceKeepsOneTotal() throws Exception {
		TrainPreActivity pre = orderPageOfLiSi();
		tapLater();
		// Adds a child ticket, so the order holds two tickets.
		pre.findViewById(R.id.tv_child).performClick(); // ＋ 添加儿童
		((CheckBox) pre.findViewById(R.id.cbtn_agreement)).setChecked(true);
		TextView insurance = pre.findViewById(R.id.insurance_info);
		// The insurance price must be shown before submitting, since it is part of the total.
		waitFor(() -> insurance.getText().toString().contains("￥"));
		tapLater();
		pre.findViewById(R.id.submit_order).performClick();
		waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null);
		// the order page: two tickets and the adult's insurance
		String total = ((TextView) pre.findViewById(R.id.money_amount)).getText().toString();
		// 2 × 553.5 + 20 insurance = 1127.0. The child ticket is priced at the adult fare here.
		assertEquals("1127.0", total);

		TrainOrderPayListActivity pay = Robolectric.buildActivity(TrainOrderPayListActivity.class,
				shadowOf(pre).getNextStartedActivity()).setup().get();
		TextView payTotal = pay.findViewById(R.id.tv_allprice);
		waitFor(() -> payTotal.getText().length() > 0);
		// The pay page must show the same total the order page computed.
		assertEquals(total, payTotal.getText().toString());
	}

	@Test
	public void railAccountLogin() throws Exception {
		login();
		UserLoginTrainActivity a = Robolectric.buildActivity(UserLoginTrainActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_nametrain)).setText("railuser2");
		EditText password = a.findViewById(R.id.et_passwordtrain);
		password.setText("wrong");
		((android.widget.CheckedTextView) a.findViewById(R.id.ct_trainagree)).setChecked(true);
		a.findViewById(R.id.btn_logintrain).performClick();
		// The wrong password is rejected with this toast, and the page stays open.
		waitFor(() -> "12306账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("12306账号或密码错误", ShadowToast.getTextOfLatestToast());

		password.setText("rail5678");
		tapLater();
		a.findViewById(R.id.btn_logintrain).performClick();
		// A successful login closes the page.
		waitFor(a::isFinishing);
		assertTrue(a.isFinishing());
		// After login, the rider list is fetched with the rail account name.
		assertEquals("railuser2", ServerTestSupport.lastParams("train/passengers").get("username"));
	}

	@Test
	public void seatPreOrderOpensOrderPage() throws Exception {
		login();
		TrainInfoListActivity a = Robolectric.buildActivity(TrainInfoListActivity.class,
				new Intent().putExtra("traindata", g1()).putExtra("departdate", date)).setup().get();
		ListView seats = a.findViewById(R.id.listview_info);
		// getView builds the first seat row so its buy button can be clicked without a layout
		// pass.
		seats.getAdapter().getView(0, null, seats).findViewById(R.id.btn_buy).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TrainPreActivity.class.getName(), next.getComponent().getClassName());
		// No waittime was passed into this page, yet the order page it starts receives 90.
		assertEquals("90", next.getStringExtra("waittime"));
	}

	/** An order for 李四 on G1, its seat locked (unpaid), as the order page submits it; its number. */
	private String lockedOrder() throws Exception {
		TrainPreActivity pre = orderPageOfLiSi();
		((EditText) pre.findViewById(R.id.et_contact_phone)).setText("13800000002");
		((CheckBox) pre.findViewById(R.id.cbtn_agreement)).setChecked(true);
		TextView insurance = pre.findViewById(R.id.insurance_info);
		waitFor(() -> insurance.getText().toString().contains("￥")); // the insurance offered first is shown
		tapLater(); // the riders screen was just tapped open
		pre.findViewById(R.id.submit_order).performClick();
		waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null);
		// The pay page's intent carries the number of the locked order.
		return shadowOf(pre).getNextStartedActivity().getStringExtra("orderno");
	}

	@Test
	public void orderDetailShowsLockedOrderAndCancels() throws Exception {
		String orderno = lockedOrder();
		TrainOrderDetailActivity detail = Robolectric.buildActivity(TrainOrderDetailActivity.class,
				new Intent().putExtra("orderno", orderno)).setup().get();
		TextView number = detail.findViewById(R.id.ordernumber);
		// contentEquals compares the CharSequence directly, without calling toString.
		waitFor(() -> orderno.contentEquals(number.getText()));
		assertEquals(orderno, number.getText().toString());
		// an unpaid order keeps its title and offers to cancel on the right
		assertEquals("订单详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("取消订单", ((TextView) detail.findViewById(R.id.btn_right)).getText().toString());
		// the ticket (553.5) and the insurance the order page offers first (20)
		assertEquals("573.5", ((TextView) detail.findViewById(R.id.money_amount)).getText().toString());

		// cancel: the warning's 是, then 知道了 on the answer reloads the order
		detail.findViewById(R.id.btn_right).performClick();
		// The warning dialog's left button confirms the cancel.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel) != null // not the loading dialog
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).isShown());
		// Dismissing the answer reloads the order.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		TextView action = detail.findViewById(R.id.btn_right);
		// Once cancelled, the right-hand action changes from 取消订单 to 重新下单.
		waitFor(() -> "重新下单".contentEquals(action.getText()));
		assertEquals("重新下单", action.getText().toString());
		assertEquals(orderno, ServerTestSupport.lastParams("train/cancel").get("orderno"));
	}

	/** A ticket paid for (by this test's own code) is changed: the trains of its day are asked for as a change, the new seat is locked and, once the change is ready, its pay page opens. */
	@Test
	public void anIssuedTicketIsChangedAndItsPayPageOpens() throws Exception {
		String orderno = lockedOrder();
		// Marks the order paid in the stub server, so its tickets can be changed.
		ServerTestSupport.trainPaid(orderno);
		TrainOrderDetailActivity detail = Robolectric.buildActivity(TrainOrderDetailActivity.class,
				new Intent().putExtra("orderno", orderno)).setup().get();
		ListView tickets = detail.findViewById(R.id.ticket_list);
		waitFor(() -> tickets.getAdapter().getCount() > 0);
		// getView builds the first ticket row so its change button can be pressed.
		tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.tv_ticket_change).performClick();
		// The change intent carries the ticket to change as a ChangeTicketBean.
		Intent trains = shadowOf(detail).getNextStartedActivity();
		ChangeTicketBean change = (ChangeTicketBean) trains.getSerializableExtra("changeticketbean");
		// the trains of its day are asked for as a change of that ticket
		ServerTestSupport.clearRequests();
		Robolectric.buildActivity(TrainListActivity.class, trains).setup();
		waitFor(() -> ServerTestSupport.lastRequest("train/trains") != null);
		assertEquals(change.oldTicketid, ServerTestSupport.lastParams("train/trains").get("oldticketid"));
		// The info page is opened directly with G1 and the change bean, instead of by picking from
		// the list.
		TrainInfoListActivity a = Robolectric.buildActivity(TrainInfoListActivity.class, new Intent().putExtra("traindata", g1())
				.putExtra("departdate", date).putExtra("changeticketbean", change)).setup().get();
		ListView seats = a.findViewById(R.id.listview_info);
		seats.getAdapter().getView(0, null, seats).findViewById(R.id.btn_buy).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(TrainOrderPayListActivity.class.getName(), pay.getComponent().getClassName());
		// A change skips the order page seen in seatPreOrderOpensOrderPage and goes straight to
		// pay, carrying the old ticket's id.
		assertEquals(change.oldTicketid, pay.getStringExtra("oldticketid"));
	}

	@Test
	public void homeSearchAsksForStations() throws Exception {
		// Otherwise a stored fix would fill the departure field, and the empty-field check would
		// not hold.
		cn.ixmelia.phone.coach.api.AppState.currentLocation = null; // no fix left by an earlier test
		NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
		home.findViewById(R.id.tv_train).performClick();
		// Lets the fragment transaction for the train tab commit, so its view exists.
		shadowOf(Looper.getMainLooper()).idle();
		View tab = null;
		// The train tab is found among the attached fragments by type.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof TrainFragment) tab = f.getView();
		TextView depart = tab.findViewById(R.id.tv_departcity);
		// no position, nothing searched before: the station fields are empty and say what they want
		assertEquals("", depart.getText().toString());
		tab.findViewById(R.id.btn_search).performClick();
		// Searching with no departure chosen is refused.
		assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stationSearch() throws Exception {
		TrainStartCitySearchActivity a = Robolectric.buildActivity(TrainStartCitySearchActivity.class).setup().get();
		((EditText) a.findViewById(R.id.search_edit)).setText("beijing");
		ListView found = a.findViewById(R.id.citys_search);
		// The stations request answers asynchronously, so the test waits for results.
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		assertEquals("beijing", ServerTestSupport.lastParams("train/stations").get("name"));
		// 北京 and 北京南, sorted by spelling
		assertEquals(2, found.getAdapter().getCount());
		// Position 0 is 北京, and picking it returns its name in the result intent.
		found.performItemClick(null, 0, 0);
		assertEquals("北京", shadowOf(a).getResultIntent().getStringExtra("stationname"));
	}

	@Test
	public void stationPickerLocatesWhenNoFixIsKept() throws Exception {
		// setProperty returns the previous value, which is kept so it can be restored in the
		// finally block.
		String oldLocation = System.setProperty("amap.location", "32.041544,118.784047"); // Nanjing
		// With no stored fix, the picker must locate to fill its location row.
		cn.ixmelia.phone.coach.api.AppState.currentLocation = null;
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
		org.robolectric.android.controller.ActivityController<TrainStartCitySearchActivity> c =
				Robolectric.buildActivity(TrainStartCitySearchActivity.class).setup();
		// The finally block tears down and restores the shared state even if the wait fails.
		try {
			// the located city replaces the "定位中" placeholder of the list's location row
			waitFor(() -> c.get().findViewById(R.id.locationText) != null
					&& "南京市".contentEquals(((TextView) c.get().findViewById(R.id.locationText)).getText()));
		} finally {
			c.pause().stop().destroy();
			cn.ixmelia.phone.coach.api.AppState.currentLocation = null;
			// If there was no property before, it is removed rather than set to null.
			if (oldLocation == null) System.clearProperty("amap.location");
			else System.setProperty("amap.location", oldLocation);
		}
	}
}
