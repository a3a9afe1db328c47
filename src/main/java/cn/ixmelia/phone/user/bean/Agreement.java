package cn.ixmelia.phone.user.bean;

/**
 * Reply of member/agreement: the privacy agreement version and url, and whether the token is valid.
 */
public class Agreement {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private boolean tokenstatus;
		private String version;
		private String url;

		public boolean isTokenstatus() {
			return tokenstatus;
		}

		public String getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}
	}
}
