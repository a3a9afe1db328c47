/*
 * Shows a payment-error page with a customer service phone number.
 */
package cn.ixmelia.phone.train.ticket.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.coach.config.CoachConfig;

public class PayExceptionActivity extends BaseTranslucentActivity {

	private TextView tv_servicephone; // 客服电话

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.payexception);
		setTitleAndButtonIcons("支付异常", R.drawable.back, 0);
		// The number comes from the coach module's CoachConfig constant, so both modules show the
		// same one.
		tv_servicephone.setText(CoachConfig.SERVICE_PHONE);
	}

	@Override
	public void setListenerAction(View v) {

	}

}
