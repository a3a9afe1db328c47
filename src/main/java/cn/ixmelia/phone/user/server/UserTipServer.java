/*
 * Asks the usertip/query endpoint for the given codes, passing the URL, a codes parameter, the
 * caller's Handler and a Gson TypeToken type for a list of string maps to the inherited call.
 */
package cn.ixmelia.phone.user.server;

import android.os.Handler;

import cn.ixmelia.phone.coach.api.CoachRequest;
import cn.ixmelia.phone.config.UrlConfig;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购票规则配置: the settings of the given codes ("016|018|038"), each {code, value, remark}.
 */
public class UserTipServer extends CoachRequest {

	public void queryTips(String codes, Handler handler) {
		call(0, UrlConfig.rootUrl + "usertip/query", params("codes", codes), handler,
				new TypeToken<ArrayList<HashMap<String, String>>>() {}.getType());
	}
}
