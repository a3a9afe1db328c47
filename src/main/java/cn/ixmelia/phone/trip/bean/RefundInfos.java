/*
 * Groups refund shapes. The outer class holds only a status. RefundBean carries an explanation,
 * product name, fees and a list of items, and OrderItem holds one goods name, ticket type name and
 * unit price. Both nested types are static and serializable on their own.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class RefundInfos implements Serializable {
	public String status;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	/**
	 * Fees are text, so adding them without parsing joins the strings: "10" + "90" gives "1090",
	 * not 100.
	 */
	public static class RefundBean implements Serializable {
		public String refundExplain;
		public String productName;
		public String deductFee;
		public String refundFee;
		public String totalFee;
		/**
		 * This field is null rather than empty until a list is set, so check it before iterating.
		 */
		public List<OrderItem> orderItemList;
		public String getRefundExplain() { return refundExplain; }
		public void setRefundExplain(String refundExplain) { this.refundExplain = refundExplain; }
		public String getProductName() { return productName; }
		public void setProductName(String productName) { this.productName = productName; }
		public String getDeductFee() { return deductFee; }
		public void setDeductFee(String deductFee) { this.deductFee = deductFee; }
		public String getRefundFee() { return refundFee; }
		public void setRefundFee(String refundFee) { this.refundFee = refundFee; }
		public String getTotalFee() { return totalFee; }
		public void setTotalFee(String totalFee) { this.totalFee = totalFee; }
		public List<OrderItem> getOrderItemList() { return orderItemList; }
		public void setOrderItemList(List<OrderItem> orderItemList) { this.orderItemList = orderItemList; }
	}
	/**
	 * One line of a refund item list. All three values are text and null until set.
	 */
	public static class OrderItem implements Serializable {
		public String goodsName;
		public String ticketTypeName;
		public String unitPrice;
		public String getGoodsName() { return goodsName; }
		public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
		public String getTicketTypeName() { return ticketTypeName; }
		public void setTicketTypeName(String ticketTypeName) { this.ticketTypeName = ticketTypeName; }
		public String getUnitPrice() { return unitPrice; }
		public void setUnitPrice(String unitPrice) { this.unitPrice = unitPrice; }
	}
}
