/*
 * Shows the order comment page in the web view, titled for writing when the intent carries
 * comment=1 and for viewing otherwise, with order number, mode and token in the query.
 */
package cn.ixmelia.phone.around.order.ui;

import android.os.Bundle;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;

public class AroundOrderRemarkActivity extends BaseWebBrowseActivity {
	private String urlString = AppConfig.BASE_URL+"/public/www/travelaround/order/travelaround-comment.html";
	private String orderno;
	private int comment; // 判断是填写评论还是我的评论 1 是填写 
	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		orderno = getIntent().getStringExtra("orderno");
		comment = getIntent().getIntExtra("comment", 0);
		if (comment == 1) {
			setTitleAndButtonIcons("填写评价", R.drawable.back, 0);
		} else
			setTitleAndButtonIcons("我的评价", R.drawable.back, 0);
		loadPage(urlString);
	}

	@Override
	protected void loadPage(String url) {
		
		// For orderno A1 and comment 1 this appends ?fromto=android&orderno=A1&comment=1&token=
		// plus the current token. Nothing loads while webView is null.
		String urlStr = url + "?fromto=android&orderno="+orderno+"&comment="+comment+"&token="+TokenUtil.getToken();

		if (webView != null)
			webView.loadUrl(urlStr);
	}
	
}
