package cn.ixmelia.phone.order;

import static cn.ixmelia.phone.user.UserTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.order.ui.EticketListActivity;
import cn.ixmelia.phone.order.ui.OrderListActivity;
import cn.ixmelia.phone.user.ui.HomePageUserActivity;
import cn.ixmelia.phone.user.ui.OrderEvaluateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** Jobs: orders to pay / to go (with filters), completed orders, e-tickets, reached from the user menu. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	@Before
	public void setUp() {
		start();
		// other tests order for the demo account too (and an order made before its first list drops
		// the seeded ones): start from the seeded trips
		stubs.server.Accounts.Account demo = stubs.server.Accounts.find(DEMO_PHONE);
		synchronized (demo) {
			demo.data.remove("trips");
		}
		passwordLogin(DEMO_PHONE, DEMO_PASSWORD);
	}

	private static Intent fromMenu(int id) {
		HomePageUserActivity menu = Robolectric.buildActivity(HomePageUserActivity.class, new Intent()).setup().get();
		click(menu, id);
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void ordersToPayComeFromTheMenu() {
		Intent i = fromMenu(R.id.tv_waitpay);
		assertEquals(4, i.getIntExtra("filtertype", 0));
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, i).setup().get();
		RecyclerView rv = a.findViewById(R.id.mytrips_rv);
		waitFor(() -> rv.getAdapter().getItemCount() == 1);
		assertEquals("4", ServerTestSupport.lastParams("passenger/getOrderList").get("type"));
		assertEquals("待支付订单", ((TextView) a.findViewById(R.id.tv_titles)).getText().toString());
	}

	@Test
	public void chosenFiltersAreSentAndNarrowTheList() {
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, new Intent()).setup().get();
		RecyclerView rv = a.findViewById(R.id.mytrips_rv);
		waitFor(() -> rv.getAdapter().getItemCount() == 4);

		GridView types = a.findViewById(R.id.mygride_type);
		types.performItemClick(null, 7, 7); // 网约车
		waitFor(() -> rv.getAdapter().getItemCount() == 2);
		assertEquals("wykc#yydc#cjpcbc#cjpcpc", ServerTestSupport.lastParams("passenger/getOrderList").get("fromfilter"));

		GridView times = a.findViewById(R.id.mygride_time);
		times.performItemClick(null, 1, 1); // 当天
		waitFor(() -> a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertEquals("1", ServerTestSupport.lastParams("passenger/getOrderList").get("timefilter"));
	}

	@Test
	public void completedOrdersAreSplitByReview() {
		OrderEvaluateActivity a = Robolectric.buildActivity(OrderEvaluateActivity.class, fromMenu(R.id.tv_waitevaluate)).setup().get();
		RecyclerView rv = a.findViewById(R.id.mytrips_rv);
		waitFor(() -> rv.getAdapter().getItemCount() == 1);
		click(a, R.id.rab_reviewed);
		assertEquals(1, rv.getAdapter().getItemCount());
		assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());
	}

	@Test
	public void eticketsListAndOpenTheirPage() {
		Intent i = fromMenu(R.id.ll_etitcket);
		org.robolectric.shadows.ShadowToast.reset();
		EticketListActivity a = Robolectric.buildActivity(EticketListActivity.class, i).setup().get();
		ListView list = a.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getVisibility() == View.VISIBLE);
		assertNull(toast()); // the answer reaches the loader once, parsed: no error toast of the body
		shadowOf(list).performItemClick(0);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebBrowseActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith(StubServer.baseUrl() + "/public/www/eticket/"));
	}
}
