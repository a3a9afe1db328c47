package cn.ixmelia.phone.around.order.server;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.coach.order.handler.CoachPayHandler;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.trip.server.TravelRequest;

import org.json.JSONObject;

/**
 * Payment of trip and around-trip orders: the pay data of the chosen way (text for the pay app)
 * and whether the order is paid.
 */
public class AroundPayService extends TravelRequest {
	private static final String payUrl = UrlConfig.rootUrl + "trip/pay/";

	public void requestPayInfo(String orderCode, String price, String payWayId, Handler handler) {
		call(1, payUrl + "payinfo", params("orderCode", orderCode, "price", price, "payinfoid", payWayId), handler, null, false);
	}

	/** queryPayResult as the around-trip pay page names it. */
	public void confirmPayResult(String orderCode, String payInfoId, Handler handler) {
		queryPayResult(orderCode, payInfoId, handler);
	}

	/**
	 * Whether the order is paid: CoachPayHandler.CONFIRM_PAID with the result (PayResultVo text) when
	 * its paystatus is "1", else CONFIRM_UNPAID; ResultHandler.fail with the text when the call fails.
	 */
	public void queryPayResult(String orderCode, String payInfoId, final Handler handler) {
		request(0, payUrl + "result", params("orderCode", orderCode, "payinfoid", payInfoId), new RequestCallback() {
			@Override
			public void onStart() {
				sendResultMessage(handler, "");
			}

			@Override
			public void onSuccess(String response) {
				sendErrorMessage(handler, "");
				Message msg = Message.obtain();
				try {
					JSONObject jo = new JSONObject(response);
					if (!"0000".equals(jo.optString("status"))) {
						msg.what = ResultHandler.fail;
						msg.obj = jo.optString("message", jo.optString("msg"));
					} else {
						JSONObject data = jo.getJSONObject("data");
						msg.what = "1".equals(data.optString("paystatus")) ? CoachPayHandler.CONFIRM_PAID : CoachPayHandler.CONFIRM_UNPAID;
						msg.obj = data.toString();
					}
				} catch (Exception e) {
					msg.what = ResultHandler.fail;
					msg.obj = errorText(response);
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onError() {
				sendErrorMessage(handler, "");
				Message msg = Message.obtain();
				msg.what = ResultHandler.fail;
				msg.obj = "网络异常，请稍后重试";
				handler.sendMessage(msg);
			}
		});
	}
}
