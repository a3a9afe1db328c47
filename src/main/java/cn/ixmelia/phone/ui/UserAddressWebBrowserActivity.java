/*
 * Web browser screen whose right title-bar button calls the page's JavaScript function
 * rightButtonClick.
 */
package cn.ixmelia.phone.ui;

import android.widget.TextView;

import cn.ixmelia.phone.app.ui.WebBrowseActivity;

public class UserAddressWebBrowserActivity extends WebBrowseActivity{

	@Override
	protected void onRightButtonClick(final TextView sender) {
			//	调用页面JS的rightButtonClick方法
			webView.loadUrl("javascript:rightButtonClick()");
	}
}
