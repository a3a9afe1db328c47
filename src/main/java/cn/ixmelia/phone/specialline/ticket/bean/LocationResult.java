package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** LineInfoServer.queryLocations: the places by initial letter. */
public class LocationResult implements Serializable {
	public Map<String, List<LocationVO>> letters;
}
