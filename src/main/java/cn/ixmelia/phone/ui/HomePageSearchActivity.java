package cn.ixmelia.phone.ui;

import android.os.Bundle;

import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;

import com.amap.a_2;

/**
 * 首页-搜索-周边游
 */
public class HomePageSearchActivity extends BaseWebBrowseActivity {

	private final String urlString = AppConfig.baseUrl + "public/www/bus365vue/nearby1/index.html#/";

	private String locationCity = "";
	private String latitude;
	private String longitude;

	@Override
	public void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		setTitle(null);
		// Location is filled only when a_2.a() is true. Otherwise the city is empty and the
		// coordinates stay null.
		if (a_2.a()) {
			locationCity = a_2.b();
			latitude = a_2.c();
			longitude = a_2.d();
		}
		loadUrl(urlString);
	}

	@Override
	protected void loadUrl(String url) {
		// urlString ends in "#/", so these parameters go in the fragment. Null values become
		// empty, and nothing loads while webView is null.
		String loadurl = url + "?fromto=android&toppadding=20&findname=" + StringUtils.nullToEmpty(locationCity)+"&latitude="+StringUtils.nullToEmpty(latitude) + "&longitude=" + StringUtils.nullToEmpty(longitude) + "&token=" + TokenUtil.getToken();
		if (webView != null) {
			webView.loadUrl(loadurl);
		}
	}
}
