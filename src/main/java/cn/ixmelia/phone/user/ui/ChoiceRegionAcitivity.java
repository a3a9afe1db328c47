/*
 * Shows a country-selection web page from the configured server in the base web browser. The
 * country name from the launching intent, a fixed "android" marker and the session token are
 * passed as query parameters. When the activity receives a new intent, it reloads the page with
 * that intent's country name.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.config.UrlConfig;

public class ChoiceRegionAcitivity extends BaseWebBrowseActivity {
	private String url;
	private String countryname;
	
	public ChoiceRegionAcitivity(){
		// The URL is set in the constructor, so it is ready before initPage or onNewIntent loads
		// it.
		url =UrlConfig.baseUrl+"/public/www/selectcountry.html";
	}
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		setTitleAndButtonIcons("选择国家", R.drawable.back, 0);
		countryname = getIntent().getStringExtra("countryname");
		loadPage(url);
	}
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the earlier name, so the reload below carries the newest intent's country name.
		countryname = intent.getStringExtra("countryname");
		loadPage(url);
	}

	@Override
	protected void loadPage(String weburl) {
		StringBuilder builder=new StringBuilder();
		builder.append(weburl);
		// Each parameter is added only when its name appears nowhere in the incoming URL, so a
		// value already in the URL is kept; the country name and token are passed through
		// Uri.encode.
		if(!weburl.contains("?")){
			builder.append("?");
		}
		if(!weburl.contains("countryname")){
			builder.append("&");
			builder.append("countryname=");
			builder.append(Uri.encode(countryname));
		}
		if(!weburl.contains("fromto")){
			builder.append("&");
			builder.append("fromto=");
			builder.append("android");
		}
        if(!weburl.contains("token")){
        	builder.append("&");
        	builder.append("token=");
            builder.append(Uri.encode(HttpHeaders.getTokenJson()));
        }
        weburl = builder.toString();
        if (mWebView != null) {
            mWebView.loadUrl(weburl);
        }
		
	}

}
