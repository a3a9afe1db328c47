/*
 * Builds the around-trip order requests on the inherited TravelRequest.call. Each call passes a
 * URL under orderUrl, name/value parameter pairs, the caller's Handler, and the class the result
 * is parsed into. The three calls fetch the fill-in data, create the order and fetch the order for
 * the pay page.
 */
package cn.ixmelia.phone.around.order.server;

import android.os.Handler;

import cn.ixmelia.phone.around.order.bean.AroundCreateOrder;
import cn.ixmelia.phone.around.order.bean.AroundOrderFillInfo;
import cn.ixmelia.phone.around.order.bean.AroundOrderInfo;
import cn.ixmelia.phone.around.order.bean.Traveller;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.trip.server.TravelRequest;

import com.google.gson.Gson;

import java.util.List;

/** Around-trip orders: what the fill-in page shows, placing the order, and the pay page's order. */
public class AroundOrderServer extends TravelRequest {
	/**
	 * All three endpoints share this prefix under UrlConfig.rootUrl.
	 */
	private static final String orderUrl = UrlConfig.rootUrl + "around/order/";

	public void getOrderFillInfo(String goodsid, String packageId, String skuId, String lvProductId, String adultNum, Handler handler) {
		// The leading 0 matches getOrderDetail and differs from createOrder's 1. Parameters
		// alternate name then value.
		call(0, orderUrl + "fillinfo", params("goodsid", goodsid, "packageId", packageId, "skuId", skuId, "lvProductId",
				lvProductId, "adultNum", adultNum), handler, AroundOrderFillInfo.class, false);
	}

	public void createOrder(String userId, String goodsId, String lvProductId, String packageId, String departdate,
			String orderAmount, String partsNum, String adultNum, String childNum, String rooms, String contactName,
			String contactPhone, String email, String emergencyName, String emergencyPhone, List<Traveller> travellers,
			String couponId, Handler handler) {
		// Parameter names are sent exactly as written, e.g. userid in lower case. The travellers
		// go as one JSON text built by Gson from the Traveller list, such as
		// [{"name":..,"mobile":..,"credentials":..}].
		call(1, orderUrl + "create", params("userid", userId, "goodsId", goodsId, "lvProductId", lvProductId, "packageId",
				packageId, "departdate", departdate, "orderAmount", orderAmount, "partsNum", partsNum, "adultNum", adultNum,
				"childNum", childNum, "rooms", rooms, "contactName", contactName, "contactPhone", contactPhone, "email", email,
				"emergencyName", emergencyName, "emergencyPhone", emergencyPhone, "travellers", new Gson().toJson(travellers),
				"couponId", couponId), handler, AroundCreateOrder.class, false);
	}

	public void getOrderDetail(String orderno, Handler handler) {
		// Parsed into AroundOrderInfo, including the offered pay ways in payStr.
		call(0, orderUrl + "detail", params("orderno", orderno), handler, AroundOrderInfo.class, false);
	}
}
