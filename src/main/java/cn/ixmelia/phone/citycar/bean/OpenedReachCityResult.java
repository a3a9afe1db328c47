/*
 * Reachable cities grouped by letter, with status, message, business type and a
 * coordinate-conversion flag.
 */
package cn.ixmelia.phone.citycar.bean;

import java.util.List;
import java.util.Map;

public class OpenedReachCityResult {
    public String status;
    public String message;
    public String businessType;
    public String iscoodinatecovertor;
    /**
     * The key is the group letter; each value lists the cities under it.
     */
    public Map<String, List<OpenedCityResponse>> letterCityMap;
}
