package cn.ixmelia.phone.coach.api;

import android.os.Handler;

import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;
import cn.ixmelia.phone.config.UrlConfig;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Shared request path of the coach server classes: CitycarRequest's call (what 1 before the call, 2
 * after it, then 3 with the parsed reply or 4 with the server's message), with replies dropped while
 * not alive and parseErrorMessage for unreadable replies.
 */
public abstract class CoachRequest extends CitycarRequest {
	/** Coach paths that UrlConstants does not name. */
	protected static final String coachUrl = UrlConfig.rootUrl + "coach/";

	private boolean alive = true;

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	/** A silent request sends no loading messages (1/2). */
	public void setSilentMode(boolean silent) {
		this.silent = silent;
	}

	@Override
	protected boolean dropped() {
		return !alive;
	}

	@Override
	protected String errorText(String response) {
		return parseErrorMessage(response);
	}

	protected void call(int method, String url, List<BasicNameValuePair> params, Handler handler, Type type) {
		call(method, url, params, handler, type, false);
	}
}
