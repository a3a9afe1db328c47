package cn.ixmelia.phone.netcar;

import static cn.ixmelia.phone.netcar.NetcarTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.netcar.ui.NetCarOrderdetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerTestSupport;

/** Jobs: order detail with the trip's progress, the order panel (cancel), paying (unpaid) and rating the driver. */
@RunWith(RobolectricTestRunner.class)
public class NetcarOrderTest {

	/** The detail screen, given real time (clock held) to show the loaded order (its title leaves the first one). */
	static NetCarOrderdetailActivity detail(String orderno) {
		ServerTestSupport.clearRequests();
		ActivityController<NetCarOrderdetailActivity> c = Robolectric.buildActivity(NetCarOrderdetailActivity.class, new Intent().putExtra("orderno", orderno));
		opened.add(c);
		NetCarOrderdetailActivity d = c.setup().get();
		TextView title = d.findViewById(R.id.tv_title);
		settle(() -> !"等待接驾".contentEquals(title.getText()));
		return d;
	}

	private static final java.util.List<ActivityController<NetCarOrderdetailActivity>> opened = new java.util.ArrayList<>();

	/** Closes the detail screens (their polls stop) and lets their last answers land in this test, not the next one. */
	@After
	public void closeDetails() {
		for (ActivityController<NetCarOrderdetailActivity> c : opened) c.pause().stop().destroy();
		opened.clear();
		settle(() -> com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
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
		View mes = panel(d, R.id.rl_netcarordermes);
		waitFor(() -> mes.findViewById(R.id.tv_pay).isShown() && "33.8".contentEquals(((TextView) mes.findViewById(R.id.tv_totprice)).getText()));
		assertEquals("王师傅", ((TextView) mes.findViewById(R.id.tv_drivername)).getText().toString());

		click(mes.findViewById(R.id.tv_pay));
		View pay = panel(d, R.id.rl_netcarorderpay);
		waitFor(() -> pay.findViewById(R.id.rv_pay) != null && ((RecyclerView) pay.findViewById(R.id.rv_pay)).getAdapter() != null
				&& ((RecyclerView) pay.findViewById(R.id.rv_pay)).getAdapter().getItemCount() == 2);
		assertEquals(pay.getWidth(), ((android.view.ViewGroup) pay).getChildAt(0).getWidth());
		click(pay.findViewById(R.id.tv_pay));
		// Alipay answers "cancelled": the app's unpaid path tells the passenger, the order stays to pay
		waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(no, ServerTestSupport.lastParams("passenger/payment").get("orderno"));
		assertTrue(pay.findViewById(R.id.tv_pay).isShown());

		// paid elsewhere (set by this test's own code): the detail offers the rating, which reaches the server
		paid(no);
		NetCarOrderdetailActivity paid = detail(no);
		View mes2 = panel(paid, R.id.rl_netcarordermes);
		waitFor(() -> "评价本次服务".contentEquals(((TextView) mes2.findViewById(R.id.tv_evaluate_text)).getText())
				&& mes2.findViewById(R.id.ll_evaluate).isShown());
		click(mes2.findViewById(R.id.ll_evaluate));
		View rate = panel(paid, R.id.rl_netcarorderevaluate);
		// the stars open once the panel has the server's comment info (not when the request is merely sent)
		waitFor(() -> rate.getVisibility() == View.VISIBLE && rate.findViewById(R.id.ed_evaluate).isEnabled());
		((RatingBar) rate.findViewById(R.id.rating_evaluate)).setRating(4);
		click(rate.findViewById(R.id.rl_commit));
		waitFor(() -> rate.findViewById(R.id.end_evaluate).getVisibility() == View.VISIBLE);
		assertEquals("4.0", ServerTestSupport.lastParams("commentDriver").get("starlevel"));
	}

	@Test
	public void panelCancelsBeforeTheTripAndTheServerRefusesOnceItRuns() {
		signIn("13977770003", true);
		String no = order();
		hold(no, "1"); // the driver stays on the way, within the free minutes
		NetCarOrderdetailActivity d = detail(no);
		View mes = panel(d, R.id.rl_netcarordermes);
		settle(() -> mes.findViewById(R.id.ll_orderoperate) != null && mes.findViewById(R.id.ll_orderoperate).isShown());
		// the panel fills the screen's width and offers no rating before the trip is paid
		assertEquals(mes.getWidth(), ((android.view.ViewGroup) mes).getChildAt(0).getWidth());
		assertFalse(mes.findViewById(R.id.ll_evaluate).isShown());
		click(mes.findViewById(R.id.ll_cancelorder));
		TextView text = mes.findViewById(R.id.tv_cancel_txt1);
		settle(() -> text.getText().toString().contains("前可免费取消") && mes.findViewById(R.id.tv_surecancel).isShown());
		assertTrue(text.getText().toString(), mes.findViewById(R.id.tv_surecancel).isShown());
		click(mes.findViewById(R.id.tv_surecancel));
		settle(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(no, ServerTestSupport.lastParams("passenger/cancelOrder").get("orderno"));

		// the trip starts while the passenger confirms: the server refuses, the screen shows the trip going on
		String running = order();
		hold(running, "2");
		NetCarOrderdetailActivity r = detail(running);
		View mes2 = panel(r, R.id.rl_netcarordermes);
		settle(() -> mes2.findViewById(R.id.ll_cancelorder) != null && mes2.findViewById(R.id.ll_cancelorder).isShown());
		click(mes2.findViewById(R.id.ll_cancelorder));
		settle(() -> mes2.findViewById(R.id.tv_surecancel).isShown());
		hold(running, "3");
		click(mes2.findViewById(R.id.tv_surecancel));
		TextView title = r.findViewById(R.id.tv_title);
		waitFor(() -> "行程中".contentEquals(title.getText()) && !mes2.findViewById(R.id.tv_surecancel).isShown());
		assertEquals(running, ServerTestSupport.lastParams("passenger/cancelOrder").get("orderno"));
	}
}
