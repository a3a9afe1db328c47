/*
 * Holds one vehicle type with its id, type name and seat count, all as strings.
 */
package cn.ixmelia.phone.citycar.ticket.bean;

import java.io.Serializable;

public class VehicleType implements Serializable{

	public String Id;
	public String vttypename;
	public String seatnum;
}
