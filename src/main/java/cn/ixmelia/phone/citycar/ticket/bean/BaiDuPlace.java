/*
 * Holds one map place (name, city and address) together with its position as a SwLocation.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import cn.ixmelia.phone.bean.SwLocation;

import java.io.Serializable;

/**
 * 
 * 文件名：BaiDuPlace.java
 * 功能说明：百度地图
 **/
public class BaiDuPlace implements Serializable {
	public String name;
	public String city;
	public String address;
	
	public SwLocation location;
}
