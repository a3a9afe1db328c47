/*
 * Pairs an AMap LatLng with a flag telling whether the position should refresh automatically.
 */
package cn.ixmelia.phone.citycar.bean;

import com.amap.api.maps.model.LatLng;

public class CustomLatLng {

	private LatLng latLng;
	private boolean isRefresh;
	
	/**
	 * Leaves latLng null and isRefresh false until the setters are called.
	 */
	public CustomLatLng(){}
	
	/**
	 * 
	 * @param latLng 经纬度
	 * @param isRefresh 是否自动刷新
	 */
	public CustomLatLng(LatLng latLng, boolean isRefresh){
		this.latLng = latLng;
		this.isRefresh = isRefresh;
	}
	public LatLng getLatLng() {
		return latLng;
	}
	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}
	/**
	 * Follows the bean convention of isX and setX for a boolean field.
	 */
	public boolean isRefresh() {
		return isRefresh;
	}
	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
	
	
	
}
