package cn.ixmelia.phone.around.order.bean;

import java.io.Serializable;

public class Traveller implements Serializable {
	public String name;
	public String mobile;
	public String credentials;
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getCredentials() { return credentials; }
	public void setCredentials(String credentials) { this.credentials = credentials; }
}
