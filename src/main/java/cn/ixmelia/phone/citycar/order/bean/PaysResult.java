/*
 * Holds a payment query's status, pay status, time, amount and city names.
 */
package cn.ixmelia.phone.citycar.order.bean;

public class PaysResult {

	public String status;
	public String paystatus;
	public String receivingtimeval;
	public String userpay;
	public String departcityname;
	public String reachcityname;
}
