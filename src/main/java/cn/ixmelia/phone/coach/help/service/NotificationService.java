package cn.ixmelia.phone.coach.help.service;

import android.os.Handler;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.inter.ResponseHandler;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息服务: sends message ids to a notification url; the reply is read by the caller's parser,
 * which posts the result to the handler.
 */
public class NotificationService extends BaseHttpRequest {

	/**
	 * @param ids  message ids joined with ","
	 * @param type request type (0 get, 1 post)
	 */
	public void submit(String ids, int type, String url, final ResponseHandler parser, final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ids", ids));
		request(type, url, params, new RequestCallback() {
			@Override
			public void onStart() {
				sendResultMessage(handler, "");
			}

			@Override
			public void onSuccess(String response) {
				sendErrorMessage(handler, "");
				parser.parse(response, handler);
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure() {
				sendErrorMessage(handler, "");
				handler.sendEmptyMessage(ResultHandler.fail);
			}
		});
	}
}
