/*
 * Carries the payment step's result: a list of GateWay entries next to a nested summary of the
 * order being paid. Both levels are Serializable, so the whole result can travel inside an Intent
 * or Bundle. Every order value is kept as a string, so prices and times are shown exactly as
 * received and are never parsed here.
 */
package cn.ixmelia.phone.train.order.bean;

import cn.ixmelia.phone.bean.GateWay;
import java.io.Serializable;
import java.util.List;

public class PaymentResult implements Serializable {
	/**
	 * The field name starts with a capital letter, unlike every other field in this document, and
	 * the accessors keep that spelling.
	 */
	public List<GateWay> GateWayList;
	public OrderInfo orderInfo;
	public List<GateWay> getGateWayList() { return GateWayList; }
	public void setGateWayList(List<GateWay> GateWayList) { this.GateWayList = GateWayList; }
	public OrderInfo getOrderInfo() { return orderInfo; }
	public void setOrderInfo(OrderInfo orderInfo) { this.orderInfo = orderInfo; }
	/**
	 * Static nested class, so an instance holds no reference to an outer PaymentResult and can be
	 * serialized by itself.
	 */
	public static class OrderInfo implements Serializable {
		public String totalorderprice;
		public String payTime;
		public String fromstation;
		public String tostation;
		public String trainno;
		public String timeCost;
		public String deptimeFormat;
		public String arrtimeFormat;
		/**
		 * Each element is an OrderDetail, the type OrderDetailListAdapter draws. When this list is
		 * null, that adapter's getCount reports zero rows.
		 */
		public List<OrderDetail> tickets;
		public String getTotalorderprice() { return totalorderprice; }
		public void setTotalorderprice(String totalorderprice) { this.totalorderprice = totalorderprice; }
		public String getPayTime() { return payTime; }
		public void setPayTime(String payTime) { this.payTime = payTime; }
		public String getFromstation() { return fromstation; }
		public void setFromstation(String fromstation) { this.fromstation = fromstation; }
		public String getTostation() { return tostation; }
		public void setTostation(String tostation) { this.tostation = tostation; }
		public String getTrainno() { return trainno; }
		public void setTrainno(String trainno) { this.trainno = trainno; }
		public String getTimeCost() { return timeCost; }
		public void setTimeCost(String timeCost) { this.timeCost = timeCost; }
		public String getDeptimeFormat() { return deptimeFormat; }
		public void setDeptimeFormat(String deptimeFormat) { this.deptimeFormat = deptimeFormat; }
		public String getArrtimeFormat() { return arrtimeFormat; }
		public void setArrtimeFormat(String arrtimeFormat) { this.arrtimeFormat = arrtimeFormat; }
		public List<OrderDetail> getTickets() { return tickets; }
		public void setTickets(List<OrderDetail> tickets) { this.tickets = tickets; }
	}
}
