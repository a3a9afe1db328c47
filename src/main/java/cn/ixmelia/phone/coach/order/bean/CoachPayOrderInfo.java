/*
 * Holds an order ready for payment as read from the server reply: the current and old amounts, a
 * discount mark, the time left, the contact, a nested schedule, the passengers' tickets and the
 * gateways that can pay it.
 */
package cn.ixmelia.phone.coach.order.bean;

import cn.ixmelia.phone.app.bean.WayOfPay;

import java.io.Serializable;
import java.util.List;

/**
 * An order to pay: amounts, seconds left, schedule, passengers, contact and the pay gateways.
 */
public class CoachPayOrderInfo implements Serializable {
	public String totalPrice;
	public String oldPrice;
	public int hasDiscount;
	public String remaintime;
	public String linkmanname;
	public String linkmanphone;
	public ScheduleOpVo svo;
	public List<Ticket> passers;
	/**
	 * Gateways offered for this order, the same WayOfPay type that CoachPaylistAdapter lists.
	 */
	public List<WayOfPay> getways;

	public String getTotalPrice() { return totalPrice; }
	public String getOldPrice() { return oldPrice; }
	public int getHasDiscount() { return hasDiscount; }
	public String getRemaintime() { return remaintime; }
	public String getLinkmanname() { return linkmanname; }
	public String getLinkmanphone() { return linkmanphone; }
	public ScheduleOpVo getSvo() { return svo; }
	public List<Ticket> getPassers() { return passers; }
	public List<WayOfPay> getGetways() { return getways; }

	/**
	 * Schedule of the order: departure date and time, running time, and the departure and arrival
	 * stations.
	 */
	public static class ScheduleOpVo implements Serializable {
		public String departdate;
		public String departtime;
		public String runtime;
		public String departname;
		public String reachstation;
	}

	/**
	 * One passenger's ticket: name, card number and type, phone and ticket type.
	 */
	public static class Ticket implements Serializable {
		public String passengername;
		public String idnum;
		public String cardtype;
		public String passengerphone;
		public String tickettypeval;
	}
}
