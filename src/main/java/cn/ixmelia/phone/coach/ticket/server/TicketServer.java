/*
 * Wraps the coach ticket endpoints. Each method is one CoachRequest.call with method 0, its named
 * parameters and the type the reply is expected in. Most paths are under coachUrl, but the service
 * fee text comes from UrlConfig.rootUrl plus UrlConstants.serviceFeeUrl and is given no reply
 * type.
 */
package cn.ixmelia.phone.coach.ticket.server;

import android.os.Handler;

import cn.ixmelia.phone.coach.api.CoachRequest;
import cn.ixmelia.phone.coach.api.UrlConstants;
import cn.ixmelia.phone.coach.ticket.bean.ScheduleNoticeResults;
import cn.ixmelia.phone.coach.ticket.bean.SearchSchedulerResult;
import cn.ixmelia.phone.config.UrlConfig;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 车票服务: schedules of a day, the checks before booking, notices and the service fee text.
 */
public class TicketServer extends CoachRequest {
	/**
	 * One shared string-to-string map Type for the check and detail replies, built once rather
	 * than per call.
	 */
	private static final Type MAP = new TypeToken<HashMap<String, String>>() {}.getType();

	/** 班次查询 */
	public void querySchedules(String departdate, String departid, String destination, String departname,
			String departtype, String destinationid, String destinationtype, Handler handler) {
		call(0, coachUrl + "schedules", params("departdate", departdate, "departid", departid, "destination",
				destination, "departname", departname, "departtype", departtype, "destinationid", destinationid,
				"destinationtype", destinationtype), handler, SearchSchedulerResult.class);
	}

	/** 预定班次：按城市检查是否可预定 */
	public void checkBookingByCity(String citycode, String departtype, String departdate, Handler handler) {
		call(0, coachUrl + "checkbooking", params("citycode", citycode, "departtype", departtype, "departdate",
				departdate), handler, MAP);
	}

	/** 购票前检查 (success 0 = 允许购票) */
	public void checkBuyOrder(String userid, String netname, String netaddress, String scheduleid,
			String centerscheduleplanid, Handler handler) {
		call(0, coachUrl + "checkbuy", params("userid", userid, "netname", netname, "netaddress", netaddress,
				"id", scheduleid, "centerscheduleplanid", centerscheduleplanid), handler, MAP);
	}

	/** 预定班次的下单参数 */
	public void queryBookedOrder(String centerscheduleplanid, String departdate, String citycode, String departtype,
			Handler handler) {
		// This uses the same "scheduledetail" path as checkPurchaseLimit and is told apart only by
		// its parameters: a booked plan is named by plan id, date, city code and depart type.
		call(0, coachUrl + "scheduledetail", params("centerscheduleplanid", centerscheduleplanid, "departdate",
				departdate, "citycode", citycode, "departtype", departtype), handler, MAP);
	}

	/** 限购检查及下单参数 */
	public void checkPurchaseLimit(String userid, String scheduleid, Handler handler) {
		// Here the schedule is named by its id, sent as "id", together with the user id.
		call(0, coachUrl + "scheduledetail", params("userid", userid, "id", scheduleid), handler, MAP);
	}

	/** 发车通知 */
	public void queryNotices(String departtype, String departid, String departdate, String selltype, Handler handler) {
		call(0, coachUrl + "notices", params("departtype", departtype, "departid", departid, "departdate",
				departdate, "selltype", selltype), handler, ScheduleNoticeResults.class);
	}

	/** 服务费文案 */
	public void fetchServiceFeeMessage(String centerscheduleplanid, String netname, Handler handler) {
		call(0, UrlConfig.rootUrl + UrlConstants.serviceFeeUrl, params("centerscheduleplanid",
				centerscheduleplanid, "netname", netname), handler, null);
	}
}
