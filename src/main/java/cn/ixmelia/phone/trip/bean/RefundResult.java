/*
 * Holds the reply to a refund request: status and message as text, and a RefundDeatil with order
 * code, product name, reason, contact, fees and customer info. The detail object stays null until
 * set, so callers check getData() for null before reading any detail field.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;

public class RefundResult implements Serializable {
	public String status;
	public String msg;
	public RefundDeatil data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public RefundDeatil getData() { return data; }
	public void setData(RefundDeatil data) { this.data = data; }
	/**
	 * Static and serializable on its own. Its fee fields are text, like those of
	 * RefundInfos.RefundBean, so sums need parsing first.
	 */
	public static class RefundDeatil implements Serializable {
		public String orderCode;
		public String productName;
		public String reason;
		/**
		 * linker and mobile hold contact details exactly as received; nothing here checks their
		 * format.
		 */
		public String linker;
		public String mobile;
		public String deductFee;
		public String refundFee;
		public String totalFee;
		public String refundCustomerInfo;
		public String getOrderCode() { return orderCode; }
		public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
		public String getProductName() { return productName; }
		public void setProductName(String productName) { this.productName = productName; }
		public String getReason() { return reason; }
		public void setReason(String reason) { this.reason = reason; }
		public String getLinker() { return linker; }
		public void setLinker(String linker) { this.linker = linker; }
		public String getMobile() { return mobile; }
		public void setMobile(String mobile) { this.mobile = mobile; }
		public String getDeductFee() { return deductFee; }
		public void setDeductFee(String deductFee) { this.deductFee = deductFee; }
		public String getRefundFee() { return refundFee; }
		public void setRefundFee(String refundFee) { this.refundFee = refundFee; }
		public String getTotalFee() { return totalFee; }
		public void setTotalFee(String totalFee) { this.totalFee = totalFee; }
		public String getRefundCustomerInfo() { return refundCustomerInfo; }
		public void setRefundCustomerInfo(String refundCustomerInfo) { this.refundCustomerInfo = refundCustomerInfo; }
	}
}
