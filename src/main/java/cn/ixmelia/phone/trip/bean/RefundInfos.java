package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class RefundInfos implements Serializable {
	public String status;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public static class RefundBean implements Serializable {
		public String refundExplain;
		public List<String> orderItemList;
		public String getRefundExplain() { return refundExplain; }
		public void setRefundExplain(String refundExplain) { this.refundExplain = refundExplain; }
		public List<String> getOrderItemList() { return orderItemList; }
		public void setOrderItemList(List<String> orderItemList) { this.orderItemList = orderItemList; }
	}
}
