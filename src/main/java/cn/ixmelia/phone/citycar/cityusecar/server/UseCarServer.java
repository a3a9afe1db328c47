/*
 * Asks citycarUrl + "gateways" for an order's pay choices by order number. The reply is parsed as
 * GateWays and delivered to the handler.
 */
package cn.ixmelia.phone.citycar.cityusecar.server;

import android.os.Handler;

import cn.ixmelia.phone.citycar.cityusecar.bean.GateWays;
import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;

/** 城际用车订单的支付方式 */
public class UseCarServer extends CitycarRequest {

	public void getPayGateways(String orderno, Handler handler) {
		call(0, citycarUrl + "gateways", params("orderno", orderno), handler, GateWays.class, true);
	}
}
