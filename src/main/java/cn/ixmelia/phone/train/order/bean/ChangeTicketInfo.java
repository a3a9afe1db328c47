/*
 * Describes the new ticket picked for a change: its id, departure date and times, travel time,
 * train, seat class name and code, and price. All nine values are strings held in public fields
 * with matching accessors, so writing through either path changes the same value and no format is
 * enforced.
 */
package cn.ixmelia.phone.train.order.bean;

import java.io.Serializable;

public class ChangeTicketInfo implements Serializable {
	public String ticketid;
	public String depdate;
	public String deptime;
	public String arrtime;
	public String timecost;
	public String trainno;
	public String seatclassname;
	public String seatCode;
	/**
	 * The price is kept as text, so it must be parsed before any arithmetic.
	 */
	public String ticketprice;
	public String getTicketid() { return ticketid; }
	public void setTicketid(String ticketid) { this.ticketid = ticketid; }
	public String getDepdate() { return depdate; }
	public void setDepdate(String depdate) { this.depdate = depdate; }
	public String getDeptime() { return deptime; }
	public void setDeptime(String deptime) { this.deptime = deptime; }
	public String getArrtime() { return arrtime; }
	public void setArrtime(String arrtime) { this.arrtime = arrtime; }
	public String getTimecost() { return timecost; }
	public void setTimecost(String timecost) { this.timecost = timecost; }
	public String getTrainno() { return trainno; }
	public void setTrainno(String trainno) { this.trainno = trainno; }
	public String getSeatclassname() { return seatclassname; }
	public void setSeatclassname(String seatclassname) { this.seatclassname = seatclassname; }
	public String getSeatCode() { return seatCode; }
	public void setSeatCode(String seatCode) { this.seatCode = seatCode; }
	public String getTicketprice() { return ticketprice; }
	public void setTicketprice(String ticketprice) { this.ticketprice = ticketprice; }
}
