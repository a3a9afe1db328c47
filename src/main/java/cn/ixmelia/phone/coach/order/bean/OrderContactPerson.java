/*
 * Holds the order's contact name and phone through getters and setters; CoachOrderServer sends
 * them as contactname and contactphone.
 */
package cn.ixmelia.phone.coach.order.bean;

import java.io.Serializable;

/**
 * 订单联系人
 */
public class OrderContactPerson implements Serializable {
	private String passengername;
	private String passengerphone;

	public String getPassengername() { return passengername; }
	public void setPassengername(String passengername) { this.passengername = passengername; }
	public String getPassengerphone() { return passengerphone; }
	public void setPassengerphone(String passengerphone) { this.passengerphone = passengerphone; }
}
