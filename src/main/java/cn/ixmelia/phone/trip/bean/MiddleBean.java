/*
 * Wraps a single city name as a serializable value, readable through the public field or its
 * accessors.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;

public class MiddleBean implements Serializable {
	public String cityName;
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
}
