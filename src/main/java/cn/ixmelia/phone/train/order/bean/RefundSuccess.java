/*
 * Wraps the reply to a refund request as status, message and a nested Data object that holds only
 * an order number string.
 */
package cn.ixmelia.phone.train.order.bean;

import java.io.Serializable;

public class RefundSuccess implements Serializable {
	public String status;
	public String msg;
	public Data data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
	public Data getData() { return data; }
	public void setData(Data data) { this.data = data; }
	/**
	 * Static nested, so it can be built and serialized without an outer RefundSuccess.
	 */
	public static class Data implements Serializable {
		public String orderno;
		public String getOrderno() { return orderno; }
		public void setOrderno(String orderno) { this.orderno = orderno; }
	}
}
