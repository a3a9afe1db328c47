/*
 * Shows the payment-success web page for an order. initPage reads the order details from the
 * intent, and loadPage appends them and the user token as query parameters to a fixed page under
 * AppConfig.baseUrl. The title-bar right button opens the order detail screen for the same order.
 */
package cn.ixmelia.phone.citycar.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;

import org.json.JSONObject;

public class PaySuccessfulActivity extends BaseWebBrowseActivity {
	private String orderno, reachcityname, startcityname, receivingtimeval;
	private String urlString = AppConfig.baseUrl
			+ "/public/www/citycar/order/paysuccess1.html";

	@Override
	public void initPage(Bundle savedInstanceState) {
		// Runs before loadPage. If webView is still null afterwards, no page loads.
		super.initPage(savedInstanceState);
		setTitleAndButtonTexts("支付结果", "", "详情", R.drawable.back, 0);
		Intent intent = this.getIntent();
		orderno = intent.getStringExtra("orderno");
		reachcityname = intent.getStringExtra("reachcityname");
		startcityname = intent.getStringExtra("startcityname");
		receivingtimeval = intent.getStringExtra("receivingtimeval");
		loadPage(urlString);
	}

	@Override
	protected void loadPage(String url) {
		// Values are joined without URL encoding, and a missing extra appears as the text null.
		// The totalprice extra that the payment screen sends is not used here.
		url += "?fromto=android&orderno=" + orderno + "&reachcityname="
				+ reachcityname + "&startcityname=" + startcityname
				+ "&receivingtimeval=" + receivingtimeval +"&token="+ TokenUtil.getToken();
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onLeftButtonClick(TextView view) {
		super.onLeftButtonClick(view);
	}

	@Override
	protected void onRightButtonClick(TextView view) {
		try {
			MyApplication.trackEvent("城际拼车_支付完成_点击订单详情",
					new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(PaySuccessfulActivity.this,
				UseCarOrderDetailActivity.class);
		intent.putExtra("orderno", orderno);
		intent.putExtra("tag", "PaySuccessfulActivity");
		// This page stays open under the detail screen, because finish is not called.
		startActivity(intent);
	}

	@Override
	protected void onRetryClick() {
		// Retry reuses the base back behaviour, which is also all the left button does here.
		super.onLeftButtonClick(null);
	}
}
