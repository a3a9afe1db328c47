package cn.ixmelia.phone.netcar;

import static cn.ixmelia.phone.netcar.NetcarTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.ui.NetCarOrderdetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Jobs: order detail with the trip's progress, the order panel (cancel), paying (unpaid) and rating the driver. */
@RunWith(RobolectricTestRunner.class)
public class NetcarOrderTest {

	/** The detail screen, given real time (clock held) to load the order and the route mode before its next fix. */
	static NetCarOrderdetailActivity detail(String orderno) {
		StubServer.clearRequests();
		NetCarOrderdetailActivity d = Robolectric.buildActivity(NetCarOrderdetailActivity.class, new Intent().putExtra("orderno", orderno)).setup().get();
		settle(() -> StubServer.lastRequest("driveRoutePlan") != null && StubServer.lastRequest("orderInfo") != null);
		return d;
	}

	static View panel(NetCarOrderdetailActivity d, int container) {
		return d.findViewById(container);
	}

	@Test
	public void tripRunsToPaymentWhichStaysUnpaidThenThePaidTripIsRated() {
		signIn("13977770002", true);
		String no = order();
		NetCarOrderdetailActivity d = detail(no);
		// the server moves the trip on with the screen's polls: accepted, arrived, in trip, to pay
		waitFor(() -> "5".equals(lastStatus("orderInfo", "status")));
		View mes = panel(d, R.id.rl_netcarordermes);
		waitFor(() -> "33.8".contentEquals(((TextView) mes.findViewById(R.id.tv_totprice)).getText()));
		assertEquals("王师傅", ((TextView) mes.findViewById(R.id.tv_drivername)).getText().toString());

		click(mes.findViewById(R.id.tv_pay));
		View pay = panel(d, R.id.rl_netcarorderpay);
		waitFor(() -> pay.findViewById(R.id.rv_pay) != null && ((RecyclerView) pay.findViewById(R.id.rv_pay)).getAdapter() != null
				&& ((RecyclerView) pay.findViewById(R.id.rv_pay)).getAdapter().getItemCount() == 2);
		click(pay.findViewById(R.id.tv_pay));
		waitFor(() -> StubServer.lastRequest("passenger/payment") != null && ShadowToast.getTextOfLatestToast() != null);
		assertEquals(no, StubServer.lastParams("passenger/payment").get("orderno"));
		assertEquals("5", lastStatus("orderInfo", "status"));

		// paid elsewhere (test hook): the detail offers the rating, which reaches the server
		stub("/__stub/netcar/state?status=6&orderno=" + no);
		NetCarOrderdetailActivity paid = detail(no);
		View mes2 = panel(paid, R.id.rl_netcarordermes);
		waitFor(() -> "6".equals(lastStatus("orderInfo", "status")) && mes2.findViewById(R.id.ll_evaluate) != null
				&& mes2.findViewById(R.id.ll_evaluate).getVisibility() == View.VISIBLE);
		click(mes2.findViewById(R.id.ll_evaluate));
		View rate = panel(paid, R.id.rl_netcarorderevaluate);
		// the stars open once the panel has the server's comment info (not when the request is merely sent)
		waitFor(() -> rate.getVisibility() == View.VISIBLE && StubServer.lastRequest("getCommentInfo") != null
				&& rate.findViewById(R.id.ed_evaluate).isEnabled());
		((RatingBar) rate.findViewById(R.id.rating_evaluate)).setRating(4);
		click(rate.findViewById(R.id.rl_commit));
		waitFor(() -> StubServer.lastRequest("commentDriver") != null);
		assertEquals("4.0", StubServer.lastParams("commentDriver").get("starlevel"));
	}

	@Test
	public void panelCancelsBeforeTheTripAndTheServerRefusesOnceItRuns() {
		signIn("13977770003", true);
		String no = order();
		stub("/__stub/netcar/state?status=1&orderno=" + no); // held: the driver stays on the way
		NetCarOrderdetailActivity d = detail(no);
		View mes = panel(d, R.id.rl_netcarordermes);
		settle(() -> mes.findViewById(R.id.ll_orderoperate) != null && mes.findViewById(R.id.ll_orderoperate).isShown());
		click(mes.findViewById(R.id.ll_cancelorder));
		settle(() -> ((TextView) mes.findViewById(R.id.tv_cancel_txt1)).getText().toString().contains("取消费"));
		assertTrue(((TextView) mes.findViewById(R.id.tv_cancel_txt1)).getText().toString().contains("取消费"));
		click(mes.findViewById(R.id.tv_surecancel));
		settle(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(no, StubServer.lastParams("passenger/cancelOrder").get("orderno"));

		// a running trip can't be cancelled: the server's reason is shown
		String running = order();
		stub("/__stub/netcar/state?status=3&orderno=" + running);
		NetCarOrderdetailActivity r = detail(running);
		View mes2 = panel(r, R.id.rl_netcarordermes);
		settle(() -> mes2.findViewById(R.id.ll_cancelorder) != null);
		click(mes2.findViewById(R.id.ll_cancelorder));
		click(mes2.findViewById(R.id.tv_surecancel));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(String.valueOf(StubServer.lastRequest("passenger/cancelOrder").get("response")).contains("行程已开始，订单无法取消"));
	}
}
