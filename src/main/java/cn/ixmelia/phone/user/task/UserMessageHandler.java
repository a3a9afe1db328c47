/*
 * Android Handler that routes each message by its what code, 1 to 8, to one abstract callback,
 * passing msg.obj cast to the type that callback takes. Unknown codes go to handleUnknown. A
 * Handler dispatches on its Looper's thread, so every callback runs there.
 */
package cn.ixmelia.phone.user.task;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.user.bean.VipUser;

public abstract class UserMessageHandler extends Handler {
	/**
	 * The String and VipUser casts are unchecked, so an obj of the wrong type throws
	 * ClassCastException out of handleMessage.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				onPrompt((String) msg.obj);
				break;

			case 2:
				onWarning((String) msg.obj);
				break;

			case 3:
				onVipLoaded((VipUser) msg.obj);
				break;

			case 4:
				onComplete();
				break;

			// A null or non-Integer obj is caught and printed, leaving 0. Any value of 0 or below
			// then becomes 180, so a null obj starts a 180-second countdown.
			case 5:
				int seconds = 0;
				try {
					seconds = (Integer) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (seconds <= 0)
					seconds = 180;
				// 启动计时器
				startCountdown(seconds);
				break;

			case 6:
				showError((String) msg.obj);
				break;

			case 7:
				showMessage((String) msg.obj);
				break;

			case 8:
				onCancelled();
				break;

			default:
				handleUnknown(msg);
				break;
		}
	}

	protected abstract void onCancelled();

	protected abstract void startCountdown(int seconds);

	protected abstract void handleUnknown(Message msg);

	protected abstract void onVipLoaded(VipUser vip);

	protected abstract void showMessage(String message);

	protected abstract void onComplete();

	protected abstract void showError(String message);

	protected abstract void onWarning(String message);

	protected abstract void onPrompt(String message);
}
