package cn.ixmelia.phone.coach.order.bean;

import java.io.Serializable;

/**
 * A created booking order.
 */
public class CoachBookOrderResult implements Serializable {
	public String orderno;
	public String isbook;
}
