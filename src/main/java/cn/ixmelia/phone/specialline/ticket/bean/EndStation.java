package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 下车站点 from one boarding station: the sub-schedule and the fare. */
public class EndStation implements Serializable {
	public String stationcode;
	public String stationname;
	public String reachtime;
	public String remarks;
	public String lineprice;
	public String scheduleid;
	public String isselect;
}
