package cn.ixmelia.phone.coach.order.server;

import android.os.Handler;

import cn.ixmelia.phone.coach.api.CoachRequest;

/**
 * 天气: weather of the departure and arrival cities on the travel date, handed over as the JSON
 * text of a WeatherReuslt list.
 */
public class WeatherService extends CoachRequest {

	public void getWeather(String departcity, String reachcity, String departdate, String type, Handler handler) {
		call(0, coachUrl + "weather", params("departcity", departcity, "reachcity", reachcity, "departdate",
				departdate, "type", type), handler, null);
	}
}
