/*
 * Pairs a date string with a double price. The price defaults to 0.0, so an unset price and a zero
 * price look the same.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;

public class MyDateBean implements Serializable {
	public String mydate;
	public double price;
	public String getMydate() { return mydate; }
	public void setMydate(String mydate) { this.mydate = mydate; }
	public double getPrice() { return price; }
	public void setPrice(double price) { this.price = price; }
}
