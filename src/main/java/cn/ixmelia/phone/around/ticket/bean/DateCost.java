/*
 * One departure date with its weekday and price, all as text. DataCostAdapter shows the date, cut
 * to its last five characters when it is longer, then the weekday and the price.
 */
package cn.ixmelia.phone.around.ticket.bean;

import java.io.Serializable;

public class DateCost implements Serializable {
	public String departdate;
	public String week;
	public String price;
	public String getDepartdate() { return departdate; }
	public void setDepartdate(String departdate) { this.departdate = departdate; }
	public String getWeek() { return week; }
	public void setWeek(String week) { this.week = week; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
}
