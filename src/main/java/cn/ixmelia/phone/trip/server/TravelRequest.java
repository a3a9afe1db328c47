package cn.ixmelia.phone.trip.server;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;

import java.util.List;

/**
 * Request path of the train, trip and around server classes: CitycarRequest's call, plus raw(),
 * which hands the whole reply text to the screen (ResultHandler.success), whatever its status, for
 * screens that read the status themselves.
 */
public abstract class TravelRequest extends CitycarRequest {

	protected void raw(int method, String url, List<BasicNameValuePair> params, final Handler handler) {
		request(method, url, params, new RequestCallback() {
			@Override
			public void onStart() {
				if (handler != null && !silent) sendResultMessage(handler, "");
			}

			@Override
			public void onSuccess(String response) {
				if (handler == null) return;
				if (!silent) sendErrorMessage(handler, "");
				Message msg = Message.obtain();
				msg.what = ResultHandler.success;
				msg.obj = response;
				handler.sendMessage(msg);
			}

			@Override
			public void onError() {
				if (handler == null) return;
				if (!silent) sendErrorMessage(handler, "");
				Message msg = Message.obtain();
				msg.what = ResultHandler.fail;
				msg.obj = "网络异常，请稍后重试";
				handler.sendMessage(msg);
			}
		});
	}

	/** Whether the loading messages (DialogMessageHandler.dialogShow / dialogDissmiss) go out. */
	public void setShowDialog(boolean show) {
		silent = !show;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}
}
