/*
 * Opens the around-trip order detail web page. loadPage is overridden so that every load carries
 * the order number, the origin flag and the current token in its query.
 */
package cn.ixmelia.phone.around.order.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.config.AppConfig;

/**
 * Around-trip order detail (web page). Extras: orderno; frompaylist 1 when opened from the pay
 * page, whose back then steps back in the page.
 */
public class AroundOrderDetailActivity extends BaseWebBrowseActivity {
	private static final String path = "/public/www/travelaround/order/around-orderdetail.html";
	private String orderno;
	private int frompaylist;

	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		setTitleAndButtonIcons("订单详情", R.drawable.back, 0);
		orderno = getIntent().getStringExtra("orderno");
		frompaylist = getIntent().getIntExtra("frompaylist", 0);
		loadPage(AppConfig.hostUrl + path);
	}

	@Override
	protected void loadPage(String url) {
		// For example, orderno 123 with frompaylist 1 loads
		// ...around-orderdetail.html?fromto=android&orderno=123&frompaylist=1&token= followed by
		// the token.
		super.loadPage(url + "?fromto=android&orderno=" + orderno + "&frompaylist=" + frompaylist + "&token="
				+ TokenUtil.getToken());
	}

	@Override
	protected void onLeftButtonClick(TextView btnLeft) {
		// When the page was opened from the pay page, back goes back inside the web page through
		// goBack instead of closing the activity.
		if (frompaylist == 1) {
			goBack();
		} else {
			finish();
		}
	}
}
