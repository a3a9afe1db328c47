/*
 * Holds the login reply's user fields as Gson fills them, along with the nested new-user lottery
 * state. Only some fields have setters.
 */
package cn.ixmelia.phone.user.bean;

/**
 * The signed-in user: the "data" of the login reply (Gson), kept in the settings store.
 */
public class VipUser {
	private String userid;
	private String username;
	private String clienttoken;
	private String phonenum;
	private String realname;
	private String idnum;
	private String email;
	private String activecheck;
	/**
	 * Starts as false, but a JSON null can still set it to null, which the getter treats as false.
	 */
	private Boolean isbindmobilephone = false;
	private UserActiveLottery userActiveLottery;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public String getClienttoken() {
		return clienttoken;
	}

	public void setClienttoken(String clienttoken) {
		this.clienttoken = clienttoken;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getRealname() {
		return realname;
	}

	public String getIdnum() {
		return idnum;
	}

	public String getEmail() {
		return email;
	}

	public void setActivecheck(String activecheck) {
		this.activecheck = activecheck;
	}

	public boolean getIsbindmobilephone() {
		// Reads a null value as false, so callers always get a plain boolean.
		return isbindmobilephone != null && isbindmobilephone;
	}

	public UserActiveLottery getUserActiveLottery() {
		return userActiveLottery;
	}

	/** Gift for new users: active, lottery state and its code. */
	public static class UserActiveLottery {
		/**
		 * All three are kept as strings, exactly as the reply sends them.
		 */
		public String isactive;
		public String islottery;
		public String paracode;
	}
}
