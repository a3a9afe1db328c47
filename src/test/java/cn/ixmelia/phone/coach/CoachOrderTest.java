package cn.ixmelia.phone.coach;

import static cn.ixmelia.phone.coach.CoachTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import cn.ixmelia.phone.coach.order.ui.CoachNoLoginOrderActivity;
import cn.ixmelia.phone.coach.order.ui.CoachOrderPayListActivity;
import cn.ixmelia.phone.coach.order.ui.OrderActivity;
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

import stubs.server.StubServer;

/** Jobs 8 and 16: a logged-in user fills in a coach order; the order waits unpaid on the pay page. */
@RunWith(RobolectricTestRunner.class)
public class CoachOrderTest {
	private final String date = LocalDate.now().plusDays(3).toString();

	@Before
	public void setUp() {
		UserTestSupport.start();
		UserTestSupport.passwordLogin(UserTestSupport.DEMO_PHONE, UserTestSupport.DEMO_PASSWORD);
		StubServer.clearRequests();
		CoachConfig.departCity = new CityMessage("北京");
		CoachConfig.departCity.setCitycode("110100");
		CoachConfig.departCity.setUrl("bjnet");
		// what SearchSchedulerActivity stores from the schedule check
		MyApplication.getPreferences().setString(CoachPrefKeys.MAX_PASSENGER, "5");
		MyApplication.getPreferences().setString(CoachPrefKeys.MY_INSURE, "0");
		MyApplication.getPreferences().setString("childticket", "0");
		CoachConfig.servicePrice = "3";
	}

	private static ScheduleOperation schedule(String id, String date) {
		ScheduleOperation s = new ScheduleOperation();
		s.id = id + "@" + date;
		s.centerscheduleplanid = "P" + id.substring(1);
		s.departdate = date;
		s.fullprice = "45.00";
		s.departtime = "08:00";
		s.busshortname = "六里桥客运站";
		s.stationname = "天津通莎客运站";
		s.reachcity = "天津";
		s.seattype = "0";
		s.iscansell = "1";
		s.stationorgid = 101;
		return s;
	}

	private static OftenUse passenger(String name, String cardid) {
		OftenUse p = new OftenUse();
		p.setId(cardid);
		p.setName(name);
		p.setCardtype("1");
		p.setCardid(cardid);
		p.setMobile("13800000001");
		p.setPhonenum("13800000001");
		p.setChildrenFlag("0");
		return p;
	}

	@Test
	public void orderIsCreatedForThePassengersAndOpensThePayPage() throws Exception {
		Intent intent = new Intent().putExtra("departcity", "北京").putExtra("reachcity", "天津")
				.putExtra("currentschedule", schedule("S1001", date));
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, intent).setup();
		OrderActivity a = c.get();
		waitFor(() -> StubServer.lastRequest("passenger/list") != null);
		// passengers chosen on the passenger screen come back through CoachConfig
		CoachConfig.passengers.clear();
		CoachConfig.passengers.add(passenger("张三", "110101199001011234"));
		CoachConfig.passengers.add(passenger("李四", "110101199202021238"));
		c.pause().resume();
		((EditText) a.findViewById(R.id.ed_contact_name)).setText("张三");
		((EditText) a.findViewById(R.id.ed_contact_phone)).setText("13800000001");
		((CheckBox) a.findViewById(R.id.cbtn_agreement)).setChecked(true);
		a.findViewById(R.id.btn_create_order).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		Map<String, String> sent = StubServer.lastParams("coach/order/create");
		assertEquals("S1001@" + date, sent.get("id"));
		assertEquals(2, new Gson().fromJson(sent.get("passengers"), Object[].class).length);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(CoachOrderPayListActivity.class.getName(), pay.getComponent().getClassName());
		assertNotNull(pay.getStringExtra("orderno"));

		// the pay page shows the order's amount: 2 x (45 + 3 service fee)
		CoachOrderPayListActivity p = Robolectric.buildActivity(CoachOrderPayListActivity.class, pay).setup().get();
		final TextView payable = (TextView) p.findViewById(R.id.tv_payable);
		waitFor(() -> payable.getText().length() > 0);
		assertEquals("¥96.00", payable.getText().toString());

		// paying with the first gateway: the pay app gives up, the order stays unpaid
		Thread.sleep(250);
		p.findViewById(R.id.btn_orderpay).performClick();
		waitFor(() -> StubServer.lastRequest("coach/pay/paydata") != null);
		assertEquals(pay.getStringExtra("orderno"), StubServer.lastParams("coach/pay/paydata").get("orderno"));
		assertEquals("1", StubServer.lastParams("coach/pay/paydata").get("gatewayid"));
		p.onBackPressed();
		android.app.Dialog unpaid = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("您的订单尚未完成支付，是否放弃支付？",
				((TextView) unpaid.findViewById(R.id.tv_tip)).getText().toString());
		assertEquals(false, p.isFinishing());
	}

	/** Job 18: the unfinished order is cancelled and its seats go back on sale. */
	@Test
	public void unfinishedOrderIsCancelled() throws Exception {
		Intent intent = new Intent().putExtra("departcity", "北京").putExtra("reachcity", "天津")
				.putExtra("currentschedule", schedule("S1001", date));
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, intent).setup();
		OrderActivity a = c.get();
		waitFor(() -> StubServer.lastRequest("passenger/list") != null);
		CoachConfig.passengers.clear();
		CoachConfig.passengers.add(passenger("张三", "110101199001011234"));
		c.pause().resume();
		((EditText) a.findViewById(R.id.ed_contact_name)).setText("张三");
		((EditText) a.findViewById(R.id.ed_contact_phone)).setText("13800000001");
		((CheckBox) a.findViewById(R.id.cbtn_agreement)).setChecked(true);
		a.findViewById(R.id.btn_create_order).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		String orderno = shadowOf(a).getNextStartedActivity().getStringExtra("orderno");

		cn.ixmelia.phone.coach.order.ui.UnfinishedOrderActivity u = Robolectric.buildActivity(
				cn.ixmelia.phone.coach.order.ui.UnfinishedOrderActivity.class, new Intent()).setup().get();
		final android.view.View details = u.findViewById(R.id.sl_orderdetails);
		waitFor(() -> details.getVisibility() == android.view.View.VISIBLE);
		Thread.sleep(250);
		u.findViewById(R.id.noorderpaymoney).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		waitFor(() -> StubServer.lastRequest("coach/order/cancel") != null);
		assertEquals(orderno, StubServer.lastParams("coach/order/cancel").get("orderno"));
		assertEquals(android.view.View.VISIBLE, u.findViewById(R.id.rv_noresult).getVisibility());
	}

	@Test
	public void anOrderNeedsAPassenger() throws Exception {
		Intent intent = new Intent().putExtra("departcity", "北京").putExtra("reachcity", "天津")
				.putExtra("currentschedule", schedule("S1001", date));
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, intent).setup();
		OrderActivity a = c.get();
		waitFor(() -> StubServer.lastRequest("passenger/list") != null);
		CoachConfig.passengers.clear();
		c.pause().resume();
		((CheckBox) a.findViewById(R.id.cbtn_agreement)).setChecked(true);
		a.findViewById(R.id.btn_create_order).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(StubServer.lastRequest("coach/order/create"));
		assertEquals("至少添加一位乘车人", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Job 9: a guest types a passenger and a contact on the no-login order page. */
	@Test
	public void guestOrderIsCreatedFromTheTypedPassenger() throws Exception {
		AppState.isFirstLaunch = false;
		Intent intent = new Intent().putExtra("departcity", "北京").putExtra("reachcity", "天津")
				.putExtra("currentschedule", schedule("S1001", date));
		CoachNoLoginOrderActivity a = Robolectric.buildActivity(CoachNoLoginOrderActivity.class, intent).setup().get();
		waitFor(() -> StubServer.lastRequest("coach/scheduledetail") != null);
		final ListView rows = (ListView) a.findViewById(R.id.lv_show_passenger);
		waitFor(() -> rows.getChildCount() > 0);
		android.view.View row = rows.getChildAt(0);
		((EditText) row.findViewById(R.id.ed_user_name)).setText("王五");
		((EditText) row.findViewById(R.id.ed_user_castId)).setText("11010119900307663X");
		((EditText) row.findViewById(R.id.ed_user_phone)).setText("13900000003");
		((EditText) a.findViewById(R.id.ed_contact_name)).setText("王五");
		((EditText) a.findViewById(R.id.ed_contact_phone)).setText("13900000003");
		((CheckBox) a.findViewById(R.id.cbtn_agreement)).setChecked(true);
		a.findViewById(R.id.btn_create_order).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		OftenUse[] sent = new Gson().fromJson(StubServer.lastParams("coach/order/create").get("passengers"), OftenUse[].class);
		assertEquals(1, sent.length);
		assertEquals("王五", sent[0].getName());
		assertEquals("", StubServer.lastParams("coach/order/create").get("userid"));
		assertEquals(CoachOrderPayListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 11: a signed-in user adds a passenger; a name with digits is refused first. */
	@Test
	public void passengerIsAddedToTheAccount() throws Exception {
		Intent intent = new Intent().putExtra("classname", "jumpManagerpassengerinitActivity").putExtra("stautename", "add");
		CoachAddPassengerActivity a = Robolectric.buildActivity(CoachAddPassengerActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.et_name)).setText("赵6");
		((EditText) a.findViewById(R.id.et_card_num)).setText("11010119900307663X");
		((EditText) a.findViewById(R.id.et_phone)).setText("13900000004");
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("姓名不可以包含数字,请重新填写", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.lastRequest("passenger/add"));

		((EditText) a.findViewById(R.id.et_name)).setText("赵六");
		Thread.sleep(250);
		a.findViewById(R.id.btn_ok).performClick();
		waitFor(a::isFinishing);
		assertEquals("赵六", StubServer.lastParams("passenger/add").get("name"));
		assertEquals("11010119900307663X", StubServer.lastParams("passenger/add").get("cardid"));
	}
}
