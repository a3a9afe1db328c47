package cn.ixmelia.phone.netcar;

import static cn.ixmelia.phone.netcar.NetcarTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.view.pickerview.WheelView;
import cn.ixmelia.phone.netcar.ui.NetCarOrderdetailActivity;
import cn.ixmelia.phone.netcar.ui.NetCarPlanRouteActivity;
import cn.ixmelia.phone.netcar.ui.NetCarWaitResponseActivity;
import cn.ixmelia.phone.shuttlestation.ui.MytripsActivity;
import cn.ixmelia.phone.user.ui.JourneyRecordingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServerTestSupport;

/** Jobs: route, car type and call (plan screen), then waiting for a driver until the order detail opens. */
@RunWith(RobolectricTestRunner.class)
public class NetcarCallTest {

	static NetCarPlanRouteActivity plan() {
		Intent i = new Intent().putExtra("carType", 1).putExtra("startPlace", start()).putExtra("reachPlace", reach());
		return Robolectric.buildActivity(NetCarPlanRouteActivity.class, i).setup().get();
	}

	@Test
	public void timePickerTurnsTheRideIntoAnAppointment() {
		signIn("13977770013", true);
		NetCarPlanRouteActivity plan = plan();
		RecyclerView types = plan.findViewById(R.id.vehicleType_recyclerview);
		waitFor(() -> types.getAdapter().getItemCount() == 3 && types.findViewHolderForAdapterPosition(1) != null);
		assertEquals("现在", ((TextView) plan.findViewById(R.id.tv_time)).getText().toString());
		click(types.findViewHolderForAdapterPosition(1).itemView); // 舒适型
		waitFor(() -> !selected(types, 0));
		// the picker opens once the city's appointment rules have come (until then a tap does nothing)
		waitFor(() -> {
			if (!picker()) click(plan, R.id.v_time);
			return picker();
		});
		Dialog picker = ShadowDialog.getLatestDialog();
		WheelView days = picker.findViewById(R.id.dateView);
		days.setCurrentItem(1); // the day after the first one the rules allow
		days.onItemSelected();
		click(picker.findViewById(R.id.tv_isOk));
		assertTrue(((TextView) plan.findViewById(R.id.tv_time)).getText().toString().matches(".+ \\d\\d:\\d\\d"));
		waitFor(() -> selected(types, 0)); // the new quote shows with its first type chosen
		assertTrue(ServerTestSupport.lastParams("callBefore").get("appointDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	static boolean picker() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.dateView) != null;
	}

	/** Whether the type card at position shows as chosen (its name in the main text colour). */
	static boolean selected(RecyclerView types, int position) {
		RecyclerView.ViewHolder h = types.findViewHolderForAdapterPosition(position);
		return h != null && ((TextView) h.itemView.findViewById(R.id.tv_name)).getCurrentTextColor()
				== types.getContext().getResources().getColor(R.color.common_text);
	}

	@Test
	public void planCallsACarAndTheWaitHandsOverToTheDetail() {
		signIn("13977770001", false);
		NetCarPlanRouteActivity plan = plan();
		RecyclerView types = plan.findViewById(R.id.vehicleType_recyclerview);
		waitFor(() -> types.getAdapter().getItemCount() == 3);
		assertEquals(SOUTH_STATION, ServerTestSupport.lastParams("callBefore").get("destination"));

		// trip recording is off (the app has stored the server's answer): the call sends the passenger to its page
		waitFor(() -> !MyApplication.getConfigManager().getBoolean("whetherRecording", true));
		click(plan, R.id.tv_callcar);
		assertEquals(JourneyRecordingActivity.class.getName(), next(plan).getComponent().getClassName());

		asPassenger("openTripRecordingAuthority"); // what the page's button calls
		plan = plan();
		NetCarPlanRouteActivity p = plan;
		waitFor(() -> ((RecyclerView) p.findViewById(R.id.vehicleType_recyclerview)).getAdapter().getItemCount() == 3
				&& MyApplication.getConfigManager().getBoolean("whetherRecording", false));
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		click(plan, R.id.tv_callcar);
		// a permission request left by an earlier screen's late location callback is not this screen's
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent i = shadowOf(p).getNextStartedActivity();
			if (i != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) started[0] = i;
			return started[0] != null;
		});
		Intent wait = started[0];
		assertEquals(String.valueOf(wait), NetCarWaitResponseActivity.class.getName(), String.valueOf(wait.getComponent() == null ? null : wait.getComponent().getClassName()));
		assertEquals("1", ServerTestSupport.lastParams("callDriver").get("vttypeid"));
		String orderno = wait.getStringExtra("orderno");

		// a driver takes the order after 4 s: the wait screen's poll sees it, opens the detail and closes
		NetCarWaitResponseActivity w = Robolectric.buildActivity(NetCarWaitResponseActivity.class, wait).setup().get();
		waitFor(w::isFinishing);
		Intent detail = next(w);
		assertEquals(NetCarOrderdetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(orderno, detail.getStringExtra("orderno"));
		assertEquals(orderno, ServerTestSupport.lastParams("orderInfo").get("orderno"));

		// the new passenger's 我的行程 now holds the order
		RecyclerView trips = Robolectric.buildActivity(MytripsActivity.class).setup().get().findViewById(R.id.mytrips_rv);
		waitFor(() -> trips.getAdapter().getItemCount() == 1);
	}
}
