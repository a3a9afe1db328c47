/*
 * Groups a status string with the list of map fences.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.util.List;

/**
 * 
 * 文件名：CjycFenceResult.java
 * 功能说明：车辆围栏信息
 *
 **/
public class CjycFenceResult {
	public String status;

    public  List<FenceMapInfo> fences;
}
