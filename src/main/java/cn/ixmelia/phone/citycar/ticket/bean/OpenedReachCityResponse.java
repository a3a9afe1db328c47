/*
 * Holds one arrival-city entry: name, area flag, display name, open state, extra message and
 * initial, all as strings.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;

/**
 * 到达站点的城市信息
 */
public class OpenedReachCityResponse implements Serializable {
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
