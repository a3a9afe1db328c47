/*
 * Shuttle bus result for one city; routelist starts as an empty list.
 */
package cn.ixmelia.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果 -穿梭巴士
 */
public class TravelQtripResult {
    public String citycode = "";//"5000",//基本文件配置
    public String cityname = "";//"重庆市",//基本文件配置
    public List<TravelQtripLine> routelist = new ArrayList<TravelQtripLine>();
}
