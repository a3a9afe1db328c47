/*
 * Tour route result for one city, sharing TravelQtripLine with the shuttle and JCBS results.
 */
package cn.ixmelia.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果 -旅游相约班线
 */
public class TravelXYBSRouteListVO {
    public String citycode = "";//"5000",//基本文件配置
    public String cityname = "";//"重庆市",//基本文件配置
    public List<TravelQtripLine> routelist = new ArrayList<TravelQtripLine>();
}
