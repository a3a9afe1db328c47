package cn.ixmelia.phone.server;

import android.os.Handler;

import cn.ixmelia.phone.bean.DepartCity;
import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;
import cn.ixmelia.phone.coach.order.bean.Exchange;
import cn.ixmelia.phone.config.UrlConfig;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * City search: by name, hot cities and cities grouped by initial of a business type, and swapping a
 * departure and a destination.
 */
public class CitySearchServer extends CitycarRequest {
	private static final String cityUrl = UrlConfig.rootUrl + "city/";

	/** Cities whose name or spelling starts with the keyword */
	public void search(String keyword, String businesscode, String type, Handler handler) {
		call(0, cityUrl + "search", params("keyword", keyword, "businesscode", businesscode, "type", type), handler,
				new TypeToken<List<DepartCity>>() {}.getType(), false);
	}

	/** Hot cities of a type: [{cityname,...}] */
	public void getHotCities(String type, Handler handler) {
		call(0, cityUrl + "hot", params("type", type), handler,
				new TypeToken<List<Map<String, String>>>() {}.getType(), false);
	}

	/** Cities of a type grouped by initial, name like the keyword */
	public void searchCities(String type, String keyword, Handler handler) {
		call(0, cityUrl + "areas", params("type", type, "keyword", keyword), handler,
				new TypeToken<Map<String, List<String>>>() {}.getType(), false);
	}

	/** Swaps departure and destination; the reply holds the swapped pair */
	public void exchange(String departname, String departtype, String departcode, String reachname,
			String reachtype, String reachcode, Handler handler) {
		call(0, cityUrl + "exchange", params("departname", departname, "departtype", departtype, "departcode",
				departcode, "reachname", reachname, "reachtype", reachtype, "reachcode", reachcode), handler,
				Exchange.class, false);
	}
}
