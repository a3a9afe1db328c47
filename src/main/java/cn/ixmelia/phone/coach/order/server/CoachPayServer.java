package cn.ixmelia.phone.coach.order.server;

import android.os.Handler;

import cn.ixmelia.phone.coach.api.CoachRequest;
import cn.ixmelia.phone.coach.order.bean.CoachBookOrderPayResult;
import cn.ixmelia.phone.coach.order.bean.CoachOrderResult;
import cn.ixmelia.phone.coach.order.bean.CoachPayOrderInfo;

/**
 * 汽车票支付: the order to pay, pay data of a gateway, the payment result, cancelling an order.
 * Orders and bookings (book*) use the same calls with isbook set.
 */
public class CoachPayServer extends CoachRequest {

	public void getPayOrderInfo(String orderno, Handler handler) {
		call(0, coachUrl + "pay/orderinfo", params("orderno", orderno), handler, CoachPayOrderInfo.class);
	}

	public void getBookPayOrderInfo(String orderno, Handler handler) {
		call(0, coachUrl + "pay/orderinfo", params("orderno", orderno, "isbook", "1"), handler,
				CoachPayOrderInfo.class);
	}

	/** Pay data of the gateway (what 3 carries it as a string). */
	public void pay(String orderno, String gatewayid, Handler handler) {
		call(1, coachUrl + "pay/paydata", params("orderno", orderno, "gatewayid", gatewayid), handler, null);
	}

	public void bookPay(String orderno, String gatewayid, Handler handler) {
		call(1, coachUrl + "pay/paydata", params("orderno", orderno, "gatewayid", gatewayid, "isbook", "1"),
				handler, null);
	}

	/** The whole reply is the result: status 2 = paid. */
	public void queryPayResult(String orderno, Handler handler) {
		call(0, coachUrl + "pay/result", params("orderno", orderno), handler, CoachOrderResult.class, true);
	}

	/** The whole reply is the result: status "1" = paid. */
	public void queryBookPayResult(String orderno, Handler handler) {
		call(0, coachUrl + "pay/result", params("orderno", orderno, "isbook", "1"), handler,
				CoachBookOrderPayResult.class, true);
	}

	/** 取消订单 */
	public void cancelOrder(String host, String orderno, String userid, Handler handler) {
		call(1, coachUrl + "order/cancel", params("host", host, "orderno", orderno, "userid", userid), handler, null);
	}
}
