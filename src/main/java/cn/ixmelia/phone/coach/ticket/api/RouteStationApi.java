/*
 * Asks the "routestations" endpoint under coachUrl for the stops of one schedule, identified by
 * station org id, departure date and schedule code, and expects an ArrayList of RouteStation back
 * through the handler.
 */
package cn.ixmelia.phone.coach.ticket.api;

import android.os.Handler;

import cn.ixmelia.phone.coach.api.CoachRequest;
import cn.ixmelia.phone.coach.ticket.bean.RouteStation;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 班次途经站点
 */
public class RouteStationApi extends CoachRequest {

	public void queryRouteStations(String stationorgid, String departdate, String schedulecode, Handler handler) {
		call(0, coachUrl + "routestations", params("stationorgid", stationorgid, "departdate", departdate,
				"schedulecode", schedulecode), handler, new TypeToken<ArrayList<RouteStation>>() {}.getType());
	}
}
