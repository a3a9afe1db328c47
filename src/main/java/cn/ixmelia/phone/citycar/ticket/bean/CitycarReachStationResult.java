/*
 * Same shape as the departure-station result, but the list holds arrival stations, each stored in
 * a CitycarDepartStation.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 文件名：CitycarReachStationResult.java
 * 功能说明：用车到达站点结果
 *
 **/
public class CitycarReachStationResult implements Serializable {
	public String status;
	/**
	 * 1:路线只能站点出发
	 * 2:站点和站点之间的价格
	 */
	public String isonlylockstation;

	public List<CitycarDepartStation> reachstationlist;
}
