package cn.ixmelia.phone.coach.api;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.config.UrlConfig;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shared request path of the coach server classes: what 1 before the call, 2 after it, then 3 with
 * the parsed reply or 4 with the server's message. Replies are {"status":"0000","data":...}.
 */
public abstract class CoachRequest extends BaseHttpRequest {
	/** Coach paths that UrlConstants does not name. */
	protected static final String coachUrl = UrlConfig.rootUrl + "coach/";

	private boolean alive = true;
	private boolean silent = false;

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	/** A silent request sends no loading messages (1/2). */
	public void setSilentMode(boolean silent) {
		this.silent = silent;
	}

	protected static List<BasicNameValuePair> params(String... kv) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			list.add(new BasicNameValuePair(kv[i], kv[i + 1] == null ? "" : kv[i + 1]));
		return list;
	}

	/**
	 * @param type reply type of "data"; null hands over "data" as a string
	 * @param whole true when the whole body maps onto type
	 */
	protected void call(int method, String url, List<BasicNameValuePair> params, final Handler handler,
			final Type type, final boolean whole) {
		request(method, url, params, new RequestCallback() {
			@Override
			public void onStart() {
				if (!silent && handler != null) sendResultMessage(handler, "");
			}

			@Override
			public void onSuccess(String response) {
				if (!alive || handler == null) return;
				if (!silent) sendErrorMessage(handler, "");
				Message msg = Message.obtain();
				try {
					JSONObject jo = new JSONObject(response);
					if (!"0000".equals(jo.optString("status", "0000"))) {
						msg.what = 4;
						msg.obj = jo.optString("message", jo.optString("msg"));
					} else {
						String data = whole ? response : jo.opt("data") == null ? null : jo.get("data").toString();
						msg.what = 3;
						msg.obj = type == null || data == null ? data : new Gson().fromJson(data, type);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 4;
					msg.obj = parseErrorMessage(response);
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure() {
				if (!alive || handler == null) return;
				if (!silent) sendErrorMessage(handler, "");
				Message msg = Message.obtain();
				msg.what = 4;
				msg.obj = "网络异常，请稍后重试";
				handler.sendMessage(msg);
			}
		});
	}

	protected void call(int method, String url, List<BasicNameValuePair> params, Handler handler, Type type) {
		call(method, url, params, handler, type, false);
	}
}
