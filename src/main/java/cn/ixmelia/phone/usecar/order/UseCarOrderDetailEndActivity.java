package cn.ixmelia.phone.usecar.order;

/** A finished or cancelled order; extras orderno, orderdetail and (from the post-paid page) backto. */
public class UseCarOrderDetailEndActivity extends UseCarOrderStateActivity {

	@Override
	protected String pageTitle() {
		return "订单详情";
	}

	@Override
	protected String stateText() {
		return "5".equals(orderDetail.orderstatus) ? "订单已取消" : "行程已结束";
	}

	@Override
	protected boolean canCancel() {
		return false;
	}
}
