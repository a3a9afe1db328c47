package cn.ixmelia.phone.usecar.order;

/** Order state page "订单已受理，等待派车" (extra orderdetail). */
public class UseCarOrderPretrialedActivity extends UseCarOrderStateActivity {

	@Override
	protected String pageTitle() {
		return "订单详情";
	}

	@Override
	protected String stateText() {
		return "订单已受理，等待派车";
	}
}
