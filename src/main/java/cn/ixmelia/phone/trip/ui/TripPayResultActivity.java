/*
 * Shows the outcome of a trip payment as a web page. The "status" extra chooses the page: 1 loads
 * the success page and anything else the failure page. Order, product, city, date and mobile
 * values from the PayResultVo extra are sent as query parameters with the user token. The right
 * title button opens TripOrderDetailActivity for the order, while the left button and the system
 * back key both call goBack.
 */
package cn.ixmelia.phone.trip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.around.order.bean.PayResultVo;
import cn.ixmelia.phone.config.AppConfig;

/**
 * 旅游支付
 */
public class TripPayResultActivity extends BaseWebBrowseActivity {

	private PayResultVo resultVo;

	/**
	 * Only 1 counts as success; any other value, including a missing extra read as 0, shows the
	 * failure page and title.
	 */
	private int paystatus = 0;

	private String paysuccess;
	private String payfail;
	{
		paysuccess = AppConfig.hostUrl;
		paysuccess += "/public/www/trip/order/trip-paysuccess.html";
		payfail = AppConfig.hostUrl;
		payfail += "/public/www/trip/order/trip-payfail.html";
	}

	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		setTitleAndButtonIcons("支付结果", R.drawable.back, 0);
		Bundle extras = getIntent().getExtras();
		resultVo = (PayResultVo) extras.getSerializable("resultvo");
		paystatus = extras.getInt("status");

		String url;
		if (paystatus == 1) {
			setTitle("支付成功");
			url = paysuccess;
		} else {
			setTitle("支付失败");
			url = payfail;
		}

		loadPage(url);
	}

	@Override
	protected void loadPage(String url) {

		// A missing result object is swapped for a new empty one, so the query string can still be
		// built.
		if (resultVo == null) {
			resultVo = new PayResultVo();
		}
		PayResultVo currentvo = resultVo;

		String urlString2 = url + "?fromto=android"
				+ "&orderno=" + currentvo.orderCode
				+ "&scenicId=" + currentvo.lvScenicId
				+ "&lvProductId=" + currentvo.lvProductId
				+ "&distCity=" + currentvo.goodsDistCity
				+ "&selectdate=" + currentvo.departdate
				+ "&mobile="+currentvo.mobile
		+ "&token=" + TokenUtil.getToken();

		if (webView != null) {
			webView.loadUrl(urlString2);
		}
	}

	@Override
	protected void onRightButtonClick(TextView titleRight) {

		Intent intent = new Intent(this, TripOrderDetailActivity.class);
		// Reads the order code from the intent extras again rather than from resultVo.
		PayResultVo vo = (PayResultVo) this.getIntent().getExtras()
				.getSerializable("resultvo");
		intent.putExtra("orderno", vo.orderCode);
		startActivity(intent);

	}

	@Override
	protected void onLeftButtonClick(TextView titleLeft) {
		goBack(); // 返回
	}

	/**
	 * Makes the hardware back key act the same as the title back button.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	};
}
