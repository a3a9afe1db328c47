/*
 * Abstract base over BaseHttpRequest: each subclass must implement sending and fetching a
 * name-value parameter list, with results reported through an Android Handler.
 */
package cn.ixmelia.phone.coach.festicity.request;

import android.os.Handler;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;

import java.util.List;

public abstract class FestivityRequest extends BaseHttpRequest {
	protected abstract void sendData(List<BasicNameValuePair> params,Handler handler);
	protected abstract void fetchData(List<BasicNameValuePair> params,Handler handler);
}
