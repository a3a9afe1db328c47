/*
 * Start cities grouped by letter, with status, message, business type and a coordinate-conversion
 * flag.
 */
package cn.ixmelia.phone.citycar.bean;

import java.util.List;
import java.util.Map;

public class OpenedStartCityResult {
    public String status;
    public String message;
    public String businessType;
    public String iscoodinatecovertor;
    /**
     * Same map shape as the map parameter of GroupCityAdapter.
     */
    public Map<String, List<CityVO>> letterCityMap;
}
