/*
 * Holds one ticket of an order being paid as plain strings, with public fields and matching
 * accessors. OrderDetailListAdapter renders one row per instance.
 */
package cn.ixmelia.phone.train.order.bean;

import java.io.Serializable;

public class OrderDetail implements Serializable {
	public String passengername;
	/**
	 * OrderDetailListAdapter labels the row 儿童票 only when this is exactly "2", and 成人票 for any
	 * other value, null included.
	 */
	public String passengertype;
	public String ticketprice;
	public String costtime;
	public String getPassengername() { return passengername; }
	public void setPassengername(String passengername) { this.passengername = passengername; }
	public String getPassengertype() { return passengertype; }
	public void setPassengertype(String passengertype) { this.passengertype = passengertype; }
	public String getTicketprice() { return ticketprice; }
	public void setTicketprice(String ticketprice) { this.ticketprice = ticketprice; }
	public String getCosttime() { return costtime; }
	public void setCosttime(String costtime) { this.costtime = costtime; }
}
