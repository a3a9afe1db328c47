/*
 * One service fence: type 1 is a circle given by radius and coordinate, type 2 a polygon given by
 * pointList.
 */
package cn.ixmelia.phone.citycar.bean;

import java.util.List;

public class FenceMapInfo {
    public String id;
    public String graphictype; //1:圆,2:多边形
    public String fencename;
    /**
     * Radius and centre are strings and must be parsed before drawing or distance checks.
     */
    public String radius; //半径
    public String coordinate; //圆心坐标点
    public List<String> pointList;
}
