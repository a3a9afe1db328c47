/*
 * Order shown on the around-trip pay page, the class AroundOrderServer.getOrderDetail parses its
 * result into. It carries the amounts, play date, line days and nights, time left to pay, and in
 * payStr the pay ways offered.
 */
package cn.ixmelia.phone.around.order.bean;

import java.io.Serializable;
import java.util.List;

public class AroundOrderInfo implements Serializable {
	public String orderCode;
	public String goodsName;
	public String leftPayTime;
	public String linedays;
	public String linenights;
	/**
	 * Amounts stay strings as received, so sums or comparisons need parsing first.
	 */
	public String orderFee;
	public String payPrice;
	public String playDate;
	public String subtractPrice;
	/**
	 * A list of PayWay objects, the item type that PayTypeAdapter lists.
	 */
	public List<PayWay> payStr;
	public String getOrderCode() { return orderCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public String getLeftPayTime() { return leftPayTime; }
	public void setLeftPayTime(String leftPayTime) { this.leftPayTime = leftPayTime; }
	public String getLinedays() { return linedays; }
	public void setLinedays(String linedays) { this.linedays = linedays; }
	public String getLinenights() { return linenights; }
	public void setLinenights(String linenights) { this.linenights = linenights; }
	public String getOrderFee() { return orderFee; }
	public void setOrderFee(String orderFee) { this.orderFee = orderFee; }
	public String getPayPrice() { return payPrice; }
	public void setPayPrice(String payPrice) { this.payPrice = payPrice; }
	public String getPlayDate() { return playDate; }
	public void setPlayDate(String playDate) { this.playDate = playDate; }
	public String getSubtractPrice() { return subtractPrice; }
	public void setSubtractPrice(String subtractPrice) { this.subtractPrice = subtractPrice; }
	public List<PayWay> getPayStr() { return payStr; }
	public void setPayStr(List<PayWay> payStr) { this.payStr = payStr; }
}
