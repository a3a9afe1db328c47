package cn.ixmelia.phone.specialline.order.handler;

import android.os.Message;

import cn.ixmelia.phone.app.util.DialogMessageHandler;
import cn.ixmelia.phone.specialline.order.bean.GateWay;

import java.util.List;

/**
 * Pay page handler: besides loading (1/2) it reads 3 (the pay ways as a list, or the pay
 * parameters as text), 4/5 the server's message, 7 paid, 8 not paid, and 11 the Alipay text
 * result ("resultStatus={9000}" = paid).
 */
public abstract class PayResultHandler extends DialogMessageHandler {

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String text = msg.obj == null ? "" : msg.obj.toString();
		switch (msg.what) {
		case 3:
			if (msg.obj instanceof List) onGatewaysLoaded((List<GateWay>) msg.obj);
			else onPayData(text);
			break;
		case 4:
			onMessage(text);
			break;
		case 5:
			onErrorMessage(text);
			break;
		case 7:
			onPaySuccess();
			break;
		case 8:
			onPayFail();
			break;
		case 11:
			if (text.contains("resultStatus={9000}")) onPaySuccess();
			else onPayFail();
			break;
		}
	}

	/** the server's message about a failed call */
	public abstract void onMessage(String message);

	/** the pay parameters to hand to the chosen pay app */
	public abstract void onPayData(String postString);

	public abstract void onErrorMessage(String msg);

	public abstract void onPayFail();

	public abstract void onPaySuccess();

	public abstract void onGatewaysLoaded(List<GateWay> paywayList);
}
