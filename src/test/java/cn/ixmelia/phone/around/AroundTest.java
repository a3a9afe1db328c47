/*
 * Robolectric tests of the around-trip screens against the stub server: the home list and its
 * sort, product detail, order fill and pay, search, and the traveller pages. Data arrives
 * asynchronously, so each step polls with TripTest.waitFor until the expected text or rows appear.
 * Travellers move between screens through static lists in AroundConfig, and the test that picks
 * travellers empties those lists both first and last.
 */
package cn.ixmelia.phone.around;

import static cn.ixmelia.phone.trip.TripTest.login;
import static cn.ixmelia.phone.trip.TripTest.tapLater;
import static cn.ixmelia.phone.trip.TripTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.ixmelia.phone.around.order.ui.ManagerpassengerinitAroundActivity;
import cn.ixmelia.phone.around.ticket.bean.AroundGoods;
import cn.ixmelia.phone.around.ticket.ui.AroundHomeActivity;
import cn.ixmelia.phone.around.ticket.ui.AroundProductDetailActivity;
import cn.ixmelia.phone.around.ticket.ui.AroundSearchActivity;
import cn.ixmelia.phone.around.ticket.ui.AroundSearchResultActivity;
import cn.ixmelia.phone.order.bean.OftenUse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerTestSupport;

/** Around-trip jobs: a product with its dates, and an order that waits unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AroundTest {

	@Before
	public void setUp() {
		start.Host.prepare();
		// Clearing recorded requests lets lastParams see only what this test sent.
		ServerTestSupport.clearRequests();
	}

	@Test
	public void homeListSortsByPrice() throws Exception {
		AroundHomeActivity a = Robolectric.buildActivity(AroundHomeActivity.class, new Intent().putExtra("city", "南京")).setup().get();
		ListView list = a.findViewById(R.id.lv_tuijian);
		// More than two rows means the header plus at least two trips, so the sort has something
		// to reorder.
		waitFor(() -> list.getAdapter().getCount() > 2);
		// the list's header row, then the city's around trips
		assertEquals("ZB3001", ((AroundGoods) list.getAdapter().getItem(1)).goodsId);
		ListView sorts = a.findViewById(R.id.lv_default);
		waitFor(() -> sorts.getAdapter() != null && sorts.getAdapter().getCount() > 2);
		// Position 2 of the sort list is descending price, as the inline label says. Afterwards
		// ZB3002 leads the list, so it is the dearer of the first two.
		sorts.performItemClick(null, 2, 2); // 价格从高到低
		waitFor(() -> "ZB3002".equals(((AroundGoods) list.getAdapter().getItem(1)).goodsId));
		assertEquals("ZB3002", ((AroundGoods) list.getAdapter().getItem(1)).goodsId);
	}

	@Test
	public void productWithDates() throws Exception {
		AroundProductDetailActivity a = Robolectric.buildActivity(AroundProductDetailActivity.class,
				new Intent().putExtra("goodsid", "ZB3001")).setup().get();
		TextView name = a.findViewById(R.id.tv_goodsName);
		waitFor(() -> "南京出发 黄山2日游".contentEquals(name.getText()));
		assertEquals("南京出发 黄山2日游", name.getText().toString());
		GridView dates = a.findViewById(R.id.gv_datecost);
		// The stub data for ZB3001 gives seven cells in the date grid.
		assertEquals(7, dates.getAdapter().getCount());
	}

	@Test
	public void productOpenedAgainShowsTheNewProduct() throws Exception {
		ActivityController<AroundProductDetailActivity> c = Robolectric.buildActivity(AroundProductDetailActivity.class,
				new Intent().putExtra("goodsid", "ZB3001")).setup();
		TextView name = c.get().findViewById(R.id.tv_goodsName);
		waitFor(() -> "南京出发 黄山2日游".contentEquals(name.getText()));
		// Delivering a new intent to the live activity must reload it with the new goods id rather
		// than keep the first product.
		c.newIntent(new Intent().putExtra("goodsid", "ZB3002"));
		waitFor(() -> "南京出发 千岛湖3日游".contentEquals(name.getText()));
		assertEquals("南京出发 千岛湖3日游", name.getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void productThatFailedToLoadStaysOpenOnOrderTaps() throws Exception {
		ActivityController<AroundProductDetailActivity> c = Robolectric.buildActivity(AroundProductDetailActivity.class,
				new Intent().putExtra("goodsid", "ZB9999")).setup();
		AroundProductDetailActivity a = c.get();
		// The page reports the unknown ZB9999 with this toast.
		waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		tapLater();
		a.findViewById(R.id.btn_create_order).performClick();
		tapLater();
		a.findViewById(R.id.tv_alldate).performClick();
		// With no product loaded, neither tap may start another screen or close the page.
		assertNull(shadowOf(a).peekNextStartedActivity());
		assertTrue(!a.isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void orderWaitsUnpaid() throws Exception {
		login();
		// These extras match what the date page passes: two adults, no children, one part, and a
		// package order.
		Intent fromDatePage = new Intent().putExtra("goodsid", "ZB3001").putExtra("packageId", "PK3001")
				.putExtra("departdate", "2030-01-05").putExtra("lvProductId", "LP3001").putExtra("adultNum", "2")
				.putExtra("childNum", "0").putExtra("partsNum", "1").putExtra("ispackage", "true");
		AroundOrderToFillInActivity fill = Robolectric.buildActivity(AroundOrderToFillInActivity.class, fromDatePage).setup().get();
		TextView product = fill.findViewById(R.id.ticket_ticketype);
		// The fill page loads the product name itself from the goods id before the form is used.
		waitFor(() -> "南京出发 黄山2日游".contentEquals(product.getText()));
		((CheckBox) fill.findViewById(R.id.cbtn_agreement)).setChecked(true);
		fill.findViewById(R.id.btn_create_order).performClick();
		// The agreement is checked but the contact name is empty, so creation stops at the name
		// prompt.
		assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());

		((EditText) fill.findViewById(R.id.et_contact_name)).setText("张三");
		((EditText) fill.findViewById(R.id.et_contact_phone)).setText("13800000001");
		tapLater();
		fill.findViewById(R.id.btn_create_order).performClick();
		// Creating the order is asynchronous, so the test polls until the pay screen is queued.
		waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
		Intent next = shadowOf(fill).getNextStartedActivity();
		assertEquals(AroundOrderPayActivity.class.getName(), next.getComponent().getClassName());
		// The depart date from the intent reaches the create request unchanged.
		assertEquals("2030-01-05", ServerTestSupport.lastParams("around/order/create").get("departdate"));

		// the pay page reads the order; its pay parameters reach WeChat, which is not there
		AroundOrderPayActivity pay = Robolectric.buildActivity(AroundOrderPayActivity.class, next).setup().get();
		TextView payProduct = pay.findViewById(R.id.tv_product_name);
		waitFor(() -> "南京出发 黄山2日游".contentEquals(payProduct.getText()));
		ListView ways = pay.findViewById(R.id.lv_paylist);
		// Row 1 of the pay list is the WeChat way. No WeChat client is installed under
		// Robolectric, so payment stops at the toast and no screen is started.
		ways.performItemClick(null, 1, 1);
		pay.findViewById(R.id.btn_orderpay).performClick();
		waitFor(() -> "该手机没有安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机没有安装微信客户端", ShadowToast.getTextOfLatestToast());
		// The payinfo request carries the order number that the fill page handed to the pay page.
		assertEquals(next.getStringExtra("orderno"), ServerTestSupport.lastParams("trip/pay/payinfo").get("orderCode"));
		assertNull(shadowOf(pay).peekNextStartedActivity());
	}

	/** The fill page of 千岛湖3日游 for 3 adults, once its single rooms (from one) are offered */
	private static AroundOrderToFillInActivity threeAdults() throws Exception {
		login();
		Intent fromDatePage = new Intent().putExtra("goodsid", "ZB3002").putExtra("packageId", "PK3002")
				.putExtra("departdate", "2030-01-05").putExtra("lvProductId", "LP3002").putExtra("adultNum", "3")
				.putExtra("childNum", "0").putExtra("partsNum", "1").putExtra("ispackage", "false").putExtra("adultprice", "1099");
		AroundOrderToFillInActivity fill = Robolectric.buildActivity(AroundOrderToFillInActivity.class, fromDatePage).setup().get();
		TextView rooms = fill.findViewById(R.id.tv_num);
		// Waiting for the room count to read 1 makes sure the single-room offer has loaded before
		// callers check any prices.
		waitFor(() -> "1".contentEquals(rooms.getText()));
		return fill;
	}

	@Test
	public void threeAdultsGetSingleRoomSupplement() throws Exception {
		AroundOrderToFillInActivity fill = threeAdults();
		TextView rooms = fill.findViewById(R.id.tv_num);
		assertEquals("1", rooms.getText().toString());
		// ￥300 is the supplement shown for the default one single room.
		assertEquals("￥300", ((TextView) fill.findViewById(R.id.tv_differ_price)).getText().toString());
		// The plus button adds a room, so the total below counts two supplements: 3297 + 600 =
		// 3897.00.
		fill.findViewById(R.id.img_plus).performClick();
		assertEquals("2", rooms.getText().toString());
		// 3 × 1099 + 2 × 300
		assertEquals("3897.00", ((TextView) fill.findViewById(R.id.tv_order_total)).getText().toString());
	}

	/** The pay page charges the default single room: the server works the fee out, 3 × 1099 + 300 */
	@Test
	public void threeAdultOrderPaysTheSingleRoom() throws Exception {
		AroundOrderToFillInActivity fill = threeAdults();
		((EditText) fill.findViewById(R.id.et_contact_name)).setText("张三");
		((EditText) fill.findViewById(R.id.et_contact_phone)).setText("13800000001");
		((CheckBox) fill.findViewById(R.id.cbtn_agreement)).setChecked(true);
		fill.findViewById(R.id.btn_create_order).performClick();
		waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
		// The pay page is built from the exact intent the fill page started, so it sees the new
		// order number.
		AroundOrderPayActivity pay = Robolectric.buildActivity(AroundOrderPayActivity.class, shadowOf(fill).getNextStartedActivity()).setup().get();
		TextView product = pay.findViewById(R.id.tv_product_name);
		waitFor(() -> product.getText().length() > 0);
		// Unlike the fill page after a plus tap, the pay page shows the server's amount for the
		// default one room: 3297 + 300 = 3597.00.
		assertEquals("￥3597.00", ((TextView) pay.findViewById(R.id.tv_should_price)).getText().toString());
	}

	@Test
	public void searchResultsOfCity() throws Exception {
		AroundSearchResultActivity a = Robolectric.buildActivity(AroundSearchResultActivity.class,
				new Intent().putExtra("search", "黄山").putExtra("city", "南京")).setup().get();
		ListView list = a.findViewById(R.id.lv_around_result);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The around-trip search sends business zby to trip/goods.
		assertEquals("zby", ServerTestSupport.lastParams("trip/goods").get("business"));
		// Only ZB3001 matches 黄山 in the stub data, and tapping it passes its goods id on to the
		// next screen.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("ZB3001", shadowOf(a).getNextStartedActivity().getStringExtra("goodsid"));
	}

	@Test
	public void searchWithoutResultKeepsItsBar() throws Exception {
		AroundSearchActivity a = Robolectric.buildActivity(AroundSearchActivity.class, new Intent().putExtra("city", "南京")).setup().get();
		((EditText) a.findViewById(R.id.et_input_city)).setText("火星");
		// Typing alone starts the search; no button is pressed before the empty view is awaited.
		View none = a.findViewById(R.id.ll_nodata);
		waitFor(none::isShown);
		assertTrue(none.isShown());
		assertTrue(a.findViewById(R.id.et_input_city).isShown());
		assertTrue(a.findViewById(R.id.ll_left_back).isShown());
	}

	@Test
	public void searchedWordGoesToHistory() throws Exception {
		ActivityController<AroundSearchActivity> c = Robolectric.buildActivity(AroundSearchActivity.class,
				new Intent().putExtra("city", "南京")).setup();
		AroundSearchActivity a = c.get();
		((EditText) a.findViewById(R.id.et_input_city)).setText("黄山");
		View found = a.findViewById(R.id.sv_fragment_tourism);
		waitFor(found::isShown);
		a.findViewById(R.id.ll_searchcity).performClick();
		assertEquals(AroundSearchResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// back on the search page
		c.pause().resume();
		ViewGroup history = a.findViewById(R.id.trip_history);
		assertEquals(1, history.getChildCount());
		assertEquals("黄山", ((TextView) history.getChildAt(0)).getText().toString());
	}

	@Test
	public void travellerListAddsTravellers() throws Exception {
		ManagerpassengerinitAroundActivity a = Robolectric.buildActivity(ManagerpassengerinitAroundActivity.class,
				new Intent().putExtra("pessengernum", "1")).setup().get();
		// The hint takes the number of travellers to pick from the pessengernum extra.
		assertEquals("请选择1位游玩人", ((TextView) a.findViewById(R.id.tv_passenger_hint)).getText().toString());
		a.findViewById(R.id.ll_add_passenger).performClick();
		assertEquals(AddPassengerAroundActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A traveller added from the traveller list comes back picked, and confirming keeps it with the one picked before. */
	@Test
	public void aTravellerAddedFromTheListIsPickedAndKept() throws Exception {
		login();
		// The static lists are emptied first so travellers from earlier tests cannot change the
		// counts.
		AroundConfig.oftenUseList.clear();
		AroundConfig.selectedPlayers.clear();
		OftenUse known = new OftenUse();
		known.setName("张三");
		AroundConfig.oftenUseList.add(known);
		ActivityController<ManagerpassengerinitAroundActivity> c = Robolectric.buildActivity(ManagerpassengerinitAroundActivity.class,
				new Intent().putExtra("pessengernum", "2")).setup();
		ManagerpassengerinitAroundActivity a = c.get();
		((ListView) a.findViewById(R.id.lv_passengers)).performItemClick(null, 0, 0);
		a.findViewById(R.id.ll_add_passenger).performClick();
		// The add screen is started for a result, which is why its intent is taken from the
		// for-result record.
		ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		ActivityController<AddPassengerAroundActivity> ac = Robolectric.buildActivity(AddPassengerAroundActivity.class, add.intent).setup();
		AddPassengerAroundActivity p = ac.get();
		((EditText) p.findViewById(R.id.et_passenger_name)).setText("钱七");
		((EditText) p.findViewById(R.id.et_passenger_mobile)).setText("13800000008");
		((EditText) p.findViewById(R.id.et_passenger_cardid)).setText("110101198808084561");
		tapLater();
		p.btn_right.performClick();
		// Saving finishes the add page once the server accepts the traveller.
		waitFor(p::isFinishing);
		// The add page's result is fed back by hand, because the two activities were built
		// separately and nothing passes the result between them.
		shadowOf(a).receiveResult(add.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		tapLater();
		a.btn_right.performClick();
		assertTrue(a.isFinishing());
		// Two are kept: the earlier pick first, then the newly added traveller.
		assertEquals(2, AroundConfig.selectedPlayers.size());
		assertEquals("钱七", AroundConfig.selectedPlayers.get(1).getName());
		ac.pause().stop().destroy();
		c.pause().stop().destroy();
		// The statics are emptied again so later tests start from nothing.
		AroundConfig.oftenUseList.clear();
		AroundConfig.selectedPlayers.clear();
		AroundConfig.oftenUses.clear();
		AroundConfig.selectedPassengers.clear();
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
		assertEquals("王五", ServerTestSupport.lastParams("passenger/add").get("name"));
		// Saving also appends the new traveller to the end of selectedPlayers.
		assertEquals("王五", AroundConfig.selectedPlayers.get(AroundConfig.selectedPlayers.size() - 1).getName());
	}
}
