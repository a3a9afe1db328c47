package cn.ixmelia.phone.coach.order.bean;

import java.io.Serializable;

/**
 * A shuttle pick-up added to a coach order.
 */
public class CJYCOrder implements Serializable {
	public String operationrouteid;
	public String passengername;
	public String passengernum;
	public String passengerphone;
	public String startaddress;
	public String totalprice;
	public String vehicletypeid;
	public String isorderpretrial;
}
