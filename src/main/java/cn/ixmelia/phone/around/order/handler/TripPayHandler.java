package cn.ixmelia.phone.around.order.handler;

import android.os.Message;

import cn.ixmelia.phone.coach.order.handler.CoachPayHandler;

/**
 * Pay page handler of the trip and around-trip orders: CoachPayHandler's messages, plus the
 * server's answer to "is it paid?" (AroundPayService.queryPayResult): 15 paid (the result text),
 * 16 not paid.
 */
public abstract class TripPayHandler extends CoachPayHandler {
	public static final int CONFIRM_PAID = 15;
	public static final int CONFIRM_UNPAID = 16;

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == CONFIRM_PAID) {
			onConfirmSuccess(msg.obj);
		} else if (msg.what == CONFIRM_UNPAID) {
			onConfirmFailed();
		} else {
			super.handleMessage(msg);
		}
	}

	/** The server says the order is paid */
	protected abstract void onConfirmSuccess(Object result);

	/** The server says the order is not paid */
	protected abstract void onConfirmFailed();

	@Override
	protected void onQueryPayResult() {
	}

	@Override
	protected void onOtherMessage(Object result) {
	}

	@Override
	protected void onPayTimeout() {
	}
}
