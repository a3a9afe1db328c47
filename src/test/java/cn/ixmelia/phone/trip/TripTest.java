/*
 * Robolectric tests for the trip screens: a city's ticket list and its sorting, the tourism home,
 * the city search, a scenic spot's detail and introduction, and the ticket order from filling to
 * the pay page. Each test builds its screen with an intent, then uses waitFor to run the main
 * looper until the server's answer shows in the views. The tests read back the parameters the
 * screens sent through ServerTestSupport.lastParams. setUp clears those records and the shared
 * current location before each test. Order tests call login first and use tapLater between taps on
 * the same screen.
 */
package cn.ixmelia.phone.trip;

import cn.ixmelia.phone.coach.api.AppState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.trip.bean.MpGoodsVo;
import cn.ixmelia.phone.trip.bean.TicketProduct;
import cn.ixmelia.phone.trip.bean.TripDetailResult;
import cn.ixmelia.phone.trip.ui.TourisOrderFillActivity;
import cn.ixmelia.phone.trip.ui.TourismCitySearchActivity;
import cn.ixmelia.phone.trip.ui.TourisOrderPayActivity;
import cn.ixmelia.phone.trip.ui.TourismHomeActivity;
import cn.ixmelia.phone.trip.ui.TripDetailActivity;
import cn.ixmelia.phone.trip.ui.TripDetailNoteActivity;
import cn.ixmelia.phone.trip.ui.TripHomeListActivity;
import cn.ixmelia.phone.trip.ui.ShowPicturesActivity;
import cn.ixmelia.phone.trip.ui.TripSearchResultActivity;
import cn.ixmelia.phone.user.bean.VipUser;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowToast;

import stubs.server.Accounts;
import stubs.server.ServerTestSupport;

/** Trip jobs: the ticket list of a city and a scenic spot's detail. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

	/**
	 * Polls the condition, sleeping 50 ms of real time and then running the main looper's queued
	 * work after each miss. A condition still false on its 101st check throws, so it waits at most
	 * about 100 × 50 ms = 5 s of sleep.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The check comes before any sleep, so a condition that already holds returns at once.
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == 100) throw new AssertionError("timed out");
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle after success runs whatever the last handled answer posted, so views set
		// just after the awaited one are filled before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() {
		start.Host.prepare();
		// lastParams would otherwise be able to return a request recorded by an earlier test.
		ServerTestSupport.clearRequests();
		AppState.currentLocation = null; // no fix left by an earlier test: the home page takes its default city
	}

	/** The screens drop a second tap within 200 ms: let time pass. */
	public static void tapLater() throws InterruptedException {
		// Both a real sleep and an advance of the looper's clock, so the 250 ms has passed on
		// either clock the screen measures its double-tap guard with.
		Thread.sleep(250);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
	}

	/** The demo user is logged in, as after the login screen. */
	public static void login() {
		// The demo account is looked up by its phone number, and it gets a fresh token.
		Accounts.Account account = Accounts.find("13800000001");
		Accounts.newToken(account);
		// The account's VipUser goes through JSON and back, so the stored config is a new VipUser
		// object built from its fields.
		MyApplication.getPreferences().setConfig(new Gson().fromJson(new Gson().toJson(account.vipUser()), VipUser.class));
		AppState.isFirstLaunch = true;
		cn.ixmelia.phone.coach.api.AppState.isFirstLaunch = true; // tokens are sent only while it is set
	}

	/** The order page as the scenic detail opens it for one of its tickets. */
	static TourisOrderFillActivity orderFill(String goodsId) throws Exception {
		// The scenic is always LP1002, whatever the ticket; ticketOrderWaitsUnpaid asserts that
		// this id reaches saveTicketOrder.
		TripDetailResult.DataBean.ScenicInfoBean scenic = new TripDetailResult.DataBean.ScenicInfoBean();
		scenic.goodsId = "MP1002";
		scenic.lvProductId = "LP1002";
		scenic.goodsName = "夫子庙秦淮河游船";
		TripDetailResult.DataBean.TicketMapListBean.TicketListBean ticket = new TripDetailResult.DataBean.TicketMapListBean.TicketListBean();
		// The only thing that varies between callers is the ticket's goods id.
		ticket.lvGoodsId = goodsId;
		ticket.ticketType = "ADULT";
		ticket.minPrice = "80";
		ticket.msFlag = "0";
		// The page reads both beans from one Bundle passed under "orderbundle", keyed
		// "ticketlistbean" and "scenicinfo".
		Bundle b = new Bundle();
		b.putSerializable("ticketlistbean", ticket);
		b.putSerializable("scenicinfo", scenic);
		TourisOrderFillActivity a = Robolectric.buildActivity(TourisOrderFillActivity.class,
				new Intent().putExtra("orderbundle", b)).setup().get();
		TextView total = a.findViewById(R.id.tv_order_total);
		// An empty total means the page has not yet finished setting itself up for this ticket,
		// and tests that tap at that point would act on a half-built page.
		waitFor(() -> total.getText().length() > 0);
		return a;
	}

	@Test
	public void ticketListOfCity() throws Exception {
		TripHomeListActivity a = Robolectric.buildActivity(TripHomeListActivity.class,
				new Intent().putExtra("cityname", "南京")).setup().get();
		ListView list = a.findViewById(R.id.trip_listview);
		// At least two rows must be there before the request parameters are read, or the request
		// may not have been sent yet.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		assertEquals("南京", ServerTestSupport.lastParams("getFilterTicketProduct").get("city"));
		assertTrue(list.getAdapter().getCount() >= 2);
	}

	/** Distances from the user's point: by 夫子庙, 距离最近 puts it before 钟山. */
	@Test
	public void ticketListSortsByDistanceFromTheUser() throws Exception {
		// The fixed point and the city name "南京市" are set before the screen is built, so the
		// list's first request already has the user's position.
		AMapLocation here = new AMapLocation("gps");
		here.setLatitude(32.03);
		here.setLongitude(118.79);
		here.setCity("南京市");
		AppState.currentLocation = here;
		TripHomeListActivity a = Robolectric.buildActivity(TripHomeListActivity.class,
				new Intent().putExtra("cityname", "南京")).setup().get();
		ListView list = a.findViewById(R.id.trip_listview);
		ListView sorts = a.findViewById(R.id.lv_default);
		// the city's two tickets in the first answer's order, and the sort choices
		waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount()
				&& sorts.getAdapter() != null && sorts.getAdapter().getCount() == 5);
		// Position 4 of the five sort choices, with the row id passed the same.
		sorts.performItemClick(null, 4, 4); // 距离最近
		// Waiting on the first row's name, not the count, because the re-sorted answer has as many
		// rows as the first one.
		waitFor(() -> "夫子庙秦淮河游船".equals(row(list, 0).goodsName));
		// The distances are read back as the strings the rows carry.
		assertEquals("1.1", row(list, 0).distance);
		assertEquals("6.6", row(list, 1).distance);
	}

	private static TicketProduct row(ListView list, int i) {
		// The adapter's positions count the list's header views, so the header count is added to
		// reach the i-th ticket.
		return (TicketProduct) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	@Test
	public void homeLists() throws Exception {
		TourismHomeActivity a = Robolectric.buildActivity(TourismHomeActivity.class).setup().get();
		ListView tickets = a.findViewById(R.id.lv_ticket);
		waitFor(() -> tickets.getAdapter().getCount() > 0);
		assertTrue(tickets.getAdapter().getCount() > 0);
		// A non-empty parameter map shows that the home did send its local hot-spots request.
		assertTrue(!ServerTestSupport.lastParams("trip/localhots").isEmpty());
	}

	@Test
	public void citySearch() throws Exception {
		TourismCitySearchActivity a = Robolectric.buildActivity(TourismCitySearchActivity.class).setup().get();
		((EditText) a.findViewById(R.id.search_edit)).setText("黄");
		ListView found = a.findViewById(R.id.citys_search);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		// A tapped row ends the search with the city's name as the result's "city" extra, not as a
		// started screen.
		assertEquals("黄山", shadowOf(a).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void scenicDetail() throws Exception {
		TripDetailActivity a = Robolectric.buildActivity(TripDetailActivity.class,
				new Intent().putExtra("lvProductId", "LP1001").putExtra("scenicId", "S1001")).setup().get();
		TextView name = a.findViewById(R.id.tv_top_name);
		// contentEquals compares the CharSequence without needing the TextView's text to be a
		// String.
		waitFor(() -> "钟山风景区".contentEquals(name.getText()));
		assertEquals("钟山风景区", name.getText().toString());
		// its two pictures in the banner; a page, as a finger taps it, opens them
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_pagecount)).getText().toString());
		// The pager is taken as the banner container's first child, and its first child as the
		// first page.
		ViewGroup pager = (ViewGroup) ((ViewGroup) a.findViewById(R.id.psv_fragment_bus)).getChildAt(0);
		pager.getChildAt(0).performClick();
		// The started intent is consumed here, so a later call to getNextStartedActivity would not
		// see it again.
		Intent pictures = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowPicturesActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(2, pictures.getStringArrayListExtra("images").size());
	}

	@Test
	public void searchResultsSortByPrice() throws Exception {
		TripSearchResultActivity a = Robolectric.buildActivity(TripSearchResultActivity.class,
				new Intent().putExtra("search", "南京")).setup().get();
		ListView results = a.findViewById(R.id.trip_list_all);
		ListView sorts = a.findViewById(R.id.lv_default);
		// More than two rows means the header row and at least two results; the sort list must
		// also be filled before it can be tapped.
		waitFor(() -> results.getAdapter().getCount() > 2 && sorts.getAdapter().getCount() > 2);
		// the list's header row, then the results: 钟山风景区 (70) first
		assertEquals("钟山风景区", ((MpGoodsVo) results.getAdapter().getItem(1)).getGoodsName());
		// The sort list is only shown after this button is tapped, and the next assert checks that
		// it is.
		a.findViewById(R.id.ll_compresort_btn).performClick();
		assertTrue(sorts.isShown());
		sorts.performItemClick(null, 2, 2); // 价格从高到低
		waitFor(() -> "夫子庙秦淮河游船".equals(((MpGoodsVo) results.getAdapter().getItem(1)).getGoodsName()));
		assertEquals("夫子庙秦淮河游船", ((MpGoodsVo) results.getAdapter().getItem(1)).getGoodsName());
	}

	@Test
	public void ticketOrderWaitsUnpaid() throws Exception {
		login();
		TourisOrderFillActivity fill = orderFill("G10021");
		EditText phone = fill.findViewById(R.id.et_phone);
		// An empty phone number is the first check the create button makes; no order request is
		// expected to leave.
		phone.setText("");
		((EditText) fill.findViewById(R.id.et_name)).setText("张三");
		((CheckBox) fill.findViewById(R.id.cbtn_agreement)).setChecked(true);
		fill.findViewById(R.id.btn_create_order).performClick();
		assertEquals("请填写联系人手机号码", ShadowToast.getTextOfLatestToast());

		phone.setText("13800000001");
		// Without the pause, the second tap on create-order would fall within the 200 ms guard and
		// be dropped.
		tapLater();
		fill.findViewById(R.id.btn_create_order).performClick();
		// peek leaves the intent in place, so the next line can still take it.
		waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
		Intent next = shadowOf(fill).getNextStartedActivity();
		assertEquals(TourisOrderPayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("LP1002", ServerTestSupport.lastParams("saveTicketOrder").get("lvProductId"));

		// the pay page: its pay parameters reach WeChat, which is not there; the page stays unpaid
		TourisOrderPayActivity pay = Robolectric.buildActivity(TourisOrderPayActivity.class, next).setup().get();
		TextView orderno = pay.findViewById(R.id.tv_orderno);
		waitFor(() -> orderno.getText().length() > 0);
		((ListView) pay.findViewById(R.id.lv_paylist)).performItemClick(null, 1, 1);
		pay.findViewById(R.id.btn_orderpay).performClick();
		waitFor(() -> "该手机没有安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该手机没有安装微信客户端", ShadowToast.getTextOfLatestToast());
		// The pay-info request carries the order number the fill page handed to the pay page.
		assertEquals(next.getStringExtra("orderno"), ServerTestSupport.lastParams("trip/pay/payinfo").get("orderCode"));
		// No result screen is started: the order stays unpaid.
		assertTrue(shadowOf(pay).peekNextStartedActivity() == null);
	}

	/** A later date picked before the ticket count changes stays the order's date. */
	@Test
	public void ticketOrderKeepsThePickedDateWhenTheCountChanges() throws Exception {
		login();
		TourisOrderFillActivity fill = orderFill("G10021");
		// Each tap is followed by tapLater, so the tomorrow tap, the plus tap and the create tap
		// are each more than 200 ms apart.
		fill.findViewById(R.id.ll_tomorrow).performClick();
		tapLater();
		fill.findViewById(R.id.img_plus).performClick();
		tapLater();
		((EditText) fill.findViewById(R.id.et_name)).setText("张三");
		((EditText) fill.findViewById(R.id.et_phone)).setText("13800000001");
		((CheckBox) fill.findViewById(R.id.cbtn_agreement)).setChecked(true);
		fill.findViewById(R.id.btn_create_order).performClick();
		waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
		// LocalDate.toString gives yyyy-MM-dd, so this is tomorrow as an ISO date string.
		assertEquals(java.time.LocalDate.now().plusDays(1).toString(), ServerTestSupport.lastParams("saveTicketOrder").get("date"));
	}

	/** The scenic detail's introduction tapped before the detail has answered: no page address yet. */
	@Test
	public void scenicNoteWithoutItsAddressOpensTheDefaultPage() throws Exception {
		TripDetailNoteActivity a = Robolectric.buildActivity(TripDetailNoteActivity.class,
				new Intent().putExtra("url", (String) null).putExtra("goodsname", (String) null)).setup().get();
		// With no address, the web view loads a page under the configured host.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.core_webview)).getLastLoadedUrl().startsWith(AppConfig.hostUrl));
		assertTrue(a.findViewById(R.id.btn_ok).isShown());
	}
}
