package cn.ixmelia.phone.coach;

import static cn.ixmelia.phone.coach.CoachTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.coach.config.CoachPrefKeys;
import cn.ixmelia.phone.coach.order.ui.CoachOrderPayListActivity;
import cn.ixmelia.phone.coach.order.ui.OrderActivity;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;
import cn.ixmelia.phone.coach.ticket.bean.ScheduleOperation;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.user.bean.VipUser;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Accounts;
import stubs.server.StubServer;

/** Jobs 8 and 16: a logged-in user fills in a coach order; the order waits unpaid on the pay page. */
@RunWith(RobolectricTestRunner.class)
public class CoachOrderTest {
	private final String date = LocalDate.now().plusDays(3).toString();

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		StubServer.clearRequests();
		Accounts.Account account = Accounts.find("13800000001");
		Accounts.newToken(account);
		VipUser vip = new Gson().fromJson(new Gson().toJson(account.vipUser()), VipUser.class);
		MyApplication.getPreferences().setConfig(vip);
		CoachConfig.isLogin = CoachConfig.isLoggedIn = CoachConfig.loggedIn = true;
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
		p.setChildrenFlag("0");
		return p;
	}

	@Test
	public void orderIsCreatedForThePassengersAndOpensThePayPage() throws Exception {
		Intent intent = new Intent().putExtra("departcity", "北京").putExtra("reachcity", "天津")
				.putExtra("currentschedule", schedule("S1001", date));
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, intent).setup();
		OrderActivity a = c.get();
		waitFor(() -> StubServer.lastParams("passenger/list") != null);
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
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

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
	}

	@Test
	public void anOrderNeedsAPassenger() throws Exception {
		Intent intent = new Intent().putExtra("departcity", "北京").putExtra("reachcity", "天津")
				.putExtra("currentschedule", schedule("S1001", date));
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class, intent).setup();
		OrderActivity a = c.get();
		waitFor(() -> StubServer.lastParams("passenger/list") != null);
		CoachConfig.passengers.clear();
		c.pause().resume();
		((CheckBox) a.findViewById(R.id.cbtn_agreement)).setChecked(true);
		a.findViewById(R.id.btn_create_order).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(StubServer.lastParams("coach/order/create"));
		assertEquals("至少添加一位乘车人", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
