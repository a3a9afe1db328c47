/*
 * Carries the booking rules of one ticket: product and goods names, a booker flag, traveller
 * limits, an order note and a refund notice. The limits are text, so any check that a traveller
 * count lies between minNum and maxiNum has to parse both first.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;

public class MpTicketInfo implements Serializable {
	public String productName;
	public String goodsName;
	public boolean isBooker;
	/**
	 * maxiNum and minNum arrive as text, so a null or non-numeric value fails any parse; for
	 * example, Integer.parseInt(null) throws NumberFormatException.
	 */
	public String maxiNum;
	public String minNum;
	public String orderNote;
	public String refundRuleNotice;
	public String travellerNum;
	/**
	 * getIsBooker and isIsBooker both return isBooker. A new instance reads false until the flag
	 * is set.
	 */
	public boolean getIsBooker() { return isBooker; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public boolean isIsBooker() { return isBooker; }
	public void setIsBooker(boolean isBooker) { this.isBooker = isBooker; }
	public String getMaxiNum() { return maxiNum; }
	public void setMaxiNum(String maxiNum) { this.maxiNum = maxiNum; }
	public String getMinNum() { return minNum; }
	public void setMinNum(String minNum) { this.minNum = minNum; }
	public String getOrderNote() { return orderNote; }
	public void setOrderNote(String orderNote) { this.orderNote = orderNote; }
	public String getRefundRuleNotice() { return refundRuleNotice; }
	public void setRefundRuleNotice(String refundRuleNotice) { this.refundRuleNotice = refundRuleNotice; }
	public String getTravellerNum() { return travellerNum; }
	public void setTravellerNum(String travellerNum) { this.travellerNum = travellerNum; }
}
