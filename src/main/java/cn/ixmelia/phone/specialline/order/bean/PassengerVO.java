/*
 * A holder with setters only, which OrderService.createOrder turns into JSON with Gson, once per
 * passenger and once for the contact.
 */
package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** 乘车人/联系人 of an order being created. */
public class PassengerVO implements Serializable {
	/**
	 * Gson reads these private fields directly, so their names are the JSON keys sent; cardtype
	 * stays 0 if it is never set.
	 */
	private String passengername;
	private String passengerphone;
	private int cardtype;
	private String idnum;

	public void setPassengername(String passengername) {
		this.passengername = passengername;
	}

	public void setPassengerphone(String passengerphone) {
		this.passengerphone = passengerphone;
	}

	public void setCardtype(int cardtype) {
		this.cardtype = cardtype;
	}

	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}
}
