/*
 * Public-field record for one city: code, name, province, initial and two spelling fields.
 */
package cn.ixmelia.phone.user.bean;

public class OpenedCity {
	public String city_jianpin;
	public String city_quanpin;
	public String citycode;
	public String cityname;
	public String initial;
	public String province;
}
