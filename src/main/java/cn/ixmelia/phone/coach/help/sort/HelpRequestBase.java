/*
 * Adds a requestData hook to BaseHttpRequest; NoticeRequest implements it to send parameters and
 * report to a Handler.
 */
package cn.ixmelia.phone.coach.help.sort;

import android.os.Handler;

import cn.ixmelia.phone.app.api.BaseHttpRequest;
import cn.ixmelia.phone.app.bean.BasicNameValuePair;

import java.util.List;

public abstract class HelpRequestBase extends BaseHttpRequest {
	
	protected abstract void requestData(List<BasicNameValuePair> paramsValue,final Handler handler);
}
