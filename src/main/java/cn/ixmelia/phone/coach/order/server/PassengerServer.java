/*
 * Sends the frequent-passenger requests (list, add, update, delete) to paths under
 * UrlConfig.rootUrl, each through the private post, which builds one RequestCallback per call.
 * post hands the method's loading text to sendResultMessage when the request starts and to
 * sendErrorMessage once it ends either way. It then posts one Message to the caller's handler:
 * ResultHandler.success with the parsed object or the server message, or ResultHandler.fail with
 * error text. The resultClass argument decides how a successful reply becomes that object, and the
 * get/add/updatePassenger methods only forward to their OftenUse counterparts.
 */
package cn.ixmelia.phone.coach.order.server;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.GsonUtils;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.order.bean.OftenUse;
import cn.ixmelia.phone.order.bean.OftenUseChange;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Frequent passengers of the logged-in user (list, add, update, delete). Results reach the handler
 * as DialogMessageHandler.dialogShow / dialogDissmiss (loading on / off), ResultHandler.success
 * (result object) or ResultHandler.fail (error text).
 */
public class PassengerServer extends BaseHttpRequest {

	/** Result: OftenUseChange. */
	public void queryOftenUses(String userid, String type, String size, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("size", size));
		// OftenUseChange as resultClass means GsonUtils parses the whole reply body into that
		// class.
		post("passenger/list", params, handler, "加载中", OftenUseChange.class);
	}

	/** queryOftenUses, by the name the passenger screens call. */
	public void getOftenUses(String userid, String type, String size, Handler handler) {
		queryOftenUses(userid, type, size, handler);
	}

	/** Result: the saved OftenUse (with the server's id). */
	public void addOftenUse(OftenUse oftenUse, Handler handler) {
		// OftenUse.class makes post parse only the reply's "oftenUse" object, not the whole body.
		post("passenger/add", toParams(oftenUse), handler, "保存中", OftenUse.class);
	}

	/** Result: the server's message. */
	public void updateOftenUse(OftenUse oftenUse, Handler handler) {
		// With no result class, success delivers the reply's "message" string instead of a parsed
		// object.
		post("passenger/update", toParams(oftenUse), handler, "保存中", null);
	}

	/** addOftenUse, by the name the passenger editor calls. */
	public void addPassenger(OftenUse oftenUse, Handler handler) {
		addOftenUse(oftenUse, handler);
	}

	/** updateOftenUse, by the name the passenger editor calls. */
	public void updatePassenger(OftenUse oftenUse, Handler handler) {
		updateOftenUse(oftenUse, handler);
	}

	/** Result: the server's message. */
	public void deleteOftenUse(String userid, String id, Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("id", id));
		post("passenger/delete", params, handler, "删除中", null);
	}

	/**
	 * Add and update send the same eight fields. The userid parameter is taken from getVipid, and
	 * id is sent even on add.
	 */
	private List<BasicNameValuePair> toParams(OftenUse ou) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", ou.getId()));
		params.add(new BasicNameValuePair("userid", ou.getVipid()));
		params.add(new BasicNameValuePair("name", ou.getName()));
		params.add(new BasicNameValuePair("cardtype", ou.getCardtype()));
		params.add(new BasicNameValuePair("cardid", ou.getCardid()));
		params.add(new BasicNameValuePair("mobile", ou.getMobile()));
		params.add(new BasicNameValuePair("passportcountry", ou.getPassportcountry()));
		params.add(new BasicNameValuePair("passportcountryname", ou.getPassportcountryname()));
		return params;
	}

	private void post(String path, List<BasicNameValuePair> params, final Handler handler,
			final String loadingText, final Class<?> resultClass) {
		sendRequest(1, UrlConfig.rootUrl + path, params, new RequestCallback() {
			@Override
			public void onStart() {
				sendResultMessage(handler, loadingText);
			}

			@Override
			public void onSuccess(String response) {
				sendErrorMessage(handler, loadingText);
				Message message = Message.obtain();
				try {
					JSONObject json = new JSONObject(response);
					// A reply whose "success" is false or absent is turned into an exception
					// carrying the server's message, so it ends in the same fail branch as a parse
					// error.
					if (!json.optBoolean("success")) {
						throw new Exception(json.optString("message"));
					}
					message.what = ResultHandler.success;
					// Three cases: a null resultClass gives the message text, OftenUse parses only
					// json.oftenUse, and any other class parses the full response.
					message.obj = resultClass == null ? json.optString("message")
							: GsonUtils.fromJson(resultClass == OftenUse.class
									? json.getJSONObject("oftenUse").toString() : response, resultClass);
				} catch (Exception e) {
					message.what = ResultHandler.fail;
					// Example: for {"success":false}, optString returns "" and the thrown message
					// is empty, so the text comes from parseErrorMessage(response) instead.
					message.obj = e.getMessage() == null || e.getMessage().isEmpty()
							? parseErrorMessage(response) : e.getMessage();
				}
				handler.sendMessage(message);
			}

			@Override
			public void onFailure() {
				sendErrorMessage(handler, loadingText);
				Message message = Message.obtain();
				message.what = ResultHandler.fail;
				// Transport failures carry this fixed text rather than anything from the server.
				message.obj = "网络异常，请稍后重试";
				handler.sendMessage(message);
			}
		});
	}
}
