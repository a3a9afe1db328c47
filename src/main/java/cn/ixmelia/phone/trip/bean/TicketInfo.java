/*
 * Holds one ticket line of an order: goods id, ticket type, count, unit price and total, all as
 * text.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;

public class TicketInfo implements Serializable {
	public String goodsId;
	public String ticketType;
	public String num;
	public String unitPrice;
	/**
	 * Nothing ties totlePrice to num and unitPrice. A caller that sets num "2" and unitPrice "50"
	 * has to compute and set "100" itself.
	 */
	public String totlePrice;
	public String getGoodsId() { return goodsId; }
	public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
	public String getTicketType() { return ticketType; }
	public void setTicketType(String ticketType) { this.ticketType = ticketType; }
	public String getNum() { return num; }
	public void setNum(String num) { this.num = num; }
	public String getUnitPrice() { return unitPrice; }
	public void setUnitPrice(String unitPrice) { this.unitPrice = unitPrice; }
	public String getTotlePrice() { return totlePrice; }
	public void setTotlePrice(String totlePrice) { this.totlePrice = totlePrice; }
}
