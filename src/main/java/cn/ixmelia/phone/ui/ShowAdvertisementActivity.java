/*
 * Shows an advertisement as a web page. It reads the title and url extras from the launching
 * Intent, loads that url, and the left button clears the view and finishes.
 */
package cn.ixmelia.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;

/**
 * 以网页形式展示广告
 */
public class ShowAdvertisementActivity extends BaseWebBrowseActivity {

	private String title;
	private String url;

	@Override
	public void initPage(Bundle pSavedInstanceState) {
		super.initPage(pSavedInstanceState);
		loadIntentExtras();
		loadPage(url);
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		setTitleAndButtonTexts(title, "关闭", "", R.drawable.back, 0);
	}

	@Override
	protected void loadPage(String url) {
		if (webView != null) {
			// Loads the field read from the Intent, not the parameter; the two are the same value
			// when called from initPage.
			webView.loadUrl(this.url);
		}
	}

	public void goBack() {
		clearWebView();
		finish();

	}

	@Override
	protected void onLeftButtonClick(TextView view) {
		goBack();
	}
}
