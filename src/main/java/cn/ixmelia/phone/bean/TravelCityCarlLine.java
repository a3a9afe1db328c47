package cn.ixmelia.phone.bean;

/**
 * 结果 -约车，班线信息
 */
public class TravelCityCarlLine {
    public String startcode = "";//"0511"                //出发地
    public String reachcode = "";//"5114"                //目的地
    public String showstartname = "";//"京口区"            //展示出发地名称
    public String showendname = "";// "秦邮区"            //展示到达地名称
    public String minprice = "";// "10"                  //城际出租车费用
    /**
     * minhour holds the number, e.g. "12.5", and minhourval its unit, e.g. "小时".
     */
    public String minhour = "";//   "12.5"               //城际出租车价格
    public String minhourval = "";// "小时"             //城际出租车单位
}
