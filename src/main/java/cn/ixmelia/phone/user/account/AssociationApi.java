/*
 * Wraps two server calls for association. requestAssociation sends phone, type, openid,
 * verification code and the device id to sms/association, and bindAssociation sends phone and
 * checkcode to user/association. Each public method builds a parameter list and hands it to a
 * private method that calls sendRequest with a RequestCallback. Results reach the caller's
 * ResponseHandler as Android Messages: what 3 carries the success value (a timeout integer or a
 * VipUser) and what 4 a failure string, the same codes that CountdownHandler and VipUserHandler
 * dispatch on.
 */
package cn.ixmelia.phone.user.account;

import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.VipUser;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AssociationApi extends BaseHttpRequest {


	/**
	 * countryIOS is sent under the key type and request_id under openid; MyApplication.deviceId is
	 * read at call time and added as uuid.
	 */
	public void requestAssociation(String phone, String countryIOS, String request_id, String nationalverifyCode, ResponseHandler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("type", countryIOS));
		params.add(new BasicNameValuePair("openid", request_id));
		params.add(new BasicNameValuePair("randomverifyCode", nationalverifyCode));
		params.add(new BasicNameValuePair("uuid", MyApplication.deviceId));

		doAssociate(params, handler);
	}

	private void doAssociate(List<BasicNameValuePair> params, final ResponseHandler handler) {
		String url = UrlConfig.rootUrl + "sms/association";
		sendRequest(1, url, params, new RequestCallback() {

			@Override
			public void onStart() {
				sendResultMessage(handler, "获取中");

			}

			@Override
			public void onSuccess(String responseText) {
				// sendErrorMessage goes out with the same text onStart passed to
				// sendResultMessage, and it comes before the cancel check, so it is sent even when
				// the result is then dropped.
				sendErrorMessage(handler, "获取中");
				if (isRequestCanceled()) {
					return;
				}

				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseText);
					// optBoolean yields false when success is missing, so such a reply takes the
					// failure branch.
					boolean exception = jsonObj.optBoolean("success");

					if (exception) {
						// 返回过期时间
						Message message = Message.obtain();
						message.what = 3;
						// optInt gives 0 when timeout is absent; a CountdownHandler receiving this
						// Integer turns 0 into 180.
						message.obj = jsonObj.optInt("timeout");
						handler.sendMessage(message);
					} else {
						Message msg = Message.obtain();
						msg.what = 4;
						// getString throws if message is absent, which lands in the catch and
						// falls back to handleArrayResponse with what 4.
						msg.obj = jsonObj.getString("message");
						handler.sendMessage(msg);
					}
				} catch (Exception exp) {
					exp.printStackTrace();
					handleArrayResponse(handler, responseText, 4);
				}
			}

			@Override
			public void onFailure() {
				sendErrorMessage(handler, "获取中");

				Message msg = Message.obtain();
				msg.what = 4;
				// A transport failure uses what 4 as well, so the receiver sees it through the
				// same hook as a rejected or unparsable reply.
				msg.obj = "网络异常，发送失败";
				handler.sendMessage(msg);
			}
		});
	}

	public void bindAssociation(String phone, String request_id, ResponseHandler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("checkcode", request_id));

		doBindAssociation(params, handler);
	}

	private void doBindAssociation(List<BasicNameValuePair> params, final ResponseHandler handler) {
		String url = UrlConfig.rootUrl + "user/association";

		sendRequest(1, url, params, new RequestCallback() {

			@Override
			public void onFailure() {
				// Unlike requestAssociation, a failure here posts no what-4 message; the user only
				// gets a toast.
				sendErrorMessage(handler, "绑定中");
				MyApplication.showToast("请稍后重试");
			}

			@Override
			public void onSuccess(String responseText) {
				sendErrorMessage(handler, "绑定中");
				if (isRequestCanceled()) {
					return;
				}

				try {
					Gson gson = new Gson();
					// Gson returns null for an empty body; throwing then sends that case to the
					// same handleArrayResponse fallback as a parse error.
					VipUser vipUser = gson.fromJson(responseText, VipUser.class);
					if (vipUser == null) {
						throw new Exception();
					}

					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = vipUser;
					handler.sendMessage(msg);
				} catch (Exception exp) {
					exp.printStackTrace();
					handleArrayResponse(handler, responseText, 4);
				}
			}

			@Override
			public void onStart() {
				sendResultMessage(handler, "绑定中");
			}
		});
	}
	
}
