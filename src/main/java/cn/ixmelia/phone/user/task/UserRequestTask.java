/*
 * Abstract BaseHttpRequest subclass declaring four request operations, named for profile, orders,
 * coupons and scores. Each takes a final list of name-value pairs and a final Android Handler.
 */
package cn.ixmelia.phone.user.task;

import android.os.Handler;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;

import java.util.List;

public abstract class UserRequestTask extends BaseHttpRequest {

	protected abstract void requestProfile(final List<BasicNameValuePair> pairs,
			final Handler handler);

	protected abstract void requestOrders(final List<BasicNameValuePair> pairs,
			final Handler handler);

	protected abstract void requestCoupons(final List<BasicNameValuePair> pairs,
			final Handler handler);

	protected abstract void requestScores(final List<BasicNameValuePair> pairs,
			final Handler handler);

}
