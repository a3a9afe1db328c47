package cn.ixmelia.phone.coach.order.bean;

import java.io.Serializable;

/**
 * Answer to cancelling a booking: success true when cancelled.
 */
public class CoachCancelBookOrderResult implements Serializable {
	public boolean success;
	public String message;
}
