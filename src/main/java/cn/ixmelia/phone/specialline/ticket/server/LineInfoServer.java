package cn.ixmelia.phone.specialline.ticket.server;

import android.os.Handler;

import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.specialline.ticket.bean.AllCityResults;
import cn.ixmelia.phone.specialline.ticket.bean.HotCityResults;
import cn.ixmelia.phone.specialline.ticket.bean.LocationQueryResult;
import cn.ixmelia.phone.specialline.ticket.bean.LocationResult;
import cn.ixmelia.phone.specialline.ticket.bean.SpecialBusResults;
import cn.ixmelia.phone.specialline.ticket.bean.SpecialBusScheduleResults;
import cn.ixmelia.phone.specialline.ticket.bean.SpeciallineScheduleDetailResult;

/**
 * 专线巴士线路信息: cities, stations, routes by date, a route's schedules, the carrier's agreement
 * and the pay status of an order. what 1/2 loading, 3 result, 4 the server's message.
 */
public class LineInfoServer extends CitycarRequest {
	private static final String lineUrl = UrlConfig.rootUrl + "specialline/";
	/** the pay-status polling goes on while true */
	private boolean polling = true;
	private boolean alive = true;

	/** 出发(type "0") / 到达("1") 城市 by letter, those matching the keyword. */
	public void queryCities(String type, String keyword, Handler handler) {
		call(0, lineUrl + "cities", params("type", type, "keyword", keyword), handler, AllCityResults.class, false);
	}

	/** 热门城市 */
	public void queryHotCities(String type, Handler handler) {
		call(0, lineUrl + "hotcities", params("type", type), handler, HotCityResults.class, false);
	}

	/** 热门线路 from the city */
	public void queryHotLines(String cityname, Handler handler) {
		call(0, lineUrl + "hotlines", params("cityname", cityname), handler, SpecialBusResults.class, false);
	}

	/** 上车(type "0") / 下车("1") 站点 of a station type, or matching the keyword. */
	public void queryLocationStations(String cityname, String type, String stationtype, String keyword,
			Handler handler) {
		call(0, lineUrl + "stations", params("cityname", cityname, "type", type, "stationtype", stationtype,
				"keyword", keyword), handler, LocationQueryResult.class, false);
	}

	/** 校园/景区/机场 places of the businesses, matching the keyword (null = all). */
	public void queryLocations(String keyword, String businesscode, int choiceorder, Handler handler) {
		call(0, lineUrl + "locations", params("keyword", keyword, "businesscode", businesscode, "choiceorder",
				String.valueOf(choiceorder)), handler, LocationResult.class, false);
	}

	/** 线路列表 on a date: from/to a place (locationname, origin "lng,lat") or between two stations. */
	public void querySchedules(String departdate, String businesscode, String querytype, String locationname,
			String origin, String departtype, String departstationname, String reachstationname, Handler handler) {
		call(0, lineUrl + "routes", params("departdate", departdate, "businesscode", businesscode, "querytype",
				querytype, "locationname", locationname, "origin", origin, "departtype", departtype,
				"departstationname", departstationname, "reachstationname", reachstationname), handler,
				SpecialBusScheduleResults.class, false);
	}

	/** 线路的班次与站点 on a date */
	public void getScheduleDetail(String orgcode, String routecode, String departdate, String departstationname,
			String reachstationname, String businesscode, Handler handler) {
		call(0, lineUrl + "schedules", params("orgcode", orgcode, "routecode", routecode, "departdate", departdate,
				"departstationname", departstationname, "reachstationname", reachstationname, "businesscode",
				businesscode), handler, SpeciallineScheduleDetailResult.class, false);
	}

	/** 承运协议: the text of {agreementname, agreementurl}. */
	public void getAgreement(String orgcode, String businesscode, Handler handler) {
		call(0, lineUrl + "agreement", params("orgcode", orgcode, "businesscode", businesscode), handler, null, false);
	}

	/** 支付状态: the text of {paystatus, userpay, reachcityname}; nothing once polling is stopped. */
	public void queryPayStatus(String orderno, Handler handler) {
		if (!polling || !alive) return;
		call(0, lineUrl + "order/paystatus", params("orderno", orderno), handler, null, false);
	}

	public void setPolling(boolean polling) {
		this.polling = polling;
	}

	/** false once the asking screen is gone: drops replies still on their way. */
	public void setAlive(boolean alive) {
		this.alive = alive;
		if (!alive) cancelRequests(true);
	}
}
