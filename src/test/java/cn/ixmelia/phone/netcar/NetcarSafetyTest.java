/*
 * Follows a running trip's safety centre on the order detail screen: sharing the route, and the
 * one-key alarm that dials and reports the position. The checks go through dialogs, recorded
 * intents and the stub server's last parameters. Detail screens come from NetcarOrderTest.detail,
 * and the After method reuses that class's cleanup, which closes them and waits for HTTP calls to
 * end.
 */
package cn.ixmelia.phone.netcar;

import static cn.ixmelia.phone.netcar.NetcarTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.ui.NetCarOnekeyAlarmActivity;
import cn.ixmelia.phone.netcar.ui.NetCarOrderdetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServerTestSupport;

/** Jobs: the safety centre of a running trip, sharing the trip, and the one-key alarm (dial 110, report the position). */
@RunWith(RobolectricTestRunner.class)
public class NetcarSafetyTest {

	@org.junit.After
	public void closeDetails() {
		// A new instance is enough, because the list of opened screens is static and shared with
		// detail() below.
		new NetcarOrderTest().closeDetails();
	}

	@Test
	public void safetyCentreSharesTheTripAndTheAlarmDialsAndReports() {
		signIn("13977770007", true);
		String no = order();
		// Status 3 is the trip in progress; held there, the server does not move the order on
		// while the centre is used.
		hold(no, "3");
		NetCarOrderdetailActivity d = NetcarOrderTest.detail(no);
		View mes = d.findViewById(R.id.rl_netcarordermes);
		settle(() -> mes.findViewById(R.id.iv_showsafecenter) != null);
		click(mes.findViewById(R.id.iv_showsafecenter));
		Dialog centre = ShadowDialog.getLatestDialog();
		assertTrue(centre.isShowing());

		click(centre.findViewById(R.id.ll_safety_center_journey_share));
		// The share request brings up a new dialog in place of the centre, so the wait is for a
		// different latest dialog.
		settle(() -> ShadowDialog.getLatestDialog() != centre);
		assertEquals(no, ServerTestSupport.lastParams("shareRoute").get("orderno"));
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.findViewById(R.id.iv_wx_share) != null && share.isShowing());
		java.util.ArrayList<View> word = new java.util.ArrayList<>();
		share.getWindow().getDecorView().findViewsWithText(word, "微信", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, word.size()); // the share button is labelled

		// The centre is opened again to reach its alarm entry.
		click(mes.findViewById(R.id.iv_showsafecenter));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_safety_center_alarm));
		Intent alarmIntent = next(d);
		assertEquals(NetCarOnekeyAlarmActivity.class.getName(), alarmIntent.getComponent().getClassName());
		assertEquals(no, alarmIntent.getStringExtra("orderno"));
		// Set again before the alarm screen builds, so its location lookup gives 新街口 whatever an
		// earlier step left.
		System.setProperty("amap.location", HERE);
		NetCarOnekeyAlarmActivity alarm = Robolectric.buildActivity(NetCarOnekeyAlarmActivity.class, alarmIntent).setup().get();
		TextView where = alarm.findViewById(R.id.tv_local_address);
		// Waits until the placeholder beginning with 正在 gives way to an address.
		waitFor(() -> where.getText().length() > 0 && !where.getText().toString().startsWith("正在"));
		click(alarm, R.id.tv_call_110);
		// Dialing is a recorded intent with a tel: URI; no call is placed.
		assertEquals("tel:110", next(alarm).getData().toString());
		// the report shows nothing on the screen: wait until the app's own requests have ended
		waitFor(() -> com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
		assertEquals(no, ServerTestSupport.lastParams("oneCall").get("orderno"));
		// HERE begins with 32.04, so this shows that the report carries the device's position.
		assertTrue(ServerTestSupport.lastParams("oneCall").get("location").startsWith("32.04"));
	}
}
