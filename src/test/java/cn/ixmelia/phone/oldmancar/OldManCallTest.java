/*
 * Exercises the elderly-mode ride screens against the stub server: the one-button call from the
 * home, the waiting screen that leads to the order detail, cancelling from the detail, the wait
 * screen and the place picker, and adding an emergency contact. A screen only records the intent
 * it starts; each test reads it with next() and builds the following screen by hand. The private
 * call helper presses call on a home and hands back the waiting screen's intent for two tests.
 * hold() pins an order's status so a detail screen sees a fixed stage of the trip.
 */
package cn.ixmelia.phone.oldmancar;

import static cn.ixmelia.phone.netcar.NetcarTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.ui.NetCarAddContactActivity;
import cn.ixmelia.phone.oldmancar.ui.OldManAddEmergencyActivity;
import cn.ixmelia.phone.oldmancar.ui.OldManIndexActivity;
import cn.ixmelia.phone.oldmancar.ui.OldManOrderdetailActivity;
import cn.ixmelia.phone.oldmancar.ui.OldManReachPlaceActivity;
import cn.ixmelia.phone.oldmancar.ui.OldManWaitResponseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.ServerTestSupport;

/** Jobs of the elderly mode: the one-button call, waiting for a driver, the order detail, and the contacts. */
@RunWith(RobolectricTestRunner.class)
public class OldManCallTest {

	@Test
	public void oneButtonCallWaitsForADriverAndShowsTheOrder() {
		signIn("13977770008", true);
		Intent i = new Intent().putExtra("startPlace", start()).putExtra("currentText", "新街口");
		Intent wait = call(i);
		// The one-button call is sent with serviceType 10 and an empty destination: the passenger
		// gives only the pick-up.
		assertEquals("10", ServerTestSupport.lastParams("callDriver").get("serviceType"));
		assertEquals("", ServerTestSupport.lastParams("callDriver").get("destination"));

		OldManWaitResponseActivity w = Robolectric.buildActivity(OldManWaitResponseActivity.class, wait).setup().get();
		// The waiting screen finishes itself once a driver takes the order, having started the
		// detail.
		waitFor(w::isFinishing);
		Intent detail = next(w);
		assertEquals(OldManOrderdetailActivity.class.getName(), detail.getComponent().getClassName());
		// Status 1 is the accepted state that order() also waits for; held there, the detail stays
		// before pickup, where cancelling is offered.
		hold(detail.getStringExtra("orderno"), "1");
		OldManOrderdetailActivity d = Robolectric.buildActivity(OldManOrderdetailActivity.class, detail).setup().get();
		View mes = d.findViewById(R.id.rl_netcarordermes);
		settle(() -> mes.findViewById(R.id.tv_drivername) != null
				&& "赵师傅".contentEquals(((TextView) mes.findViewById(R.id.tv_drivername)).getText()));
		assertEquals("赵师傅", ((TextView) mes.findViewById(R.id.tv_drivername)).getText().toString());
		// The panel's first child must span the panel's whole width.
		assertEquals(mes.getWidth(), ((android.view.ViewGroup) mes).getChildAt(0).getWidth());

		// back on the elderly home: its banner leads to the running order, and a second call is refused
		OldManIndexActivity again = Robolectric.buildActivity(OldManIndexActivity.class, i).setup().get();
		// A second home built from the same intent finds the running order and says so in its
		// banner.
		waitFor(() -> ((TextView) again.findViewById(R.id.tv_prompt)).getText().toString().contains("进行中的行程"));
		click(again, R.id.rl_route);
		assertEquals(OldManOrderdetailActivity.class.getName(), next(again).getComponent().getClassName());
		click(again, R.id.tv_callcar);
		// The second call brings up a tip dialog about the unfinished order instead of a waiting
		// screen.
		waitFor(() -> "您有未完成的订单，请先处理".equals(dialogTip()));

		// on the detail, before pickup the panel offers 取消订单; confirming cancels the order
		click(mes.findViewById(R.id.tv_cancelOrder));
		waitFor(() -> dialogTip().contains("免费取消"));
		// btn_right is the dialog's confirm button.
		click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
		TextView title = d.findViewById(R.id.tv_title);
		// The title reads 订单取消 once the cancel has gone through.
		waitFor(() -> "订单取消".contentEquals(title.getText()));
	}

	@Test
	public void cancelledOrderPanelShowsTheOrderCancelled() {
		signIn("13977774503", true);
		String no = order();
		// Cancelled on the server before the screen opens, so the panel must show the cancelled
		// status from its first load.
		asPassenger("cancelOrder?orderno=" + no);
		org.robolectric.android.controller.ActivityController<OldManOrderdetailActivity> c =
				Robolectric.buildActivity(OldManOrderdetailActivity.class, new Intent().putExtra("orderno", no));
		View mes = c.setup().get().findViewById(R.id.rl_netcarordermes);
		try {
			waitFor(() -> mes.findViewById(R.id.tv_orderStatusName) != null
					&& "订单取消".contentEquals(((TextView) mes.findViewById(R.id.tv_orderStatusName)).getText()));
		} finally {
			// The finally block destroys the screen even when the wait times out, so its polls
			// stop before the next test.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void cancelOnTheDestinationPickerClosesIt() {
		// Signs in without the trip recording call.
		signIn("13977774504", false);
		org.robolectric.android.controller.ActivityController<OldManReachPlaceActivity> c =
				Robolectric.buildActivity(OldManReachPlaceActivity.class, new Intent().putExtra("cityname", "南京市"));
		OldManReachPlaceActivity r = c.setup().get();
		ListView places = r.findViewById(R.id.listview_reach_city);
		// Cancel is pressed only after the picker's list has loaded.
		waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
		click(r, R.id.tv_cancel);
		try {
			waitFor(r::isFinishing);
		} finally {
			c.pause().stop().destroy();
		}
	}

	/** The one-button call from the elderly home: the waiting screen it opens. */
	private static Intent call(Intent i) {
		OldManIndexActivity home = Robolectric.buildActivity(OldManIndexActivity.class, i).setup().resume().get();
		// The call is pressed only once the app preferences hold whetherRecording as true.
		waitFor(() -> MyApplication.getPreferences().getBoolean("whetherRecording", false));
		click(home, R.id.tv_callcar);
		// Peeking leaves the intent in place for next() to take.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent wait = next(home);
		assertEquals(OldManWaitResponseActivity.class.getName(), wait.getComponent().getClassName());
		return wait;
	}

	@Test
	public void backOnTheWaitingScreenBeforeAnyAnswerCancelsTheCall() {
		signIn("13977770009", true);
		Intent i = new Intent().putExtra("startPlace", start()).putExtra("currentText", "新街口");
		Intent wait = call(i);
		// back as soon as the screen opens: its first status poll is sent but has not answered yet
		OldManWaitResponseActivity w = Robolectric.buildActivity(OldManWaitResponseActivity.class, wait).create().get();
		// Built with create() alone and with the looper not run, the screen gets back before any
		// answer to its poll can arrive.
		w.onBackPressed();
		waitFor(w::isFinishing);
		// The back press cancels the very order the waiting screen was given.
		assertEquals(wait.getStringExtra("orderno"), ServerTestSupport.lastParams("cancelOrder").get("orderno"));
	}

	@Test
	public void elderlyContactsAddOneThroughTheAddScreen() {
		signIn("13977770010", true);
		OldManAddEmergencyActivity a = Robolectric.buildActivity(OldManAddEmergencyActivity.class, new Intent()).setup().get();
		click(a, R.id.emergency_AddContacts);
		// The add screen is started for result, so its answer must be handed back to this screen
		// with receiveResult.
		ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(NetCarAddContactActivity.class.getName(), add.intent.getComponent().getClassName());
		NetCarAddContactActivity c = Robolectric.buildActivity(NetCarAddContactActivity.class, add.intent).setup().get();
		((EditText) c.findViewById(R.id.et_contactName)).setText("王五");
		((EditText) c.findViewById(R.id.et_contactPhone)).setText("13955556666");
		click(c, R.id.tv_sure_commit);
		// The add screen finishes only after the contact has been submitted.
		waitFor(c::isFinishing);
		shadowOf(a).receiveResult(add.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		ListView list = a.findViewById(R.id.emergency_ContactsList);
		// Exactly one row, since the passenger is new and had no contacts before.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}
}
