package cn.ixmelia.phone.netcar;

import static cn.ixmelia.phone.netcar.NetcarTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.bean.NetcarReachPlaceBean;
import cn.ixmelia.phone.netcar.ui.NetCarIndexActivity;
import cn.ixmelia.phone.netcar.ui.NetCarReachCityActivity;
import cn.ixmelia.phone.netcar.ui.NetCarReachPlaceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerTestSupport;

/** Jobs: the express home (locate, city check, nearby cars) and the destination search it opens. */
@RunWith(RobolectricTestRunner.class)
public class NetcarHomeTest {

	/** The home as the home group shows it: a tab inside the group's activity, location allowed. */
	static NetCarIndexActivity home() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<NetCarIndexActivity> c = Robolectric.buildActivity(NetCarIndexActivity.class);
		shadowOf(c.get()).setParent(Robolectric.buildActivity(Activity.class).setup().get());
		opened = c;
		return c.setup().resume().get();
	}

	private static ActivityController<NetCarIndexActivity> opened;

	/** The home is closed after its test, so it hears no later test's city or location events. */
	@After
	public void closeTheHome() {
		if (opened != null) opened.pause().stop().destroy();
		opened = null;
	}

	@Test
	public void homeLocatesChecksTheCityAndSearchesTheDestination() {
		signIn("13977770004", true);
		NetCarIndexActivity home = home();
		TextView from = home.findViewById(R.id.tv_departcity);
		com.amap.api.maps.AMap map = ((com.amap.api.maps.TextureSupportMapFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		waitFor(() -> cars(map) > 0 && from.getText().length() > 0 && !from.getText().toString().startsWith("正在获取"));
		assertEquals("新街口地铁站2号口", from.getText().toString());
		assertEquals(HERE, ServerTestSupport.lastParams("validateCityOpened").get("location"));
		for (com.amap.api.maps.model.Marker m : com.amap.api.maps.MapTestSupport.shownMarkers(map)) {
			if (m.getObject() instanceof Long) {
				com.amap.api.maps.MapTestSupport.tap(map, m); // a car, no service point: nothing to take
				break;
			}
		}
		assertEquals("新街口地铁站2号口", from.getText().toString());

		click(home, R.id.tv_reachcity);
		Intent search = next(home);
		assertEquals(NetCarReachPlaceActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("南京市", search.getStringExtra("cityname"));
		NetCarReachPlaceActivity reach = Robolectric.buildActivity(NetCarReachPlaceActivity.class, search).setup().get();
		((EditText) reach.findViewById(R.id.et_word)).setText("夫子庙");
		ListView found = reach.findViewById(R.id.listview_search);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		assertEquals("夫子庙", ServerTestSupport.lastParams("seachStopPoint").get("keyword"));
		click(reach, R.id.tv_reachcity); // Nanjing has intercity lines: the destination city picker opens
		assertEquals(NetCarReachCityActivity.class.getName(), next(reach).getComponent().getClassName());
		found.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(reach).getResultCode());
		NetcarReachPlaceBean.ReachPoiList to = (NetcarReachPlaceBean.ReachPoiList) shadowOf(reach).getResultIntent().getSerializableExtra("reachplace");
		assertEquals("夫子庙", to.name);
	}

	@Test
	public void aCityWithoutRideHailingIsRefused() {
		signIn("13977770005", true);
		System.setProperty("amap.location", "39.904172,116.407417"); // Beijing: no such city on the server
		ServerTestSupport.clearRequests(); // earlier tests' searches are not this home's
		NetCarIndexActivity home = home();
		waitFor(() -> "当前城市暂未开通".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, ServerTestSupport.lastRequest("seachNearCar") == null ? null : "searched");
		click(home, R.id.tv_reachcity);
		assertTrue(ShadowToast.showedToast("当前城市暂未开通服务，敬请期待")); // the booking rules' refusal (当前城市暂未开通) can come after it
	}
}
