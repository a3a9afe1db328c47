package cn.ixmelia.phone.bean;

/**
 * 结果-开行班线信息
 */
public class TravelBusLine {
    public String  netname = "";// "重庆站",//出发地
    public String  netaddress = "";// 出发地址
    /**
     * City codes stay strings; prices and times such as "99" and "00:00" are display text and need
     * parsing before arithmetic.
     */
    public String  citycode = "";// "5000"//出发地城市编码
    public String  departtype = "";// "开往"//基本文件配置
    public String  depastation = "";// "重庆站",//出发地
    public String  arrstation = "";// "重庆站",//目的
    public String  period = "";// "3小时",//时效
    public String  lowsetpriceDouble = "";// "99",//最低价
    public String  earlistdep = "";// "00:00",//最早发车时间
    public String  latestdep = "";// "23:00"//最晚发车时间
}
