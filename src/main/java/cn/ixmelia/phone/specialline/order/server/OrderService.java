/*
 * Wraps the special-line order endpoints. Each method builds a URL under one shared order path,
 * packs its arguments into name/value parameters and hands them to the inherited call, along with
 * the caller's Handler. Methods that read data pass the bean class the reply is mapped into;
 * createOrder and saveEvaluation pass null. No state is kept between calls beyond the constant
 * path, so each request needs its order number or schedule keys passed in again.
 */
package cn.ixmelia.phone.specialline.order.server;

import android.os.Handler;

import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.specialline.order.bean.CompanyPayResult;
import cn.ixmelia.phone.specialline.order.bean.DriverInfoBusds;
import cn.ixmelia.phone.specialline.order.bean.OrderInfo;
import cn.ixmelia.phone.specialline.order.bean.PassengerVO;
import cn.ixmelia.phone.specialline.order.bean.SpecialWebassessmentVo;
import cn.ixmelia.phone.specialline.order.bean.SpeciallineOrderReady;
import cn.ixmelia.phone.specialline.order.bean.SpeciallinePayInfor;
import cn.ixmelia.phone.specialline.order.bean.VehicleGPS;

import com.google.gson.Gson;

import java.util.List;

/**
 * 专线巴士订单: prepare and create an order, its pay information and company-pay result, its rating,
 * and the vehicle's position. what 1/2 loading, 3 result, 4 the server's message.
 */
public class OrderService extends CitycarRequest {
	/**
	 * Built once from UrlConfig.rootUrl when the class loads; each endpoint is this prefix plus
	 * its own segment, e.g. prefix + "payinfo".
	 */
	private static final String orderUrl = UrlConfig.rootUrl + "specialline/order/";

	/** 下单准备 for the sub-schedule between two stations. */
	public void prepareOrder(String scheduleid, String orgcode, String schedulecode, String departdate,
			String departname, String reachname, String businesscode, Handler handler) {
		// The first argument of call is 0 here and in the other lookups, and 1 in createOrder,
		// getCompanyPayResult and saveEvaluation; this reply is mapped into SpeciallineOrderReady.
		call(0, orderUrl + "prepare", params("scheduleid", scheduleid, "orgcode", orgcode, "schedulecode",
				schedulecode, "departdate", departdate, "departname", departname, "reachname", reachname,
				"businesscode", businesscode), handler, SpeciallineOrderReady.class, false);
	}

	/** 创建订单; the result is the new order number. */
	public void createOrder(String couponinfoid, String scheduleid, String orgcode, String schedulecode,
			String departdate, String fromstation, String tostation, String lineprice, List<PassengerVO> passengers,
			PassengerVO contact, String premiumcount, String premiumid, String premium, String businesscode,
			String needPaperInvoice, Handler handler) {
		// Gson turns the passenger list and the contact into JSON text so they can travel as
		// single parameters beside the plain strings; a null contact becomes the text "null".
		Gson gson = new Gson();
		// needPaperInvoice goes out under the lower-case key needpaperinvoice; the passengers and
		// contact values are the JSON strings built above.
		call(1, orderUrl + "create", params("couponinfoid", couponinfoid, "scheduleid", scheduleid, "orgcode",
				orgcode, "schedulecode", schedulecode, "departdate", departdate, "fromstation", fromstation,
				"tostation", tostation, "lineprice", lineprice, "passengers", gson.toJson(passengers), "contact",
				gson.toJson(contact), "premiumcount", premiumcount, "premiumid", premiumid, "premium", premium,
				"businesscode", businesscode, "needpaperinvoice", needPaperInvoice), handler, null, false);
	}

	/** 待支付订单 with its pay ways */
	public void getPayInfo(String orderno, Handler handler) {
		// The reply is mapped into SpeciallinePayInfor, whose gateways list holds the pay ways
		// offered for this order.
		call(0, orderUrl + "payinfo", params("orderno", orderno), handler, SpeciallinePayInfor.class, false);
	}

	/** 企业支付结果 */
	public void getCompanyPayResult(String orderno, Handler handler) {
		// The reply is mapped into CompanyPayResult; its paystatus is read to tell whether the
		// company paid.
		call(1, orderUrl + "companypay", params("orderno", orderno), handler, CompanyPayResult.class, false);
	}

	/**
	 * Loads the header data of one order into OrderInfo.
	 */
	public void queryOrderInfo(String orderno, Handler handler) {
		call(0, orderUrl + "info", params("orderno", orderno), handler, OrderInfo.class, false);
	}

	/**
	 * Loads the ratings an order already has into SpecialWebassessmentVo.
	 */
	public void queryEvaluation(String orderno, Handler handler) {
		call(0, orderUrl + "evaluation", params("orderno", orderno), handler, SpecialWebassessmentVo.class, false);
	}

	/** 提交评价: evaluatevalue is the stars joined with "|"; the result is the server's message. */
	public void saveEvaluation(String orderno, String evaluatevalue, Handler handler) {
		// No result class is passed, as in createOrder.
		call(1, orderUrl + "evaluate", params("orderno", orderno, "evaluatevalue", evaluatevalue), handler,
				null, false);
	}

	/** 车辆与司机 of the order */
	public void queryVehicleGps(String orderno, Handler handler) {
		// The reply is mapped into VehicleGPS: driver, plate, and the boarding and current points
		// as "lat,lng" text.
		call(0, orderUrl + "vehicle", params("orderno", orderno), handler, VehicleGPS.class, false);
	}

	/** 车辆实时位置 and track */
	public void queryDriverInfo(String orderno, Handler handler) {
		// Takes the same order number as queryVehicleGps but uses a separate endpoint; the reply
		// is mapped into DriverInfoBusds with its track points.
		call(0, orderUrl + "vehicleposition", params("orderno", orderno), handler, DriverInfoBusds.class, false);
	}
}
