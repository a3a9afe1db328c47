package cn.ixmelia.phone.coach.order.bean;

import cn.ixmelia.phone.citycar.cityusecar.bean.VehicleResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Shuttle pick-up offer of a schedule ("ycdata"): vehicles with their prices.
 */
public class OperationRouteVO implements Serializable {
	public String isorderpretrial;
	public List<VehicleResponse> vehiclelist;
}
