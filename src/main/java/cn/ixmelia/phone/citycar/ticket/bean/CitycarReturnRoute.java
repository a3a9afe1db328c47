/*
 * Pairs a start-button label with the list of operating routes to show.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.util.List;

/**
 * 
 * 文件名：CitycarReturnRoute.java
 * 功能说明：返回的路线
 *
 **/
public class CitycarReturnRoute {
	/**
	 * 开始按钮文字
	 */
	public String buttonstart;
	public List<CitycarOperationRoute> routelist;

}
