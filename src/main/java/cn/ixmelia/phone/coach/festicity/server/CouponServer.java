/*
 * Extends CouponService for order pages with two flags set before a request. silentMode suppresses
 * loading messages by overriding the two send methods. onlyUsable adds an "onlyusable" field to
 * each fetchData. queryActives asks whether activities are running. It posts ResultHandler.success
 * with a List of ActiveBean, or fail.
 */
package cn.ixmelia.phone.coach.festicity.server;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.coach.festicity.bean.ActiveBean;
import cn.ixmelia.phone.coach.festicity.constants.ActivityConstants;
import cn.ixmelia.phone.coach.festicity.service.CouponService;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.UserCouponInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * CouponService as the order pages call it: usable coupons of an order, whether activities are
 * running, and a silent mode without loading messages.
 */
public class CouponServer extends CouponService {
	private boolean silentMode;
	private boolean onlyUsable;

	public void setSilentMode(boolean silentMode) {
		this.silentMode = silentMode;
	}

	/** Asks for the coupons usable at the amount only (sent as onlyusable "1"). */
	public void setOnlyUsable(boolean onlyUsable) {
		this.onlyUsable = onlyUsable;
	}

	@Override
	protected void fetchData(List<BasicNameValuePair> aParams, Handler aCallback) {
		// Appended to the caller's own list, which is therefore changed; "0" is sent when the flag
		// is off rather than the field being left out.
		aParams.add(new BasicNameValuePair("onlyusable", onlyUsable ? "1" : "0"));
		super.fetchData(aParams, aCallback);
	}

	/** 可用优惠券 of a business ("bus", ...) for the product ids and amount. */
	public void getUsableCoupons(String business, String category, String amount,
			ResultHandler<List<UserCouponInfo>> callback) {
		fetchUserCoupons(business, category, amount, callback);
	}

	/** 查询活动是否有效: codes joined with "|", answered as a list of ActiveBean. */
	public void queryActives(String codes, final Handler handler) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("activeids", codes));
		sendRequest(0, UrlConfig.rootUrl + ActivityConstants.isActiveEffectiveUrl, params, new RequestCallback() {
			@Override
			public void onStart() {
				// Goes through the overridden sendResultMessage below, so silent mode hides this
				// loading message too.
				sendResultMessage(handler, "");
			}

			@Override
			public void onSuccess(String response) {
				sendErrorMessage(handler, "");
				Message msg = Message.obtain();
				try {
					// Only the "data" array is read and no status is checked; a reply without that
					// array lands in the catch and becomes fail with parseErrorMessage's text.
					String data = new JSONObject(response).getJSONArray("data").toString();
					msg.obj = new Gson().fromJson(data, new TypeToken<List<ActiveBean>>() {}.getType());
					msg.what = ResultHandler.success;
				} catch (Exception e) {
					msg.what = ResultHandler.fail;
					msg.obj = parseErrorMessage(response);
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure() {
				sendErrorMessage(handler, "");
				// A network failure posts fail with no obj, unlike a parse failure, which carries
				// a message.
				handler.sendEmptyMessage(ResultHandler.fail);
			}

			@Override
			public void onFinish() {
			}
		});
	}

	@Override
	public void sendResultMessage(Handler handler, String loadingText) {
		// Overridden so that any call of these two methods on this object is silenced while
		// silentMode is on.
		if (!silentMode) super.sendResultMessage(handler, loadingText);
	}

	@Override
	public void sendErrorMessage(Handler handler, String loadingText) {
		if (!silentMode) super.sendErrorMessage(handler, loadingText);
	}
}
