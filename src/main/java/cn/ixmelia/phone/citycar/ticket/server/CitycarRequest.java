package cn.ixmelia.phone.citycar.ticket.server;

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
 * Request path shared by the older intercity-car server classes: what 1 before the call, 2 after it,
 * then 3 with the parsed reply or 4 with the server's message. Replies are {"status":"0000",...}:
 * either the whole body maps onto the reply type, or its "data" does.
 */
public abstract class CitycarRequest extends BaseHttpRequest {
	protected static final String citycarUrl = UrlConfig.rootUrl + "citycar/";

	private boolean cancelled = false;
	/** A silent request sends no loading messages (1/2). */
	protected boolean silent = false;

	protected static List<BasicNameValuePair> params(String... kv) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			list.add(new BasicNameValuePair(kv[i], kv[i + 1] == null ? "" : kv[i + 1]));
		return list;
	}

	/** The server's error text: [{key,message}] joined, or msg/message. */
	protected String errorText(String response) {
		try {
			org.json.JSONArray ja = new org.json.JSONArray(response);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ja.length(); i++) sb.append(ja.getJSONObject(i).optString("message"));
			return sb.toString();
		} catch (Exception e) {
			return parseErrorMessage(response);
		}
	}

	/** Whether replies are dropped now (after cancelRequests). */
	protected boolean dropped() {
		return cancelled;
	}

	/** Drops the replies of calls still running (the screen went away). */
	public void cancelRequests(boolean mayInterruptIfRunning) {
		cancelled = true;
		cancelRequest(mayInterruptIfRunning);
	}

	/**
	 * @param type reply type; null hands over the text of "data"
	 * @param whole true when the whole body maps onto type, false for its "data"
	 */
	protected void call(int method, String url, List<BasicNameValuePair> params, final Handler handler,
			final Type type, final boolean whole) {
		cancelled = false;
		request(method, url, params, new RequestCallback() {
			@Override
			public void onStart() {
				if (handler != null && !silent) sendResultMessage(handler, "");
			}

			@Override
			public void onSuccess(String response) {
				if (dropped() || handler == null) return;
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
					msg.obj = errorText(response);
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onError() {
				if (dropped() || handler == null) return;
				if (!silent) sendErrorMessage(handler, "");
				Message msg = Message.obtain();
				msg.what = 4;
				msg.obj = "网络异常，请稍后重试";
				handler.sendMessage(msg);
			}
		});
	}
}
