/*
 * Gathers everything an order submission needs in one serializable object. That covers the
 * contact, the trip (date, times, stations, train, seat class and code, tickets left, price and
 * travel time), the chosen insurance and its count, the total to pay, and the riders in ps. Each
 * value is both a public field and a getter/setter pair. Prices, counts and totals are kept as
 * strings, so anything that adds them up must parse them first.
 */
package cn.ixmelia.phone.train.order.bean;

import cn.ixmelia.phone.train.ticket.bean.TrainPassenger;
import java.io.Serializable;
import java.util.List;

public class CreateOrderInfo implements Serializable {
	public String contactname;
	public String contactphone;
	public String depdate;
	public String deptime;
	public String arrtime;
	public String fromstation;
	public String tostation;
	public String trainno;
	public String seatclassname;
	public String seatCode;
	public String ticketleft;
	public String ticketprice;
	public String timeCost;
	public String insureID;
	/**
	 * orderpaytotal is not derived here from ticketprice, insurenum or the riders, so whoever
	 * fills it must keep these values consistent.
	 */
	public String insurenum;
	public String orderpaytotal;
	/**
	 * setPs stores the given list itself rather than a copy, so later edits to that list by the
	 * caller show through in this order.
	 */
	public List<TrainPassenger> ps;
	public String getContactname() { return contactname; }
	public void setContactname(String contactname) { this.contactname = contactname; }
	public String getContactphone() { return contactphone; }
	public void setContactphone(String contactphone) { this.contactphone = contactphone; }
	public String getDepdate() { return depdate; }
	public void setDepdate(String depdate) { this.depdate = depdate; }
	public String getDeptime() { return deptime; }
	public void setDeptime(String deptime) { this.deptime = deptime; }
	public String getArrtime() { return arrtime; }
	public void setArrtime(String arrtime) { this.arrtime = arrtime; }
	public String getFromstation() { return fromstation; }
	public void setFromstation(String fromstation) { this.fromstation = fromstation; }
	public String getTostation() { return tostation; }
	public void setTostation(String tostation) { this.tostation = tostation; }
	public String getTrainno() { return trainno; }
	public void setTrainno(String trainno) { this.trainno = trainno; }
	public String getSeatclassname() { return seatclassname; }
	public void setSeatclassname(String seatclassname) { this.seatclassname = seatclassname; }
	public String getSeatCode() { return seatCode; }
	public void setSeatCode(String seatCode) { this.seatCode = seatCode; }
	public String getTicketleft() { return ticketleft; }
	public void setTicketleft(String ticketleft) { this.ticketleft = ticketleft; }
	public String getTicketprice() { return ticketprice; }
	public void setTicketprice(String ticketprice) { this.ticketprice = ticketprice; }
	public String getTimeCost() { return timeCost; }
	public void setTimeCost(String timeCost) { this.timeCost = timeCost; }
	public String getInsureID() { return insureID; }
	public void setInsureID(String insureID) { this.insureID = insureID; }
	public String getInsurenum() { return insurenum; }
	public void setInsurenum(String insurenum) { this.insurenum = insurenum; }
	public String getOrderpaytotal() { return orderpaytotal; }
	public void setOrderpaytotal(String orderpaytotal) { this.orderpaytotal = orderpaytotal; }
	public List<TrainPassenger> getPs() { return ps; }
	public void setPs(List<TrainPassenger> ps) { this.ps = ps; }
}
