/*
 * Drives coach ordering under Robolectric: a signed-in order, a booking, cancelling from the
 * unfinished-order page, a guest order and adding a passenger. setUp signs in the demo account and
 * presets the departure city, the stored schedule settings and the service price. The helpers then
 * work in order: schedule builds the schedule passed in; orderWithSavedPassenger opens the order
 * page, ticks 张三 on the passenger chooser and resumes the page; submit fills in the contact and
 * waits for the next screen. unfinished opens the unfinished-order page and confirms its cancel.
 */
package cn.ixmelia.phone.coach;

import static cn.ixmelia.phone.coach.CoachTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.config.CoachPrefKeys;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.order.ui.CoachAddPassengerActivity;
import cn.ixmelia.phone.coach.order.ui.CoachManagerPassengerInitActivity;
import cn.ixmelia.phone.coach.order.ui.CoachNoLoginOrderActivity;
import cn.ixmelia.phone.coach.order.ui.CoachOrderPayListActivity;
import cn.ixmelia.phone.coach.order.ui.OrderActivity;
import cn.ixmelia.phone.coach.order.ui.UnfinishedOrderActivity;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;
import cn.ixmelia.phone.coach.ticket.bean.ScheduleOperation;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.user.UserTestSupport;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerTestSupport;

/** A signed-in user fills in a coach order; the order waits unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CoachOrderTest {
	/**
	 * Three days ahead of today, so the schedule date is always in the future.
	 */
	private final String date = LocalDate.now().plusDays(3).toString();

	@Before
	public void setUp() {
		// The login happens before the requests are cleared, so only this test's own requests are
		// recorded.
		UserTestSupport.start();
		UserTestSupport.passwordLogin(UserTestSupport.DEMO_PHONE, UserTestSupport.DEMO_PASSWORD);
		ServerTestSupport.clearRequests();
		CoachConfig.departCity = new CityMessage("北京");
		CoachConfig.departCity.setCitycode("110100");
		CoachConfig.departCity.setUrl("bjnet");
		// what SearchSchedulerActivity stores from the schedule check
		MyApplication.getPreferences().setString(CoachPrefKeys.MAX_PASSENGER, "5");
		MyApplication.getPreferences().setString(CoachPrefKeys.MY_INSURE, "0");
		MyApplication.getPreferences().setString("childticket", "0");
		// This service fee is the 3 in the payable amount of 45 + 3 = 48.
		CoachConfig.servicePrice = "3";
		// the saved passengers the order page loads (a static list: another test may have filled it)
		CoachConfig.oftenUses.clear();
	}

	/** As the schedule list passes it: S1001 on sale, S1002 a booking on days its station does not sell yet. */
	private static ScheduleOperation schedule(String id, String date, String isbook) {
		// The id joins the schedule code and the date, for example "S1001@2030-01-04", and the
		// plan id drops the first letter, so "S1001" gives "P1001".
		ScheduleOperation s = new ScheduleOperation();
		s.id = id + "@" + date;
		s.centerscheduleplanid = "P" + id.substring(1);
		s.departdate = date;
		s.fullprice = "45.00";
		s.discountprice = "45.00";
		s.departtime = "08:00";
		s.busshortname = "六里桥客运站";
		s.stationname = "天津通莎客运站";
		s.reachcity = "天津";
		s.seattype = "0";
		s.iscansell = "1";
		s.isbook = isbook;
		s.stationorgid = 101;
		return s;
	}

	/** The order page, with the account's saved passenger chosen on the passenger screen. */
	private ActivityController<OrderActivity> orderWithSavedPassenger(ScheduleOperation s) throws Exception {
		Intent intent = new Intent().putExtra("departcity", "北京").putExtra("reachcity", "天津").putExtra("currentschedule", s);
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, intent).setup();
		OrderActivity a = c.get();
		// This click opens the passenger chooser, which is built from the intent the order page
		// started.
		a.findViewById(R.id.tv_add_rider_2).performClick();
		CoachManagerPassengerInitActivity chooser = Robolectric.buildActivity(CoachManagerPassengerInitActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		final ListView saved = (ListView) chooser.findViewById(R.id.lv_show_passenger);
		waitFor(() -> saved.getAdapter().getCount() > 0);
		// Rows are built through the adapter and searched by name until the row for 张三 is found.
		View row = saved.getAdapter().getView(0, null, saved);
		for (int i = 1; !"张三".equals(((TextView) row.findViewById(R.id.user_name)).getText().toString()); i++)
			row = saved.getAdapter().getView(i, null, saved);
		((CheckBox) row.findViewById(R.id.cb_passenger_checked)).setChecked(true);
		chooser.findViewById(R.id.tv_complete).performClick();
		// Completing the chooser starts the order page again rather than returning a result.
		assertEquals(OrderActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		// The order page is paused and resumed as when the chooser closes, so it shows the chosen
		// passenger.
		c.pause().resume();
		return c;
	}

	/**
	 * Fills in the contact, accepts the agreement and creates the order. The order is created
	 * asynchronously, so the helper waits until the next screen has been started.
	 */
	private static void submit(OrderActivity a) throws Exception {
		((EditText) a.findViewById(R.id.ed_contact_name)).setText("张三");
		((EditText) a.findViewById(R.id.ed_contact_phone)).setText("13800000001");
		((CheckBox) a.findViewById(R.id.cbtn_agreement)).setChecked(true);
		UserTestSupport.click(a, R.id.btn_create_order);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
	}

	@Test
	public void orderIsCreatedForTheChosenPassengerAndWaitsUnpaid() throws Exception {
		OrderActivity a = orderWithSavedPassenger(schedule("S1001", date, "0")).get();
		ListView chosen = (ListView) a.findViewById(R.id.lv_show_passenger);
		assertEquals(1, chosen.getAdapter().getCount());
		assertEquals("张三", ((TextView) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.user_name)).getText().toString());
		// 安心出游 is offered while the activity runs
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_secure).getVisibility());
		submit(a);

		Map<String, String> sent = ServerTestSupport.lastParams("coach/order/create");
		assertEquals("S1001@" + date, sent.get("id"));
		// Passengers are sent as one JSON array, and it holds the single chosen passenger.
		assertEquals(1, new Gson().fromJson(sent.get("passengers"), Object[].class).length);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(CoachOrderPayListActivity.class.getName(), pay.getComponent().getClassName());
		assertNotNull(pay.getStringExtra("orderno"));

		// the pay page shows the order's amount: 45 + 3 service fee
		CoachOrderPayListActivity p = Robolectric.buildActivity(CoachOrderPayListActivity.class, pay).setup().get();
		final TextView payable = (TextView) p.findViewById(R.id.tv_payable);
		waitFor(() -> payable.getText().length() > 0);
		// "¥48.00" is the fare of 45.00 plus the service fee of 3 set in setUp.
		assertEquals("¥48.00", payable.getText().toString());

		// paying with WeChat: no WeChat app here, the order stays unpaid
		Thread.sleep(250);
		// Row 1 of the pay list is the gateway sent as id "6".
		shadowOf((ListView) p.findViewById(R.id.lv_paylist)).performItemClick(1);
		p.findViewById(R.id.btn_orderpay).performClick();
		waitFor(() -> "该手机没有安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(pay.getStringExtra("orderno"), ServerTestSupport.lastParams("coach/pay/paydata").get("orderno"));
		assertEquals("6", ServerTestSupport.lastParams("coach/pay/paydata").get("gatewayid"));
		// Going back from an unpaid order asks for confirmation in a dialog, and the page stays
		// open.
		p.onBackPressed();
		assertEquals("您的订单尚未完成支付，是否放弃支付？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
		assertEquals(false, p.isFinishing());
	}

	/**
	 * Waits until the order details are shown, then presses cancel and confirms the dialog with
	 * its right button.
	 */
	private UnfinishedOrderActivity unfinished() throws Exception {
		UnfinishedOrderActivity u = Robolectric.buildActivity(UnfinishedOrderActivity.class, new Intent()).setup().get();
		final View details = u.findViewById(R.id.sl_orderdetails);
		waitFor(() -> details.getVisibility() == View.VISIBLE);
		Thread.sleep(250);
		u.findViewById(R.id.noorderpaymoney).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		return u;
	}

	/** The unfinished order is cancelled and its seats go back on sale. */
	@Test
	public void unfinishedOrderIsCancelled() throws Exception {
		OrderActivity a = orderWithSavedPassenger(schedule("S1001", date, "0")).get();
		submit(a);
		String orderno = shadowOf(a).getNextStartedActivity().getStringExtra("orderno");

		UnfinishedOrderActivity u = unfinished();
		// Cancelling closes the page after the server call with the order number, and the
		// no-result view is shown.
		waitFor(u::isFinishing);
		assertEquals(orderno, ServerTestSupport.lastParams("coach/order/cancel").get("orderno"));
		assertEquals(View.VISIBLE, u.findViewById(R.id.rv_noresult).getVisibility());
	}

	/** A booking (预约) of a day its station does not sell yet: kept unpaid, then cancelled as a booking. */
	@Test
	public void bookingIsMadeAndCancelled() throws Exception {
		OrderActivity a = orderWithSavedPassenger(schedule("S1002", date, "1")).get();
		// A booking shows its extra two-line notice on the order page.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_long_twoline).getVisibility());
		submit(a);
		Intent pay = shadowOf(a).getNextStartedActivity();
		// The booking flag reaches both the pay page and the create request as "1".
		assertEquals("1", pay.getStringExtra("isbook"));
		assertEquals("1", ServerTestSupport.lastParams("coach/order/create").get("isbook"));

		// Earlier toasts are dropped so that the wait sees only the toast from this cancel.
		ShadowToast.reset();
		UnfinishedOrderActivity u = unfinished();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		// A booking is cancelled through coach/order/cancelbook instead of coach/order/cancel.
		assertEquals(pay.getStringExtra("orderno"), ServerTestSupport.lastParams("coach/order/cancelbook").get("orderno"));
	}

	@Test
	public void anOrderNeedsAPassenger() throws Exception {
		Intent intent = new Intent().putExtra("departcity", "北京").putExtra("reachcity", "天津")
				.putExtra("currentschedule", schedule("S1001", date, "0"));
		OrderActivity a = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		((CheckBox) a.findViewById(R.id.cbtn_agreement)).setChecked(true);
		a.findViewById(R.id.btn_create_order).performClick();
		// Running the main looper's pending work makes sure the click has been handled before
		// checking that no order was sent.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ServerTestSupport.lastRequest("coach/order/create"));
		assertEquals("至少添加一位乘车人", ShadowToast.getTextOfLatestToast());
	}

	/** A guest types a passenger and a contact on the no-login order page. */
	@Test
	public void guestOrderIsCreatedFromTheTypedPassenger() throws Exception {
		AppState.isFirstLaunch = false;
		Intent intent = new Intent().putExtra("departcity", "北京").putExtra("reachcity", "天津")
				.putExtra("currentschedule", schedule("S1001", date, "0"));
		CoachNoLoginOrderActivity a = Robolectric.buildActivity(CoachNoLoginOrderActivity.class, intent).setup().get();
		final ListView rows = (ListView) a.findViewById(R.id.lv_show_passenger);
		// The page starts with one empty passenger row, which the test fills in.
		waitFor(() -> rows.getChildCount() > 0);
		View row = rows.getChildAt(0);
		((EditText) row.findViewById(R.id.ed_user_name)).setText("王五");
		((EditText) row.findViewById(R.id.ed_user_castId)).setText("11010119900307663X");
		((EditText) row.findViewById(R.id.ed_user_phone)).setText("13900000003");
		((EditText) a.findViewById(R.id.ed_contact_name)).setText("王五");
		((EditText) a.findViewById(R.id.ed_contact_phone)).setText("13900000003");
		((CheckBox) a.findViewById(R.id.cbtn_agreement)).setChecked(true);
		a.findViewById(R.id.btn_create_order).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		OftenUse[] sent = new Gson().fromJson(ServerTestSupport.lastParams("coach/order/create").get("passengers"), OftenUse[].class);
		assertEquals(1, sent.length);
		assertEquals("王五", sent[0].getName());
		// A guest order is sent with an empty userid.
		assertEquals("", ServerTestSupport.lastParams("coach/order/create").get("userid"));
		assertEquals(CoachOrderPayListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A signed-in user adds a passenger; a name with digits is refused first. */
	@Test
	public void passengerIsAddedToTheAccount() throws Exception {
		Intent intent = new Intent().putExtra("classname", "jumpManagerpassengerinitActivity").putExtra("stautename", "add");
		CoachAddPassengerActivity a = Robolectric.buildActivity(CoachAddPassengerActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.et_name)).setText("赵6");
		((EditText) a.findViewById(R.id.et_card_num)).setText("11010119900307663X");
		((EditText) a.findViewById(R.id.et_phone)).setText("13900000004");
		a.findViewById(R.id.btn_ok).performClick();
		// A name with a digit is refused with a toast before any passenger request is made.
		assertEquals("姓名不可以包含数字,请重新填写", ShadowToast.getTextOfLatestToast());
		assertNull(ServerTestSupport.lastRequest("passenger/add"));

		((EditText) a.findViewById(R.id.et_name)).setText("赵六");
		Thread.sleep(250);
		a.findViewById(R.id.btn_ok).performClick();
		waitFor(a::isFinishing);
		assertEquals("赵六", ServerTestSupport.lastParams("passenger/add").get("name"));
		assertEquals("11010119900307663X", ServerTestSupport.lastParams("passenger/add").get("cardid"));
	}

	/** The passenger screen shown again (after the home key) keeps the chosen passenger once. */
	@Test
	public void aChosenPassengerIsKeptOnceWhenThePassengerScreenComesBack() throws Exception {
		ActivityController<OrderActivity> c = orderWithSavedPassenger(schedule("S1001", date, "0"));
		OrderActivity a = c.get();
		a.findViewById(R.id.tv_add_rider_2).performClick();
		ActivityController<CoachManagerPassengerInitActivity> chooser = Robolectric.buildActivity(
				CoachManagerPassengerInitActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		// Takes the chooser through stop and restart, as when it is left with the home key and
		// opened again.
		chooser.pause().stop().restart().start().resume();
		chooser.get().findViewById(R.id.tv_complete).performClick();
		c.pause().resume();
		// After completing, the order page still lists the chosen passenger only once.
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_show_passenger)).getAdapter().getCount());
	}
}
