/*
 * One hot city, read-only: its code and its name.
 */
package cn.ixmelia.phone.citycar.appointment.bean;

/** 热门城市: code and name. */
public class Topcity {
	private String citycode;
	private String cityname;

	public String getCitycode() {
		return citycode;
	}

	public String getCityname() {
		return cityname;
	}
}
