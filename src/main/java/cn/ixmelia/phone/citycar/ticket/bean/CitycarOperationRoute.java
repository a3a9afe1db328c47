/*
 * Describes one operating route of an organisation: names, price, start and end coordinates,
 * station-lock settings and the vehicle types on offer. Several settings come in pairs, such as
 * rangekm with rangekmval and minhour with minhourval. In each pair, the val field carries the
 * value its comment documents: the range in kilometres, or the interval in half hours. Every value
 * is held as a string, so callers must parse numbers and coordinates themselves.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 文件名：CitycarOperationRoute.java
 * 功能说明：我要用车路线
 *
 **/
public class CitycarOperationRoute implements Serializable {
    public String orgcode;
    public String orgname;

    /**
     * 用车城市拥有路线id
     */
    public String operationroutecode;
    public String lineprice;//缺省读这个
    public String businesscode;
    public String startname;//缺省读这个
    public String reachname;//缺省读这个
    public String startstationname;
    public String endstationname;
    /**
     * 出发地名称
     */
    public String showstartname;
    /**
     * 目的地名称.
     */
    public String showendname;

    /**
     * 出发地坐标列表,逗号分隔,顺序：经度,纬度
     */
    public String startstationcoordinate;
    /**
     * 目的地坐标列表,逗号分隔,顺序：经度,纬度 
     */
    public String endstationcoordinate;
    /**
     * 1:站到站，0:站到非站
     */
    public String stationlock;
    /**
     * 1:站点和乘车人判断距离，0:站点不判断距离
     */
    public String stationlockval;
    /**
     * 出发站标识
     */
    public String departstationflag;
    /**
     * 到达站标识
     */
    public String reachstationflag;

    public String rangekm;
    /**
     * 有效范围（公里）
     */
    public String rangekmval;
    public String minhour;
    /**
     * 时间间隔（半小时的整数倍）
     */
    public String minhourval;
    /**
     * 车型说明
     */
    public String vehicletypedescription;

    /**
     * Vehicle types offered on this route, each with an id, a type name and a seat count.
     */
    public List<VehicleType> vehicletypelist;

    /**
     * 本地添加
     */
    public String routeremark;


}
