/*
 * Serializable data for preparing an order: start and reach city and route names, coordinates,
 * place names, the vehicle schedule options, passenger-count choices and the selectable dates.
 */
package cn.ixmelia.phone.citycar.bean;

import java.io.Serializable;
import java.util.List;

public class CreateOrderPrepare implements Serializable {
    public String status;
    public boolean success;

    public String orgcode;

    public String startCityCode;
    public String startCityName;
    public String startRouteName;

    public String reachCityCode;
    public String reachCityName;
    public String endRouteName;

    public String departcoordinate;
    public String reachcoordinate;

    public String departName;
    public String reachName;
    /**
     * Schedule options for this trip; a chosen option is marked through ScheduleVo.selected.
     */
    public List<ScheduleVo> vehicleList;

    public List<Integer> useVehicleNumList;
    public String useVehicleText;

    public String timestep;

    /**
     * Each DateVO carries its own list of TimeVO slots.
     */
    public List<DateVO> datelist;

}
