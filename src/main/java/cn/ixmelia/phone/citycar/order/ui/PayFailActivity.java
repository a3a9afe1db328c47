/*
 * Shows the failed-payment page, records an analytics event on entry, and sends the user to
 * HomeGroupActivity from the title-bar back button.
 */
package cn.ixmelia.phone.citycar.order.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.ui.HomeGroupActivity;

import org.json.JSONObject;

public class PayFailActivity extends BaseTranslucentActivity {

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("支付结果", R.drawable.back, 0);
		setContentView(R.layout.payfail);
		try {
			// A failure to record the event is printed and does not stop the page from showing.
			MyApplication.trackEvent("城际拼车_进入支付完成页",
					new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLeftButtonClick(TextView view) {
		// Back leads to the home screen and closes this page.
		launchActivityForResult(HomeGroupActivity.class, 0);
		finish();
	}

	@Override
	protected void onRightButtonClick(TextView view) {

	}

	@Override
	public void setListenerAction(View view) {

	}

}
