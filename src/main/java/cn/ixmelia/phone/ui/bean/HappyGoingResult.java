/*
 * A serializable holder for one route result. It keeps the business line, the start and reach
 * station codes, the city, the depart date, the boarding point, the display names and the minimum
 * price, all as strings reached through getters and setters. It also has two public next-stop name
 * fields. No method does more than read or write its own field, so any order of calls is fine.
 */
package cn.ixmelia.phone.ui.bean;

import java.io.Serializable;

public class HappyGoingResult implements Serializable {
    /**
     * An explicit serialVersionUID keeps Java deserialization from rejecting saved objects when
     * the class changes in a compatible way, which it would do if the computed default ID
     * differed.
     */
    private static final long serialVersionUID = 1L;
    private String businesscode;//业务线编码
    private String startcode;//路线出发站编码
    private String citycode;//城市代码
    private String departdate;//出发日期

    /**
     * These start as empty strings, not null, so readers get blank text until a caller assigns a
     * name.
     */
    public String nextdepartname = "";
    public String nextreachname = "";

    public String getBusinesscode() {
        return businesscode;
    }

    /**
     * The only private field declared without an inline comment. Like the others, it is touched
     * only through its getter and setter.
     */
    private String businessname;

    public String getBusinessname() {
        return businessname;
    }

    public void setBusinessname(String businessname) {
        this.businessname = businessname;
    }

    public void setBusinesscode(String businesscode) {
        this.businesscode = businesscode;
    }

    public String getStartcode() {
        return startcode;
    }

    public void setStartcode(String startcode) {
        this.startcode = startcode;
    }

    public String getReachcode() {
        return reachcode;
    }

    public void setReachcode(String reachcode) {
        this.reachcode = reachcode;
    }

    public String getDeparttype() {
        return departtype;
    }

    public void setDeparttype(String departtype) {
        this.departtype = departtype;
    }

    public String getRoutenamealias() {
        return routenamealias;
    }

    public void setRoutenamealias(String routenamealias) {
        this.routenamealias = routenamealias;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getDepartdate() {
        return departdate;
    }

    public void setDepartdate(String departdate) {
        this.departdate = departdate;
    }

    public String getStationcode() {
        return stationcode;
    }

    public void setStationcode(String stationcode) {
        this.stationcode = stationcode;
    }

    public String getShowstartname() {
        return showstartname;
    }

    public void setShowstartname(String showstartname) {
        this.showstartname = showstartname;
    }

    public String getShowendname() {
        return showendname;
    }

    public void setShowendname(String showendname) {
        this.showendname = showendname;
    }

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    /**
     * These fields are declared after the accessors that use them. Java allows this because field
     * declaration order does not matter to methods.
     */
    private String reachcode;//路线到达站编码
    private String departtype;//班次到达站时间类型
    private String routenamealias;//路线别称
    private String stationcode;//上车点编码
    private String showstartname;//出发地
    private String showendname;//目的地
    private String minprice;//最低价格
}
