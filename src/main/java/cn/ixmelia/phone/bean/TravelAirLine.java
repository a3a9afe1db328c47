package cn.ixmelia.phone.bean;

/**
 * 结果 -开行航线信息
 */
public class TravelAirLine {
    public String  departTerminal = "";// "和平机场",//出发地
    public String  arrivedTerminal = "";// "重庆江北T3航站楼",//目的地
    /**
     * price and shortRunTime are display strings such as "190" and "2h30m", not numbers.
     */
    public String  price = "";// "190",//航班价格
    public String  shortRunTime = "";// "2h30m"//飞行时间

}
