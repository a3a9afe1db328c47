package cn.ixmelia.phone.coach.ticket.server;

import android.os.Handler;

import cn.ixmelia.phone.coach.api.CoachRequest;
import cn.ixmelia.phone.coach.api.UrlConstants;
import cn.ixmelia.phone.coach.ticket.bean.CityMessage;
import cn.ixmelia.phone.coach.ticket.bean.StationMessage;
import cn.ixmelia.phone.coach.ticket.bean.StationMessageResult;
import cn.ixmelia.phone.config.UrlConfig;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 城市索引服务: departure cities (search, by name, hot) and destinations from a departure city.
 */
public class CityIndexServer extends CoachRequest {

	/** Departure cities matching the typed text; lon/lat/city of the user's location. */
	public void searchCity(String keyword, String lon, String lat, String city, Handler handler) {
		call(0, coachUrl + "city/search", params("keyword", keyword, "lon", lon, "lat", lat, "city", city),
				handler, new TypeToken<List<CityMessage>>() {}.getType());
	}

	/** Departure places of the city of that name (the located city). */
	public void queryCityByName(String cityname, String pagenum, String pagesize, Handler handler) {
		call(0, coachUrl + "city/search", params("keyword", cityname, "pagenum", pagenum, "pagesize", pagesize),
				handler, new TypeToken<List<CityMessage>>() {}.getType());
	}

	/** 热门始发城市 */
	public void queryHotCities(String type, String cityname, Handler handler) {
		call(0, UrlConfig.rootUrl + UrlConstants.topDepartCitysUrl, params("type", type, "cityname", cityname),
				handler, new TypeToken<List<CityMessage>>() {}.getType());
	}

	/** Destinations reachable from the departure city; the reply is a StationMessageResult. */
	public void searchDestinations(String keyword, String citycode, String pagenum, String pagesize, Handler handler) {
		call(0, coachUrl + "destination/search", params("keyword", keyword, "citycode", citycode, "pagenum", pagenum,
				"pagesize", pagesize), handler, StationMessageResult.class, true);
	}

	/** 热门目的地 */
	public void getHotDestinations(String citycode, String pagenum, String pagesize, Handler handler) {
		call(0, UrlConfig.rootUrl + UrlConstants.reachRecommendUrl, params("citycode", citycode, "pagenum", pagenum,
				"pagesize", pagesize), handler, new TypeToken<List<StationMessage>>() {}.getType());
	}
}
