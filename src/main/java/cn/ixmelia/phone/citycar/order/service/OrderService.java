/*
 * Sends city-car order requests through CitycarRequest.call: pay status, order detail, cancel and
 * agreement address. Each is keyed by order number or organisation code, and the reply goes to the
 * given handler. Cancel passes 1 as call's first argument, while the three queries pass 0.
 */
package cn.ixmelia.phone.citycar.order.service;

import android.os.Handler;

import cn.ixmelia.phone.bean.AgreementUrlResult;
import cn.ixmelia.phone.citycar.order.bean.PaysResult;
import cn.ixmelia.phone.citycar.order.bean.SeachorderdetailResult;
import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;

/** 城际用车订单: pay status, order detail and the agreement of an organisation. */
public class OrderService extends CitycarRequest {

	/** paystatus "1" = paid */
	public void queryPayStatus(String orderno, Handler handler) {
		call(0, citycarUrl + "paystatus", params("orderno", orderno), handler, PaysResult.class, true);
	}

	public void queryOrderDetail(String orderno, Handler handler) {
		call(0, citycarUrl + "orderdetail", params("orderno", orderno), handler, SeachorderdetailResult.class, true);
	}

	/** 取消订单 (reason text; flag tells where the cancel came from) */
	public void cancelOrder(String orderno, String orgcode, String businesscode, String reason, String flag,
			Handler handler) {
		// Cancel parses its reply as SeachorderdetailResult, so its handler gets the same shape
		// that queryOrderDetail delivers.
		call(1, citycarUrl + "cancelorder", params("orderno", orderno, "orgcode", orgcode, "businesscode",
				businesscode, "reason", reason, "flag", flag), handler, SeachorderdetailResult.class, true);
	}

	public void queryAgreementUrl(String orgcode, String type, Handler handler) {
		call(0, citycarUrl + "agreementurl", params("orgcode", orgcode, "type", type), handler,
				AgreementUrlResult.class, true);
	}
}
