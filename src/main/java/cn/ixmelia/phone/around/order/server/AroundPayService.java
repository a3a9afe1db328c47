package cn.ixmelia.phone.around.order.server;

import android.os.Handler;

import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.trip.server.TravelRequest;

/**
 * Payment of trip and around-trip orders: the pay data of the chosen way (text for the pay app)
 * and whether the order is paid.
 */
public class AroundPayService extends TravelRequest {
	private static final String payUrl = UrlConfig.rootUrl + "trip/pay/";

	public void requestPayInfo(String orderCode, String price, String payWayId, Handler handler) {
		call(1, payUrl + "payinfo", params("orderCode", orderCode, "price", price, "payinfoid", payWayId), handler, null, false);
	}

	/** The order's payment result: {paystatus, ...} */
	public void queryPayResult(String orderCode, String payInfoId, Handler handler) {
		call(0, payUrl + "result", params("orderCode", orderCode, "payinfoid", payInfoId), handler, null, false);
	}
}
