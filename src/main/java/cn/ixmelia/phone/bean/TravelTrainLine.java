package cn.ixmelia.phone.bean;

/**
 * 结果-火车信息
 */
public class TravelTrainLine {
    /**
     * Fields default to ""; lowestprice is text such as "99".
     */
    public String depstation = "";// "重庆市",//出发地
    public String arrstation = "";// "重庆市",//出发地址
    public String period = "";// "3小时",//时效
    public String lowestprice = "";// "99",//最低价
}
