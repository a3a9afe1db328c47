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
	public static class RefundDeatil implements Serializable {
		public String orderCode;
		public String getOrderCode() { return orderCode; }
		public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	}
}
