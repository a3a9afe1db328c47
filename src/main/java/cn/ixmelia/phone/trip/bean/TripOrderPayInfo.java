/*
 * Holds the payment info of one trip order: a status and a Data with order code, goods name, time
 * left to pay, prices and play date, plus a list of PayStr payment choices. Callers reach the
 * choices through getData() and then getPayStr(), and each returns null until set.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class TripOrderPayInfo implements Serializable {
	public String status;
	public Data data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public Data getData() { return data; }
	public void setData(Data data) { this.data = data; }
	/**
	 * Static and serializable on its own. payPrice, realPrice and subtractPrice are separate text
	 * values, and nothing here keeps any sum among them.
	 */
	public static class Data implements Serializable {
		public String orderCode;
		public String goodsName;
		/**
		 * The time left is text, so a countdown built on it has to parse it first and handle a
		 * null or non-numeric value.
		 */
		public String leftPayTime;
		public String payPrice;
		public String playDate;
		public String realPrice;
		public String subtractPrice;
		/**
		 * Payment choices in the order they were set. A null list and an empty list are different
		 * states to a caller.
		 */
		public List<PayStr> payStr;
		public String getOrderCode() { return orderCode; }
		public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
		public String getGoodsName() { return goodsName; }
		public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
		public String getLeftPayTime() { return leftPayTime; }
		public void setLeftPayTime(String leftPayTime) { this.leftPayTime = leftPayTime; }
		public String getPayPrice() { return payPrice; }
		public void setPayPrice(String payPrice) { this.payPrice = payPrice; }
		public String getPlayDate() { return playDate; }
		public void setPlayDate(String playDate) { this.playDate = playDate; }
		public String getRealPrice() { return realPrice; }
		public void setRealPrice(String realPrice) { this.realPrice = realPrice; }
		public String getSubtractPrice() { return subtractPrice; }
		public void setSubtractPrice(String subtractPrice) { this.subtractPrice = subtractPrice; }
		public List<PayStr> getPayStr() { return payStr; }
		public void setPayStr(List<PayStr> payStr) { this.payStr = payStr; }
		/**
		 * One payment choice: id, bank code and name, trade name and its value, way type and
		 * picture path, all text with no checks.
		 */
		public static class PayStr implements Serializable {
			public String id;
			public String bankcode;
			public String bankname;
			public String paytradename;
			public String paytradenameval;
			public String paywaytype;
			public String picturepath;
			public String getId() { return id; }
			public void setId(String id) { this.id = id; }
			public String getBankcode() { return bankcode; }
			public void setBankcode(String bankcode) { this.bankcode = bankcode; }
			public String getBankname() { return bankname; }
			public void setBankname(String bankname) { this.bankname = bankname; }
			public String getPaytradename() { return paytradename; }
			public void setPaytradename(String paytradename) { this.paytradename = paytradename; }
			public String getPaytradenameval() { return paytradenameval; }
			public void setPaytradenameval(String paytradenameval) { this.paytradenameval = paytradenameval; }
			public String getPaywaytype() { return paywaytype; }
			public void setPaywaytype(String paywaytype) { this.paywaytype = paywaytype; }
			public String getPicturepath() { return picturepath; }
			public void setPicturepath(String picturepath) { this.picturepath = picturepath; }
		}
	}
}
