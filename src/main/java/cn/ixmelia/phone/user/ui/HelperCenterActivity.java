/*
 * Shows the help-center web page in the base web browser, adding fromto=android and the token JSON
 * from HttpHeaders to the query string.
 */
package cn.ixmelia.phone.user.ui;

import android.os.Bundle;

import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.UrlConfig;

public class HelperCenterActivity extends BaseWebBrowseActivity {
	
	//帮助中心网页地址
	private String urlString= UrlConfig.baseUrl + "/public/www/netcar/help/netcar-client-helpcenter.html";
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		setTitle(null);
		readIntentExtras();
	}

	private void readIntentExtras() {
		loadPage(urlString);
	}

	@Override
	protected void loadPage(String url) {
		String tokenJson=HttpHeaders.getTokenJson();
		url+="?fromto=android&token="+tokenJson;
		// If the web view is null, nothing is loaded.
		if (mWebView != null) {
			mWebView.loadUrl(url);
		}
	}
}
