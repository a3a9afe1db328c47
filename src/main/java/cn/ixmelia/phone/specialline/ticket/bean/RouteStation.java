package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** One stop of a schedule as the detail screen shows it (see SpeciallineVehicleDetailActivity for the flags). */
public class RouteStation implements Serializable {
	public String stationcode;
	public String stationname;
	public String departtime;
	public String remarks;
	public String lineprice;
	public String origin;
	public int curselect;
	public int isupdown;
	public int isouttime;
	public List<EndStation> endstationlist;
}
