/*
 * Holds one station record with stored and display names, address, origin and two string flags;
 * arrival station lists use the same type.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;

/**
 * 
 * 文件名：CitycarDepartStation.java
 * 功能说明：用车出发站点
 *
 **/
public class CitycarDepartStation implements Serializable {
    /**
     * 缺省读这个
     */
    public String stationname;
	public String showstationname;
    public String address;
    public String origin;
    /**
     * 1 超出围栏的站点
     */
    public String inscope;
    /**
     * 1 用上架的通勤路线
     */
    public String stationflag;
}
