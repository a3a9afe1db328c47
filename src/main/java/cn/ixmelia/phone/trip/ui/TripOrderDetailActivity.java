/*
 * Shows the detail web page of one order, sending the order number, the "frompaylist" flag and the
 * user token as query parameters. The same flag also decides what the title back button does.
 */
package cn.ixmelia.phone.trip.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.config.AppConfig;

public class TripOrderDetailActivity extends BaseWebBrowseActivity {

	private String urlString;
	private String orderno;
	private int frompaylist;

	{
		urlString = AppConfig.hostUrl;
		urlString += "/public/www/trip/order/trip-orderdetail.html";

	}

	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		setTitleAndButtonIcons("订单详情", R.drawable.back, 0);
		orderno = getIntent().getStringExtra("orderno");
		frompaylist = getIntent().getIntExtra("frompaylist", 0);

		loadPage(urlString);

	}

	@Override
	protected void loadPage(String url) {

		String urlString2 = url + "?fromto=android&orderno=" + orderno
				+ "&frompaylist=" + frompaylist + "&token="
				+ TokenUtil.getToken();

		if (webView != null) {
			webView.loadUrl(urlString2);
		}
	}

	@Override
	protected void onLeftButtonClick(TextView titleLeft) {
		// A flag of 1 hands the back action to the base class's goBack; any other value, including
		// the default 0, just closes this screen.
		if (frompaylist == 1) {
			goBack();
		} else {
			finish();
		}

	}

}
