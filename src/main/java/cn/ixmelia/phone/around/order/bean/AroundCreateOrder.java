/*
 * Holds the order code that AroundOrderServer.createOrder parses its result into.
 */
package cn.ixmelia.phone.around.order.bean;

import java.io.Serializable;

public class AroundCreateOrder implements Serializable {
	public String orderCode;
	public String getOrderCode() { return orderCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
}
