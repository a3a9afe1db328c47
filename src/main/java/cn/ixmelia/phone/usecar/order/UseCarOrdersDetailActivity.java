package cn.ixmelia.phone.usecar.order;

import android.content.Intent;
import android.widget.TextView;

import cn.ixmelia.phone.order.ui.OrderListActivity;

/**
 * A pretrialed carpool order still waiting for its car (extras orderno, tag). Back opens the order
 * list, which then knows it came from here.
 */
public class UseCarOrdersDetailActivity extends UseCarOrderStateActivity {

	@Override
	protected String pageTitle() {
		return "订单详情";
	}

	@Override
	protected String stateText() {
		return orderDetail.cuewords;
	}

	@Override
	protected void onLeftButtonClick(TextView btnLeft) {
		Intent intent = new Intent(this, OrderListActivity.class);
		intent.putExtra("tag", "UseCarOrdersDetailActivity");
		startActivity(intent);
		finish();
	}
}
