package cn.ixmelia.phone.coach.order.handler;

import android.os.Message;

import cn.ixmelia.phone.app.util.ResultHandler;

/**
 * Pay page handler. Besides the request messages (1/2 loading, 3 pay data, 4 failure) it takes:
 * 7 the pay app reported success, 8 it reported failure, 11 an Alipay result string, 14 query the
 * payment result again.
 */
public abstract class CoachPayHandler extends ResultHandler<String> {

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
	public abstract void onPayResult(String result);

	public abstract void onPayFailed(String result);

	/** Pay data of the chosen gateway, to hand to its pay app. */
	public abstract void onPayDataReceived(String respData);

	protected abstract void onQueryPayResult();

	public abstract void onErrorMessage(String result);

	protected abstract void onPayCancel();

	protected abstract void onPayTimeout();

	protected abstract void onOtherMessage(Object result);

	public abstract void onComplete();
}
