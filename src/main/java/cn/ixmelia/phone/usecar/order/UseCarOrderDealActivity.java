package cn.ixmelia.phone.usecar.order;

/** Order state page "订单处理中，请耐心等待" (extra orderdetail). */
public class UseCarOrderDealActivity extends UseCarOrderStateActivity {

	@Override
	protected String pageTitle() {
		return "订单详情";
	}

	@Override
	protected String stateText() {
		return "订单处理中，请耐心等待";
	}
}
