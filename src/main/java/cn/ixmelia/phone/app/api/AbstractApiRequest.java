/*
 * Declares the three request hooks a concrete API class must supply; each takes form parameters
 * and a Handler that receives the outcome as messages, and inherits the HTTP machinery of
 * BaseHttpRequest.
 */
package cn.ixmelia.phone.app.api;

import android.os.Handler;

import cn.ixmelia.phone.app.bean.BasicNameValuePair;

import java.util.List;

/**
 * user internet request
 */
public abstract class AbstractApiRequest extends BaseHttpRequest{

	protected abstract void requestUseCarAgreement(List<BasicNameValuePair> params,
			Handler handler);

	protected abstract void requestDescription(List<BasicNameValuePair> params, Handler handler);
	protected abstract void requestDevice(List<BasicNameValuePair> params, Handler handler);
	
}
