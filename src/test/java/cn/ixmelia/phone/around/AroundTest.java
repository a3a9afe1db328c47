package cn.ixmelia.phone.around;

import static cn.ixmelia.phone.trip.TripTest.login;
import static cn.ixmelia.phone.trip.TripTest.tapLater;
import static cn.ixmelia.phone.trip.TripTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.around.config.AroundConfig;
import cn.ixmelia.phone.around.order.ui.AddPassengerAroundActivity;
import cn.ixmelia.phone.around.order.ui.AroundOrderPayActivity;
import cn.ixmelia.phone.around.order.ui.AroundOrderToFillInActivity;
import cn.ixmelia.phone.around.ticket.ui.AroundProductDetailActivity;
import cn.ixmelia.phone.around.ticket.ui.AroundSearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Around-trip jobs: a product with its dates, and an order that waits unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AroundTest {

	@Before
	public void setUp() {
		start.Host.prepare();
		StubServer.clearRequests();
	}

	@Test
	public void productWithDates() throws Exception {
		AroundProductDetailActivity a = Robolectric.buildActivity(AroundProductDetailActivity.class,
				new Intent().putExtra("goodsid", "ZB3001")).setup().get();
		TextView name = a.findViewById(R.id.tv_goodsName);
		waitFor(() -> "南京出发 黄山2日游".contentEquals(name.getText()));
		assertEquals("南京出发 黄山2日游", name.getText().toString());
		GridView dates = a.findViewById(R.id.gv_datecost);
		assertEquals(7, dates.getAdapter().getCount());
	}

	@Test
	public void orderWaitsUnpaid() throws Exception {
		login();
		Intent fromDatePage = new Intent().putExtra("goodsid", "ZB3001").putExtra("packageId", "PK3001")
				.putExtra("departdate", "2030-01-05").putExtra("lvProductId", "LP3001").putExtra("adultNum", "2")
				.putExtra("childNum", "0").putExtra("partsNum", "1").putExtra("ispackage", "true");
		AroundOrderToFillInActivity fill = Robolectric.buildActivity(AroundOrderToFillInActivity.class, fromDatePage).setup().get();
		waitFor(() -> !StubServer.lastParams("around/order/fillinfo").isEmpty());
		waitFor(() -> false);
		((CheckBox) fill.findViewById(R.id.cbtn_agreement)).setChecked(true);
		fill.findViewById(R.id.btn_create_order).performClick();
		assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());

		((EditText) fill.findViewById(R.id.et_contact_name)).setText("张三");
		((EditText) fill.findViewById(R.id.et_contact_phone)).setText("13800000001");
		tapLater();
		fill.findViewById(R.id.btn_create_order).performClick();
		waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
		Intent next = shadowOf(fill).getNextStartedActivity();
		assertEquals(AroundOrderPayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2030-01-05", StubServer.lastParams("around/order/create").get("departdate"));

		// the pay page reads the order; Alipay answers not paid and the page stays
		AroundOrderPayActivity pay = Robolectric.buildActivity(AroundOrderPayActivity.class, next).setup().get();
		TextView product = pay.findViewById(R.id.tv_product_name);
		waitFor(() -> "南京出发 黄山2日游".contentEquals(product.getText()));
		ListView ways = pay.findViewById(R.id.lv_paylist);
		ways.performItemClick(null, 0, 0); // Alipay
		pay.findViewById(R.id.btn_orderpay).performClick();
		waitFor(() -> !StubServer.lastParams("trip/pay/payinfo").isEmpty());
		waitFor(() -> false);
		assertEquals(next.getStringExtra("orderno"), StubServer.lastParams("trip/pay/payinfo").get("orderCode"));
		assertNull(shadowOf(pay).peekNextStartedActivity());
	}

	@Test
	public void searchResultsOfCity() throws Exception {
		AroundSearchResultActivity a = Robolectric.buildActivity(AroundSearchResultActivity.class,
				new Intent().putExtra("search", "黄山").putExtra("city", "南京")).setup().get();
		ListView list = a.findViewById(R.id.lv_around_result);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("zby", StubServer.lastParams("trip/goods").get("business"));
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("ZB3001", shadowOf(a).getNextStartedActivity().getStringExtra("goodsid"));
	}

	@Test
	public void addPassenger() throws Exception {
		login();
		AddPassengerAroundActivity a = Robolectric.buildActivity(AddPassengerAroundActivity.class,
				new Intent().putExtra("stautename", "add")).setup().get();
		((EditText) a.findViewById(R.id.et_passenger_name)).setText("王五");
		((EditText) a.findViewById(R.id.et_passenger_mobile)).setText("1380000");
		a.btn_right.performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_passenger_mobile)).setText("13800000009");
		((EditText) a.findViewById(R.id.et_passenger_cardid)).setText("110101199909094567");
		tapLater();
		a.btn_right.performClick();
		waitFor(a::isFinishing);
		assertEquals("王五", StubServer.lastParams("passenger/add").get("name"));
		assertEquals("王五", AroundConfig.selectedPlayers.get(AroundConfig.selectedPlayers.size() - 1).getName());
	}
}
