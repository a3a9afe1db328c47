/*
 * Reads the order's identifiers from the intent once, then waits for the confirm button. The
 * reason is built from the checked radio button and the typed text, and an empty reason stops the
 * request. On success the page shows a toast and closes; on failure it shows the server's message
 * and stays open.
 */
package cn.ixmelia.phone.usecar.order;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.order.service.OrderService;

/**
 * 取消订单: pick a reason (and/or write one) and cancel. Extras orderno, orgcode, businesscode and
 * flag (where the cancel came from).
 */
public class CancelOrderActivity extends BaseTranslucentActivity {
	private String orderno, orgcode, businesscode, flag;
	private RadioGroup rg_reason;
	private EditText ed_reason;
	private OrderService orderService;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setTitleAndButtonIcons("取消订单", R.drawable.back, 0);
		setContentView(R.layout.usecar_cancel_order);
		orderno = getIntent().getStringExtra("orderno");
		orgcode = getIntent().getStringExtra("orgcode");
		businesscode = getIntent().getStringExtra("businesscode");
		flag = getIntent().getStringExtra("flag");
		((TextView) findViewById(R.id.tv_cancel_orderno)).setText("订单号：" + StringUtils.nullToEmpty(orderno));
		rg_reason = (RadioGroup) findViewById(R.id.rg_reason);
		ed_reason = (EditText) findViewById(R.id.ed_reason);
		// The click goes through the base activity to setListenerAction.
		findViewById(R.id.btn_surecancel).setOnClickListener(this);
	}

	@Override
	public void setListenerAction(View v) {
		if (v.getId() != R.id.btn_surecancel) return;
		StringBuilder reason = new StringBuilder();
		int checked = rg_reason.getCheckedRadioButtonId();
		// A value of -1 means no radio button is checked; otherwise the button's label starts the
		// reason.
		if (checked != -1) reason.append(((RadioButton) findViewById(checked)).getText());
		String words = ed_reason.getText().toString().trim();
		// The comma is added only when both parts exist. For example, checked "A" and typed "B"
		// give "A,B", and typed "B" alone gives "B".
		if (words.length() > 0) reason.append(reason.length() > 0 ? "," : "").append(words);
		// Nothing is sent until there is a reason.
		if (reason.length() == 0) {
			MyApplication.showToast("请选择或填写取消原因");
			return;
		}
		// Created on the first confirm and reused for any later retry.
		if (orderService == null) orderService = new OrderService();
		orderService.cancelOrder(orderno, orgcode, businesscode, reason.toString(), flag, new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object object) {
				MyApplication.showToast("订单已取消");
				finish();
			}

			@Override
			protected void handleFailMessage(String msg) {
				// A failure keeps the page open, so the rider can try again.
				MyApplication.showToast(msg);
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}
		});
	}
}
