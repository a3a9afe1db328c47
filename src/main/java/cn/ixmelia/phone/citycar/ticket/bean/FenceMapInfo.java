/*
 * Describes one fence to draw on a map: its id, its name, and a list of coordinate points. It also
 * holds a graphictype code and a radius, each kept as a string.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;
import java.util.List;

public class FenceMapInfo implements Serializable{
    public String id;
    /**
     * 名称
     */
    public String fencename;
    public List<FencePoint> pointList;
    /**
     * 画图形式(1图片（约定盖图片），2圆，3线，4多点围栏),
     * 【电子围栏类型

     1:位移车，2:自助签发，3:站点围栏，4:IOFF，5:终点锁定围栏】
     */
    public String graphictype;

    public String radius;//半径，2为半径，必传
   
}
