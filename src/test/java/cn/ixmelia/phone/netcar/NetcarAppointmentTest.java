/*
 * One Robolectric test signs in, then sets up and resumes NetCarAppointmentIndexActivity with an
 * empty Intent. It waits until the pick-up text is filled and no longer shows the 上车地点获取 loading
 * prefix, and until cars() on the map's AMap is above zero. It then checks the named point, the
 * location sent to recommendPointList, and that the no-car panel is hidden.
 */
package cn.ixmelia.phone.netcar;

import static cn.ixmelia.phone.netcar.NetcarTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.ui.NetCarAppointmentIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerTestSupport;

/** Job: the older appointment home (nothing in the app opens it; started as the manifest allows). */
@RunWith(RobolectricTestRunner.class)
public class NetcarAppointmentTest {

	@Test
	public void appointmentHomeFindsThePickUpPointAndTheCity() {
		signIn("13977770011", true);
		NetCarAppointmentIndexActivity a = Robolectric.buildActivity(NetCarAppointmentIndexActivity.class, new Intent()).setup().resume().get();
		TextView from = a.findViewById(R.id.tv_departcity);
		waitFor(() -> from.getText().length() > 0 && !from.getText().toString().startsWith("上车地点获取")
				&& cars(((com.amap.api.maps.MapView) a.findViewById(R.id.mMapView)).getMap()) > 0);
		// The pick-up text ends as the name of the nearest recommended point.
		assertEquals("新街口地铁站2号口", from.getText().toString()); // the city check names the nearest point
		assertEquals(HERE, ServerTestSupport.lastParams("recommendPointList").get("location"));
		// The no-car panel stays hidden because cars were found nearby.
		assertEquals(android.view.View.GONE, a.findViewById(R.id.ll_nearby_nocar).getVisibility());
	}
}
