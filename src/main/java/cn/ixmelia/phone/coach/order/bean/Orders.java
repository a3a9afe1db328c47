/*
 * Holds a coach order as read from the server: number, booking mark, contact, schedule date and
 * time, stations, the amount to pay, the time left to pay and the tickets. CoachOrderServer parses
 * it from order creation and from the unfinished-order call, and CoachOrderResult carries it as
 * orderinfo.
 */
package cn.ixmelia.phone.coach.order.bean;

import cn.ixmelia.phone.coach.ticket.bean.Ticket;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A coach order: its schedule, contact, amount, seconds left to pay and tickets.
 */
public class Orders implements Serializable {
	public String orderno;
	public String isbook;
	public String passengername;
	public String passengerphone;
	public String departdate;
	public String departdateval;
	public String departtimeval;
	public String departname;
	public String reachname;
	public String runtimeval;
	public String userPayPrice;
	public String paytimeleft;
	/**
	 * These are the ticket package's Ticket type, not CoachPayOrderInfo.Ticket.
	 */
	public ArrayList<Ticket> ticket;

	public String getOrderno() { return orderno; }
	public String getPassengername() { return passengername; }
	public String getPassengerphone() { return passengerphone; }
	public String getDepartdate() { return departdate; }
	public String getDepartdateval() { return departdateval; }
	public String getDeparttimeval() { return departtimeval; }
	public String getDepartname() { return departname; }
	public String getReachname() { return reachname; }
	public String getRuntimeval() { return runtimeval; }
	public String getUserPayPrice() { return userPayPrice; }
	public String getPaytimeleft() { return paytimeleft; }
	public ArrayList<Ticket> getTicket() { return ticket; }
}
