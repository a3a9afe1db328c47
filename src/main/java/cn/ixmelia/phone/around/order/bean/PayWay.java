/*
 * One pay way offered for an order: ids, bank code and name, a numeric name code with its text, a
 * type and an image path. PayTypeAdapter shows paytradenameval, or bankname when that is null.
 */
package cn.ixmelia.phone.around.order.bean;

import java.io.Serializable;

public class PayWay implements Serializable {
	public String id;
	public String bankcode;
	public String bankname;
	/**
	 * The int fields read as 0 when the parsed data lacks them.
	 */
	public int paytradename;
	public String paytradenameval;
	public int paywaytype;
	public String picturepath;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getBankcode() { return bankcode; }
	public void setBankcode(String bankcode) { this.bankcode = bankcode; }
	public String getBankname() { return bankname; }
	public void setBankname(String bankname) { this.bankname = bankname; }
	public int getPaytradename() { return paytradename; }
	public void setPaytradename(int paytradename) { this.paytradename = paytradename; }
	public String getPaytradenameval() { return paytradenameval; }
	public void setPaytradenameval(String paytradenameval) { this.paytradenameval = paytradenameval; }
	public int getPaywaytype() { return paywaytype; }
	public void setPaywaytype(int paywaytype) { this.paywaytype = paywaytype; }
	public String getPicturepath() { return picturepath; }
	public void setPicturepath(String picturepath) { this.picturepath = picturepath; }
}
