package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 站点查询结果 (LineInfoServer.queryLocationStations / queryStations): the station types and the stations by letter. */
public class LocationQueryResult implements Serializable {
	private List<StationType> stationtypes;
	private Map<String, QueryLocationStationResult.SpecialBusObject> stationMap;

	public List<StationType> getStationtypes() {
		return stationtypes;
	}

	public Map<String, QueryLocationStationResult.SpecialBusObject> getStationMap() {
		return stationMap;
	}
}
