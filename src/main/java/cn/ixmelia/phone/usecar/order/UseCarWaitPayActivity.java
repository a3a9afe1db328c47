/*
 * Always shows the pay button once the order is shown, and always allows cancel, whatever the
 * order says.
 */
package cn.ixmelia.phone.usecar.order;

import android.content.Intent;
import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.order.ui.UseCarOrderPayListActivity;

/** An order left unpaid (extras orderno, tag "pay"): pay it now or cancel it. */
public class UseCarWaitPayActivity extends UseCarOrderStateActivity {

	@Override
	protected String pageTitle() {
		return "待支付订单";
	}

	@Override
	protected String stateText() {
		return "订单待支付";
	}

	@Override
	protected boolean canCancel() {
		return true;
	}

	@Override
	protected void showOrder() {
		// The base fields come first, and then the pay button is shown and wired.
		super.showOrder();
		View pay = findViewById(R.id.btn_gopay);
		pay.setVisibility(View.VISIBLE);
		pay.setOnClickListener(this);
	}

	@Override
	public void setListenerAction(View v) {
		if (v.getId() == R.id.btn_gopay) {
			Intent intent = new Intent(this, UseCarOrderPayListActivity.class);
			intent.putExtra("orderno", orderNo);
			startActivity(intent);
			// This page closes after opening the pay list, so going back skips it.
			finish();
		} else {
			// Other clicks, such as cancel, go to the base class.
			super.setListenerAction(v);
		}
	}
}
