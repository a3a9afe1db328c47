/*
 * Mutable record for one order: number, state, product name, price, contacts, user id, timestamps,
 * business, isbook and from. Every field is public and most also have a getter and setter, so both
 * access paths touch the same value.
 */
package cn.ixmelia.phone.user.bean;

public class OrderInfo {
	public String orderno;
	/**
	 * Numeric state; clientorderstateval is a separate string, and neither setter updates the
	 * other.
	 */
	public int clientorderstate;
	public String clientorderstateval;
	/**
	 * Times and totalprice are kept as strings and never parsed here, so any format passes through
	 * unchanged.
	 */
	public String expiretime;
	public String orderproductname;
	public String totalprice;
	public String contactname;
	public String contactphone;
	public String userid;
	public String createtime;
	public String updatetime;
	public String business;
	/**
	 * Has no accessor and is read or written only through the public field.
	 */
	public String isbook;
	public String from;
	
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public int getClientorderstate() {
		return clientorderstate;
	}
	public void setClientorderstate(int clientorderstate) {
		this.clientorderstate = clientorderstate;
	}
	public String getExpiretime() {
		return expiretime;
	}
	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	
	public String getOrderproductname() {
		return orderproductname;
	}
	public void setOrderproductname(String orderproductname) {
		this.orderproductname = orderproductname;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
	public String getContactname() {
		return contactname;
	}
	public void setContactname(String contactname) {
		this.contactname = contactname;
	}
	public String getContactphone() {
		return contactphone;
	}
	public void setContactphone(String contactphone) {
		this.contactphone = contactphone;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	public String getClientorderstateval() {
		return clientorderstateval;
	}
	public void setClientorderstateval(String clientorderstateval) {
		this.clientorderstateval = clientorderstateval;
	}
}
