package cn.ixmelia.phone.usecar.order;

/** Order state page "订单待受理" (extra orderdetail). */
public class UseCarOrderUnPretrialActivity extends UseCarOrderStateActivity {

	@Override
	protected String pageTitle() {
		return "订单详情";
	}

	@Override
	protected String stateText() {
		return "订单待受理";
	}
}
