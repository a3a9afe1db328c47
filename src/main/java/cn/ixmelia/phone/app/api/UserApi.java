/*
 * Implements the requests against the app server. Each is a public method that builds its
 * parameter list and a protected method that calls request with a callback. Each callback turns
 * the body into a Handler message whose what is ResultHandler.success or ResultHandler.fail and
 * whose obj holds the parsed result or text. Only the use-car agreement request also sends the
 * show and hide messages for a loading dialog. The device request posts only on success.
 */
package cn.ixmelia.phone.app.api;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.bean.Device;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.coach.api.UrlConstants;
import cn.ixmelia.phone.user.bean.Agreement;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * user internet request function
 */
public class UserApi extends AbstractApiRequest{
	
	@Override
	protected void requestUseCarAgreement (final List<BasicNameValuePair> params, final Handler handler){
		// Sends a GET. onStart shows the dialog with loadingText, and onSuccess and onFailure both
		// hide it first.
		request(0, UrlConfig.rootUrl + UrlConfig.dynamicHtmlPath, params, new RequestCallback() {
			String loadingText = "获取用车协议...";
			@Override
			public void onSuccess(String result) {
				sendErrorMessage(handler, loadingText);
				// All three keys must appear in the body and their first occurrence is used, so
				// they must come in the order htmldata, funcname, description.
				if(result.contains("htmldata")&&result.contains("funcname")&&result.contains("description")){
	    			// +3 skips the key's closing quote, colon and opening quote, and -3 drops the
	    			// "," before the next key. For {"htmldata":"<p>a</p>","funcname":"f",...
	    			// htmldata becomes <p>a</p> and the variable named description gets f; escapes
	    			// inside values stay as raw text.
	    			String htmldata = result.substring(result.indexOf("htmldata")+"htmldata".length()+3, result.indexOf("funcname")-3);
	    			String description = result.substring(result.indexOf("funcname")+"funcname".length()+3, result.indexOf("description")-3);
	    			// The array order is {funcname value, htmldata}.
	    			String[] agreementData={description,htmldata};
					Message message = Message.obtain();
					message.obj = agreementData;
					message.what = ResultHandler.success;
					handler.sendMessage(message);
	    			
	    		} else {
	    			// A body missing any of the three keys is parsed as an error list and posted
	    			// as ResultHandler.fail.
	    			handleArrayResponse(handler, result, ResultHandler.fail);
	    		}
			}
			
			@Override
			public void onStart() {
				sendResultMessage(handler, loadingText);
			} 
			
			@Override
			public void onFailure() {
				sendErrorMessage(handler, loadingText);
				// Runs the hook that BaseHttpRequest leaves empty, so a subclass can react to a
				// failed request.
				onCleanup();
			}
		});
	}
	
	/**
	 * The handler gets a String[] on success or the error text under the fail code.
	 */
	public void requestUseCarAgreementByCode(String agreementCode, ResultHandler<String[]> handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("code", agreementCode));	
		requestUseCarAgreement(params, handler);
	}

	public void requestDescriptionByCode(String agreementCode, ResultHandler<String> handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("code", agreementCode));
		requestDescription(params, handler);
	}

	@Override
	protected void requestDescription(List<BasicNameValuePair> params, final Handler handler) {
		// Sends a GET with no dialog; a network failure and any parse error both post fail with
		// empty text.
		request(0, UrlConfig.rootUrl + UrlConstants.phoneParamUrl, params, new RequestCallback() {
			@Override
			public void onSuccess(String result) {
				try {

					JSONArray jsonArray = new JSONArray(result);
					// Only the first element is read; an empty array throws and posts fail with
					// "".
					JSONObject jsonObj = (JSONObject) jsonArray.get(0);
					// A missing description throws and posts fail.
					String description = jsonObj.getString("description");
					Message message = Message.obtain();
					message.obj = description;
					message.what = ResultHandler.success;
					handler.sendMessage(message);

				} catch (Exception e) {
					Message message = Message.obtain();
					message.obj = "";
					message.what = ResultHandler.fail;
					handler.sendMessage(message);
				}  

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure() {
				Message message = Message.obtain();
				message.obj = "";
				message.what = ResultHandler.fail;
				handler.sendMessage(message);
			}
		});
	}
	
	
	public void requestDeviceInfo(Handler handler){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("deviceid", MyApplication.deviceId));
		// request also sets deviceid in the POST map to the same MyApplication.deviceId value.
		params.add(new BasicNameValuePair("clienttype", "1"));
		requestDevice(params, handler);
	}

	@Override
	protected void requestDevice(List<BasicNameValuePair> params, final Handler handler) {
		
		// Sends a POST.
		request(1, UrlConfig.rootUrl + UrlConstants.devicesUrl, params, new RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				
				try {
					JSONObject jb = new JSONObject(result);
					String status = jb.getString("status");
					
					// Only status "0000" posts success with the Device parsed from the device
					// field. Any other status, parse error or network failure posts nothing, so a
					// caller must not depend on a reply.
					if("0000".equals(status)){
					Device device = new Gson().fromJson(jb.getString("device"), Device.class);
					Message message = Message.obtain();
					
					message.obj = device;
					message.what = ResultHandler.success;
					handler.sendMessage(message);
					}
		
						
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure() {
				
			}
		});
		
	}
    
	public void requestWycAgreement(ResultHandler<Agreement> handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);
		// Selects which agreement the server returns.
		params.add(new BasicNameValuePair("agreementType", "WycForPassenger"));
		requestAgreement(params, handler);
	}
	/**
	 * Any body Gson maps without throwing posts success; otherwise fail is posted with "".
	 */
	protected void requestAgreement(List<BasicNameValuePair> params, final Handler handler) {
		// Sends a GET; no dialog messages are sent.
		request(0, UrlConfig.rootUrl + "member/agreement", params, new RequestCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					Agreement agreement = new Gson().fromJson(result, Agreement.class);
					Message message = Message.obtain();
					message.obj = agreement;
					message.what = ResultHandler.success;
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
					Message message = Message.obtain();
					message.obj = "";
					message.what = ResultHandler.fail;
					handler.sendMessage(message);
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure() {
				Message message = Message.obtain();
				message.obj = "";
				message.what = ResultHandler.fail;
				handler.sendMessage(message);
			}
		});
	}
	

}
