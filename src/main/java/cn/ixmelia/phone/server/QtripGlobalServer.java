package cn.ixmelia.phone.server;

import android.os.Handler;

import cn.ixmelia.phone.bean.RecommendResults;
import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;
import cn.ixmelia.phone.config.UrlConfig;

/** Recommendations of a page position (banners, hot lines) for a place or app version. */
public class QtripGlobalServer extends CitycarRequest {

	/**
	 * @param position the page position's code
	 * @param param the position's own condition (city, version, mark ...)
	 */
	public void queryRecommend(String position, String param, Handler handler) {
		call(0, UrlConfig.rootUrl + "recommend/position", params("position", position, "param", param), handler,
				RecommendResults.class, true);
	}
}
