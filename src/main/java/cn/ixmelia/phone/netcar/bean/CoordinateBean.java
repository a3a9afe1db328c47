/*
 * Keeps a point both as a combined coordinate string and as separate latitude and longitude parts.
 * Each constructor derives one form from the other.
 */
package cn.ixmelia.phone.netcar.bean;

import cn.ixmelia.phone.app.util.StringUtils;

import java.io.Serializable;

public class CoordinateBean implements Serializable {

	public String coordinate;//高德坐标系
	public String height;
	public String latitude;//纬度
	public String longitude;//经度
	public String speed;
	public String direction;
	public String loc_time;//更新时间

	public CoordinateBean() {
	}

	// 坐标格式："纬度,经度"
	public CoordinateBean(String coordinate){
		this.coordinate = coordinate;
		// The result of StringUtils.normalize is split on commas, and parts 0 and 1 become
		// latitude and longitude, so "30.5,114.3" gives "30.5" and "114.3". Input with no comma
		// yields a single part, and reading coors[1] then throws ArrayIndexOutOfBoundsException.
		String[] coors =  StringUtils.normalize(coordinate).split(",");
		this.latitude = coors[0];
		this.longitude = coors[1];
	}

	public CoordinateBean(String latitude, String longitude) {
		// The parts are joined with a bare comma, the format the one-argument constructor splits,
		// so a round trip restores both parts.
		this.coordinate = latitude+","+longitude;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
