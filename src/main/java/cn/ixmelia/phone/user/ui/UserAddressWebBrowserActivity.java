/*
 * Web page activity whose title-bar right button calls the loaded page's rightButtonClick()
 * JavaScript function.
 */
package cn.ixmelia.phone.user.ui;

import android.widget.TextView;

import cn.ixmelia.phone.app.ui.WebBrowseActivity;

public class UserAddressWebBrowserActivity extends WebBrowseActivity {
	@Override
	protected void onRightButtonClick(TextView title_right) {
		mWebView.loadUrl("javascript:rightButtonClick()");
	}
}
