/*
 * Holds a whole train order as strings: identifiers, contact, pay state, price and insurance
 * totals, the trip summary and the list of its tickets. TicketListAdapter takes the ticket list
 * through its constructor and this object separately through setTrainOrderInfo, and it reads only
 * paystatus from it. Because every value is a string, the code here never sums, parses or
 * validates amounts or times. Serializable, so the object can go into an Intent together with its
 * tickets.
 */
package cn.ixmelia.phone.train.order.bean;

import java.io.Serializable;
import java.util.List;

public class TrainOrderInfo implements Serializable {
	public String status;
	public String orderno;
	public String order12306;
	public String contactphone;
	/**
	 * TicketListAdapter counts the order as paid only when this is exactly "1". Any other value,
	 * including null, hides refund and change on every ticket of the order.
	 */
	public String paystatus;
	public String operatedesc;
	public String totalorderprice;
	/**
	 * Kept apart from totalorderprice. Nothing here adds the premium into the total or derives it
	 * from insurenum.
	 */
	public String premium;
	public String insurenum;
	public String dieinsureamount;
	public String fromstation;
	public String tostation;
	public String trainno;
	public String timeCost;
	public String payTime;
	public String deptimeFormat;
	public String arrtimeFormat;
	/**
	 * The adapter does not read this list from the order. The list it was built with and this one
	 * can therefore differ unless the caller passes the same instance.
	 */
	public List<TrainOrderDetail> tickets;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getOrderno() { return orderno; }
	public void setOrderno(String orderno) { this.orderno = orderno; }
	public String getOrder12306() { return order12306; }
	public void setOrder12306(String order12306) { this.order12306 = order12306; }
	public String getContactphone() { return contactphone; }
	public void setContactphone(String contactphone) { this.contactphone = contactphone; }
	public String getPaystatus() { return paystatus; }
	public void setPaystatus(String paystatus) { this.paystatus = paystatus; }
	public String getOperatedesc() { return operatedesc; }
	public void setOperatedesc(String operatedesc) { this.operatedesc = operatedesc; }
	public String getTotalorderprice() { return totalorderprice; }
	public void setTotalorderprice(String totalorderprice) { this.totalorderprice = totalorderprice; }
	public String getPremium() { return premium; }
	public void setPremium(String premium) { this.premium = premium; }
	public String getInsurenum() { return insurenum; }
	public void setInsurenum(String insurenum) { this.insurenum = insurenum; }
	public String getDieinsureamount() { return dieinsureamount; }
	public void setDieinsureamount(String dieinsureamount) { this.dieinsureamount = dieinsureamount; }
	public String getFromstation() { return fromstation; }
	public void setFromstation(String fromstation) { this.fromstation = fromstation; }
	public String getTostation() { return tostation; }
	public void setTostation(String tostation) { this.tostation = tostation; }
	public String getTrainno() { return trainno; }
	public void setTrainno(String trainno) { this.trainno = trainno; }
	public String getTimeCost() { return timeCost; }
	public void setTimeCost(String timeCost) { this.timeCost = timeCost; }
	public String getPayTime() { return payTime; }
	public void setPayTime(String payTime) { this.payTime = payTime; }
	public String getDeptimeFormat() { return deptimeFormat; }
	public void setDeptimeFormat(String deptimeFormat) { this.deptimeFormat = deptimeFormat; }
	public String getArrtimeFormat() { return arrtimeFormat; }
	public void setArrtimeFormat(String arrtimeFormat) { this.arrtimeFormat = arrtimeFormat; }
	public List<TrainOrderDetail> getTickets() { return tickets; }
	public void setTickets(List<TrainOrderDetail> tickets) { this.tickets = tickets; }
}
