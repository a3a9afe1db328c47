package cn.ixmelia.phone.shuttlestation.bean;

import java.io.Serializable;

/**
 * 接送站下单结果 (ShuttleApi.createOrder): {"status", "data": {callSuccess, callStatus, orderno, ...}}.
 */
public class AffirmCall implements Serializable {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		/** "1" called; otherwise callStatus says why not */
		private String callSuccess;
		private String callStatus;
		private String orderno;
		/** business of the blocking order (callStatus 1/7) */
		private String businesscode;
		private String failureText;

		public String getCallSuccess() {
			return callSuccess;
		}

		public String getCallStatus() {
			return callStatus;
		}

		public String getOrderno() {
			return orderno;
		}

		public String getBusinesscode() {
			return businesscode;
		}

		public String getFailureText() {
			return failureText;
		}
	}
}
