package cn.ixmelia.phone.user.bean;

/**
 * Result of a "send code" request (forgot password, bind / unbind phone): the account it is for and
 * the seconds before another code may be asked for.
 */
public class ResetPasswordUse {

	private String userId;
	private boolean active;
	private String phoneNum;
	private int timeout;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
