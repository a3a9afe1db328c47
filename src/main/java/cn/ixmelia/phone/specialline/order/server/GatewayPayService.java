package cn.ixmelia.phone.specialline.order.server;

import android.os.Handler;

import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;
import cn.ixmelia.phone.config.UrlConfig;

/**
 * 三方渠道支付: asks the server for the pay parameters of an order through a gateway; what 3 carries
 * them as text (PayResultHandler.onPayData).
 */
public class GatewayPayService extends CitycarRequest {

	public void submitPay(String gatewayid, String orderno, Handler handler) {
		call(1, UrlConfig.rootUrl + "specialline/order/pay", params("gatewayid", gatewayid, "orderno", orderno),
				handler, null, false);
	}
}
