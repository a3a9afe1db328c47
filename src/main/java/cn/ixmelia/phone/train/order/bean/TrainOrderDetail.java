/*
 * Describes one ticket inside a train order. TicketListAdapter reads it to fill a row and to
 * decide which action texts to show, and it also sets the object as the tag on every action text
 * in that row.
 */
package cn.ixmelia.phone.train.order.bean;

import java.io.Serializable;

public class TrainOrderDetail implements Serializable {
	public String id;
	/**
	 * TicketListAdapter compares only exact strings here. "1" shows refund and change, but only
	 * when the order's paystatus is also "1". "5" shows pay and cancel whatever the pay status.
	 * Any other value, null included, leaves only the timetable.
	 */
	public String ticketstatus;
	/**
	 * Shown verbatim as the row's status text and never compared, so the label and the
	 * ticketstatus code are not checked against each other.
	 */
	public String ticketstatusval;
	public String oldticketid;
	public String trainno;
	public String fromstation;
	public String tostation;
	public String deptimeFormat;
	public String passengername;
	/**
	 * Exactly "2" is labelled 儿童票; any other value, null included, is labelled 成人票.
	 */
	public String passengertype;
	public String ticketprice;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTicketstatus() { return ticketstatus; }
	public void setTicketstatus(String ticketstatus) { this.ticketstatus = ticketstatus; }
	public String getTicketstatusval() { return ticketstatusval; }
	public void setTicketstatusval(String ticketstatusval) { this.ticketstatusval = ticketstatusval; }
	public String getOldticketid() { return oldticketid; }
	public void setOldticketid(String oldticketid) { this.oldticketid = oldticketid; }
	public String getTrainno() { return trainno; }
	public void setTrainno(String trainno) { this.trainno = trainno; }
	public String getFromstation() { return fromstation; }
	public void setFromstation(String fromstation) { this.fromstation = fromstation; }
	public String getTostation() { return tostation; }
	public void setTostation(String tostation) { this.tostation = tostation; }
	public String getDeptimeFormat() { return deptimeFormat; }
	public void setDeptimeFormat(String deptimeFormat) { this.deptimeFormat = deptimeFormat; }
	public String getPassengername() { return passengername; }
	public void setPassengername(String passengername) { this.passengername = passengername; }
	public String getPassengertype() { return passengertype; }
	public void setPassengertype(String passengertype) { this.passengertype = passengertype; }
	public String getTicketprice() { return ticketprice; }
	public void setTicketprice(String ticketprice) { this.ticketprice = ticketprice; }
}
