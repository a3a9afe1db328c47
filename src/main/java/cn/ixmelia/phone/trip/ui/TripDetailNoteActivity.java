/*
 * Shows a web page in the base browser activity, with the item name from the intent as the title,
 * and adds a bottom bar whose button closes the screen. The page address comes from the "url"
 * extra, or the app host when that extra is absent. loadPage adds a "fromto=android" parameter
 * and, only for addresses on the app host, the user token before loading.
 */
package cn.ixmelia.phone.trip.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;

public class TripDetailNoteActivity extends BaseWebBrowseActivity {

	private String urlString;
	private String goodsname;

	{

		// This is only a default. init overwrites it with the "url" extra when one is given.
		urlString = AppConfig.hostUrl;
	}

	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		String urlExtra = getIntent().getStringExtra("url");
		if (urlExtra != null) {
			urlString = urlExtra;
		}
		goodsname = getIntent().getStringExtra("goodsname");

		setTitleAndButtonIcons(goodsname, R.drawable.back, 0);
		loadPage(urlString);

		addBottomView();
	}
	
	

	@Override
	protected void loadPage(String url) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(url);

		if (!url.contains("?")) {
			urlBuilder.append("?");
		}

		if (!url.contains("fromto")) {
			urlBuilder.append("&").append("fromto=").append("android");
		}

		// The token goes only to the app host, compared case-insensitively; an address with no
		// host yields a null host and never gets a token.
		if (!url.contains("token") && isAppHost(url)) {
			urlBuilder.append("&").append("token=").append(TokenUtil.getToken());
		}
		String urlString2 = urlBuilder.toString();
		if (webView != null) {
			webView.loadUrl(urlString2);
		}
	}

	private boolean isAppHost(String url) {
		String host = Uri.parse(url).getHost();
		String appHost = Uri.parse(AppConfig.hostUrl).getHost();
		return host != null && host.equalsIgnoreCase(appHost);
	}

	private void addBottomView() {

		if (contentView == null || rootView == null) {
			return;
		}

		// The cast needs contentView to sit in a LinearLayout. A weight of 1 makes it take the
		// remaining height, so the bottom bar added to rootView after it stays on screen.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();

		layoutParams.weight = 1.0f;
		View bottomView = getLayoutInflater().inflate(R.layout.trip_note_bottom,
				null);
		bottomView.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		rootView.addView(bottomView);
	}

}
