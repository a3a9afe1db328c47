package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 站点 (campus / scenic spot / airport) of LineInfoServer.queryLocations. */
public class LocationVO implements Serializable {
	public String locationname;
	public String cityname;
	public String businesscode;
	public String choiceorder;
}
