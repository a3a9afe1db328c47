package cn.ixmelia.phone.coach.order.bean;

import java.io.Serializable;

/**
 * Payment result of a booking: status "1" booked, "2" exception, "3" failed.
 */
public class CoachBookOrderPayResult implements Serializable {
	public String status;
	public Data data;
	public String servicePhone;

	public static class Data implements Serializable {
		public String orderno;
	}
}
