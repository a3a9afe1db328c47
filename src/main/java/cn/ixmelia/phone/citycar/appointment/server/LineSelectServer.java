/*
 * Sends the caller's parameter list to city/topcities. The reply is parsed as HotCity and
 * delivered to the given handler. The parameters pass through unchanged, so the caller must supply
 * businesscode.
 */
package cn.ixmelia.phone.citycar.appointment.server;

import android.os.Handler;

import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.citycar.appointment.bean.HotCity;
import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;
import cn.ixmelia.phone.config.UrlConfig;

import java.util.List;

/** 热门城市 of a business (params: businesscode). */
public class LineSelectServer extends CitycarRequest {

	public void query(List<BasicNameValuePair> params, Handler handler) {
		call(0, UrlConfig.rootUrl + "city/topcities", params, handler, HotCity.class, false);
	}
}
