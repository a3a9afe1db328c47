/*
 * Holds latitude and longitude as strings; toString joins them latitude first, e.g. lat "29.5" and
 * lng "106.5" give "29.5,106.5".
 */
package cn.ixmelia.phone.bean;

import java.io.Serializable;

/**
 * 坐标信息
 */
public class SwLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	public String lng;
	public String lat;

	public SwLocation(String lat, String lng) {
		super();
		this.lat = lat;
		this.lng = lng;
	}

	public SwLocation() {
		super();
	}

	@Override
	public String toString() {
		return lat + "," + lng;
	}
}
