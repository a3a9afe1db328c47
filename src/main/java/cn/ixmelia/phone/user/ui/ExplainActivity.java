/*
 * Opens a server page named by the intent inside the base web browser, with the intent's title in
 * the title bar. It sends the user to the login screen when AppState.isFirstLaunch is false or no
 * VipUser is stored. It also closes when the combined URL names a different scheme or host than
 * the configured base.
 */
package cn.ixmelia.phone.user.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.HttpHeaders;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.user.bean.VipUser;

public class ExplainActivity extends BaseWebBrowseActivity {
	

	private String urlString;
	
	private VipUser vipUser;
	
	private String title;
	
	private String ExtarUrl;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		readIntentExtras();
	}


	private void readIntentExtras() {
		if(!AppState.isFirstLaunch){
			startTargetActivity(UserLoginAcitivty.class);
			finish();
			return;
		}
		vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);
		
		if(vipUser==null){
			startTargetActivity(UserLoginAcitivty.class);
			finish();
			return;
		}
		title =getIntent().getStringExtra("webtitle");
		ExtarUrl = getIntent().getStringExtra("extarurl"); 
		// The extra is appended as raw text, so the check below compares the parsed result rather
		// than trusting the string.
		urlString = UrlConfig.baseUrl+ExtarUrl;
		if(!isSameOrigin(urlString)){
			finish();
			return;
		}
		setTitleAndButtonTexts(title, "","",R.drawable.back, 0);
		loadPage(urlString);
		
	}

	private boolean isSameOrigin(String target) {
		Uri base = Uri.parse(UrlConfig.baseUrl);
		Uri uri = Uri.parse(target);
		// Scheme and authority are compared without regard to case, and path and query are
		// ignored. A base URL with no scheme or authority fails the check.
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getAuthority() != null && base.getAuthority().equalsIgnoreCase(uri.getAuthority());
	}
	
	@Override
	protected void onRightButtonClick(TextView rightBut) {
		
	}

	
	@Override
	protected void loadPage(String weburl) {
		// Appends the "android" marker, the device id, the session token and a fixed title flag
		// after a new "?".
		weburl = weburl+"?fromto=android&devicetoken="+MyApplication.deviceId+"&token="+HttpHeaders.getTokenJson()+"&title=0";
        if (mWebView != null) {
            mWebView.loadUrl(weburl);
        }   
	}

}
