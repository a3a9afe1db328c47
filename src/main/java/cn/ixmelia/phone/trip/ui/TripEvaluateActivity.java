/*
 * Opens the trip comment web page for one order in the base browser activity. The "comment" extra
 * picks the title: 1 means writing a new comment, and any other value, including the default 0,
 * means viewing an existing one. The order number, that flag and the user token are sent as query
 * parameters.
 */
package cn.ixmelia.phone.trip.ui;

import android.os.Bundle;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;

public class TripEvaluateActivity extends BaseWebBrowseActivity {

	private String urlString;
	private String orderno;
	private int comment;

	{
		urlString = AppConfig.hostUrl;
		urlString += "/public/www/trip/order/trip-slcomment.html";

	}

	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		orderno = getIntent().getStringExtra("orderno");
		comment = getIntent().getIntExtra("comment", 0);

		if (comment == 1) {
			setTitleAndButtonIcons("填写评价", R.drawable.back, 0);
		} else {
			setTitleAndButtonIcons("我的评价", R.drawable.back, 0);

		}
		loadPage(urlString);

	}

	@Override
	protected void loadPage(String url) {

		// The query string is started here with "?", so the address passed in must not already
		// have one.
		String urlString2 = url + "?fromto=android&orderno=" + orderno
				+ "&comment=" + comment + "&token=" + TokenUtil.getToken();

		if (webView != null) {

			webView.loadUrl(urlString2);
		}
	}
}
