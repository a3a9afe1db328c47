/*
 * Abstract BaseHttpRequest subclass whose implementations must supply requestHistory, which takes
 * name-value pairs and an Android Handler.
 */
package cn.ixmelia.phone.user.task;

import android.os.Handler;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;

import java.util.List;

public abstract class UserListRequestTask extends BaseHttpRequest {

	protected abstract void requestHistory(List<BasicNameValuePair> pairs, Handler handler);

}
