package cn.ixmelia.phone.coach.order.handler;

import android.os.Message;

import cn.ixmelia.phone.app.util.ResultHandler;

/**
 * Pay page handler. Besides the request messages (1/2 loading, 3 pay data, 4 failure) it takes:
 * 7 the pay app reported success, 8 it reported failure, 11 an Alipay result string, 14 query the
 * payment result again, 15 the server says a trip or around-trip order is paid (the result text),
 * 16 it is not paid.
 * The pay pages name the hooks each their own way: the coach page's name hands on to the
 * around-trip page's, that to the trip page's, so each page overrides the names it uses.
 */
public abstract class CoachPayHandler extends ResultHandler<String> {
	public static final int CONFIRM_PAID = 15;
	public static final int CONFIRM_UNPAID = 16;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 7:
				onPayResult((String) msg.obj);
				break;
			case 8:
				onPayFailed((String) msg.obj);
				break;
			case 11:
				// "resultStatus={9000};memo=...": 9000 paid, 6001 cancelled, anything else failed
				String result = msg.obj == null ? "" : (String) msg.obj;
				if (result.contains("resultStatus={9000}")) onPayResult(result);
				else if (result.contains("resultStatus={6001}")) onPayCancel();
				else onPayFailed("支付失败");
				break;
			case 14:
				onQueryPayResult();
				break;
			case CONFIRM_PAID:
				onConfirmSuccess(msg.obj);
				break;
			case CONFIRM_UNPAID:
				onConfirmFailed();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}

	@Override
	protected void handleSuccessMessage(String payData) {
		onPayDataReceived(payData);
		onComplete();
	}

	@Override
	protected void handleFailMessage(String message) {
		onPayFailed(message);
	}

	@Override
	protected void handleErrorMessage(String message) {
		onErrorMessage(message);
	}

	@Override
	protected void mHandleMessage(Message msg) {
		onOtherMessage(msg.obj);
	}

	/** The pay app says it is paid: confirm with the server. */
	public void onPayResult(String result) {
		onConfirmPay(result);
	}

	public void onConfirmPay(String result) {
		confirmPay(result);
	}

	public void confirmPay(String result) {
	}

	public void onPayFailed(String result) {
		onMessage(result);
	}

	public void onMessage(String result) {
		showPayFailure(result);
	}

	public void showPayFailure(String result) {
	}

	/** Pay data of the chosen gateway, to hand to its pay app. */
	public void onPayDataReceived(String respData) {
		onPayInfo(respData);
	}

	public void onPayInfo(String respData) {
		launchPay(respData);
	}

	public void launchPay(String respData) {
	}

	protected void onQueryPayResult() {
	}

	public void onErrorMessage(String result) {
		onError(result);
	}

	public void onError(String result) {
		showError(result);
	}

	public void showError(String result) {
	}

	protected abstract void onPayCancel();

	protected void onPayTimeout() {
		onPayPending();
	}

	protected void onPayPending() {
	}

	protected void onOtherMessage(Object result) {
	}

	public void onComplete() {
		onPayEnd();
	}

	public void onPayEnd() {
		onPayFinish();
	}

	public void onPayFinish() {
	}

	/** The server says the order is paid. */
	protected void onConfirmSuccess(Object result) {
		onPaySuccess(result);
	}

	protected void onPaySuccess(Object result) {
	}

	/** The server says the order is not paid. */
	protected void onConfirmFailed() {
		onPayFailed();
	}

	protected void onPayFailed() {
	}
}
