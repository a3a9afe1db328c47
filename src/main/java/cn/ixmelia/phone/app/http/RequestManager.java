package cn.ixmelia.phone.app.http;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * Cancels the HTTP calls (queued or running) tagged with the given object, e.g. a closing screen.
 */
public class RequestManager {
	public static void cancel(Object tag) {
		for (Call call : OkHttpUtils.getOkHttpClient().dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : OkHttpUtils.getOkHttpClient().dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
