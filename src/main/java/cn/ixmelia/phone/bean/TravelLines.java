/*
 * Gathers one search's results per transport mode: coach, train, shuttle, two kinds of tour route,
 * flight and intercity car. Every member starts as an empty object or list, so a fresh instance
 * has no null fields.
 */
package cn.ixmelia.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果-精准查询成功
 */
public class TravelLines {
    public TravelBusResult bus = new TravelBusResult();//客车
    public List<TravelTrainLine> train = new ArrayList<TravelTrainLine>();// 火车
    public TravelQtripResult qtrip = new TravelQtripResult();// 穿梭巴士
    public TravelJCBSRouteListVO jcbs = new TravelJCBSRouteListVO();// 旅游集采班线
    public TravelXYBSRouteListVO xybs = new TravelXYBSRouteListVO();// 旅游相约班线
    public List<TravelAirLine> airline = new ArrayList<TravelAirLine>();// 机票
    public TravelCityCarResult citycar = new TravelCityCarResult();// 约车-城际出租车
}
