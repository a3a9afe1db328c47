/*
 * Takes the order from the "orderdetail" extra when present; otherwise it loads the order by
 * "orderno". Every later restart reloads the order. showOrder fills all fields and asks the
 * subclass for the title, the state line and whether cancel is shown. The cancel button opens
 * CancelOrderActivity with the order's codes.
 */
package cn.ixmelia.phone.usecar.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.order.bean.OrderDetail;
import cn.ixmelia.phone.citycar.order.bean.SeachorderdetailResult;
import cn.ixmelia.phone.citycar.order.service.OrderService;

/**
 * An intercity-car order in one state (the use-car order detail page sends each state to its own
 * screen): the state, the trip, the rider and the price, from extra "orderdetail" or loaded by
 * extra "orderno"; cancel where the state allows it.
 */
public abstract class UseCarOrderStateActivity extends BaseTranslucentActivity {
	/**
	 * Stays null until the extra or the load supplies it. showOrder and the subclasses' stateText
	 * and canCancel read it, so they run only once it is set.
	 */
	protected OrderDetail orderDetail;
	protected String orderNo;
	private OrderService orderService;

	/** page title */
	protected abstract String pageTitle();

	/** the state line shown at the top */
	protected abstract String stateText();

	/** whether the rider may still cancel */
	protected boolean canCancel() {
		// Any value other than "0", null included, shows the cancel button.
		return !"0".equals(orderDetail.isShowCancleBtn);
	}

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons(pageTitle(), R.drawable.back, 0);
		setContentView(R.layout.usecar_order_state);
		orderDetail = (OrderDetail) getIntent().getSerializableExtra("orderdetail");
		orderNo = getIntent().getStringExtra("orderno");
		// An order passed in is shown at once, and its number replaces the orderno extra for later
		// reloads.
		if (orderDetail != null) {
			orderNo = orderDetail.orderno;
			showOrder();
		} else {
			loadOrder();
		}
		findViewById(R.id.btn_cancelorder).setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads after the page comes back, for example from the cancel page, so the shown state
		// is current.
		loadOrder();
	}

	private void loadOrder() {
		// With no order number there is nothing to ask for, and the page stays as it is.
		if (StringUtils.isEmpty(orderNo)) return;
		if (orderService == null) orderService = new OrderService();
		orderService.queryOrderDetail(orderNo, new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object object) {
				SeachorderdetailResult result = (SeachorderdetailResult) object;
				// An empty reply leaves the current view unchanged.
				if (result != null && result.orderdetail != null) {
					orderDetail = result.orderdetail;
					showOrder();
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showToast(msg);
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}
		});
	}

	protected void showOrder() {
		setText(R.id.tv_orderstate, stateText());
		setText(R.id.tv_statusdescription, orderDetail.statusdescription);
		setText(R.id.tv_orderno, "订单号：" + StringUtils.nullToEmpty(orderDetail.orderno));
		setText(R.id.tv_route, StringUtils.nullToEmpty(orderDetail.startname) + " → "
				+ StringUtils.nullToEmpty(orderDetail.reachname));
		setText(R.id.tv_departtime, "出发时间：" + StringUtils.nullToEmpty(orderDetail.departtime));
		setText(R.id.tv_passenger, StringUtils.nullToEmpty(orderDetail.passengername) + " "
				+ StringUtils.nullToEmpty(orderDetail.passengerphone) + "  " + StringUtils.nullToEmpty(orderDetail.passengernum) + "人");
		setText(R.id.tv_totalprice, "¥" + StringUtils.nullToEmpty(orderDetail.totalprice));
		// The driver line is hidden until the order has a driver name.
		boolean hasDriver = StringUtils.isNotEmpty(orderDetail.drivername);
		findViewById(R.id.tv_driver).setVisibility(hasDriver ? View.VISIBLE : View.GONE);
		setText(R.id.tv_driver, StringUtils.nullToEmpty(orderDetail.drivername) + " "
				+ StringUtils.nullToEmpty(orderDetail.vehicleno));
		findViewById(R.id.btn_cancelorder).setVisibility(canCancel() ? View.VISIBLE : View.GONE);
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(StringUtils.nullToEmpty(text));
	}

	@Override
	public void setListenerAction(View v) {
		// Taps before any order has loaded are ignored.
		if (v.getId() == R.id.btn_cancelorder && orderDetail != null) {
			Intent intent = new Intent(this, CancelOrderActivity.class);
			intent.putExtra("orderno", orderDetail.orderno);
			intent.putExtra("orgcode", orderDetail.orgcode);
			intent.putExtra("businesscode", orderDetail.businesscode);
			intent.putExtra("flag", "paycancel");
			startActivity(intent);
		}
	}
}
