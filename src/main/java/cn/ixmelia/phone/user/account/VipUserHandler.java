/*
 * Adds two hooks to ResponseHandler's extra-message path: what 3 delivers a VipUser, what 4 a
 * failure string, and other codes are ignored.
 */
package cn.ixmelia.phone.user.account;

import android.os.Message;

import cn.ixmelia.phone.user.bean.VipUser;

public abstract class VipUserHandler extends ResponseHandler {

	@Override
	protected void onOtherMessage(Message msg) {
		switch (msg.what) {
		case 3:
			onVipUser((VipUser) msg.obj);
			break;
		case 4:
			onFailure((String) msg.obj);
			break;
		}
	}

	protected abstract void onVipUser(VipUser vipUser);

	protected abstract void onFailure(String message);
}
