package cn.ixmelia.phone.citycar;

import static cn.ixmelia.phone.citycar.CitycarTestSupport.post;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.click;
import static cn.ixmelia.phone.citycar.CitycarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;
import cn.ixmelia.phone.citycar.ui.CityCarEndPointActivity;
import cn.ixmelia.phone.citycar.ui.CityCarOrderDetailActivity;
import cn.ixmelia.phone.citycar.ui.CityCarSelectLinesActivity;
import cn.ixmelia.phone.citycar.ui.CityCarStartPointActivity;
import cn.ixmelia.phone.citycar.ui.CityCarStartPointListActivity;
import cn.ixmelia.phone.citycar.ui.CityCarWaitPayActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The carpool flow (CityCarApi), with the route the home screen's pickers leave in CitycarSelection. */
@RunWith(RobolectricTestRunner.class)
public class CitycarCarpoolTest {

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		StubServer.clearRequests();
		CitycarSelection.startCity = city("南京市");
		CitycarSelection.endCity = city("苏州市");
	}

	private static CityVO city(String name) {
		CityVO c = new CityVO();
		c.cityname = name;
		c.routeName = name;
		return c;
	}

	/** An unpaid carpool order, as the call-out screen leaves it. */
	private static String carpoolOrder() throws Exception {
		return post("wyc/app/carpool/cjyccreateorder", "startRouteName", "南京市", "endRouteName", "苏州市",
				"startname", "南京南站北广场", "reachname", "观前街", "origin", "31.968789,118.797499",
				"destination", "31.311000,120.627000", "passengername", "张三", "passengerphone", "13800000001",
				"passengernum", "2", "totalprice", "240.0", "appendprice", "10.0", "scheduleflag", "2",
				"departtime", "2030-01-01 09:00").getString("orderno");
	}

	@Test
	public void routePickerListsTheCitysLinesAndChecksTheChosenOne() throws Exception {
		CityCarSelectLinesActivity a = Robolectric.buildActivity(CityCarSelectLinesActivity.class).setup().get();
		waitFor(() -> StubServer.lastRequest("getOperatRouteByDepartCity") != null);
		assertEquals("南京市", StubServer.lastParams("getOperatRouteByDepartCity").get("departCityName"));
		RecyclerView lines = a.findViewById(R.id.rlv_near_line);
		waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
		assertEquals(2, lines.getAdapter().getItemCount());

		click(a.findViewById(R.id.btn_sure));
		waitFor(() -> StubServer.lastRequest("validateRoute") != null);
		assertEquals("苏州市", StubServer.lastParams("validateRoute").get("reachcityname"));
	}

	@Test
	public void boardingPointListSearchesTheLinesPoints() throws Exception {
		CityCarStartPointListActivity a = Robolectric.buildActivity(CityCarStartPointListActivity.class,
				new Intent().putExtra("location", "32.04,118.78")).setup().get();
		RecyclerView points = a.findViewById(R.id.rlv_reach_point);
		((EditText) a.findViewById(R.id.et_keyword)).setText("新街口");
		waitFor(() -> points.getAdapter() != null && points.getAdapter().getItemCount() == 1);
		Map<String, String> p = StubServer.lastParams("recommendPointList");
		assertEquals("新街口", p.get("letter"));
		assertEquals("苏州市", p.get("reachcityname"));
		assertEquals(1, points.getAdapter().getItemCount());
	}

	@Test
	public void boardingPointOnTheMapAsksForTheServiceArea() throws Exception {
		Robolectric.buildActivity(CityCarStartPointActivity.class).setup().get();
		waitFor(() -> StubServer.lastRequest("getDepartInService") != null);
		assertEquals("南京市", StubServer.lastParams("getDepartInService").get("departcityname"));
	}

	@Test
	public void dropOffPointAsksForTheReachCitysArea() throws Exception {
		Robolectric.buildActivity(CityCarEndPointActivity.class).setup().get();
		waitFor(() -> StubServer.lastRequest("reachCityArea") != null);
		assertEquals("苏州市", StubServer.lastParams("reachCityArea").get("reachcityname"));
	}

	@Test
	public void waitPayShowsTheOrderAndStaysUnpaid() throws Exception {
		String no = carpoolOrder();
		CityCarWaitPayActivity a = Robolectric.buildActivity(CityCarWaitPayActivity.class,
				new Intent().putExtra("orderno", no)).setup().get();
		waitFor(() -> StubServer.lastRequest("app/carpool/gateways") != null
				&& StubServer.lastRequest("waitpayorderdetail") != null);
		assertEquals(no, StubServer.lastParams("waitpayorderdetail").get("orderno"));
		click(a.findViewById(R.id.btn_pay));
		waitFor(() -> StubServer.lastRequest("payparam") != null);
		assertEquals(no, StubServer.lastParams("payparam").get("orderno"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void orderDetailLoadsTheOrder() throws Exception {
		String no = carpoolOrder();
		Robolectric.buildActivity(CityCarOrderDetailActivity.class, new Intent().putExtra("orderno", no)).setup().get();
		waitFor(() -> StubServer.lastRequest("seachorderdetail") != null);
		assertEquals(no, StubServer.lastParams("seachorderdetail").get("orderno"));
	}

	@Test
	public void aCancelledCarpoolOrderIsClosedAndCannotBeCancelledAgain() throws Exception {
		String no = carpoolOrder();
		assertEquals("0000", post("wyc/app/carpool/cancelorder", "orderno", no).getString("status"));
		assertEquals("2222", post("wyc/app/carpool/paystatus", "orderno", no).getString("status"));
		assertTrue(CitycarTestSupport.postText("wyc/app/carpool/cancelorder", "orderno", no).contains("订单已取消"));
	}
}
