/*
 * Coach result for one station: its name, address, depart type, city code and bus lines, which
 * start as an empty list.
 */
package cn.ixmelia.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果-客车
 */
public class TravelBusResult {
    public String  netname = "";// "重庆站",//出发地
    public String  netaddress = "";// "重庆站",//出发地址
    public String  departtype = "";// "途径",//开往或途径
    public String  citycode = "";// "5000"//目的地
    public List<TravelBusLine> busLines = new ArrayList<TravelBusLine>();
}
