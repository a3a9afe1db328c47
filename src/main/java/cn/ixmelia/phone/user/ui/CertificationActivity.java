/*
 * Opens the real-name verification web page for a stored user, and otherwise sends the user to
 * UserLoginAcitivty. The page URL carries authenticated, realname and idnum from the stored
 * UserInfo. loadPage then appends platform, device and token parameters before loading the URL
 * into mWebView.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.bean.VipUser;

/**
 * 实名认证
 * 
 */
public class CertificationActivity extends BaseWebBrowseActivity {

	private VipUser vipUser;
	private String urlString;
	private String ExtarUrl = "/public/www/netcar/client/certification.html";
	private UserInfo userInfo;

	@Override
	public void initPage(Bundle bundle) {
		super.initPage(bundle);
		readIntentExtras();
	}

	private void readIntentExtras() {
		// When AppState.isFirstLaunch is false, the page goes straight to login and closes.
		if (!AppState.isFirstLaunch) {
			startTargetActivity(UserLoginAcitivty.class);
			finish();
		} else {
			vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);
			userInfo=MyApplication.getConfigManager().getConfig(
					UserInfo.class);
			if (vipUser!= null) {
				if (userInfo!=null&&StringUtils.isNotEmpty(userInfo.idnum)) {
					// authenticated=1 is sent only when a non-empty idnum is stored; otherwise the
					// parameter is left empty.
					urlString = UrlConfig.baseUrl + ExtarUrl+"?authenticated=1&realname="+userInfo.realname+"&idnum="+userInfo.idnum;
				}else {
					urlString = UrlConfig.baseUrl + ExtarUrl+"?authenticated=&realname="+userInfo.realname+"&idnum="+userInfo.idnum;
				}
				setTitleAndButtonTexts("实名认证", "", "", R.drawable.back, 0);
				loadPage(urlString);
			}else {
				startTargetActivity(UserLoginAcitivty.class);
				finish();
			}
		}
	}

	@Override
	protected void loadPage(String sqlsttring) {
		// Joins with "&" when the URL already has a query, else with "?". For example,
		// "...certification.html?authenticated=1&..." gains
		// "&fromto=android&devicetoken=...&token=...&title=0".
		String url = sqlsttring + (sqlsttring.contains("?") ? "&" : "?") + "fromto=android" + "&devicetoken="
				+ MyApplication.deviceId
				+ "&token=" + HttpHeaders.getTokenJson()+"&title=0";
		// When mWebView is null, nothing is loaded.
		if (mWebView != null)
			mWebView.loadUrl(url);
	}

	@Override
	protected void onRightButtonClick(TextView widget) {
	}
}
