/*
 * Wraps a refund quote as a status and message plus a nested data object carrying the amounts.
 * Every amount is a string, so the code here does no arithmetic or formatting. Whatever shows the
 * quote must add any currency sign itself.
 */
package cn.ixmelia.phone.train.order.bean;

import java.io.Serializable;

public class RefundInfoResult implements Serializable {
	public String status;
	public String msg;
	public RefundInfo data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public RefundInfo getData() { return data; }
	public void setData(RefundInfo data) { this.data = data; }
	/**
	 * Static nested and Serializable, so the quote can be passed on without its enclosing result.
	 */
	public static class RefundInfo implements Serializable {
		/**
		 * Stored as delivered, not worked out from ticketprice and fee; nothing here checks that
		 * the figures agree.
		 */
		public String actualrefundamount;
		public String premium;
		public String refundlimitation;
		public String ticketprice;
		public String fee;
		public String getActualrefundamount() { return actualrefundamount; }
		public void setActualrefundamount(String actualrefundamount) { this.actualrefundamount = actualrefundamount; }
		public String getPremium() { return premium; }
		public void setPremium(String premium) { this.premium = premium; }
		public String getRefundlimitation() { return refundlimitation; }
		public void setRefundlimitation(String refundlimitation) { this.refundlimitation = refundlimitation; }
		public String getTicketprice() { return ticketprice; }
		public void setTicketprice(String ticketprice) { this.ticketprice = ticketprice; }
		public String getFee() { return fee; }
		public void setFee(String fee) { this.fee = fee; }
	}
}
