/*
 * A traveller sent with an around-trip order. createOrder turns the list into JSON with Gson, so
 * these field names become the keys. The OftenUse constructor copies cardid into credentials.
 */
package cn.ixmelia.phone.around.order.bean;

import cn.ixmelia.phone.order.bean.OftenUse;
import java.io.Serializable;

public class Traveller implements Serializable {
	public String name;
	public String mobile;
	public String credentials;
	public Traveller() {}
	/** A traveller from a frequent passenger: name, phone and id number */
	public Traveller(OftenUse use) { name = use.getName(); mobile = use.getMobile(); credentials = use.getCardid(); }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getCredentials() { return credentials; }
	public void setCredentials(String credentials) { this.credentials = credentials; }
}
