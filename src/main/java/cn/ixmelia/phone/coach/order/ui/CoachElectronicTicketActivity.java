/*
 * Loads an electronic ticket page whose path comes from the "url" extra, joins it to
 * AppConfig.baseUrl and appends the login token; the left button closes the screen.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;

public class CoachElectronicTicketActivity extends BaseWebBrowseActivity {
	private String title = "电子票";
	private String url;

	@Override
	public void initPage(Bundle savedInstanceState) {
	    super.initPage(savedInstanceState);
		loadUrlFromIntent();
		loadPage(url);
	}

	private void loadUrlFromIntent() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		setTitleAndButtonIcons(title, R.drawable.back, 0);
	}

	@Override
	protected void loadPage(String cmd) {
		// The parameters are joined with "&", so the extra must already contain a query; for
		// example, "ticket?id=1" becomes baseUrl + "/ticket?id=1&fromto=android&token=" plus the
		// token.
		String url =
				AppConfig.baseUrl + "/" + cmd + "&fromto=android&token=" + TokenUtil.getToken();
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onLeftButtonClick(TextView btnLeft) {
		finish();
	}
}
