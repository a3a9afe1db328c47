/*
 * Holds one route as flat strings: organisation, start and reach codes and names, station names
 * and coordinates, price, and station-lock settings with their paired val fields. It also carries
 * a minimum hour and a departure date. Many field names match CitycarOperationRoute, but this type
 * has no vehicle type list. It adds startcode, reachcode, price and departdate.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;

/**
 * 
 * 文件名：RouteResponse.java
 * 功能说明：用车线路 
 *
 **/
public class RouteResponse implements Serializable {
    public String orgcode;
    public String orgname;
    /**
     * 出发站标识   
     */
    public String departstationflag;    
    public String operationroutecode;
    public String reachcode;
    public String price;
	public String startcode;
    public String reachstationflag;
    public String startname;
    
    public String reachname;
    public String startstationname;
    
    public String endstationname;
    public String showstartname;
    public String showendname;
    public String startstationcoordinate;
    public String endstationcoordinate;
    
    /**
     * 1:站站班，0：非站站班
     */
    public String stationlock;    
    public String stationlockval;
    public String rangekm;
    public String rangekmval;

    public String minhour;
    public String minhourval;
    public String departdate;
}
