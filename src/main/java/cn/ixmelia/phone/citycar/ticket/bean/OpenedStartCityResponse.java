/*
 * Uses the same fields as the arrival-city entry, here for a departure city: name, flag, display
 * name, open state, message and initial.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;

/**
 * 启动站点的城市信息
 */
public class OpenedStartCityResponse implements Serializable {
	/**
	 * 城市名称
	 */
	public String cityname;
	/**
	 * 区域缩写
	 */
	public String flag;

	public String showname;
	public String isopen;
	public String extendmsg;
	public String initial;
}
