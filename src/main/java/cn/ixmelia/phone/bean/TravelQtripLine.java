package cn.ixmelia.phone.bean;

/**
 * 结果 -班线信息 --穿梭巴士信息
 */
public class TravelQtripLine {
    public String routenamealias = "";//;"XXX"            别名
    /**
     * minhour and minhourval split a duration into number and unit, e.g. "2" and "小时".
     */
    public String minhour = "";// "2"                    交通时长
    public String minhourval = "";// "小时"             交通时长
    /**
     * Times are "HH:mm" text such as "10:50"; comparing them as strings orders them correctly only
     * with two-digit hours.
     */
    public String mindeparttime = "";// "10:50"          最早班车时间
    public String maxdeparttime = "";// "16:30"          最晚班车时间
    public String departdate = "";// "2016-03-12"       出发日期
    public String departname = "";//"A线",                //出发地名称
    public String reachname = "";//"B线",                 //目的地名称
    public String citycode = "";// "5000",                 //城市
    public String minprice = "";// "71"                   //最低价
    public String stationcode = "";// "011404",            //起点车站
    public String departtype = "";// "0"                   //出发类型
    public String showstartname = "";// "高场(嘉华大桥上门)"  //展示出发地名称
    public String showendname = "";// "洪崖洞（上门）"        //展示到达地名称
    public String nextdepartname = "";// "XXX"
    public String nextreachname = "";// "XXX"
}
