/*
 * Reply of a ticket change: the order number, the new ticket id and the id of the ticket it
 * replaces, as public string fields with accessors.
 */
package cn.ixmelia.phone.train.order.bean;

import java.io.Serializable;

public class ChangeTicketResult implements Serializable {
	public String orderno;
	public String ticketid;
	public String oldticketid;
	public String getOrderno() { return orderno; }
	public void setOrderno(String orderno) { this.orderno = orderno; }
	public String getTicketid() { return ticketid; }
	public void setTicketid(String ticketid) { this.ticketid = ticketid; }
	public String getOldticketid() { return oldticketid; }
	public void setOldticketid(String oldticketid) { this.oldticketid = oldticketid; }
}
