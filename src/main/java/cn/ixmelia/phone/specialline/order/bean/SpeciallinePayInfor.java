/*
 * Holds the pay-page data of one unpaid order: route, schedule and vehicle, the amounts, whether
 * the company pays, the time left to pay, the pay ways and the fee breakdown.
 */
package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** 待支付订单 (OrderService.getPayInfo). */
public class SpeciallinePayInfor implements Serializable {
	public String orderno;
	public String statusval;
	public String startstationname;
	public String endstationname;
	public String departdate;
	public String departtime;
	public String headdeparttime;
	public String scheduletypeval;
	public String hourval;
	public String vehicleno;
	public String totalprice;
	/**
	 * olduserpay sits beside userpay, so both amounts are there when ispricechange is 1.
	 */
	public String userpay;
	public String olduserpay;
	/** 1 the price was changed */
	public int ispricechange;
	/** 1 the company pays */
	public int paymode;
	/** minutes left to pay */
	public String residuetime;
	public List<GateWay> gateways;
	public List<FeeItemResponse> feeitemlist;

	/**
	 * One line of the fee breakdown: a label and its amount, both as text.
	 */
	public static class FeeItemResponse implements Serializable {
		public String name;
		public String value;
	}
}
