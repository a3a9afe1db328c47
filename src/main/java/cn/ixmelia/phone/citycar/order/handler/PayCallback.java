package cn.ixmelia.phone.citycar.order.handler;

import android.os.Message;

import cn.ixmelia.phone.app.util.DialogMessageHandler;
import cn.ixmelia.phone.citycar.order.bean.Pay;

import java.util.List;

/**
 * Pay page handler. Besides the request messages (1/2 loading) it reads: 3 with the pay types
 * (a list) or the pay parameters (text), 4 failure text, 5 error text, 7 paid, 8 pay failed, 9 the pay
 * parameters (text), and 11 the Alipay text result ("resultStatus={9000}" = paid).
 */
public abstract class PayCallback extends DialogMessageHandler {
	public static final int RESULT = 3;
	public static final int FAIL = 4;
	public static final int ERROR = 5;
	public static final int PAY_COMPLETE = 7;
	public static final int PAY_FAILED = 8;
	public static final int PAY_PARAMS = 9;
	public static final int ALIPAY_RESULT = 11;

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case RESULT:
			if (msg.obj instanceof List)
				onPayTypes((List<Pay>) msg.obj);
			else
				onPayParams(msg.obj == null ? "" : msg.obj.toString());
			break;
		case FAIL:
			onFailMessage(msg.obj == null ? "" : msg.obj.toString());
			break;
		case ERROR:
			onErrorMessage(msg.obj == null ? "" : msg.obj.toString());
			break;
		case PAY_PARAMS:
			onPayParams(msg.obj == null ? "" : msg.obj.toString());
			break;
		case PAY_COMPLETE:
			onPayComplete();
			break;
		case PAY_FAILED:
			onPayFailed();
			break;
		case ALIPAY_RESULT:
			if (msg.obj != null && msg.obj.toString().contains("resultStatus={9000}"))
				onPayComplete();
			else
				onPayFailed();
			break;
		}
	}

	public void onPayTypes(List<Pay> paytypes) {
	}

	public void onPayParams(String payParams) {
	}

	public void onPayComplete() {
	}

	public void onPayFailed() {
	}

	public void onFailMessage(String msg) {
	}

	public void onErrorMessage(String msg) {
	}
}
