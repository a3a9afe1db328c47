/*
 * Groups a status, the isonlylockstation flag and the list of departure stations into one
 * serializable result.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 文件名：CitycarDepartStationResult.java
 * 功能说明：我要用车出发站结果
 *
 **/
public class CitycarDepartStationResult implements Serializable {
	public String status;
	/**
	 * 1:路线只能站点出发
	 * 2:站点和站点之间的价格
	 */
	public String isonlylockstation;
	
	public List<CitycarDepartStation> departstationlist;
}
