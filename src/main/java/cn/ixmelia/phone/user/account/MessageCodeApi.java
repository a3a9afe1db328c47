/*
 * Requests an SMS verification code. sendMessageCode sends phone, verifycode and messagetype to
 * useraction/sendmessage through sendRequest mode 0 and reports to a ResultHandler<String>. A
 * positive reply delivers the data.time string with ResultHandler.success; every other outcome
 * ends in ResultHandler.fail, either through handleArrayResponse or, on a transport failure, as an
 * empty message.
 */
package cn.ixmelia.phone.user.account;

import android.os.Message;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.config.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageCodeApi extends BaseHttpRequest {

	/**
	 * 发送短信验证码
	 */
	public void sendMessageCode(String phone, String verifycode, String messageType, final ResultHandler<String> handler){
		String url = UrlConfig.rootUrl + "useraction/sendmessage";
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("verifycode", verifycode));
		params.add(new BasicNameValuePair("messagetype", messageType));
		
		
		sendRequest(0,url,params,new RequestCallback() {

			@Override
			public void onFailure() {
				sendErrorMessage(handler, "");
				
				// Sent with no obj, so a ResultHandler.fail receiver gets null for the message.
				handler.sendEmptyMessage(ResultHandler.fail);
			}

			@Override
			public void onSuccess(String responseText) {
				// This goes out before the cancel check, so it is sent even when the reply is then
				// dropped.
				sendErrorMessage(handler, "");
				if(isRequestCanceled()){
					return;
				}
				
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseText);
					// This endpoint signals success with a status key, not success; a missing key
					// reads as false.
					boolean status = jsonObj.optBoolean("status");
					
					if (status) {
						Message msg = Message.obtain();
						JSONObject data = jsonObj.optJSONObject("data");
						// If data is absent, optJSONObject returns null and this call throws,
						// which the catch turns into a fail result; a missing time gives an empty
						// string.
						String timeString = data.optString("time");
						
						msg.obj = timeString;
						msg.what = ResultHandler.success;
						handler.sendMessage(msg);
					} else {
						handleArrayResponse(handler, responseText, ResultHandler.fail);
					}

				} catch (Exception exp) {
					handleArrayResponse(handler, responseText, ResultHandler.fail);
				}
			}

			@Override
			public void onStart() {
				sendResultMessage(handler, "");
			}});
	}
}
