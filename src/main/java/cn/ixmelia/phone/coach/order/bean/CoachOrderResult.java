package cn.ixmelia.phone.coach.order.bean;

import java.io.Serializable;

/**
 * Payment result of an order: status 2 paid, 5 order failed, 1 and others not paid.
 */
public class CoachOrderResult implements Serializable {
	public int status;
	public Data data;
	public String servicePhone;

	public static class Data implements Serializable {
		public String orderno;
		public Orders orderinfo;
	}
}
