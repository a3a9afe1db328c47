/*
 * Holds the reply of OrderService.getCompanyPayResult: the pay status, the amount and the
 * destination city name.
 */
package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** 企业支付结果; paystatus 1 paid. */
public class CompanyPayResult implements Serializable {
	public int paystatus;
	public String userpay;
	public String reachcityname;
}
