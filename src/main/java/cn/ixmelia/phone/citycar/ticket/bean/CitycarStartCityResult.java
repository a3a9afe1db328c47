/*
 * Holds the result of a departure-city lookup: a status, an isopen code, and a map from each key
 * string to its list of departure-city entries.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 用车城市站点
 */
public class CitycarStartCityResult implements Serializable {
    public String status;
    /**
     * 0:已知不支持,1:已知支持,2:未知
     */
    public String isopen;

    /**
     * 城市字幕对应的城市列表
     */
    public Map<String, List<OpenedStartCityResponse>> response;
}
