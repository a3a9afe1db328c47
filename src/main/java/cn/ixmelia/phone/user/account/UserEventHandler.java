/*
 * Dispatches Android Messages by their what code (1 to 11) to one abstract callback per code,
 * casting obj to the type that callback takes. Codes outside that range go only to onOtherMessage.
 * Subclasses must implement every hook, even for codes they never receive.
 */
package cn.ixmelia.phone.user.account;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.user.bean.ResetPasswordUse;
import cn.ixmelia.phone.user.bean.VipUser;

public abstract class UserEventHandler extends Handler{
	
	@Override
	public void handleMessage(Message msg){
		// A null obj passes the String and VipUser casts, so those hooks may receive null; an obj
		// of another type throws ClassCastException here instead.
		switch (msg.what) {
		case 1:
			onNotify((String) msg.obj);
			break;
		case 2:
			onWarn((String) msg.obj);
			break;
		case 3:
			onVipUser((VipUser) msg.obj);
			break;
		case 4:
			onFail((String) msg.obj);
			break;
		case 5:
			// A null obj, or one of any other type, reaches onResetPassword as null rather than
			// throwing.
			if(msg.obj instanceof ResetPasswordUse){
				onResetPassword((ResetPasswordUse)msg.obj);
			}else{
				onResetPassword(null);
			}
			break;
		case 6:
			onSuccess((String) msg.obj);
			break;
		case 7:
			onRetry();
			break;
		case 8:
			onFinish();
			break;
		case 9:
			onCancel();
			break;
		case 10:
			onStart();
			break;
		case 11:
			onText((String) msg.obj);
			// 无 break，继续执行 default
		default:
			onOtherMessage(msg);
			break;
		}
	}
	
	protected abstract void onStart();

	protected abstract void onFinish();

	protected abstract void onCancel();

	protected abstract void onText(String text);

	protected abstract void onRetry();

	protected abstract void onNotify(String message);

	protected abstract void onWarn(String message);

	protected abstract void onFail(String errorMsg);

	protected abstract void onSuccess(String message);

	protected abstract void onVipUser(VipUser vipUser);
	
	protected abstract void onResetPassword(ResetPasswordUse resetUser);
	
	protected abstract void onOtherMessage(Message msg);
}
