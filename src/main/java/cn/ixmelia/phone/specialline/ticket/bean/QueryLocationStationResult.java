/*
 * Only the nested SpecialBusObject carries data: it wraps the list of picker rows that one letter
 * key maps to in the station reply.
 */
package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Holder of the stations under one letter. */
public class QueryLocationStationResult implements Serializable {

	public static class SpecialBusObject implements Serializable {
		private List<SpeacilBusStation> stations;

		public List<SpeacilBusStation> getStations() {
			return stations;
		}
	}
}
