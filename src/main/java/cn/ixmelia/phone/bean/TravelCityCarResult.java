/*
 * Intercity car result with start and reach codes and a route list that starts empty.
 */
package cn.ixmelia.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果 -约车
 */
public class TravelCityCarResult {
    public String startcode = ""; //"0511"                //出发地
    public String reachcode = "";//"5114"                //目的地
    public List<TravelCityCarlLine> routelist = new ArrayList<TravelCityCarlLine>();

}
