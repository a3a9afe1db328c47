/*
 * Web page for nearby trips, built on BaseWebBrowseActivity. initPage fills the city and
 * coordinates from LocationHelper when a city is known, then loads the page with these values and
 * the token added as query parameters.
 */
package cn.ixmelia.phone.ui;

import android.os.Bundle;

import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;

import com.amap.LocationHelper;

/**
 * 首页-搜索-周边游
 */
public class HomePageSearchActivity extends BaseWebBrowseActivity {

	/**
	 * Base page URL. loadPage appends the query string after its trailing "#/".
	 */
	private final String urlString = AppConfig.baseUrl + "public/www/bus365vue/nearby1/index.html#/";

	private String locationCity = "";
	private String latitude;
	private String longitude;

	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		setTitle(null);
		// Location is filled only when LocationHelper.hasCity() is true. Otherwise the city is empty and the
		// coordinates stay null.
		if (LocationHelper.hasCity()) {
			locationCity = LocationHelper.getCity();
			latitude = LocationHelper.getLatitudeString();
			longitude = LocationHelper.getLongitudeString();
		}
		loadPage(urlString);
	}

	@Override
	protected void loadPage(String url) {
		// For example, with no city known this produces findname=&latitude=&longitude= followed by
		// the token, because nullToEmpty turns the null coordinates into empty strings.
		String loadurl = url + "?fromto=android&toppadding=20&findname=" + StringUtils.nullToEmpty(locationCity)+"&latitude="+StringUtils.nullToEmpty(latitude) + "&longitude=" + StringUtils.nullToEmpty(longitude) + "&token=" + TokenUtil.getToken();
		// Loading is skipped while webView is null.
		if (webView != null) {
			webView.loadUrl(loadurl);
		}
	}
}
