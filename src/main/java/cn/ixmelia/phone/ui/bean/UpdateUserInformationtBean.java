package cn.ixmelia.phone.ui.bean;

import cn.ixmelia.phone.user.bean.UserInfo;

/**
 * Reply of the user info request: the user's info.
 */
public class UpdateUserInformationtBean {
	private UserInfo userinfo;

	public UserInfo getUserinfo() {
		return userinfo;
	}
}
