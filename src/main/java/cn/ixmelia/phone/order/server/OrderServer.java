package cn.ixmelia.phone.order.server;

import android.os.Handler;

import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.order.bean.OrderListResult;

/** The signed-in user's orders across businesses (the home's route page lists those still to travel). */
public class OrderServer extends CitycarRequest {

	/**
	 * @param business business code, "" for all
	 * @param orderstate 0 = still to travel
	 * @param size rows wanted
	 */
	public void queryOrderList(String business, String orderstate, String size, Handler handler) {
		call(0, UrlConfig.rootUrl + "user/orderlist", params("business", business, "orderstate", orderstate,
				"size", size), handler, OrderListResult.class, true);
	}
}
