package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 上车站点 with the stations one may alight at from it. */
public class StartStation implements Serializable {
	public String stationcode;
	public String stationname;
	public String departtime;
	public String departtimeval;
	public String remarks;
	/** "1" still on sale */
	public String isselect;
	public List<EndStation> endstationlist;
}
