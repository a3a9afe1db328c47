/*
 * Runs HTTP calls for the API classes and turns their results into Handler messages. request picks
 * GET, POST or PUT, builds the call through OkHttpUtils and feeds the body or error into a
 * RequestCallback's hooks. sendRequest keeps only the latest call, and cancelRequest and
 * isRequestCanceled act on that call. Subclass callbacks use sendResultMessage and
 * sendErrorMessage to show and hide a loading dialog. They use dispatchJsonMessage,
 * handleArrayResponse and parseErrorMessage to turn a JSON body into a what-code and text sent to
 * the Handler.
 */
package cn.ixmelia.phone.app.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.bean.ModuleResult;
import cn.ixmelia.phone.app.util.DialogMessageHandler;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.StringUtils;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http request
 */
public  abstract class BaseHttpRequest {
	/**
	 * Holds a weak reference to each call that request built and that was not cancelled when
	 * request returned; the list is shared by all requests on this instance.
	 */
	protected ArrayList<WeakReference<RequestCall>> weakCallList = new ArrayList<WeakReference<RequestCall>>(); 
	private final int okCode = 200; // 网络返回OK
	/**
	 * Holds the latest call only; a later request overwrites it, so cancelRequest can then reach
	 * only that one.
	 */
	protected RequestCall sendRequest;
	/**
	 * 网络请求
	 *
	 * @param type 请求方式 0=get；1=post；2=put
	 */
	public RequestCall request(final int type, final String url, List<BasicNameValuePair> params, final RequestCallback callback) {
		// Runs before the try and before any null check, so callback must not be null.
		callback.onStart();
		try {
			// Reset so that a failure before the call is built leaves it null; such a failure then
			// reaches onFailure but not weakCallList.
			sendRequest = null;
			Map<String, String> map = HttpHeaders.getHeadersWithParams(params);
			Map<String, String>  headers = HttpHeaders.getHeaders();
			// The log shows every type as a query URL; for POST it is built before deviceid is
			// added, so that key is absent from the log.
			LogUtils.logError("httpRequest:", buildUrlWithParams(url,map)+"\n");
			// 1 means POST, 2 means PUT, and any other value, 0 included, falls to GET.
			switch (type) {
				case 1: //POST
					if(map != null)
						map.put("deviceid", MyApplication.deviceId);

					sendRequest = OkHttpUtils.post().url(url).headers(headers).params(map).build();
					break;
				case 2: //put
					sendRequest = OkHttpUtils.put().url(url).headers(headers).params(map).build();
					break;
				default: //GET
					sendRequest = OkHttpUtils.get().url(url).headers(headers).params(map).build();
					break;
			}

			// execute is asynchronous, so the hooks below run when OkHttpUtils delivers the
			// result, after request has returned.
			sendRequest.execute(new StringCallback() {
				@Override
				public void onResponse(String response, int id)
				{
					handleResponse(response, id);
				}

				@Override
				public void onError(Call call, Exception e, int id)
				{
					// Transport errors run onError then onFailure, the reverse of the catch block
					// below, followed by onFinish and onComplete.
					LogUtils.logError("httpResult:", url + ":\n" + e.getMessage());
					if (callback != null) {
						callback.onError();
						callback.onFailure();
						callback.onFinish();
						callback.onComplete();
					}
				}

				// The response reaches onResponse where the callback overrides it, else onSuccess (one
				// of the two, once); it runs before the response is logged.
				public void handleResponse(String response, int id) {
					if (callback != null) {
						if (overridesOnResponse(callback))
							callback.onResponse(response);
						else
							callback.onSuccess(response);
						callback.onFinish();
						callback.onComplete();
					}
					LogUtils.logError("httpResult:", url + ":\n" + response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// onFailure fires here unless the built call was cancelled, e.g. when building or execute throws.
			if (sendRequest == null || !sendRequest.isCanceled()) {
				if (callback != null) {
					callback.onFailure();
					callback.onError();
					callback.onFinish();
					callback.onComplete();
				}
			}
		}

		// A call that was cancelled before request returns is not tracked.
		if (sendRequest != null && !sendRequest.isCanceled())
			weakCallList.add(new WeakReference<RequestCall>(sendRequest)); //add the net call object
		return sendRequest;
	}

	private static boolean overridesOnResponse(RequestCallback callback) {
		try {
			// getMethod also finds inherited public methods, so the declaring class stays
			// RequestCallback unless a subclass redeclares onResponse(String); if the lookup
			// fails, onSuccess is used.
			return callback.getClass().getMethod("onResponse", String.class).getDeclaringClass() != RequestCallback.class;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	public RequestCall sendRequest(int type, String url, List<BasicNameValuePair> params, RequestCallback callback) {
		return request(type, url, params, callback);
	}

	/**
	 * 取消请求
	 */
	public void cancelRequest(boolean mayInterruptIfRunning) { //参数未使用
		if (sendRequest != null)
			sendRequest.cancel();
	}
	
	public boolean isRequestCanceled() {
		// With no call built yet it reports true, as if cancelled.
		if (sendRequest != null) {
			return sendRequest.isCanceled();
		}
		else {
			return true;
		}
	}
	/**
	 * Send error message.
	 */
	public void sendErrorMessage(Handler handler, String loadingText) {
		Message message = handler.obtainMessage();
		message.obj = loadingText;
		// This hides the progress dialog and sendResultMessage shows it; UserApi shows it on start
		// and hides it when the request ends.
		message.what = DialogMessageHandler.dialogDissmiss;
		if(handler != null)
			handler.sendMessage(message);
	}
	
	/** Whether the loading message (dialogShow) goes to the handler; on unless a caller turns it off. */
	protected boolean showDialog = true;

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	/**
	 * Send result message
	 */
	public void sendResultMessage(Handler handler, String loadingText) {
		Message message = handler.obtainMessage();
		message.obj = loadingText;
		message.what = DialogMessageHandler.dialogShow;
		// Nothing is posted while showDialog is off; sendErrorMessage has no such check, so the
		// hide message still goes out.
		if(handler != null && showDialog)
			handler.sendMessage(message);
	}

	public void showServerBusy (){
		MyApplication.showToast("服务繁忙，请稍后重试~");
	}

	protected void dispatchJsonMessage(Handler handler,  String result, int success, int failure) {
		try {
			// Both message and success must be present, because getString throws JSONException for
			// a missing key; the value of success is read only to force that check.
			JSONObject jo = new JSONObject(result); //取失败消息和值
			String msg = jo.getString("message");
			jo.getString("success");
			Message message = Message.obtain();
			message.obj = msg;
			message.what = success;
			handler.sendMessage(message);
			// The toast shows the same text that was just posted with the success code.
			MyApplication.showToast(msg);
		} catch (JSONException e) {
			// A body that is not an object, or one missing either key, lands here and is reported
			// under the failure code.
			handleArrayResponse(handler, result ,failure);  //根据数组方式再解析
		}
	}
	
	public String handleArrayResponse(Handler handler,  String result, int errCode) {
		String errMsg = "";
		try {
			JSONArray json = new JSONArray(result);
			// Messages are joined with no separator, e.g.
			// [{"key":"a","message":"x"},{"key":"b","message":"y"}] gives "xy"; every element must
			// have both key and message.
			for(int i = 0; i < json.length(); i++) {
				JSONObject jo = json.getJSONObject(i);
				jo.getString("key");
				errMsg = errMsg + jo.getString("message");
			} 
		} catch (Exception e) {
			// Any failure, including a body that is not an array, discards the partial text and
			// uses parseErrorMessage instead.
			e.printStackTrace();
			errMsg = parseErrorMessage(result);
		} finally {
			// Runs on both paths, so one message with errCode reaches the handler either way; an
			// empty array sends an empty string.
			Message message = Message.obtain();
			message.obj = errMsg;
			message.what = errCode;
			handler.sendMessage(message);
		}
		return errMsg;
	}
	
	public String parseErrorMessage(String result) {
		String errMsg;
		try {
			ModuleResult moduleResult = new Gson().fromJson(result, ModuleResult.class);
			// msg wins; message is used only when msg normalizes to empty.
			errMsg = StringUtils.normalize(moduleResult.msg);
			if(StringUtils.isEmpty(errMsg)) {
				errMsg = StringUtils.normalize(moduleResult.message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reached when Gson cannot map the body to ModuleResult or any later step throws.
			errMsg = "服务器开小差了，请稍后再试";
		}
		return errMsg;
	}

	/**
	 * http get url path with http get parms
	 */
	protected String buildUrlWithParams(String baseUrl, Map<String, String> params){
		// Returns baseUrl unchanged when there is nothing to append.
		if((baseUrl == null) || (params == null) || (params.isEmpty()))
			return baseUrl;
		final Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
		for (String key : params.keySet()) {
			// Uri.Builder encodes each value and appends it after any query already in baseUrl;
			// pair order follows the map's iteration order.
			builder.appendQueryParameter(key, params.get(key));
		}
		return builder.build().toString();
	}

	/**
	 * 空实现，子类可覆盖
	 */
	public void onCleanup(){

	}
}
