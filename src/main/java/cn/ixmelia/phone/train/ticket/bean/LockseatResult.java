/*
 * Holds the order number returned after a seat is locked, as a single string.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class LockseatResult implements Serializable {
	public String orderno;
	public String getOrderno() { return orderno; }
	public void setOrderno(String orderno) { this.orderno = orderno; }
}
