package cn.ixmelia.phone.server;

import android.os.Handler;

import cn.ixmelia.phone.app.bean.RecommendResults;
import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;
import cn.ixmelia.phone.config.UrlConfig;

/**
 * Other ways to travel between two cities on a date, shown under a business's schedule list.
 */
public class RecommendServer extends CitycarRequest {

	/**
	 * @param business the asking business ("bus", "train", "cjyc", "zx")
	 * @param flag the asking list's own flag (has data / is today)
	 */
	public void queryRecommend(String business, String departcityname, String reachcityname, String departdate,
			String flag, Handler handler) {
		call(0, UrlConfig.rootUrl + "recommend/routes", params("business", business, "departcityname",
				departcityname, "reachcityname", reachcityname, "departdate", departdate, "flag", flag), handler,
				RecommendResults.class, true);
	}
}
