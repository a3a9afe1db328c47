/*
 * The pay choices of an unpaid city-car order, together with its trip and price details, as
 * UseCarServer.getPayGateways asks for them. Most values are text. isdeduct is an int, and the fee
 * items are name and value pairs.
 */
package cn.ixmelia.phone.citycar.cityusecar.bean;

import cn.ixmelia.phone.bean.GateWay;

import java.io.Serializable;
import java.util.List;

/** 待支付订单的支付方式及订单信息 */
public class GateWays implements Serializable {
	public String status;
	public String orderno;
	public List<GateWay> gateways;
	public String departdateval;
	public String departtime;
	public String runtimeval;
	public String startstationname;
	public String endstationname;
	public String vehicletypename;
	public String passengernum;
	public String scheduleflagval;
	/** minutes left to pay */
	public String residuetime;
	public String statusval;
	public int isdeduct;
	public String userpay;
	public String totalprice;
	public List<FeeItemResponse> feeitemlist;

	public static class FeeItemResponse implements Serializable {
		public String name;
		public String value;
	}
}
