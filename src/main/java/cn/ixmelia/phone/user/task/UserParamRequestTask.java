/*
 * Abstract BaseHttpRequest subclass listing four request operations that implementations must
 * provide: by username and password, registration with an email, verification with a code, and a
 * generic name-value pair request, each also given an Android Handler.
 */
package cn.ixmelia.phone.user.task;

import android.os.Handler;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;

import java.util.List;

public abstract class UserParamRequestTask extends BaseHttpRequest {

	protected abstract void requestByCredentials(String username, String password,
			Handler handler);

	protected abstract void requestRegistration(String username, String password,
			String email, Handler handler);

	protected abstract void requestVerification(String username, String password,
			String code, Handler handler);

	protected abstract void requestWithParams(List<BasicNameValuePair> pairs, Handler handler);

}
