/*
 * Holds one sellable date of a good: the date in three text forms, a week label and a sell price,
 * all as text.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;

public class SkuInfo implements Serializable {
	public String playDate;
	public String fullDate;
	public String shortDate;
	public String week;
	/**
	 * The price is text, so comparing two prices as strings orders them by characters; for
	 * example, "9" sorts after "10".
	 */
	public String lvSellPrice;
	public String getPlayDate() { return playDate; }
	public void setPlayDate(String playDate) { this.playDate = playDate; }
	public String getFullDate() { return fullDate; }
	public void setFullDate(String fullDate) { this.fullDate = fullDate; }
	public String getShortDate() { return shortDate; }
	public void setShortDate(String shortDate) { this.shortDate = shortDate; }
	public String getWeek() { return week; }
	public void setWeek(String week) { this.week = week; }
	public String getLvSellPrice() { return lvSellPrice; }
	public void setLvSellPrice(String lvSellPrice) { this.lvSellPrice = lvSellPrice; }
}
