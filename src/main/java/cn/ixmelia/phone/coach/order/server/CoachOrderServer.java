/*
 * Builds form parameters for the coach order calls and sends each through the inherited call, with
 * a handler and the type to parse the reply into. Checking, creating an order and creating a
 * booking share one parameter list from orderParams. Creating adds coupon, insurance, shuttle and
 * remark fields, and a booking adds its date fields and isbook "1" on the same create url. The
 * check passes no reply type, and the secure-passengers call passes no handler.
 */
package cn.ixmelia.phone.coach.order.server;

import android.os.Handler;

import cn.ixmelia.phone.coach.api.CoachRequest;
import cn.ixmelia.phone.coach.order.bean.CJYCOrder;
import cn.ixmelia.phone.coach.order.bean.CoachBookOrderResult;
import cn.ixmelia.phone.coach.order.bean.CoachCancelBookOrderResult;
import cn.ixmelia.phone.coach.order.bean.OrderContactPerson;
import cn.ixmelia.phone.coach.order.bean.Orders;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.order.bean.OftenUse;

import com.google.gson.Gson;

import java.util.List;

/**
 * 汽车票订单: check and create an order or a booking, cancel a booking, the unfinished order,
 * and the passengers given the free travel insurance.
 */
public class CoachOrderServer extends CoachRequest {

	/**
	 * Shared parameters for check and create: passengers go as one JSON array, and a null contact
	 * sends empty name and phone.
	 */
	private static List<BasicNameValuePair> orderParams(String username, String userid, String scheduleid,
			String centerscheduleplanid, String seattype, List<OftenUse> passengers, OrderContactPerson contact,
			String client, String netname, String netaddress) {
		return params("username", username, "userid", userid, "id", scheduleid, "centerscheduleplanid",
				centerscheduleplanid, "seattype", seattype, "passengers", new Gson().toJson(passengers),
				"contactname", contact == null ? "" : contact.getPassengername(), "contactphone",
				contact == null ? "" : contact.getPassengerphone(), "client", client, "netname", netname,
				"netaddress", netaddress);
	}

	/** 下单前检查: "false" refuses the order. */
	public void checkOrder(String username, String userid, String scheduleid, String centerscheduleplanid,
			String seattype, List<OftenUse> passengers, OrderContactPerson contact, String netname,
			String netaddress, String client, Handler handler) {
		// Unlike createOrder, no reply type is passed here.
		call(1, coachUrl + "order/check", orderParams(username, userid, scheduleid, centerscheduleplanid,
				seattype, passengers, contact, client, netname, netaddress), handler, null);
	}

	/** 创建订单 */
	public void createOrder(String couponid, int lotterynum, int getinsure, String username, String userid,
			String scheduleid, String centerscheduleplanid, String seattype, List<OftenUse> passengers,
			OrderContactPerson contact, String client, String netname, String netaddress, CJYCOrder cjycOrder,
			String premiumid, String remark, Handler handler) {
		List<BasicNameValuePair> params = orderParams(username, userid, scheduleid, centerscheduleplanid,
				seattype, passengers, contact, client, netname, netaddress);
		// Numbers are sent as decimal strings, and a null shuttle order as an empty string; for
		// example lotterynum 2 and getinsure 1 send "2" and "1".
		params.addAll(params("couponid", couponid, "lotterynum", String.valueOf(lotterynum), "getinsure",
				String.valueOf(getinsure), "cjycorder", cjycOrder == null ? "" : new Gson().toJson(cjycOrder),
				"premiumid", premiumid, "remark", remark));
		call(1, coachUrl + "order/create", params, handler, Orders.class);
	}

	/** 创建预约单 */
	public void createBookOrder(String couponid, String departdate, String citycode, String departtype,
			String longtime, int getinsure, String username, String userid, String scheduleid,
			String centerscheduleplanid, String seattype, List<OftenUse> passengers, OrderContactPerson contact,
			String client, String netname, String netaddress, CJYCOrder cjycOrder, String premiumid, String remark,
			Handler handler) {
		List<BasicNameValuePair> params = orderParams(username, userid, scheduleid, centerscheduleplanid,
				seattype, passengers, contact, client, netname, netaddress);
		// Same create url as createOrder; isbook "1" marks the request as a booking.
		params.addAll(params("couponid", couponid, "departdate", departdate, "citycode", citycode, "departtype",
				departtype, "longtime", longtime, "getinsure", String.valueOf(getinsure), "cjycorder",
				cjycOrder == null ? "" : new Gson().toJson(cjycOrder), "premiumid", premiumid, "remark", remark,
				"isbook", "1"));
		// The reply is read as CoachBookOrderResult instead of Orders.
		call(1, coachUrl + "order/create", params, handler, CoachBookOrderResult.class);
	}

	/** 取消预约单 */
	public void cancelBookOrder(String orderno, Handler handler) {
		// Only the order number is sent, and the reply is read as CoachCancelBookOrderResult.
		call(1, coachUrl + "order/cancelbook", params("orderno", orderno), handler, CoachCancelBookOrderResult.class);
	}

	/** 未完成订单 */
	public void getUnfinishedOrder(Handler handler) {
		// Sent with request type 0 and no parameters, unlike the other calls here, which use type
		// 1.
		call(0, coachUrl + "order/unfinished", params(), handler, Orders.class);
	}

	/** 提交勾选安心出游(赠送保险)的乘客; the answer is not shown. */
	public void submitSecurePassengers(List<OftenUse> passengers) {
		// Passengers go as a JSON array; with a null handler, no page receives the reply.
		call(1, coachUrl + "order/secure", params("passengers", new Gson().toJson(passengers)), null, null);
	}
}
